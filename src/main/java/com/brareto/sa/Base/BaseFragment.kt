/*
 * Base fragment that does the common setup in a fixed order. onCreateView inflates getLayoutId
 * without attaching it, makes a PreferancesHelper from the host activity, keeps the saved state
 * and binds ButterKnife. onViewCreated then calls initViews, so subclasses can already use bound
 * views and preferences there. It also shares a progress dialog and routes clicks from chosen
 * views to the subclass's onClick.
 */
package com.brareto.sa.Base

import android.app.AlertDialog
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.RequiresApi
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import butterknife.ButterKnife
import com.brareto.sa.R
import com.brareto.sa.Utils.Extentions.context as appContext
import com.brareto.sa.Utils.PreferancesHelper
import com.brareto.sa.Utils.Utilities.MyContextWrapper
import dmax.dialog.SpotsDialog
import java.util.Objects

abstract class BaseFragment : Fragment(), View.OnClickListener {
    /** Layout resource inflated in [onCreateView]. */
    protected abstract fun getLayoutId(): Int
    /** Sets up the views once the layout has been created. */
    protected abstract fun initViews(view: View)
    var dialog: AlertDialog? = null
    lateinit var preferancesHelper: PreferancesHelper
    var savedInstanceState: Bundle? = null
    /**
     * Only the stored value "en" gives English; any other value gives "ar". preferancesHelper is
     * set in onCreateView, so calling this earlier throws.
     */
    open fun getMyContext(): Context? {
        return MyContextWrapper
            .wrap(appContext!!, if (preferancesHelper.language == "en") "en" else "ar")
    }

    fun showProgressDialog(){
        // The dialog is built once on the first call and reused, so hideProgressDialog dismisses
        // the same instance.
        if (dialog == null) dialog = SpotsDialog(activity, R.style.Custom)
        dialog?.show()
    }

    fun hideProgressDialog(){
        dialog?.dismiss()
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(getLayoutId(), container, false)
        // requireNonNull throws when the fragment has no host activity.
        preferancesHelper = PreferancesHelper(Objects.requireNonNull<FragmentActivity>(activity))
        this.savedInstanceState = savedInstanceState
        ButterKnife.bind(this, view!!)
        return view
    }

    /**
     * Each view passed gets this fragment as its click listener, so onClick must tell the views
     * apart by id.
     */
    fun onSetActionToView(vararg vArray: View) {
        for (v in vArray) {
            v.setOnClickListener(this)
        }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)

    }

}
