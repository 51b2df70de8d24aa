/*
 * Shows PaymentModel entries as recycler_payment rows titled by name. Selected entries are drawn
 * on select_bg with white text, and the rest on white_unselect with black text. Row clicks go to
 * the adapter's itemClickListener, which each holder is given when it is created.
 */
package com.brareto.sa.UIComponent.Order.Controllers

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.brareto.sa.Base.ParentRecyclerAdapter
import com.brareto.sa.Base.ParentRecyclerViewHolder
import com.brareto.sa.R
import com.brareto.sa.data.Model.PlaceGoogleDetails.PaymentModel

class PaymentAdapter(context: Context, data: List<PaymentModel>) :
    ParentRecyclerAdapter<PaymentModel>(context, data) {
    override fun getItemCount(): Int {
        return data.size
    }
    override fun onBindViewHolder(viewHolder: ParentRecyclerViewHolder, position: Int) {
        (viewHolder as ViewHolder).onBindView(data.get(position))

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParentRecyclerViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.recycler_payment, parent, false)
        val holder = ViewHolder(view)
        // The listener is attached once per holder, not on every bind, since holders are reused
        // across positions.
        holder.setOnItemClickListener(itemClickListener)
        return holder

    }


    inner class ViewHolder(var view: View) : ParentRecyclerViewHolder(view) {


        init {
            setClickableRootView(itemView)
        }

        fun onBindView(model: PaymentModel) {
            containerView.findViewById<TextView>(R.id.tv_title)?.text = model.name


            // Each branch sets both the background and the text color, so a recycled row never
            // keeps the style of the item it showed before.
            if (model.isSelect) {
                containerView.findViewById<LinearLayout>(R.id.container)?.background = context?.resources?.getDrawable(R.drawable.select_bg)
                containerView.findViewById<TextView>(R.id.tv_title)?.setTextColor(context?.resources!!.getColor(R.color.white))
            } else {
                containerView.findViewById<LinearLayout>(R.id.container)?.background = context?.resources?.getDrawable(R.drawable.white_unselect)
                containerView.findViewById<TextView>(R.id.tv_title)?.setTextColor(context?.resources!!.getColor(R.color.black))
            }

        }
    }

}
