/*
 * Home screen fragment that loads home data for the user's saved coordinates in a coroutine, then
 * fills every section of the view from that one response. Depending on the slider type it shows
 * either a store slider list or an auto-cycling image slider. It also shows a category list that
 * starts with two fixed entries, and a bottom ad that can be dismissed. The response is kept in a
 * field so later category clicks can check whether special orders are blocked.
 */
package com.brareto.sa.UIComponent.Home.Fragments

import android.os.Bundle
import android.util.Log
import android.view.View

import com.brareto.sa.Base.BaseFragment
import com.brareto.sa.Listners.OnItemClickListener
import com.brareto.sa.Network.Extentions.homeRepositry
import com.brareto.sa.Network.Extentions.scope
import com.brareto.sa.R
import com.brareto.sa.UIComponent.Home.Activities.PlacesAtivity
import com.brareto.sa.UIComponent.Home.Activities.SearchActivity
import com.brareto.sa.UIComponent.Home.Controller.CategoryAdapter
import com.brareto.sa.UIComponent.Home.Controller.ImagesAdapter
import com.brareto.sa.UIComponent.Home.Controller.SliderPlacesAdapter
import com.brareto.sa.UIComponent.Order.Activities.AddOrderActivity
import com.brareto.sa.UIComponent.PlaceDetails.Activities.ActivitySpecialPlace
import com.brareto.sa.Utils.Constants.Constant
import com.brareto.sa.Utils.Extentions.onStartActivity
import com.brareto.sa.Utils.Extentions.setVisibility
import com.brareto.sa.Utils.Extentions.showErrorToast
import com.brareto.sa.Utils.Extentions.userSettting
import com.brareto.sa.data.Model.CategoryModel.CategoryModel
import com.brareto.sa.data.Model.HomeAds.Ad
import com.brareto.sa.data.Model.HomeAds.HomeModel
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.smarteist.autoimageslider.IndicatorAnimations
import com.smarteist.autoimageslider.SliderAnimations

import kotlinx.android.synthetic.main.fragment_main.*
import kotlinx.coroutines.launch

class FragmentMain : BaseFragment(), OnItemClickListener {
    /**
     * Runs when the view is created: registers the search field for clicks and starts the home
     * data load.
     */
    override fun initViews(view: View) {
        onSetActionToView(et_search)
        onSetSlidder()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_main
    }

    override fun onClick(v: View) {
        when (v) {
            et_search -> {
                onStartActivity(context, SearchActivity(), null)
            }

        }
    }

    /**
     * Item order matches adapter positions, so index 0 is the special-order entry and index 1 is
     * the "all" entry.
     */
    var list: ArrayList<CategoryModel> = ArrayList()
    lateinit var model: CategoryModel
    lateinit var mAdapter: CategoryAdapter
    /**
     * Stays null until the load in onSetSlidder returns, so a category click before then reaches
     * onStartOrderActivity with null.
     */
    var response: HomeModel? = null
    /**
     * Rebuilds the list and attaches a new adapter on each call; for example, three server
     * categories give five items, with the first server category at position 2.
     */
    private fun onGetCategory(categories: List<CategoryModel>?) {
        // The first two entries are fixed: special order and all
        list = ArrayList<CategoryModel>()
        list.add(CategoryModel(context?.getString(R.string.special_order), ""))
        list.add(CategoryModel(context?.getString(R.string.all), ""))
        if (categories != null) list.addAll(categories)

        mAdapter = CategoryAdapter(context, list)
        recycler?.adapter = mAdapter
        mAdapter.setOnItemClickListener(this)


    }


    private fun onSetSlidder() {
        scope.launch {
            showProgressDialog()
            // Suspends until the repository returns, and the progress dialog stays up for the
            // whole call.
            response = homeRepositry.onHomeAds(userSettting.lat, userSettting.lang)
            Log.i("location_test", userSettting.lat + "  " + userSettting.lang)
            Log.i("location_test", Gson().toJson(response))
            onSetUiData(response)
            hideProgressDialog()
        }
    }


    private fun onSetUiData(homeModel: HomeModel?) {


        // String?.equals gives false when homeModel or sliderType is null, so a missing type falls
        // through to the image-ad branch.
        if (homeModel?.sliderType.equals("stores")) {
            if (homeModel?.sliders != null && homeModel.sliders!!.isNotEmpty()) {

                Log.i("mainPlace", "main")
                val adapter = SliderPlacesAdapter(context, homeModel.sliders)
                rv_cats_places.adapter = adapter
                adapter.setOnItemClickListener(object : OnItemClickListener {
                    override fun onItemClick(view: View, position: Int) {
                        // A slider whose id is 0 acts as the special-order entry, and any other id
                        // opens that place's details by id.
                        if (homeModel?.sliders!![position].id != 0) {
                            val bundle = Bundle()
                            bundle.putInt(Constant.PassingKeys.MODEL, homeModel.sliders!![position].id!!)

                            onStartActivity(context, ActivitySpecialPlace(), bundle)
                        } else {
                            // Uses the homeModel captured when the adapter was built, not the
                            // response field.
                            onStartOrderActivity(homeModel)
                        }
                    }
                })
            }
        } else {
            if (homeModel?.ads != null && homeModel.ads!!.isNotEmpty()) {
                card_slidder?.setVisibility(true)
                onLoadSlider(homeModel.ads)
            } else card_slidder?.setVisibility(false)
        }
        // Categories are only rebuilt when the server sends at least one, so the two fixed entries
        // appear only in that case.
        if (homeModel?.categories != null && homeModel.categories!!.isNotEmpty()) {
            onGetCategory(homeModel?.categories)
        }

        // Only the first bottom ad is shown, and its id is the one sent when it is closed.
        if (homeModel?.bottomAd != null && homeModel.bottomAd!!.isNotEmpty()) {
            relative_card?.visibility = View.VISIBLE
            Glide.with(context!!).load(homeModel.bottomAd!![0].image)
                .into(ad_img)
            ad_txt?.text = homeModel.bottomAd!![0].notes
            // The card is hidden at once, before the close request, which runs in its own
            // coroutine, has finished.
            close_btn.setOnClickListener {
                scope.launch {
                    showProgressDialog()
                    homeRepositry.closeAd(homeModel.bottomAd!![0].id)
                    hideProgressDialog()
                }
                relative_card?.visibility = View.GONE
            }
        } else {
            relative_card?.visibility = View.GONE
        }
        rv_cats_places
    }

    private fun onStartOrderActivity(response: HomeModel?) {
        // The flag is compared as the text "true", so any other value, or a null response, opens
        // the order screen.
        if (response?.preventSpecialOrders == "true") {
            showErrorToast(response.preventSpecialOrdersText)
        } else {
            onStartActivity(context, AddOrderActivity(), null)
        }
    }

    /**
     * Position indexes the list directly: 0 starts the order flow, and any other position passes
     * that category to the places screen.
     */
    override fun onItemClick(view: View, position: Int) {

        // Position 0 is the special order entry
        if (position != 0) {

            var bundle = Bundle()
            bundle.putSerializable(
                Constant.PassingKeys.MODEL,
                list?.get(position)
            )
            onStartActivity(context, PlacesAtivity(), bundle)

        } else {
            onStartOrderActivity(response)
        }
    }

    /**
     * Each image stays for 4 seconds while the slider cycles automatically.
     */
    fun onLoadSlider(urls: List<Ad>) {
        val adapter = ImagesAdapter(context, urls)

        sliderView?.setSliderAdapter(adapter)

        sliderView?.setIndicatorAnimation(IndicatorAnimations.WORM)
        sliderView?.setSliderTransformAnimation(SliderAnimations.SIMPLETRANSFORMATION)
        sliderView?.setAutoCycleDirection(2)
        sliderView?.setScrollTimeInSec(4)
        sliderView?.startAutoCycle()
    }
}
