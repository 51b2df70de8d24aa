/*
 * Builds multipart upload parts from a file path. Both public helpers name the part after the file
 * and tag it with a wildcard image or audio media type; OkHttp reads the file only when the
 * request is written.
 */
package com.brareto.sa.Network.UtilNetwork

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.io.File

fun onPrepareImagePart(partName: String, filePath: String): MultipartBody.Part =
    onPreparePart(partName, filePath, "image/*")

fun onPrepareSoundPart(partName: String, filePath: String): MultipartBody.Part =
    onPreparePart(partName, filePath, "audio/*")

private fun onPreparePart(partName: String, filePath: String, type: String): MultipartBody.Part {
    val file = File(filePath)
    return MultipartBody.Part.createFormData(partName, file.name, RequestBody.create(MediaType.parse(type), file))
}
