/*
 * Base activity that builds each screen in a fixed order. attachBaseContext wraps the context in
 * English or Arabic from the stored language. onCreate then swaps in an activity-bound
 * PreferancesHelper, may go full screen and hide the keyboard, sets and binds the layout, sets up
 * the toolbar, and calls onContentReady. A coroutine scope tied to parentJob runs on the main
 * thread and is cancelled with the progress dialog in onDestroy. Back presses on a task-root
 * screen go to HomeActivity when the user is logged in.
 */
package com.brareto.sa.Base

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import androidx.annotation.RequiresApi
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import butterknife.ButterKnife
import com.brareto.sa.R
import com.brareto.sa.UIComponent.Home.Activities.HomeActivity
import com.brareto.sa.Utils.Extentions.context
import com.brareto.sa.Utils.PreferancesHelper
import com.brareto.sa.Utils.Utilities.MyContextWrapper
import dmax.dialog.SpotsDialog
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel

abstract class ParentActivity : AppCompatActivity(), View.OnClickListener {
    /**
     * Built from the shared Extentions context when the activity is constructed. attachBaseContext
     * runs before onCreate, so it reads this instance, not the one onCreate sets later.
     */
    var preferancesHelper: PreferancesHelper = PreferancesHelper(context!!)
    @JvmName("readPreferancesHelper") fun getPreferancesHelper() = preferancesHelper
    val parentJob: CompletableJob = Job()
    /**
     * Declared after parentJob, so the getter below finds the job already set. Coroutines launched
     * here are children of parentJob and run on Dispatchers.Main.
     */
    var scope = CoroutineScope(coroutineContext)
    val coroutineContext: CoroutineContext
        get() = parentJob + Dispatchers.Main
    protected var mContext: Context? = null
    var menuId = 0
    /** Layout resource set as the content view in [onCreate]. */
    protected abstract fun getLayoutId(): Int

    var dialog: AlertDialog? = null
    fun setToolbarTitle(title: String) {
        if (findViewById<View?>(R.id.toolbar) != null) {
            val mToolbar = findViewById<View>(R.id.toolbar) as Toolbar?
            mToolbar!!.title = title
        } else {
            // Without a toolbar the title goes to the activity (and its action bar, if any).
            this.title = title
        }
    }

    /** Whether the window drops its title bar and runs full screen. */
    protected abstract fun isFullScreen(): Boolean
    /** Called at the end of [onCreate] once the content view is bound. */
    protected abstract fun onContentReady()
    protected abstract fun shouldHideKeyboard(): Boolean
    /**
     * Does nothing when no view has focus, since the window token comes from the focused view.
     */
    private fun hideInputtype() {
        if (currentFocus != null) {
            val inputMethodManager = getSystemService(
                INPUT_METHOD_SERVICE
            ) as InputMethodManager
            inputMethodManager.hideSoftInputFromWindow(
                currentFocus!!.windowToken, 0
            )
        }
    }

    protected abstract fun shouldConfigureToolbar(): Boolean
    override fun attachBaseContext(newBase: Context?) {
        // Only "en" selects English; any other stored language, including an unset one, loads
        // "ar".
        val languageToLoad = if (preferancesHelper!!.language == "en") "en" else "ar"
        super.attachBaseContext(MyContextWrapper.wrap(newBase!!, languageToLoad))
    }

    open fun getMyContext(): Context? {
        return MyContextWrapper
            .wrap(context!!, if (preferancesHelper.language == "en") "en" else "ar")
    }

    fun showProgressDialog() {
        // One dialog per activity, made on the first call, so overlapping requests show the same
        // one and hideProgressDialog dismisses it.
        if (dialog == null) dialog = SpotsDialog(this, R.style.Custom)
        dialog?.show()
    }

    fun hideProgressDialog() {
        dialog?.dismiss()
    }

    override fun onBackPressed() {
        // The default back handling runs once, unless this task-root screen is redirected.
        if (isTaskRoot) {
            if (javaClass != HomeActivity::class.java) {
                // When the user is logged in, HomeActivity replaces this screen instead of the
                // default back handling.
                if (!preferancesHelper!!.loginStatus) {
                    super.onBackPressed()
                } else {
                    val intent = Intent(this, HomeActivity::class.java)
                    startActivity(intent)
                    finish()
                }
            } else {
                super.onBackPressed()
            }
        } else super.onBackPressed()
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // From here on, preferences go through an instance bound to this activity.
        preferancesHelper = PreferancesHelper(this)
        if (isFullScreen()) {
            // The window feature must be requested before setContentView below, or the platform
            // throws.
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
        }
        if (shouldHideKeyboard()) {
            hideInputtype()
        }
        setContentView(getLayoutId())
        mContext = this
        // Binding must follow setContentView, because the annotated views are looked up in the
        // inflated layout.
        ButterKnife.bind(this)
        if (shouldConfigureToolbar()) {
            configureToolbar()
        }
        onContentReady()
    }

    private fun configureToolbar() {
        // Needs R.id.toolbar in the layout; without it the action bar is null and the next line
        // throws.
        setSupportActionBar(findViewById<View>(R.id.toolbar) as Toolbar?)
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        if (findViewById<View?>(R.id.toolbar) != null) (findViewById<View>(R.id.toolbar) as Toolbar?)!!.setTitleTextColor(
            ContextCompat.getColor(
                mContext!!, R.color.very_dark_gray
            )
        )
        (findViewById<View>(R.id.toolbar) as Toolbar?)!!.setNavigationOnClickListener { v -> onBackPressed() }
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Each call to the getter builds a context holding the same parentJob, so this cancels
        // that job and every coroutine started in scope.
        coroutineContext.cancel()
        if (dialog != null) {
            dialog!!.dismiss()
        }
    }

    companion object {
        /**
         * A mutable log tag shared by all subclasses.
         */
        var TAG = "Result>>>>"
    }

    /**
     * Every view passed routes its clicks to this activity's onClick.
     */
    fun onSetActionToView(vararg vArray: View) {
        for (v in vArray) {
            v.setOnClickListener(this)
        }
    }
}
