/*
 * Shows one store's details and menu: onSetUiData fills the header views from mPlace, and
 * onSetMenuData flattens menuList into category header rows, each followed by its products, for a
 * sticky-header product list and a category bar. Tapping a category scrolls the product list to
 * that category's row, found through map, and leaves it as the only selected category. The order
 * button totals the selected products into mPlace's store and opens the order screen, while other
 * buttons open comments, branch choice and opening hours. mPlace and menuList are set from
 * outside, and the menu may arrive before or after the view exists.
 */
package com.brareto.sa.UIComponent.PlaceDetails.Fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.SnapHelper
import com.brareto.sa.Base.BaseFragment
import com.brareto.sa.Listners.IPlaceRow
import com.brareto.sa.Listners.OnItemClickListener
import com.brareto.sa.R
import com.brareto.sa.UIComponent.Order.Activities.AddOrderDetailsActivity
import com.brareto.sa.UIComponent.PlaceDetails.Activities.ActivityBranches
import com.brareto.sa.UIComponent.PlaceDetails.Activities.ActivitySpecialPlace
import com.brareto.sa.UIComponent.PlaceDetails.Activities.PlaceCommentsActivity
import com.brareto.sa.UIComponent.PlaceDetails.Components.TimesDialog
import com.brareto.sa.UIComponent.StoreDetails.Adapter.CategoryAdapter
import com.brareto.sa.UIComponent.StoreDetails.Adapter.ProductAdapter
import com.brareto.sa.Utils.Constants.Constant
import com.brareto.sa.Utils.Extentions.loadImageFullFromUrl
import com.brareto.sa.Utils.Extentions.onStartActivity
import com.brareto.sa.Utils.Extentions.onStartPhotoViewActivity
import com.brareto.sa.Utils.Extentions.runLayoutAnimation
import com.brareto.sa.Utils.Extentions.setVisibility
import com.brareto.sa.data.Model.PlaceGoogleDetails.MenuCategory
import com.brareto.sa.data.Model.PlaceGoogleDetails.PlaceSpecialModel
import com.brareto.sa.data.Model.PlaceGoogleDetails.Product
import com.jay.widget.StickyHeadersLinearLayoutManager
import kotlinx.android.synthetic.main.fragment_place_details.view.*

class SpecialStoreFragment() : BaseFragment(),
    OnItemClickListener {
    var adapter: ProductAdapter? = null
    var mCategoryAdapter: CategoryAdapter? = null
    var mPlace: PlaceSpecialModel? = null
    // Flat rows in display order, each MenuCategory followed by its products; positions reported
    // by the product adapter's clicks index into this list.
    internal var models: MutableList<IPlaceRow> = mutableListOf()
    var mCategoryModels = mutableListOf<MenuCategory>()
    var selectionModels: MutableList<IPlaceRow> = mutableListOf()
    // Maps each category to the position of its header row in models, which the category click
    // uses to pick the scroll target.
    var map: HashMap<MenuCategory, Int> = HashMap()
    // Categories to show, filled from outside before onSetMenuData runs; while it is empty the
    // menu views are left as they are.
    var menuList: MutableList<MenuCategory> = mutableListOf()

    // Clears the select flag on every category so the click handler can then mark just one.
    private fun onInitialArr() {
        for (i in 0 until mCategoryModels.size) {
            if (mCategoryModels[i].select)
                mCategoryModels[i].select = false
        }
    }

    override fun getLayoutId() = R.layout.fragment_place_details
    override fun initViews(view: View) {
        onSetActionToView(
                requireView().btn_order_now,
                requireView().ll_client_comments,
                requireView().tv_change_addresse,
                requireView().tv_show_times
        )
        // The product adapter is rebuilt empty on each view creation, but an existing category
        // adapter is kept, so its data survives and onSetMenuData will not push categories to it
        // again.
        adapter = ProductAdapter(context!!, mutableListOf())
        if (mCategoryAdapter == null)
            mCategoryAdapter = CategoryAdapter(context!!, arrayListOf())
        requireView().rv_prodacts
            .layoutManager = StickyHeadersLinearLayoutManager<ProductAdapter>(context)
        // PagerSnapHelper makes a fling stop with one row snapped in place.
        val helper: SnapHelper = PagerSnapHelper()
        helper.attachToRecyclerView(requireView().rv_prodacts)
        requireView().cats_recycler
            .adapter = mCategoryAdapter
        adapter?.setOnItemClickListener(this)
        requireView().rv_prodacts
            .adapter = adapter
        requireView().rv_prodacts
            .runLayoutAnimation()
        adapter?.itemClickListener = this

        val smoothScroller = object :
            LinearSmoothScroller(context) {
            // SNAP_TO_START aligns the target row to the top of the list.
            override fun getVerticalSnapPreference() =
                LinearSmoothScroller.SNAP_TO_START
        }
        mCategoryAdapter?.setOnItemClickListener(object :
            OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                // A category missing from map gives no scroll, but it is still marked selected
                // below.
                if (map[mCategoryModels[position]] != null)
                    try {
                        if (map[mCategoryModels[position]] == 0)
                            requireView().rv_prodacts
                                .smoothScrollToPosition(0)
                        else {
                            // Example: a first category with three products fills rows 0 to 3, so
                            // the second header is row 4 and the scroller targets row 3, aligned
                            // to the top.
                            smoothScroller.targetPosition = map[mCategoryModels[position]]!!.minus(1)
                            val lm =
                                requireView().rv_prodacts.layoutManager as StickyHeadersLinearLayoutManager<ProductAdapter>
                            lm.startSmoothScroll(smoothScroller)
                        }
                    } catch (e: Exception) {
                        // If any step of the scroll throws, the list goes to its last row instead.
                        requireView().rv_prodacts
                            .smoothScrollToPosition(requireView().rv_prodacts.adapter?.itemCount!!.minus(1))

                    }
                onInitialArr()
                mCategoryModels[position].select = true
                mCategoryAdapter?.notifyDataSetChanged()
            }
        })
        onSetUiData(mPlace)
        // A menu that arrived before this view was made (a tab switch, or a start on the
        // waiting-orders tab) is shown in it now.
        if (menuList.isNotEmpty()) onSetMenuData()
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when {
            // A branch picked in ActivityBranches comes back as a whole PlaceSpecialModel; the
            // host activity is finished and ActivitySpecialPlace is started again with that
            // store's id.
            requestCode == Constant.RequestCode.BRANCH && resultCode == Activity.RESULT_OK -> {
                mPlace = data?.getSerializableExtra(Constant.PassingKeys.MODEL) as PlaceSpecialModel
                requireView().tv_place_addresse.text = mPlace?.store?.address
                activity?.finish()
                onStartActivity(context, ActivitySpecialPlace(), Bundle().apply {
                    putInt(Constant.PassingKeys.MODEL, mPlace?.store?.id!!)
                })
            }
        }
    }

    override fun onClick(view: View) {
        when (view) {
            requireView().btn_order_now -> {
                // Nothing happens until a place has been set.
                if (mPlace == null) return
                val stringbuilder = StringBuilder()
                // The total and the details are written into mPlace's store object itself, which
                // is then passed whole to the order screen.
                mPlace?.store?.price = 0.0
                models.forEach {
                    // Only products flagged select count, and header rows are skipped. Example:
                    // count 2 at price 15.5 adds one line of "2", a tab and the name, and adds
                    // 31.0 to the total.
                    if (it is Product && it.select!!) {
                        stringbuilder.append("${it.count}\t${it.name}\n")
                        // The total starts from zero on each press, so pressing the button again
                        // gives the same total.
                        mPlace?.store?.price =
                            mPlace?.store?.price?.plus(it.count.toDouble().times(java.lang.Double.valueOf(it.price)))!!
                        // Each selected product overwrites the currency, so the last one decides
                        // it.
                        mPlace?.store?.currency = it.currency
                    }
                }
                // The details text holds one line per selected product, in list order.
                mPlace?.store?.details = stringbuilder.toString()
                onStartActivity(context, AddOrderDetailsActivity(), Bundle().apply {
                    putSerializable(
                        Constant.PassingKeys.MODEL,
                        mPlace?.store
                    )
                })
            }
            requireView().ll_client_comments -> onStartActivity(
                context,
                PlaceCommentsActivity(),
                Bundle().apply {
                    putSerializable(
                        Constant.PassingKeys.MODEL,
                        mPlace?.store
                    )
                }
            )
            // The chosen branch comes back through onActivityResult under the BRANCH request code.
            requireView().tv_change_addresse -> startActivityForResult(
                Intent(context, ActivityBranches::class.java).apply {
                    putExtra(Constant.PassingKeys.MODEL, mPlace)
                }, Constant.RequestCode.BRANCH
            )
            requireView().tv_show_times -> {
                val fragment =
                    TimesDialog(mPlace?.store?.openingHours)
                fragment.show(childFragmentManager, Constant.PassingKeys.MODEL)
            }
        }
    }

    override fun onItemClick(view: View, position: Int) {
        // The position indexes the rows of the product list, and that product's image is opened
        // in the photo viewer.
        onStartPhotoViewActivity(
            context = context!!,
            photoUrl = (models[position] as? Product)?.image
        )
    }

    fun onSetMenuData() {
        // Without a view (the store tab not shown yet), initViews shows the menu once it is made.
        if (view == null) return
        requireView().progress_bar
            .setVisibility( false)
        if (menuList.isNotEmpty()) {
            // The flat list and the categories are rebuilt from scratch on each call; map's
            // entries are overwritten.
            models = mutableListOf()
            mCategoryModels.clear()
            menuList.forEach { menuCategory ->
                mCategoryModels.add(menuCategory)
                models.add(menuCategory)
                models.addAll(menuCategory.products)
                // indexOf compares with equals, so a category equal to an earlier row gets that
                // earlier row's position.
                map[menuCategory] = models.indexOf(menuCategory)
            }
            // Categories reach the category adapter only while it holds none, and the first one
            // then starts selected; later calls leave the bar's list as it is.
            if (mCategoryAdapter?.data?.size == 0) {
                mCategoryModels[0].select = true
                mCategoryAdapter?.updateAll(mCategoryModels)
            }
            adapter?.updateAll(models)
            // selectionModels refers to the same list object as models, not a copy.
            selectionModels = models
        }
    }

    // Fills the header views from the store: cover image, comment count, rating, address, distance
    // and the optional discount line.
    fun onSetUiData(model: PlaceSpecialModel?) {
        requireView().iv_place_cover
            .loadImageFullFromUrl( model?.store?.cover)
        requireView().mtotla_reviews.text =
            "${model?.store?.numComments}\t${getString(R.string.comment)}"
        requireView().num_of_rate.text =
            "(\t${model?.store?.numRating}\t)"
        // A missing rate shows as zero stars.
        requireView().rating_bar.rating =  model?.store?.rate?:0f
        requireView().tv_place_addresse.text =  model?.store?.address
        requireView().tv_distance.text =
            "${getString(R.string.away_from_you_with)}\t${model?.store?.distance}\t${getString(R.string.km)}"
        // offer is compared with the text "true", so any other value, or null, hides the discount
        // line.
        if (model?.store?.offer == "true") {
            requireView().tv_discount.setVisibility( true)
            // The line joins the offer amount with a percent sign and the offer maximum with the
            // currency label, each part separated by tabs.
            requireView().tv_discount.text = "${context?.getString(R.string.discount)}\t${model.store?.offer_amount}\t٪\t${context?.getString(R.string.transport_price)}\t${model.store?.offer_max}\t${context?.getString(R.string.sar)}"
        } else {
            requireView().tv_discount.setVisibility( false)
        }

    }
}
