/*
 * Shows each review as a row with avatar, name, comment, star rating, like and dislike counts and
 * a pair of vote icons, and lets the user vote on it. Binding reads the model to fill the row and
 * chooses the icons from isLiked and action. A tap on a vote icon reports the position and chosen
 * action to the listener, changes the model's counts and action in place, then redraws every row
 * so the new state shows.
 */
package com.brareto.sa.UIComponent.PlaceDetails.Adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.brareto.sa.Base.ParentRecyclerAdapter
import com.brareto.sa.Base.ParentRecyclerViewHolder
import com.brareto.sa.Listners.OnLikeOrDisLike
import com.brareto.sa.R
import com.brareto.sa.Utils.Constants.Constant
import com.brareto.sa.Utils.Extentions.loadImageFromDrawable
import com.brareto.sa.Utils.Extentions.loadImageFromUrl
import com.brareto.sa.data.Model.ReviewModel.ReviewModel
import kotlinx.android.synthetic.main.recycler_store_reviews.view.*

class StoreReviewAdapter(context: Context, data: MutableList<ReviewModel>) : ParentRecyclerAdapter<ReviewModel>(context, data) {

    // When null, taps still change the model's counts and action, but no vote is reported.
    var listner: OnLikeOrDisLike?= null

    override fun getItemCount(): Int {

        return data.size
    }

    override fun onBindViewHolder(viewHolder: ParentRecyclerViewHolder, position: Int) {
        val holder = viewHolder as ViewHolder

        holder.onBindData(position, data[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParentRecyclerViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.recycler_store_reviews, parent, false)

        return ViewHolder(v)
    }

    inner class ViewHolder(itemView: View) : ParentRecyclerViewHolder(itemView) {


        init {
            setClickableRootView(itemView)
        }
        fun onBindData(position: Int, model: ReviewModel) {
            containerView.img_client_avatar.loadImageFromUrl(model.avatar)

            containerView.tv_client_name.text = model.name

            containerView.tv_comments_txt.text = model.comment

            // rate must be non-null here; a null rate throws during binding.
            containerView.rating_bar.rating = model.rate!!
            containerView.tv_dislike.text = model.numDislike.toString()
            containerView.tv_like.text = model.numLike.toString()
            // The highlighted icons appear only when isLiked is true. An action matching neither
            // DISLIKE nor LIKE sets no icon, so the row keeps whatever icons the recycled view
            // last had.
            if (model.isLiked == true){
                when(model.action){
                    Constant.CommentAction.DISLIKE -> {
                        containerView.iv_like.loadImageFromDrawable(R.drawable.like)
                        containerView.iv_dislike.loadImageFromDrawable(R.drawable.disliked)
                    } Constant.CommentAction.LIKE -> {
                    containerView.iv_like.loadImageFromDrawable(R.drawable.likedd)
                    containerView.iv_dislike.loadImageFromDrawable(R.drawable.dislike)
                }
                }
            }else{
                containerView.iv_dislike.loadImageFromDrawable(R.drawable.dislike)
                containerView.iv_like.loadImageFromDrawable(R.drawable.like)
            }

            // Each bind sets new click handlers that capture this bind's position and model. A tap
            // on the icon that matches the current action does nothing. For example, with numLike
            // 3, numDislike 1 and action LIKE, a dislike tap leaves numLike 2, numDislike 2 and
            // action DISLIKE.
            containerView.iv_dislike.setOnClickListener {
                if (model.action != Constant.CommentAction.DISLIKE) {
                    listner?.onGetPosition(position,Constant.CommentAction.DISLIKE)
                    // Counts never go below zero; numLike drops only when this user's earlier
                    // vote was a like.
                    if (model.action == Constant.CommentAction.LIKE && model.numLike > 0) {
                        model.numLike -= 1
                    }
                    model.action = Constant.CommentAction.DISLIKE
                    model.numDislike += 1
                    // The whole list is redrawn instead of one item, so every row is bound again
                    // from its model.
                    notifyDataSetChanged()
                }
            }
            containerView.iv_like.setOnClickListener {
                if (model.action != Constant.CommentAction.LIKE) {
                    listner?.onGetPosition(position,Constant.CommentAction.LIKE)
                    // The like branch mirrors the dislike branch, raising one count and lowering
                    // the other only when it was this user's earlier vote, floored at zero.
                    model.numLike += 1
                    if (model.action == Constant.CommentAction.DISLIKE && model.numDislike > 0) {
                        model.numDislike -= 1
                    }
                    model.action = Constant.CommentAction.LIKE
                    notifyDataSetChanged()
                }
            }

        }
    }


}
