package com.brareto.sa.Network.Repository

import com.brareto.sa.Network.Model.UtilModel.UtilModel
import com.brareto.sa.Network.NetworkEndpoint.HomeEndPoint
import com.brareto.sa.Network.Networking.BaseRepository
import com.brareto.sa.Utils.Constants.Constant
import com.brareto.sa.data.Model.HomeAds.HomeModel
import com.brareto.sa.data.Model.HomeData.StoresModel
import com.brareto.sa.data.Model.PlaceGoogleDetails.PlaceGoogleModel
import com.brareto.sa.data.Model.PlaceGoogleDetails.PlaceSpecialModel
import com.brareto.sa.data.Model.ReviewModel.ReviewModel

class HomeRepository(val api: HomeEndPoint) : BaseRepository() {

    /**
     * A null adId is not checked here and goes straight to the endpoint.
     */
    suspend fun closeAd(adId: Int?): UtilModel? = safeApiCallData(
        call = { api.closeAd(adId).await() },
        errorMessage = "Error Fetching  Data")

    /**
     * The page number is taken as an Int and sent as its decimal text, with the previous page's token.
     */
    suspend fun onGetHomeData(
        type: String?, lat: String, lng: String, nextPageToken: String, page: Int
    ): StoresModel? {

        // A type equal to Constant.GooglePlaces.ALL must not reach the endpoint as is, so this
        // branch only forwards other values, including null, unchanged.
        return if (type != Constant.GooglePlaces.ALL) {
            safeApiCallData(
                call = {
                    api.onGetNearStores(
                        type, lat, lng, page = "$page", next_page_token = nextPageToken
                    ).await()
                },
                errorMessage = "Error Fetching  Data"
            )
        } else
            // the "all" type is sent as an empty type
            safeApiCallData(
                call = {
                    api.onGetNearStores(
                        "", lat, lng, page = "$page", next_page_token = nextPageToken
                    ).await()
                },
                errorMessage = "Error Fetching  Data"
            )


    }

    /**
     * The place ref and place id are passed through as given, null included.
     */
    suspend fun onGetPlaceGoogleDetails(
        placeId: String?,
        placeRef: String?,
        lat: String,
        lng: String,
        slug: String
    ): PlaceGoogleModel? {

        return safeApiCallData(
            call = {
                api.onGetPlaceGoogleDetails(
                    placeId, placeRef, lat, lng, slug
                ).await()
            },
            errorMessage = "Error Fetching  Data"
        )

    }

    /**
     * type (the search text) goes to name and searchKey (the category) to category; the endpoint
     * has no page number, so paging follows the token alone.
     */
    suspend fun onGetSearch(
        type: String?,
        lat: String,
        lng: String,
        nextPageToken: String,
        page: Int,
        searchKey: String
    ): StoresModel? {

        return safeApiCallData(
            call = {
                api.onGetSearchStores(
                    name = type,
                    lat = lat,
                    lng = lng,
                    cat = searchKey,
                    next_page_token = nextPageToken
                ).await()
            },
            errorMessage = "Error Fetching  Data"
        )


    }

    suspend fun onGetStoreDetails(
        storeId: Int?,
        lat: String,
        lng: String
    ): PlaceSpecialModel? {

        return safeApiCallData(
            call = {
                api.onGetStoreDetails(
                    storeId, lat, lng
                ).await()
            },
            errorMessage = "Error Fetching  Data"
        )

    }

    /**
     * The menu comes from the store products endpoint but shares PlaceSpecialModel with the store
     * details, so both calls give the same result type.
     */
    suspend fun onGetStoreMenu(
        storeId: Int?,
        lat: String,
        lng: String
    ): PlaceSpecialModel? {

        return safeApiCallData(
            call = {
                api.onGetStoreProducts(
                    storeId, lat, lng
                ).await()
            },
            errorMessage = "Error Fetching  Data"
        )
    }

    /**
     * The result is a mutable list of reviews for one store id, or null when the call fails.
     */
    suspend fun onGetStoreReviews(storeId: Int): MutableList<ReviewModel>? {
        return safeApiCallData(
            call = {
                api.onGetStoreReviews(
                    storeId
                ).await()
            },
            errorMessage = "Error Fetching  Data"
        )?.toMutableList()
    }

    suspend fun onHomeAds(
        lat: String,
        lng: String
    ): HomeModel? {
        return safeApiCallData(
            call = {
                api.onHomeAds(
                    lat, lng
                ).await()
            },
            errorMessage = "Error Fetching  Data"
        )
    }

    /**
     * This uses safeApiCallRequest instead of safeApiCallData and returns a String, unlike the
     * other calls here. The same call serves both like and dislike, with the comment id and
     * action passed through even when null.
     */
    suspend fun onLikeOrDisLikeStore(commentId: Int?, action: String?): String? {
        return safeApiCallRequest(
            call = {
                api.onLikeOrDisLikeStore(
                    commentId, action
                ).await()
            },
            errorMessage = "Error Fetching  Data"
        )
    }

}
