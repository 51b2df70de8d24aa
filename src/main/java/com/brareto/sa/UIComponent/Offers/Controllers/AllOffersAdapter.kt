/*
 * Shows a list of Bid offers, inflating item_offer for each row and filling its avatar, name,
 * rating, price, delivery time, distance and optional old price from the bid at that position.
 * onCreateViewHolder attaches the shared item click listener to every holder, and onBindViewHolder
 * hands each bid and its position to the holder's onBindData. Accept and reject taps are reported
 * through listner as the row position plus true or false. clearData empties the same data list the
 * adapter reads from and redraws every row.
 */
package com.brareto.sa.UIComponent.Offers.Controllers

import android.content.Context
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RatingBar
import android.widget.TextView
import butterknife.ButterKnife
import com.brareto.sa.Base.ParentRecyclerAdapter
import com.brareto.sa.Base.ParentRecyclerViewHolder
import com.brareto.sa.Listners.onGeSelectionListner
import com.brareto.sa.R
import com.brareto.sa.data.Model.OfferModel.Bid
import com.squareup.picasso.Picasso
import de.hdodenhof.circleimageview.CircleImageView

class AllOffersAdapter(context: Context, data: MutableList<Bid>) :
    ParentRecyclerAdapter<Bid>(context, data) {
    /**
     * Assigned by the owner after construction; every read is null-safe, so button taps before it
     * is set do nothing.
     */
    var listner: onGeSelectionListner? = null

    fun clearData() {
        data.clear()
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(viewHolder: ParentRecyclerViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder below only ever creates this ViewHolder type.
        val holder = viewHolder as ViewHolder
        val bid: Bid = data[position]
        holder.onBindData(bid, position)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParentRecyclerViewHolder {
        val view: View =
            LayoutInflater.from(parent.context).inflate(R.layout.item_offer, parent, false)
        val holder = ViewHolder(view)
        // itemClickListener comes from the parent adapter and handles taps on the whole row,
        // separately from the accept and reject buttons.
        holder.setOnItemClickListener(itemClickListener)
        return holder
    }

    inner class ViewHolder(itemView: View) : ParentRecyclerViewHolder(itemView) {
        init {
            ButterKnife.bind(this, itemView)
            setClickableRootView(itemView)
        }

        fun onBindData(bid: Bid, position: Int) {

            Picasso.get().load(bid.avatar).into(containerView.findViewById<View>(R.id.avatar) as CircleImageView)
            containerView.findViewById<TextView>(R.id.delever_name).setText(bid.providerName)
            containerView.findViewById<RatingBar>(R.id.rating_bar).setRating(bid.rating)
            // Wraps the count in tab-padded brackets, so a numRating of 12 shows as "(\t12\t)".
            containerView.findViewById<TextView>(R.id.num_of_rate).setText("(\t" + bid.numRating + "\t" + ")")
            // Builds the text by concatenation: a price of 50 gives "50", a tab, then the sar
            // string resource.
            containerView.findViewById<TextView>(R.id.price_offer).setText("" + bid.price.toString() + "\t" + context?.resources?.getString(
                R.string.sar))
            containerView.findViewById<TextView>(R.id.offer_time).setText("" + bid.deliverTime
                .toString() + "\t" + context?.resources?.getString(R.string.one_hour))
            containerView.findViewById<TextView>(R.id.offer_distance).setText("" + bid.distanceProviderToClient
                .toString() + "\t" + context?.resources?.getString(R.string.km))
            // The old price is shown only when it is not "0.0" and differs from the current price;
            // it is then made visible and drawn struck through.
            if (bid.priceBefore != "0.0" && bid.priceBefore != bid.price) {
                if (containerView.findViewById<TextView>(R.id.tv_discount) != null) {
                    containerView.findViewById<TextView>(R.id.tv_discount).visibility =
                        View.VISIBLE
                }
                containerView.findViewById<TextView>(R.id.tv_discount)?.text = bid.priceBefore
                // Adds the strike-through flag to the existing paint flags with a bitwise or,
                // keeping the other flags.
                containerView.findViewById<TextView>(R.id.tv_discount).paintFlags =
                    containerView.findViewById<TextView>(R.id.tv_discount).paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            }
            // The position captured at bind time is what gets reported, and true marks acceptance.
            containerView.findViewById<View>(R.id.tv_accept).setOnClickListener(
                object : View.OnClickListener {
                    override fun onClick(v: View) {
                        listner?.onGetPosition(position, true)
                    }
                })
            // Same as accept, but reports false for the captured position.
            containerView.findViewById<View>(R.id.tv_reject).setOnClickListener(
                object : View.OnClickListener {
                    override fun onClick(v: View) {
                        listner?.onGetPosition(position, false)
                    }
                })
        }
    }
}
