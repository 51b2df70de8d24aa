/*
 * Runs a place search typed into a SearchView and lists the results through a PlaceAdapter. The
 * category comes from the launching intent and is sent with every search. A submitted query resets
 * the paging values, then calls homeRepositry.onGetSearch with the query, the stored latitude and
 * longitude, and the paging values. The returned list is kept in models and also shown by the
 * adapter. Item clicks read models, so nothing opens until a search has returned results.
 */
package com.brareto.sa.UIComponent.Home.Activities

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.SearchView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.brareto.sa.Base.ParentActivity
import com.brareto.sa.Listners.OnItemClickListener
import com.brareto.sa.R
import com.brareto.sa.Network.Extentions.homeRepositry
import com.brareto.sa.UIComponent.Home.Controller.PlaceAdapter
import com.brareto.sa.UIComponent.PlaceDetails.Activities.ActivityPlace
import com.brareto.sa.UIComponent.PlaceDetails.Activities.ActivitySpecialPlace
import com.brareto.sa.Utils.Constants.Constant
import com.brareto.sa.Utils.Extentions.onStartActivity
import com.brareto.sa.Utils.Extentions.runLayoutAnimation
import com.brareto.sa.Utils.Extentions.setVisibility
import com.brareto.sa.Utils.Extentions.showErrorToast
import com.brareto.sa.data.Model.HomeData.Place

import kotlinx.android.synthetic.main.activity_search.*
import kotlinx.coroutines.launch

class SearchActivity : ParentActivity() ,SearchView.OnQueryTextListener,
    OnItemClickListener {


    /**
     * isLoading is true only while the request is in flight. isLastPage is set when a response is
     * null or has fewer than 10 places.
     */
    var isLoading = false
    var isLastPage = false
    /**
     * page holds the next-page token from the last response. page_number counts the pages
     * received. Each new search resets both to empty and 0.
     */
    var page = ""
    var page_number = 0


    lateinit var mAdapter: PlaceAdapter
    /**
     * Stays null until the first successful search, so earlier clicks do nothing.
     */
    var models: MutableList<Place>? = null
    /**
     * Set to an empty string when the intent has no extra.
     */
    private var cat: String = ""

    override fun shouldHideKeyboard(): Boolean =false

    override fun onClick(v: View?) {
    }


    override fun onContentReady() {
        cat = intent.getStringExtra(Constant.PassingKeys.MODEL) ?: ""
        print(cat)
        mProgress.visibility = View.GONE
        recycler.layoutManager = LinearLayoutManager(this)
        // The adapter starts empty and is filled only by updateAll after a search.
        mAdapter = PlaceAdapter(this , mutableListOf())
        mAdapter.setOnItemClickListener(this)
        recycler.adapter = mAdapter
        recycler.runLayoutAnimation()

        search.setOnQueryTextListener(this)


    }





    /**
     * position indexes models, the same list given to the adapter. Special stores get only their
     * id, which is asserted non-null. Other places are passed whole as a Serializable.
     */
    override fun onItemClick(view: View, position: Int) {
        models?.let {
            if (it.size > 0) {
                val b = Bundle()
                if (it[position].isSpecialStore) {
                    b.putInt(Constant.PassingKeys.MODEL,it[position].id!!)
                    onStartActivity(ActivitySpecialPlace(),b)
                }else{
                    b.putSerializable(Constant.PassingKeys.MODEL, it[position])
                    onStartActivity(ActivityPlace(),b)
                }

            }
        }
    }

    override fun shouldConfigureToolbar(): Boolean = false

    override fun isFullScreen(): Boolean=false

    override fun getLayoutId(): Int = R.layout.activity_search

    /**
     * An empty query shows a toast instead of searching.
     */
    override fun onQueryTextSubmit(query: String): Boolean {
        if (query == "")
            showErrorToast(R.string.cheack_place)
        else {
            onGetSearchData(query,cat)
        }
        return false
    }

    override fun onQueryTextChange(query: String): Boolean {
        return false
    }


    private fun onGetSearchData(txt:String,cat: String) {
        scope.launch {
            page = ""
            page_number = 0
            scope.launch {
                mProgress.setVisibility(true)
                mState.setVisibility(false)
                isLoading = true
                val model = homeRepositry.onGetSearch(txt,preferancesHelper.lat,preferancesHelper.lang,page,page_number,cat)
                // The refresh indicator and progress view are hidden whatever the response was.
                findViewById<SwipeRefreshLayout>(R.id.swiperefresh)?.isRefreshing = false
                findViewById<LinearLayout>(R.id.mProgress)?.visibility = View.GONE
                isLoading = false
                // With 7 places, isLastPage becomes true. With 0, the empty-state view also shows.
                // With 10, the token is kept and page_number becomes 1.
                if (model?.onGetAllPlaces() != null) {
                    models = model.onGetAllPlaces()
                    // a page holds 10 results, fewer means nothing more to load
                    if (models!!.size < 10) {
                        isLastPage = true
                        if (models!!.isEmpty()) findViewById<LinearLayout>(R.id.mState)?.setVisibility(true)
                    } else {
                        page = model.nextPageToken
                        page_number += 1
                    }
                    mAdapter.updateAll(models!!)
                } else {
                    // A null response is handled as no results.
                    isLastPage = true
                    mState.setVisibility(true)
                }
            }
        }
    }
}
