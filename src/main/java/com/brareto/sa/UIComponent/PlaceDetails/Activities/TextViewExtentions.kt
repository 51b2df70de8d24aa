package com.brareto.sa.UIComponent.PlaceDetails.Activities

import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.widget.TextView
import androidx.core.content.ContextCompat

/** Tints the text view's compound drawables with the colour resource [color]. */
fun TextView.setTextViewDrawableColor(color: Int) {
    for (drawable in compoundDrawablesRelative) {
        // Sides with no drawable are null and are skipped. SRC_IN keeps each drawable's shape and
        // replaces its colour.
        drawable?.colorFilter = PorterDuffColorFilter(ContextCompat.getColor(context, color), PorterDuff.Mode.SRC_IN)
    }
}
