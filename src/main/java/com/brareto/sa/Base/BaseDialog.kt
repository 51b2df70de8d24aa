package com.brareto.sa.Base

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.brareto.sa.R
import dmax.dialog.SpotsDialog

/**
 * Dialog base: subclasses give the layout and the view setup, and can show a spinner during long
 * calls.
 */
abstract class BaseDialog : DialogFragment(), View.OnClickListener {
    var progressDialog: AlertDialog? = null

    /** Layout resource inflated in [onCreateView]. */
    abstract fun getLayoutId(): Int

    /** Sets up the views once the layout has been created. */
    abstract fun initViews(view: View)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(getLayoutId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)
    }

    fun showProgress() {
        // The dialog may already be detached (e.g. after getDialog()?.dismiss()); then nothing shows.
        context?.let {
            progressDialog = SpotsDialog(it, R.style.Custom)
            progressDialog?.show()
        }
    }

    /**
     * Each showProgress makes a new spinner and keeps only the newest, so this closes that one.
     */
    fun hideProgress() {
        progressDialog?.dismiss()
    }

    fun showProgressDialog() = showProgress()

    fun hideProgressDialog() = hideProgress()
}
