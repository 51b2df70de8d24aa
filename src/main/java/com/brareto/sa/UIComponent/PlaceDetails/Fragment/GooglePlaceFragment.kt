/*
 * initViews reads mPlace once, so a later assignment does not refresh the address, distance or
 * rating. Tapping the times text opens TimesDialog with the place's opening hours. The order
 * button starts AddOrderDetailsActivity with the whole place serialized under the model key.
 */
package com.brareto.sa.UIComponent.PlaceDetails.Fragment

import android.os.Bundle
import android.view.View
import com.brareto.sa.Base.BaseFragment
import com.brareto.sa.R
import com.brareto.sa.UIComponent.Order.Activities.AddOrderDetailsActivity
import com.brareto.sa.UIComponent.PlaceDetails.Components.TimesDialog
import com.brareto.sa.Utils.Constants.Constant
import com.brareto.sa.Utils.Extentions.onStartActivity
import com.brareto.sa.data.Model.PlaceGoogleDetails.PlaceGoogleModel
import kotlinx.android.synthetic.main.fragment_google_place.*

/** A Google place's details (set [mPlace] before showing it), its opening times and "order now". */
class GooglePlaceFragment : BaseFragment() {
    var mPlace: PlaceGoogleModel? = null

    override fun getLayoutId() = R.layout.fragment_google_place

    override fun initViews(view: View) {
        onSetActionToView(tv_google_times, btn_google_order)
        tv_google_address.text = mPlace?.address
        tv_google_distance.text = mPlace?.distance
        // A missing place or a missing rate shows zero stars.
        rating_google_place.rating = mPlace?.rate ?: 0f
    }

    override fun onClick(view: View) {
        when (view) {
            tv_google_times -> TimesDialog(mPlace?.openingHours).show(childFragmentManager, Constant.PassingKeys.MODEL)
            btn_google_order -> onStartActivity(context, AddOrderDetailsActivity(), Bundle().apply {
                // If mPlace is null, the bundle carries null under the key.
                putSerializable(Constant.PassingKeys.MODEL, mPlace)
            })
        }
    }
}
