/*
 * Lets the user pick English or Arabic from a spinner and, on confirm, saves the choice and
 * restarts from the splash screen. onContentReady seeds mSelectedLang from the stored language,
 * then onSetLang fills the spinner and attaches an anonymous listener that turns each pick into a
 * language code. mSelectedLang is the shared state: it is read from preferences, overwritten by
 * each selection, and compared back against preferences by onChangeLang.
 */
package com.brareto.sa.UIComponent.Settings.Activities

import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Spinner

import butterknife.OnClick

import com.brareto.sa.Base.ParentActivity
import com.brareto.sa.R
import com.brareto.sa.UIComponent.Splash.ActivitySplash
import com.brareto.sa.Utils.Extentions.startBaseActivity

class LanguageSettingActivity : ParentActivity(), AdapterView.OnItemSelectedListener {

    /**
     * Language code to apply on confirm, either the stored value or the "en"/"ar" code from the
     * latest spinner pick.
     */
    internal lateinit var mSelectedLang:String
    internal lateinit var mSelectedItem:String

    override fun shouldHideKeyboard(): Boolean {
        return false
    }

    override fun onContentReady() {
        setToolbarTitle(getString(R.string.language_setting))
        mSelectedLang = preferancesHelper.language
        onSetLang()
    }

    override fun shouldConfigureToolbar(): Boolean {
        return true
    }

    override fun isFullScreen(): Boolean {
        return false
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_language_setting
    }

    fun onChangeLang(){
        // A write and restart happen only on a real change; for example, stored "ar" with
        // "English" picked gives "en", so the preference is updated and the splash screen starts,
        // while picking the stored language does nothing.
        if (preferancesHelper.language !=  mSelectedLang) {

            preferancesHelper.language = mSelectedLang
            startBaseActivity(this, ActivitySplash())
        }
    }

    @OnClick(R.id.btn_confirm)
    internal fun onConfirm(){
        onChangeLang()
    }

    override fun onClick(v: View?) {
    }

    override fun onItemSelected(adapterView: AdapterView<*>, view: View, position: Int, id: Long) {
    }

    override fun onNothingSelected(adapterView: AdapterView<*>) {
    }

    fun onSetLang(){
        // The same array backs both the adapter and the listener, so a listener position always
        // indexes the entry that was shown.
        val items = resources.getStringArray(R.array.langeuge)
        val adapter = ArrayAdapter(this, R.layout.spinner_item, items)
        val spinner = findViewById(R.id.sp_language) as Spinner
        spinner.adapter = adapter

        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parentView: AdapterView<*>, selectedItemView: View, position: Int, id: Long) {
                mSelectedItem = items[position]

                // The latest pick is remembered; onChangeLang acts only when it differs from the
                // current language.
                if (mSelectedItem.contains("English")) {
                    // Any entry whose text contains "English" maps to "en"; every other entry maps
                    // to "ar", so an added third language would also become "ar".
                    mSelectedLang = "en"

                }

                else {
                    mSelectedLang = "ar"

                }
            }

            override fun onNothingSelected(parentView: AdapterView<*>) {
            }


        }
    }
}
