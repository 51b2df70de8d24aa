package com.brareto.sa.Utils.Utilities

import android.content.Context
import android.net.Uri
import android.provider.MediaStore

object ImageUtils {
    /** The file path of a picked image: the media store's DATA column, else the uri's own path. */
    fun getRealPathFromURI(context: Context, uri: Uri?): String {
        // uri must not be null: !! throws before any query.
        context.contentResolver.query(uri!!, arrayOf(MediaStore.Images.Media.DATA), null, null, null)?.use {
            if (it.moveToFirst()) it.getString(0)?.let { path -> return path }
        }
        return uri.path ?: ""
    }
}
