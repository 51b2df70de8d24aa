/*
 * Shows a paged list of places fetched from the home repository for the type passed in the
 * fragment arguments, and opens a detail screen when one is tapped. onGetData loads the first page
 * and replaces the list, while the scroll listener calls loadMoreItems to append later pages as
 * the user nears the end. Both loaders share the page token, page number, isLoading and isLastPage
 * flags, and the models list whose positions onItemClick reads. A page of fewer than 15 places
 * ends paging until a swipe refresh resets it.
 */
package com.brareto.sa.UIComponent.Home.Fragments

import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.annotation.RequiresApi
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.brareto.sa.Base.BaseFragment
import com.brareto.sa.Listners.OnItemClickListener
import com.brareto.sa.Network.Extentions.homeRepositry
import com.brareto.sa.Network.Extentions.scope
import com.brareto.sa.R
import com.brareto.sa.UIComponent.Home.Controller.PlaceAdapter
import com.brareto.sa.UIComponent.PlaceDetails.Activities.ActivityPlace
import com.brareto.sa.UIComponent.PlaceDetails.Activities.ActivitySpecialPlace
import com.brareto.sa.Utils.Constants.Constant
import com.brareto.sa.Utils.Extentions.onStartActivity
import com.brareto.sa.Utils.Extentions.runLayoutAnimation
import com.brareto.sa.Utils.Extentions.setVisibility
import com.brareto.sa.data.Model.HomeData.Place
import kotlinx.coroutines.launch

class PlacesFragment : BaseFragment(),OnItemClickListener {

    override fun getLayoutId(): Int {
        return R.layout.fragment_more_recycler
    }
    lateinit var mAdapter : PlaceAdapter
    /**
     * Set while a fetch is in flight so further scroll events cannot start a second request for
     * the same page.
     */
    var isLoading = false
    var isLastPage:Boolean = false
    /**
     * Kept in step with the adapter's rows so that a clicked position indexes the same place.
     */
    var models: MutableList<Place>? =null
    var type: String? =null
    /**
     * The token and the page number are sent together on every request; the first page always uses
     * an empty token and number 1.
     */
    var page: String = ""
    var page_number: Int = 1

    val recyclerViewOnScrollListener: RecyclerView.OnScrollListener =
            object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                }

                // Loading starts once the last row is on screen and no fetch is running or paging
                // has ended.
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)

                    val visibleItemCount = requireView().findViewById<RecyclerView>(R.id.recycler)?.layoutManager?.childCount
                    val totalItem = requireView().findViewById<RecyclerView>(R.id.recycler)?.layoutManager?.itemCount
                    val firstVisibleItemPosition = (requireView().findViewById<RecyclerView>(R.id.recycler)?.layoutManager as LinearLayoutManager)
                            .findFirstVisibleItemPosition()


                    if (!isLoading &&!isLastPage) {
                        // With 5 rows visible, the first at position 10 and 15 items in total, 5 +
                        // 10 >= 15 triggers a load. The check on position 0 or above skips the
                        // case where no row is laid out and the position is -1.
                        if (visibleItemCount!! + firstVisibleItemPosition >= totalItem!!
                                && firstVisibleItemPosition >= 0){
                            requireView().findViewById<com.pnikosis.materialishprogress.ProgressWheel>(R.id.progress_more).visibility  = View.VISIBLE
                            isLoading = true
                            loadMoreItems()
                        }
                    }
                }
            }

    /**
     * Appends the next page to both models and the adapter, then advances paging or marks the end.
     */
    private fun loadMoreItems() {
        scope.launch {
            val model = homeRepositry.onGetHomeData(type,preferancesHelper.lat,preferancesHelper.lang ,page ,
                page_number)
            requireView().findViewById<com.pnikosis.materialishprogress.ProgressWheel>(R.id.progress_more).setVisibility(false)
            isLoading = false
            val moreData = model?.onGetAllPlaces()
            if (model!=null&&moreData!=null) {
                page =model.nextPageToken
                // A full page of 15 or more moves page_number from 2 to 3, while a page of 9 ends
                // paging.
                if (moreData.size >= 15)
                    page_number++
                else isLastPage = true

                // Both lists are appended so that item positions in onItemClick still match the
                // adapter.
                models?.addAll(moreData)
                mAdapter!!.InsertAll(moreData)
            }
            else {
                // A null response or a null place list stops pagination; the empty-state view
                // shows only when no page brought any place.
                isLastPage = true
                requireView().findViewById<LinearLayout>(R.id.mState).setVisibility(models.isNullOrEmpty())
            }
        }
    }


    @RequiresApi(Build.VERSION_CODES.M)
    override fun initViews(view: View) {
        // The type is passed unchanged as the first argument of each repository call.
        type = arguments!!.getString(Constant.PassingKeys.MODEL)

        models = ArrayList()
        mAdapter  = PlaceAdapter(requireContext(), ArrayList())
        // The listener is added before the first load, and the isLoading flag set there keeps it
        // from fetching in parallel.
        requireView().findViewById<RecyclerView>(R.id.recycler)?.addOnScrollListener(recyclerViewOnScrollListener)
        mAdapter.setOnItemClickListener(this)
        requireView().findViewById<RecyclerView>(R.id.recycler)?.adapter = mAdapter
        requireView().findViewById<RecyclerView>(R.id.recycler).runLayoutAnimation()
        // The first load runs here and each swipe refresh repeats it from page 1.
        onGetData()
        requireView().findViewById<SwipeRefreshLayout>(R.id.swiperefresh)?.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener{
            override fun onRefresh() {
                onGetData()
            }

        })
    }

    override fun onClick(view: View) {

    }


    //    ///////pagination\\\\\\\\\\\\
    fun onGetData() {
        // A refresh starts again from an empty token and page 1, so the first page is fetched
        // again instead of the next one, and later pages may load again.
        page =""
        page_number =1
        isLastPage = false
        // The progress view is shown and the empty-state view hidden before the request, and both
        // are settled once it returns.
        scope.launch {
            requireView().findViewById<LinearLayout>(R.id.mProgress)?.setVisibility(true)
            requireView().findViewById<LinearLayout>(R.id.mState)?.setVisibility(false)

            isLoading = true
            val model = homeRepositry.onGetHomeData(type,preferancesHelper.lat,preferancesHelper.lang ,page ,
                page_number)
            requireView().findViewById<SwipeRefreshLayout>(R.id.swiperefresh)?.isRefreshing = false
            requireView().findViewById<LinearLayout>(R.id.mProgress)?.visibility = View.GONE
            isLoading = false
            val places = model?.onGetAllPlaces()

            if (model!=null&&places!=null) {
                // The first page replaces whatever was loaded before instead of being appended to
                // it.
                this@PlacesFragment.models = places
                // A short first page, such as 7 places, ends paging without keeping the next
                // token. An empty page also shows the empty state.
                if (places.size < 15) {
                    isLastPage = true
                    if (models!!.isEmpty())
                        requireView().findViewById<LinearLayout>(R.id.mState)?.setVisibility(true)
                } else {
                    page =model.nextPageToken
                    page_number++
                }
                 mAdapter.updateAll(models!!)
            }
            else {
                // A null response or null place list on the first page always shows the empty
                // state and stops paging.
                isLastPage = true
                requireView().findViewById<LinearLayout>(R.id.mState).setVisibility(true)
            }

        }

    }

    /**
     * Special stores open their own screen with only the place id, while other places pass the
     * whole Place object as a Serializable extra.
     */
    override fun onItemClick(view: View, position: Int) {
        if (models != null) {
            if(models!!.size > 0){
                val bundle = Bundle()
                if(models!!.get(position).isSpecialStore){
                    bundle.putInt(Constant.PassingKeys.MODEL, models?.get(position)!!.id);
                    context.onStartActivity(ActivitySpecialPlace(), bundle)
                }
                else{
                    bundle.putSerializable(Constant.PassingKeys.MODEL, models?.get(position));
                    context.onStartActivity(ActivityPlace(), bundle)
                }

            }
        }
    }


}
