/*
 * Binds ticket records to rows that show number, subject and state. Row clicks go to the inherited
 * listener, which each holder takes when it is created.
 */
package com.brareto.sa.UIComponent.Settings.Controller

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.brareto.sa.Base.ParentRecyclerAdapter
import com.brareto.sa.Base.ParentRecyclerViewHolder
import com.brareto.sa.R
import com.brareto.sa.data.Model.Tickets.TicketsModel
import kotlinx.android.synthetic.main.recycler_tickets.view.*

class TicketsAdapter(context: Context, data: MutableList<TicketsModel>) : ParentRecyclerAdapter<TicketsModel>(context, data) {
    override fun getItemCount() = data.size

    override fun onBindViewHolder(holder: ParentRecyclerViewHolder, position: Int) {
        val model = data[position]
        // The id is prefixed with a hash and a tab: id 42 shows "#\t42".
        holder.containerView.tv_ticket_number.text = "#\t${model.id}"
        holder.containerView.tv_ticket_subject.text = model.subject
        holder.containerView.tv_ticket_state.setText(
            if (model.status == "finished") R.string.tickets_finished else R.string.tickets_progress
        )
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParentRecyclerViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.recycler_tickets, parent, false)
        return ParentRecyclerViewHolder(v).apply {
            setOnItemClickListener(itemClickListener)
            setClickableRootView(v)
        }
    }
}
