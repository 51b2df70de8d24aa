/*
 * Top-level helpers shared across screens: an application-wide context getter, preference access,
 * image picking through Pix, two-colour HTML labels, activity navigation and Toasty toasts. The
 * preference and toast helpers read the global context getter, not a caller's context, so
 * AppController.instance must be set before their first call. The navigation helpers take a
 * ParentActivity instance only to read its class.
 */
package com.brareto.sa.Utils.Extentions

import android.annotation.TargetApi
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.widget.TextView
import androidx.annotation.RequiresApi
import com.brareto.sa.App.AppController
import com.brareto.sa.Base.ParentActivity
import com.brareto.sa.UIComponent.Common.Activities.ViewPhotoActivity
import com.brareto.sa.Utils.Constants.Constant
import com.brareto.sa.Utils.PreferancesHelper
import com.fxn.pix.Options
import com.fxn.pix.Pix
import es.dmoral.toasty.Toasty

val context: Context?
    get() {
        // Re-read on every access, so it reflects the current AppController.instance.
        return AppController.instance
    }
val userSettting: PreferancesHelper
    get() {
        // Builds a new PreferancesHelper on each access and throws if the context is null.
        return PreferancesHelper(context!!)
    }
fun Context.onSelectImages(requestCode: Int, count: Int) {
    val options = Options.init()
            .setRequestCode(requestCode) //Request code for activity results
            .setCount(count) //Number of images to restict selection count
    // The receiver must be a ParentActivity, or this cast throws ClassCastException.
    Pix.start((this as ParentActivity), options)
}
fun TextView.onSetGreenTextMixed(
    first: String?,
    s: String?,
) {
    // Null arguments are concatenated as the text "null", and the label ends with a period after
    // the red part.
    val style: String =
        "<font color='darkgreen'>" + first +
                "\t" + "</font>" + "<font color='red'>" + s + "</font>."
    // The flagged fromHtml overload exists only from Android N, so older devices use the
    // single-argument one.
    this.setText(
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) Html.fromHtml(
            style,
            Html.FROM_HTML_MODE_LEGACY
        ) else Html.fromHtml(
            style
        ), TextView.BufferType.SPANNABLE
    )
}

fun TextView.onSetTextMixed(
    first: String?,
    s: String?,
) {
    // Same layout as onSetGreenTextMixed, but the second part is gray instead of red.
    val style: String =
        "<font color='darkgreen'>" + first +
                "\t" + "</font>" + "<font color='gray'>" + s + "</font>."
    this.setText(
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) Html.fromHtml(
            style,
            Html.FROM_HTML_MODE_LEGACY
        ) else Html.fromHtml(
            style
        ), TextView.BufferType.SPANNABLE
    )
}

fun onStartActivity(
    context: Context?,
    distenation: ParentActivity,
    data: Bundle?,
) {
    // Only the destination's class is used; the instance itself is never shown.
    val intent = Intent(
        context,
        distenation.javaClass
    )
    if (data != null){
        intent.putExtras(data)
    }
    // With a null context no activity is started.
    context?.startActivity(intent)
}

/**
 * The context must be an Activity for the result to come back through onActivityResult.
 */
fun onStartActivityResult(context: Context?, distenation: ParentActivity, data: Bundle?, code: Int) {
    val intent = Intent(
            context,
            distenation.javaClass)
    if (data != null) {
        intent.putExtras(data)
    }
    (context as Activity).startActivityForResult(intent, code)
}

fun onStartPhotoViewActivity(
            context: Context?,
            photoUrl: String?,
    ) {
        val bundle = Bundle()
        // ViewPhotoActivity is expected to read the URL under this key.
        bundle.putString(Constant.PassingKeys.MODEL, photoUrl)
        onStartActivity(
            context, ViewPhotoActivity(), bundle
        )
}
@RequiresApi(Build.VERSION_CODES.KITKAT)
fun showErrorToast(stringId: Int) {
    // The Int overload resolves a string resource through the global context.
    Toasty.error(
        context!!, (context!!.getString(stringId)),
        3
    ).show()
}
@RequiresApi(Build.VERSION_CODES.KITKAT)
fun showErrorToast(stringId: String) {
    Toasty.error(
        context!!, stringId,
        3
    ).show()
}

@TargetApi(Build.VERSION_CODES.KITKAT)
fun showSuccesToast(stringId: Int) {
    Toasty.success(
        context!!, (context!!.getString(stringId)),
        3
    ).show()
}

@RequiresApi(Build.VERSION_CODES.KITKAT)
fun showSuccesToast(stringId: String) {
    Toasty.success(
        context!!, stringId,
        3
    ).show()
}

fun Context.startBaseActivity(distenation: ParentActivity) {
    val intent = Intent(context, distenation.javaClass)
    // Clearing the task makes the destination the only activity, so Back leaves the app instead of
    // returning.
    intent.flags = (Intent.FLAG_ACTIVITY_CLEAR_TASK
            or Intent.FLAG_ACTIVITY_NEW_TASK)
    startActivity(intent)
}
