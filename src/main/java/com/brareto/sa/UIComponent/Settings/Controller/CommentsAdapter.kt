/*
 * Shows a list of ReviewModel reviews, one row each with avatar, name, comment text and star
 * rating. onCreateViewHolder inflates recycler_comments into a ViewHolder. onBindViewHolder passes
 * the review at that position to ViewHolder.onBindData, which fills every view from the model.
 */
package com.brareto.sa.UIComponent.Settings.Controller

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView

import butterknife.ButterKnife

import com.brareto.sa.Base.ParentRecyclerAdapter
import com.brareto.sa.Base.ParentRecyclerViewHolder
import com.brareto.sa.R
import com.brareto.sa.data.Model.ReviewModel.ReviewModel
import com.squareup.picasso.Picasso

class CommentsAdapter
/**
 * Simple constructor
 *
 * @param data the data collections associated with the adapter and it can't be null
 */
(context: Context, data: MutableList<ReviewModel>) : ParentRecyclerAdapter<ReviewModel>(context, data) {

    // The count reads the list given to the constructor, so the number of rows follows that list's
    // current size.
    override fun getItemCount(): Int = data.size

    override fun onBindViewHolder(viewHolder: ParentRecyclerViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever builds this ViewHolder type.
        val binder = viewHolder as ViewHolder


        binder.onBindData(data[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParentRecyclerViewHolder {
        val itemLayoutView = LayoutInflater.from(parent.context).inflate(R.layout.recycler_comments, parent, false)
        return ViewHolder(itemLayoutView)
    }


    class ViewHolder(itemView: View) : ParentRecyclerViewHolder(itemView) {

        init {
            // Views are bound before the root is made clickable, so setClickableRootView runs on a
            // fully bound holder.
            ButterKnife.bind(this, itemView)
            setClickableRootView(itemView)
        }

        fun onBindData(model: ReviewModel) {
            // Picasso loads the avatar into the image view asynchronously. rate must be non-null,
            // or the !! throws while binding. The rating bar is disabled, so users can see the
            // stars but cannot change them.
            Picasso.get().load(model.avatar).into(containerView!!.findViewById<View>(R.id.img_client_avatar) as ImageView)
            (containerView!!.findViewById<View>(R.id.tv_client_name) as TextView).text = model.name
(containerView!!.findViewById<View>(R.id.tv_comments_txt) as TextView).text = model.comment
            (containerView!!.findViewById<View>(R.id.rating_bar) as RatingBar).rating = model.rate!!.toFloat()
            (containerView!!.findViewById<View>(R.id.rating_bar)
                    as RatingBar).setEnabled(false)


        }
    }
}
