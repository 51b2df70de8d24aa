package com.brareto.sa.data.Model.ReviewModel

import com.google.gson.annotations.SerializedName

/**
 * A comment with its rating; isLiked and action (Constant.CommentAction) are this user's vote.
 */
data class ReviewModel(
    @SerializedName("id")
    var id: Int = 0,
    @SerializedName("avatar")
    var avatar: String? = null,
    @SerializedName("name")
    var name: String? = null,
    @SerializedName("comment")
    var comment: String? = null,
    @SerializedName("rate")
    var rate: Float? = 0f,
    @SerializedName("num_like")
    var numLike: Int = 0,
    @SerializedName("num_dislike")
    var numDislike: Int = 0,
    @SerializedName("is_liked")
    var isLiked: Boolean? = false,
    @SerializedName("action")
    var action: String? = null
)
