/*
 * A dialog that lists the opening hours given at construction, with a close button that dismisses
 * it.
 */
package com.brareto.sa.UIComponent.PlaceDetails.Components

import android.view.View
import com.brareto.sa.Base.BaseDialog
import com.brareto.sa.R
import kotlinx.android.synthetic.main.dialog_times.view.*

/** A place's opening hours, one entry per line. */
class TimesDialog(private val openingHours: List<String>? = null) : BaseDialog() {
    override fun getLayoutId() = R.layout.dialog_times

    override fun initViews(view: View) {
        // A null list sets null text, so the dialog shows no hours.
        view.tv_opening_hours.text = openingHours?.joinToString("\n")
        view.btn_close_times.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        dismiss()
    }
}
