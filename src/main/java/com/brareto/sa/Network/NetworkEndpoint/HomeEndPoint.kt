/*
 * Retrofit calls for browsing stores around a location. They cover the paged home feed, nearby and
 * searched stores, Google place details, a store's details, products and reviews, liking a review,
 * home ads, and reporting an ad view. Coordinates go out as strings under "lat" and "long".
 * Nullable fields are left out of the form when null.
 */
package com.brareto.sa.Network.NetworkEndpoint

import com.brareto.sa.Network.Model.BaseResponse.GeneralResponse
import com.brareto.sa.Network.Model.UtilModel.UtilModel
import com.brareto.sa.data.Model.HomeAds.HomeModel
import com.brareto.sa.data.Model.HomeData.StoresModel
import com.brareto.sa.data.Model.PlaceGoogleDetails.PlaceGoogleModel
import com.brareto.sa.data.Model.PlaceGoogleDetails.PlaceSpecialModel
import com.brareto.sa.data.Model.ReviewModel.ReviewModel

import kotlinx.coroutines.Deferred

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface HomeEndPoint {


    /**
     * Paging sends both a page number and next_page_token; the token is non-null, so it is always
     * in the body.
     */
    @FormUrlEncoded
    @POST("home")
    fun onGetHome(
        @Field("lat") lat: String, @Field("long") lng: String,
        @Field("next_page_token") next_page_token: String,
        @Field("page") page: Int
    ): Deferred<GeneralResponse<StoresModel>>

    /**
     * Here the page is a String, while the home feed takes an Int. A null category list drops the
     * "cats" key.
     */
    @FormUrlEncoded
    @POST("nearstores")
    fun onGetNearStores(
        @Field("cats") category_id: String?,
        @Field("lat") lat: String, @Field("long") lng: String,
        @Field("page") page: String,
        @Field("next_page_token") next_page_token: String): Deferred<GeneralResponse<StoresModel>>


    /**
     * A null name leaves the search filtered by category and location only.
     */
    @FormUrlEncoded
    @POST("searchStores")
    fun onGetSearchStores(
        @Field("name") name: String?,
        @Field("lat") lat: String, @Field("long") lng: String,
        @Field("category") cat: String,
        @Field("next_page_token") next_page_token: String): Deferred<GeneralResponse<StoresModel>>


    /**
     * This posts to "nearProviders" but decodes a PlaceGoogleModel. The place is given by place_id
     * and place_ref, either of which may be dropped when null, and slug is required.
     */
    @FormUrlEncoded
    @POST("nearProviders")
    fun onGetPlaceGoogleDetails(
        @Field("place_id") place_id: String?,
        @Field("place_ref") place_ref: String?,
        @Field("lat") lat: String, @Field("long") lng: String,
        @Field("slug") slug: String
    ): Deferred<GeneralResponse<PlaceGoogleModel>>

    /**
     * Details and products send identical fields and decode into the same PlaceSpecialModel; only
     * the path differs.
     */
    @FormUrlEncoded
    @POST("storeDetails")
    fun onGetStoreDetails(
        @Field("store_id") store_id: Int?,
        @Field("lat") lat: String, @Field("long") lng: String
    ): Deferred<GeneralResponse<PlaceSpecialModel>>

    @FormUrlEncoded
    @POST("storeProducts")
    fun onGetStoreProducts(
        @Field("store_id") store_id: Int?,
        @Field("lat") lat: String, @Field("long") lng: String
    ): Deferred<GeneralResponse<PlaceSpecialModel>>

    /**
     * This returns the store's comments as a list of ReviewModel.
     */
    @FormUrlEncoded
    @POST("storeComments")
    fun onGetStoreReviews(
        @Field("store_id") store_id: Int?
    ): Deferred<GeneralResponse<List<ReviewModel>>>


    /**
     * The action is dropped when null.
     */
    @FormUrlEncoded
    @POST("likeStoreComment")
    fun onLikeOrDisLikeStore(
        @Field("comment_id") comment_id: Int?,
        @Field("action") action: String?
    ): Deferred<GeneralResponse<List<ReviewModel>>>

    @FormUrlEncoded
    @POST("HomeAds")
    fun onHomeAds(
        @Field("lat") lat: String, @Field("long") lng: String
    ): Deferred<GeneralResponse<HomeModel>>

    /**
     * This posts the ad id to "view_ad"; a null id sends an empty form.
     */
    @FormUrlEncoded
    @POST("view_ad")
    fun closeAd(
        @Field("ad_id") ad_id: Int?,
    ): Deferred<GeneralResponse<UtilModel>>


}
