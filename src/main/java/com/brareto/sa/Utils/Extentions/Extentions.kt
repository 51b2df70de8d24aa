package com.brareto.sa.Utils.Extentions

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Patterns
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.LayoutAnimationController
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.recyclerview.widget.RecyclerView
import com.brareto.sa.Base.ParentActivity
import com.brareto.sa.Utils.PreferancesHelper
import com.brareto.sa.Utils.Utilities.Util
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.Target
import com.google.android.material.textfield.TextInputLayout

/** The Java-getter form of [userSettting]; it lives here because both compile to getUserSettting(). */
fun getUserSettting(): PreferancesHelper = userSettting

/**
 * Trimmed, so a field holding only spaces reads as empty.
 */
fun TextView.getTextValue(): String = text.toString().trim()

/**
 * A layout without an edit text reads as empty, never null.
 */
fun TextInputLayout.getTextValue(): String = editText?.text?.toString()?.trim() ?: ""

@JvmName("getTextValueOf")
fun getTextValue(layout: TextInputLayout): String = layout.getTextValue()

fun View.setVisibility(visible: Boolean) {
    // GONE rather than INVISIBLE, so hidden views take no space.
    visibility = if (visible) View.VISIBLE else View.GONE
}

@JvmName("setVisibilityOf")
fun setVisibility(view: View?, visible: Boolean) {
    view?.setVisibility(visible)
}

fun ImageView.loadImageFromUrl(url: String?) {
    // dontAnimate: CircleImageView cannot draw Glide's cross-fade drawable.
    Glide.with(this).load(url).dontAnimate().into(this)
}

@JvmName("loadImageFromUrlInto")
fun loadImageFromUrl(imageView: ImageView, url: String?) = imageView.loadImageFromUrl(url)

/** Loads the image at its original size, without scaling it down to the view. */
fun ImageView.loadImageFullFromUrl(url: String?) {
    Glide.with(this).load(url).override(Target.SIZE_ORIGINAL).dontAnimate().into(this)
}

/** [path] is a file path or a content/file uri string. */
fun ImageView.loadImageFromUri(path: String) {
    Glide.with(this).load(path).dontAnimate().into(this)
}

@JvmName("loadImageFromUriInto")
fun loadImageFromUri(imageView: ImageView, path: String) = imageView.loadImageFromUri(path)

/** Through Glide, so a pending url load on a recycled row cannot replace the drawable later. */
fun ImageView.loadImageFromDrawable(@DrawableRes drawable: Int) {
    Glide.with(this).load(drawable).dontAnimate().into(this)
}

fun onPrintLog(msg: Any?) = Util.onPrintLog(msg)

/** Fades the rows in one after the other on the next layout. */
fun RecyclerView.runLayoutAnimation() {
    // Each row fades for 300 ms and starts 15% of that after the previous one: 45 ms, so the fifth
    // row starts at 180 ms.
    layoutAnimation = LayoutAnimationController(AlphaAnimation(0f, 1f).apply { duration = 300 }, 0.15f)
    // Rows are rebound so that the next layout plays the animation.
    adapter?.notifyDataSetChanged()
    scheduleLayoutAnimation()
}

@JvmName("runLayoutAnimationOf")
fun runLayoutAnimation(recyclerView: RecyclerView) = recyclerView.runLayoutAnimation()

/**
 * Null and empty input are refused before the pattern runs.
 */
fun isValidEmail(email: String?): Boolean =
    !email.isNullOrEmpty() && Patterns.EMAIL_ADDRESS.matcher(email).matches()

fun onCallApp(phone: String, context: Context) {
    // ACTION_DIAL only opens the dialer with the number filled in, so no call permission is
    // needed.
    context.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone")))
}

fun onOpenWhatsApp(phone: String, context: Context) {
    // The number is put into the link exactly as given.
    context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://api.whatsapp.com/send?phone=$phone")))
}

/**
 * Receiver form of the top-level onStartActivity; a null context is passed on as it is.
 */
fun Context?.onStartActivity(distenation: ParentActivity, data: Bundle? = null) =
    onStartActivity(this, distenation, data)

fun Context?.onStartActivityResult(distenation: ParentActivity, data: Bundle?, code: Int) =
    onStartActivityResult(this, distenation, data, code)

/**
 * Plain-call forms of the extensions of the same name, for Java callers.
 */
fun startBaseActivity(context: Context, distenation: ParentActivity) = context.startBaseActivity(distenation)

fun onSelectImages(context: Context, requestCode: Int, count: Int) = context.onSelectImages(requestCode, count)

fun onSetTextMixed(textView: TextView, first: String?, s: String?) = textView.onSetTextMixed(first, s)
