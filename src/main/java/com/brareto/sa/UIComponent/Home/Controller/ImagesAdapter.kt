/*
 * Supplies Ad entries to a SliderViewAdapter from the autoimageslider library, with one
 * item_slider page per ad. onCreateViewHolder inflates a page, and its holder looks up the
 * iv_slider ImageView. onBindViewHolder loads the ad image into that view and attaches a click
 * handler. The handler either opens the ad's link or opens a store screen, depending on the ad's
 * fields.
 */
package com.brareto.sa.UIComponent.Home.Controller

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import butterknife.ButterKnife

import com.brareto.sa.R
import com.brareto.sa.UIComponent.PlaceDetails.Activities.ActivitySpecialPlace
import com.brareto.sa.Utils.Constants.Constant
import com.brareto.sa.Utils.Extentions.loadImageFullFromUrl
import com.brareto.sa.Utils.Extentions.onStartActivity
import com.brareto.sa.Utils.Utilities.Util
import com.brareto.sa.data.Model.HomeAds.Ad
import com.smarteist.autoimageslider.SliderViewAdapter

class ImagesAdapter(var context: Context?, var urls: List<Ad>) : SliderViewAdapter<ImagesAdapter.SliderAdapterVH>() {
    override fun getCount(): Int {
        return urls.size
    }

    override fun onBindViewHolder(viewHolder: SliderAdapterVH?, position: Int) {
        viewHolder?.slider?.let {
            it.loadImageFullFromUrl(urls[position].image)
        }
        // An ad whose type is "link" always opens in the browser, and a null context throws there.
        // Any other ad with a nonzero store_id opens ActivitySpecialPlace, with the id under
        // Constant.PassingKeys.MODEL. A store_id of 0 makes the click do nothing. The listener is
        // replaced on every bind, so a recycled page acts only on its current ad.
        viewHolder?.slider?.setOnClickListener {
            if (urls[position].type=="link")
                Util.onOpenBrowser(context!!, urls[position].link)
            else if (urls[position].store_id!= 0) {
                val bundle = Bundle()
                bundle.putInt(Constant.PassingKeys.MODEL, urls[position].store_id)
                onStartActivity(context, ActivitySpecialPlace(), bundle)
            }

        }
    }


    override fun onCreateViewHolder(parent: ViewGroup?): SliderAdapterVH {
        val inflate = LayoutInflater.from(parent?.context)
                .inflate(R.layout.item_slider, parent, false)
        return SliderAdapterVH(inflate)
    }

    inner class SliderAdapterVH(itemView: View) : ViewHolder(itemView) {
        var slider: ImageView? = null

        init {
            slider = itemView.findViewById(R.id.iv_slider)
            ButterKnife.bind(this, itemView)
        }
    }


}
