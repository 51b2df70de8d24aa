/*
 * Gathers stateless helpers: debug-only logging, Gson-to-JSONObject conversion, cache file paths,
 * random strings and intents for browsing, sharing and rating. isALog and getFilePathName read the
 * shared context from the extensions package, so it has to be set before they are called; while it
 * is unset, isALog returns false instead of failing.
 */
package com.brareto.sa.Utils.Utilities

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.net.Uri
import android.util.Log
import android.view.View
import android.view.Window
import android.view.WindowManager
import com.brareto.sa.Utils.Extentions.context
import com.google.gson.Gson
import org.json.JSONException
import org.json.JSONObject
import java.io.File

object Util {
    private const val TAG = "Result>>>>"

    /** Logging (and ApiClient's body logging) is on only in debuggable builds. */
    fun isALog(): Boolean =
        (context?.applicationInfo?.flags ?: 0) and ApplicationInfo.FLAG_DEBUGGABLE != 0

    fun onPrintLog(msg: Any?) {
        // The flag is read on each call; a null msg logs the text "null".
        if (isALog()) Log.d(TAG, msg.toString())
    }

    fun requestFocus(view: View, window: Window) {
        if (view.requestFocus()) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
        }
    }

    /** The object as Gson writes it, for socket emits; null if it is not a JSON object. */
    fun onConvertObjToJson(obj: Any): JSONObject? = try {
        // A value that Gson writes as an array or a bare primitive fails this parse and gives
        // null.
        JSONObject(Gson().toJson(obj))
    } catch (e: JSONException) {
        null
    }

    /** cacheDir/appFolder/folder/name.extension; the folders are created. */
    fun getFilePathName(name: String, extension: String, folder: String, appFolder: String): File {
        // Throws while the shared context is unset.
        val dir = File(File(context!!.cacheDir, appFolder), folder)
        dir.mkdirs()
        // Extension "png" or ".png" with name "a" both give a.png.
        return File(dir, name + "." + extension.removePrefix("."))
    }

    fun generateRandomString(length: Int): String {
        val chars = ('a'..'z') + ('A'..'Z') + ('0'..'9')
        // A length of zero or less gives an empty string.
        return (1..length).map { chars.random() }.joinToString("")
    }

    fun onOpenBrowser(context: Context, url: String?) {
        if (url.isNullOrEmpty()) return
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        // Starting an activity from a non-activity context needs a new task.
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    fun ShareText(activity: Activity, text: String?) {
        val intent = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)
        activity.startActivity(Intent.createChooser(intent, null))
    }

    /** The store page of this app: the market app if there is one, else the web page. */
    fun RateApp(activity: Activity) {
        try {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.packageName)))
        } catch (e: ActivityNotFoundException) {
            // Reached when no installed app handles the market scheme.
            activity.startActivity(
                Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + activity.packageName))
            )
        }
    }
}
