/*
 * Lets the user pick Arabic or English, then moves on to the intro slides. onClick stores "ar" or
 * "en" as the language and calls onSetIntro. Any other view returns first, so nothing is fetched.
 * onSetIntro loads slides on the Main dispatcher. When at least one slide comes back, it caches
 * them in Cash.mIntroList, turns them into TutorialItem entries and opens
 * MaterialTutorialActivity. This activity then finishes.
 */
package com.brareto.sa.UIComponent.Authentication.Activities

import android.content.Intent
import android.util.Log
import android.view.View
import com.brareto.sa.Base.ParentActivity
import com.brareto.sa.R
import com.brareto.sa.Network.Extentions.getGeneralRepositry
import com.brareto.sa.UIComponent.IntroScreen.TutorialItem
import com.brareto.sa.UIComponent.IntroScreen.tutorial.MaterialTutorialActivity
import com.brareto.sa.data.local.Cash
import kotlinx.android.synthetic.main.activity_language.*
import kotlinx.coroutines.Dispatchers.Main
import kotlinx.coroutines.launch

class ActivityLangauge : ParentActivity() {

    override fun shouldHideKeyboard(): Boolean {
       return true
    }

    override fun onContentReady() {
        onSetActionToView(btn_english,btn_arabic)
    }

    override fun shouldConfigureToolbar(): Boolean {
        return false
    }

    override fun isFullScreen(): Boolean {
       return false
    }

    override fun getLayoutId(): Int {
       return R.layout.activity_language
    }

    override fun onClick(v: View?) {

        when(v){

            btn_arabic->
                getPreferancesHelper().setLanguage("ar")

            btn_english->

                getPreferancesHelper().setLanguage("en")

            else -> return
        }
        // Runs only after one of the two language branches, because the else branch has already
        // returned.
        onSetIntro()

    }
    fun onSetIntro(){
        scope.launch (Main){
            showProgressDialog()
            var slides = getGeneralRepositry().onGetSlider()
            hideProgressDialog()
            // A null or empty slide list does nothing, so the user stays on the language screen.
            slides?.let {
                if (slides.size > 0) {
                    // This must be set before getTutorialItems runs, because that method reads the
                    // cached list, not the local one.
                    Cash.mIntroList = slides
                    val intent = Intent(this@ActivityLangauge, MaterialTutorialActivity::class.java)
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    intent.putParcelableArrayListExtra("tutorial_items", getTutorialItems())
                    startActivity(intent)
                    // Finishing after the start takes the language screen off the back stack.
                    finish()
                }
            }
        }
    }

    /**
     * Maps each cached slide, in order, to a TutorialItem of title, details and image; for
     * example, three slides give three items.
     */
    fun getTutorialItems(): ArrayList<TutorialItem> {
        val mItems: ArrayList<TutorialItem> = ArrayList()
        for (item in Cash.mIntroList!!){
            Log.e("url >>",item.image)
            mItems.add(TutorialItem(item.titleName,item.detailsName,item.image))
        }
        return mItems
    }
}
