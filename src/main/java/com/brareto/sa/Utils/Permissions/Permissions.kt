package com.brareto.sa.Utils.Permissions

import android.Manifest
import android.app.Activity
import androidx.core.app.ActivityCompat

/** Callers pick the image in onRequestPermissionsResult under request code 100. */
fun onStartStoragePermission(activity: Activity) {
    // Only reading is requested; write access is not asked for.
    ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE), 100)
}
