/*
 * Shows the places of the category passed in the intent as a paged list, with pull-to-refresh, a
 * search entry and a detail screen for each place. onContentReady wires the adapter, scroll
 * listener and refresh handler, then calls onGetData, which resets paging and loads the first
 * page. When the list end becomes visible, the scroll listener calls loadMoreItems. Both loads run
 * in a coroutine on scope and call the home repository with the category slug, the stored lat and
 * lang, a page token and a page number. isLoading, isLastPage, page and page_number are shared by
 * both loads and the listener, and stop overlapping or further requests.
 */
package com.brareto.sa.UIComponent.Home.Activities

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.brareto.sa.Base.ParentActivity
import com.brareto.sa.Listners.OnItemClickListener
import com.brareto.sa.Network.Extentions.getHomeRepositry
import com.brareto.sa.UIComponent.Home.Controller.PlaceAdapter
import com.brareto.sa.UIComponent.PlaceDetails.Activities.ActivityPlace
import com.brareto.sa.UIComponent.PlaceDetails.Activities.ActivitySpecialPlace
import com.brareto.sa.Utils.Constants.Constant
import com.brareto.sa.Utils.Extentions.onStartActivity
import com.brareto.sa.Utils.Extentions.runLayoutAnimation
import com.brareto.sa.Utils.Extentions.setVisibility
import com.brareto.sa.data.Model.CategoryModel.CategoryModel
import com.brareto.sa.data.Model.HomeData.Place
import com.brareto.sa.R

import kotlinx.android.synthetic.main.activity_recycler_more.*
import kotlinx.coroutines.launch

class PlacesAtivity : ParentActivity(),OnItemClickListener {
    /**
     * Holds the places in adapter order so onItemClick can turn a clicked position into a Place;
     * the first load replaces it and later loads append to it.
     */
    var models: MutableList<Place>? = null
    var mCategoryModel:CategoryModel?=null
    lateinit var mAdapter: PlaceAdapter
    /**
     * True while a request is in flight; the scroll listener starts nothing while it is set.
     */
    var isLoading = false
    var isLastPage = false
    var page_number = 1
    /**
     * Token of the next page taken from the last response; empty for the first page.
     */
    var page: String = ""


    override fun getLayoutId()= R.layout.activity_recycler_more

    override fun isFullScreen()= false

    override fun shouldConfigureToolbar()= true

    override fun onContentReady() {
        onSetActionToView(et_search)
        // The intent must carry a CategoryModel under the MODEL key, or this line throws.
        mCategoryModel=intent!!.getSerializableExtra(Constant.PassingKeys.MODEL)as CategoryModel
        setToolbarTitle(StringBuilder().append(mCategoryModel?.name).toString())
        models=ArrayList()
        mAdapter= PlaceAdapter(this, ArrayList())
        recycler?.addOnScrollListener(recyclerViewOnScrollListener)
        mAdapter.setOnItemClickListener(this)
        recycler?.adapter=mAdapter
        runLayoutAnimation(recycler)
        onGetData()
        swiperefresh?.setOnRefreshListener { onGetData() }
    }

    override fun shouldHideKeyboard() =true

    override fun onClick(v: View) {
        when(v){
            et_search->{
                var bundle= Bundle()
                // For the ALL slug the bundle stays empty, so search opens without a category.
                if (mCategoryModel?.slug!=   Constant.GooglePlaces.ALL){
                    bundle.putString(Constant.PassingKeys.MODEL, mCategoryModel?.slug)
                }
                onStartActivity(SearchActivity(),bundle)
            }
        }
    }

    private fun loadMoreItems() {
        scope.launch {
            val mPlacesModel=getHomeRepositry().onGetHomeData(mCategoryModel?.slug,preferancesHelper.lat,preferancesHelper.lang, page, page_number)
            progress_more.setVisibility(false)
            isLoading = false
            if (mPlacesModel?.onGetAllPlaces()!=null){
                val places = mPlacesModel.onGetAllPlaces() as MutableList<Place>
                page = mPlacesModel.nextPageToken
                // A page of 15 or more places counts as having a successor: 15 places move
                // page_number from 1 to 2, while 9 places set isLastPage and stop loading.
                if (places.size >= 15) {
                    page_number++
                } else {
                    isLastPage = true
                }
                models?.addAll(places)
                mAdapter.InsertAll(places)
            }else{
                isLastPage=true
                // The empty state shows only when no page brought any place.
                mState.setVisibility(models.isNullOrEmpty())

            }



        }

    }



    /**
     * <h1>onGetData</h1>
     * loads the first page of places of the current category from the API
     */
    fun onGetData() {
        // Resetting before the request makes a refresh ask for page 1 with an empty token and
        // allows loading more again.
        page = ""
        page_number = 1
        isLastPage = false
        scope.launch {
            mProgress?.setVisibility(true)
            mState?.setVisibility(false)
            isLoading = true
            val mPlacesModel=getHomeRepositry().onGetHomeData(mCategoryModel?.slug,preferancesHelper.lat,preferancesHelper.lang, page, page_number)
            swiperefresh?.isRefreshing=false
            mProgress?.visibility = View.GONE
            isLoading = false
            if (mPlacesModel?.onGetAllPlaces()!=null){
                models = mPlacesModel.onGetAllPlaces()
                // Unlike loadMoreItems, the token is kept only when another page is expected.
                if (models!!.size >= 15) {
                    page = mPlacesModel.nextPageToken
                    page_number++
                } else {
                    isLastPage = true
                    // The empty state appears only when the first page has no places, or when the
                    // response has none at all.
                    if (models!!.isEmpty()) {
                        mState?.setVisibility(true)
                    }

                }
                mAdapter.updateAll(models!!)
            }else{
                isLastPage=true
                mState.setVisibility(true)

            }



        }

    }

    /**
     * <h1>recyclerViewOnScrollListener</h1>
     * loads the next page when the recycler view is scrolled to its end
     * @property: RecyclerView.OnScrollListener
     */
    private val recyclerViewOnScrollListener: RecyclerView.OnScrollListener =
        object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val visibleItemCount = recycler?.layoutManager?.childCount
                val totalItemCount = recycler?.layoutManager?.itemCount
                val firstVisibleItemPosition =
                    (recycler.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
                // Both flags are checked first, so a pending or finished list starts no extra
                // requests while scrolling.
                if (!isLoading && !isLastPage) {
                    // The last item is shown once visible count plus first position reaches the
                    // total: 5 visible from position 10 of 15 gives 15 >= 15 and loads.
                    if (visibleItemCount!! + firstVisibleItemPosition >= totalItemCount!!
                        && firstVisibleItemPosition >= 0
                    ) {
                        progress_more!!.visibility = View.VISIBLE
                        // Set here, before the coroutine starts, so later scroll events in the
                        // same gesture do not launch a second request.
                        isLoading = true
                        loadMoreItems()
                    }
                }
            }
        }

    override fun onItemClick(view: View, position: Int) {
        // position indexes models, which relies on models staying in step with the adapter's
        // items.
        if (models != null && models!!.size >0){
            val place=models!![position]
            var bundle= Bundle()
            // Special stores open ActivitySpecialPlace with only the id, which must be non-null;
            // other places pass the whole serializable Place.
            if (place.isSpecialStore){
                bundle.putInt(Constant.PassingKeys.MODEL,place.id!!)
                onStartActivity(ActivitySpecialPlace(),bundle)

            }else{
                bundle.putSerializable(Constant.PassingKeys.MODEL,place)
                onStartActivity(ActivityPlace(),bundle)

            }



        }
    }
}
