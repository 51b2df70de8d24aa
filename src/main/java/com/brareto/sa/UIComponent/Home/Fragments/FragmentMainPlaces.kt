/*
 * Loads the home data in one coroutine call and uses that single response to fill the screen: a
 * store slider or an ad image slider, a row of categories and a bottom ad that can be closed.
 * initViews starts the load, and onSetUiData chooses which views to show from sliderType and from
 * which lists are empty. onGetCategory puts two fixed entries ahead of the server categories and
 * opens the all-places child fragment. Category taps reuse the stored response and list: position
 * 0 goes to the special order flow, position 1 to all places, and later positions pass their slug
 * to PlacesFragment.
 */
package com.brareto.sa.UIComponent.Home.Fragments

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.brareto.sa.Base.BaseFragment
import com.brareto.sa.Base.replaceFragment
import com.brareto.sa.Listners.OnItemClickListener
import com.brareto.sa.Network.Extentions.homeRepositry
import com.brareto.sa.Network.Extentions.scope
import com.brareto.sa.R
import com.brareto.sa.UIComponent.Home.Activities.SearchActivity
import com.brareto.sa.UIComponent.Home.Controller.CategoryCircleAdapter
import com.brareto.sa.UIComponent.Home.Controller.ImagesAdapter
import com.brareto.sa.UIComponent.Home.Controller.SliderPlacesAdapter
import com.brareto.sa.UIComponent.Order.Activities.AddOrderActivity
import com.brareto.sa.UIComponent.PlaceDetails.Activities.ActivitySpecialPlace
import com.brareto.sa.Utils.Constants.Constant.GooglePlaces
import com.brareto.sa.Utils.Constants.Constant.PassingKeys
import com.brareto.sa.Utils.Extentions.onStartActivity
import com.brareto.sa.Utils.Extentions.setVisibility
import com.brareto.sa.Utils.Extentions.showErrorToast
import com.brareto.sa.Utils.Extentions.userSettting
import com.brareto.sa.data.Model.CategoryModel.CategoryModel
import com.brareto.sa.data.Model.HomeAds.Ad
import com.brareto.sa.data.Model.HomeAds.HomeModel
import com.bumptech.glide.Glide
import com.smarteist.autoimageslider.IndicatorAnimations
import com.smarteist.autoimageslider.SliderAnimations
import com.smarteist.autoimageslider.SliderView
import kotlinx.coroutines.launch

class FragmentMainPlaces : BaseFragment(), OnItemClickListener {
    lateinit var mAdapter: CategoryCircleAdapter
    lateinit var model: CategoryModel
    /**
     * Stays null until onHomeAds returns, so a tap on position 0 before then reaches
     * onStartOrderActivity with null, and that method then opens AddOrderActivity.
     */
    var response: HomeModel? = null
    /**
     * Indexes here line up one to one with the adapter positions that onItemClick receives.
     */
    var list = ArrayList<CategoryModel>()

    private fun onGetCategory(categories: List<CategoryModel>?) {
        // A new list on each call keeps the two fixed entries from being added twice. With three
        // server categories, positions 0 and 1 are the fixed entries and positions 2 to 4 are the
        // categories.
        list = ArrayList()
        list.add(CategoryModel(context?.getString(R.string.special_order), ""))

        list.add(CategoryModel(context?.getString(R.string.all), ""))
        categories?.let {
            list.addAll(it)
        }
        mAdapter = CategoryCircleAdapter(context, list)
        requireView().findViewById<RecyclerView>(R.id.recycler)?.adapter = mAdapter
        mAdapter.setOnItemClickListener(this)
        // Shows all places by default as soon as the categories are set up.
        onOpenPlaceFragment(GooglePlaces.ALL)
    }


    private fun onSetSlidder() {
        // The progress dialog covers both the network call and the filling of the views, and it is
        // hidden only after onSetUiData returns.
        scope.launch {
            showProgressDialog()
            response = homeRepositry.onHomeAds(userSettting.lat, userSettting.lang)
            onSetUiData(response)
            hideProgressDialog()
        }
    }

    private fun onSetUiData(homeModel: HomeModel?) {
        // A "stores" response fills recycler_stores. Any other value uses the ads card, which is
        // shown only when ads is non-empty.
        if (homeModel?.sliderType == "stores") {
            if (!homeModel?.sliders.isNullOrEmpty()) {
                val mAdapter = SliderPlacesAdapter(context, homeModel?.sliders)
                requireView().findViewById<RecyclerView>(R.id.recycler_stores)?.adapter = mAdapter
                mAdapter.setOnItemClickListener(object : OnItemClickListener {
                    override fun onItemClick(view: View, position: Int) {
                        // A slider entry with id 0 opens the order flow instead of a place detail
                        // screen.
                        if (homeModel?.sliders?.get(position)!!.id != 0) {
                            val bundle = Bundle()
                            bundle.putInt(PassingKeys.MODEL, homeModel?.sliders?.get(position)!!.id)
                            onStartActivity(context, ActivitySpecialPlace(), bundle)
                        } else {
                            onStartOrderActivity(homeModel)
                        }
                    }
                })
            }
        } else {
            if (!homeModel?.ads.isNullOrEmpty()) {
                requireView().findViewById<CardView>(R.id.card_slidder)?.setVisibility(true)
                homeModel?.ads?.let { onLoadSlider(it) }
            } else {
                requireView().findViewById<CardView>(R.id.card_slidder)?.setVisibility(false)
            }
        }

        // The category row and the default places fragment are set up only when the response has
        // categories.
        if (!homeModel?.categories.isNullOrEmpty())
            onGetCategory(homeModel?.categories)
        if (!homeModel?.bottomAd.isNullOrEmpty()) {
            requireView().findViewById<RelativeLayout>(R.id.relative_card)?.visibility = View.VISIBLE
            // Only the first bottom ad is shown.
            Glide.with(context ?: throw NullPointerException("notnull")).load(homeModel?.bottomAd?.get(0)?.image).into(requireView().findViewById<ImageView>(R.id.ad_img))
            requireView().findViewById<TextView>(R.id.ad_txt)?.text = homeModel?.bottomAd?.get(0)?.notes
            requireView().findViewById<ImageView>(R.id.close_btn).setOnClickListener(object :View.OnClickListener{
                override fun onClick(p0: View?) {
                    // The card is hidden at once, while closeAd runs in the coroutine, so the card
                    // is already gone before the request finishes.
                    scope.launch {
                        showProgressDialog()
                        homeRepositry.closeAd(homeModel!!.bottomAd!![0].id)
                        hideProgressDialog()
                    }
                    requireView().findViewById<RelativeLayout>(R.id.relative_card)?.visibility = View.GONE
                }
            })
        }else{
            requireView().findViewById<RelativeLayout>(R.id.relative_card)?.visibility = View.GONE
        }
    }

    private fun onStartOrderActivity(response: HomeModel?) {
        // The flag is compared as the string "true", so any other value, or a null response, lets
        // the order screen open.
        if (response?.preventSpecialOrders == "true") {
            showErrorToast(response!!.preventSpecialOrdersText)
        } else {
            onStartActivity(context, AddOrderActivity(), null)
        }
    }

    override fun initViews(view: View) {
        onSetActionToView(requireView().findViewById(R.id.et_search))
        onSetSlidder()
    }

    override fun getLayoutId(): Int = R.layout.fragment_main_place

    /**
     * Matches the clicked view against the search field found in the current layout.
     */
    override fun onClick(v: View) {
        when (v) {
            requireView().findViewById<EditText>(R.id.et_search) -> {
                onStartActivity(context, SearchActivity(), null)
            }
        }
    }

    override fun onItemClick(view: View, position: Int) {
        // Clears every flag, then marks the tapped item, so only one category is selected when the
        // adapter is refreshed.
        for (i in 0 until list.size) list.get(i).isSelect = false
        list.get(position).isSelect = true
        mAdapter.updateAll(list)
        when (position) {
            0 -> {
                onStartOrderActivity(response)
            }
            1 -> {
                onOpenPlaceFragment(GooglePlaces.ALL)
            }
            else -> {
               onOpenPlaceFragment(list.get(position).slug)
            }
        }
    }

    fun onLoadSlider(urls: List<Ad>) {
        var adapter = ImagesAdapter(context, urls)
        requireView().findViewById<SliderView>(R.id.sliderView)?.let {

            it.setSliderAdapter(adapter)
            it.setIndicatorAnimation(IndicatorAnimations.WORM)
            it.setSliderTransformAnimation(SliderAnimations.SIMPLETRANSFORMATION)
            it.autoCycleDirection = 2
            // The slider moves on every 4 seconds once startAutoCycle runs.
            it.scrollTimeInSec = 4
            it.startAutoCycle()
        }

    }

    fun onOpenPlaceFragment(type: String) {
        // The place type reaches PlacesFragment as a string argument under PassingKeys.MODEL:
        // either GooglePlaces.ALL or a category slug.
        val fragment = PlacesFragment()
        val bundle = Bundle()
        bundle.putString(PassingKeys.MODEL, type)
        fragment.arguments = bundle
         // Uses childFragmentManager, so PlacesFragment is placed in home_container inside this
         // fragment's own view.
         childFragmentManager.beginTransaction().also {
            replaceFragment(fragment,it,R.id.home_container)
        }
    }
}
