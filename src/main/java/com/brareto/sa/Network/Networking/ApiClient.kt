/*
 * Builds and caches the Retrofit clients for the app's REST API and for the Google Maps web API,
 * and exposes one endpoint proxy per API interface. Both Retrofit instances share a single lazily
 * created OkHttpClient. So the timeouts, logging and token interceptor apply to every call either
 * one makes. The endpoint vals call getClient while the object initialises, so the backend client
 * is built the first time ApiClient is touched.
 */
package com.brareto.sa.Network.Networking

import com.brareto.sa.App.AppController
import com.brareto.sa.Network.NetworkEndpoint.AuthenticationEndPoint
import com.brareto.sa.Network.NetworkEndpoint.ConversationEndPoint
import com.brareto.sa.Network.NetworkEndpoint.DelegateEndPoint
import com.brareto.sa.Network.NetworkEndpoint.GeneralEndPoint
import com.brareto.sa.Network.NetworkEndpoint.HomeEndPoint
import com.brareto.sa.Network.NetworkEndpoint.OrdersEndPoint
import com.brareto.sa.Network.NetworkEndpoint.UserEndPoint
import com.brareto.sa.Utils.PreferancesHelper
import com.brareto.sa.Utils.Utilities.Util
import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

/**
 * Field order matters here: ENDPOINT must be initialised before the endpoint vals below call
 * getClient, or baseUrl would receive null.
 */
object ApiClient {
    /**
     * Set by initOkHttp and then reused by both getClient and getGoogleClient.
     */
    private var okHttpClient: OkHttpClient? = null

    //     API links
    private var retrofit: Retrofit? = null
    /**
     * Built only by getGoogleClient; none of the endpoint vals here use it.
     */
    private var retrofit_google: Retrofit? = null
    // The system property app.server (e.g. "http://127.0.0.1:8080", no trailing slash) names the one
    // host of the REST API (<app.server>/api/), Socket.IO and the chat uploads.
    val ENDPOINT = System.getProperty("app.server")?.plus("/api/") ?: "https://backend.example/api/"
    /**
     * Ends in a slash, as Retrofit's baseUrl requires, so relative paths resolve under it.
     */
    const val PLACESENDPOINT = "https://maps.googleapis.com/maps/api/"

    val authApi: AuthenticationEndPoint = getClient().create(AuthenticationEndPoint::class.java)

    val generalApi: GeneralEndPoint = getClient().create(GeneralEndPoint::class.java)

    /**
     * Its Deferred return types work only because getClient registers the coroutine call adapter.
     */
    val userApi: UserEndPoint = getClient().create(UserEndPoint::class.java)

    val homeApi: HomeEndPoint = getClient().create(HomeEndPoint::class.java)

    val delegateApi: DelegateEndPoint = getClient().create(DelegateEndPoint::class.java)

    val order_api: OrdersEndPoint = getClient().create(OrdersEndPoint::class.java)

    val convApi: ConversationEndPoint = getClient().create(ConversationEndPoint::class.java)


    /**
     * Runs only while okHttpClient is null, from whichever getter comes first.
     */
    private fun initOkHttp() {
        // Allows 100 seconds each for connect, read and write.
        val client = OkHttpClient().newBuilder()
                .connectTimeout(100, TimeUnit.SECONDS)
                .readTimeout(100, TimeUnit.SECONDS)
                .writeTimeout(100, TimeUnit.SECONDS)

        // The check runs once, at build time, so the logging choice is fixed for the life of the
        // client.
        if (Util.isALog()) {
            val interceptor = HttpLoggingInterceptor()
            interceptor.level = HttpLoggingInterceptor.Level.BODY
            // Added before the token interceptor, so the logged request does not yet show the
            // Authorization header.
            client.addInterceptor(interceptor)
        }
        // Sends the stored login token as "Authorization: Bearer <token>"; without one the request
        // goes out unchanged.
        client.addInterceptor { chain ->
            val token = AppController.instance?.let { PreferancesHelper(it).userAuthToken } ?: ""
            // Reads the token again on every request, so a login or logout takes effect without
            // rebuilding the client. The header value is the stored string as is. With no
            // AppController instance or an empty token, the request passes through untouched.
            chain.proceed(if (token.isEmpty()) chain.request()
                else chain.request().newBuilder().header("Authorization", token).build())
        }
        okHttpClient = client.build()
    }

    /**
     * Lazily creates the backend Retrofit with Gson parsing. With app.server set to host H, the
     * base is H/api/ and "editProfile" resolves to H/api/editProfile. A trailing slash on H would
     * give a double slash.
     */
    fun getClient(): Retrofit {
        if (okHttpClient == null)
            initOkHttp()
        if (retrofit == null) {
            retrofit = Retrofit.Builder()
                    .client(okHttpClient!!)
                    .baseUrl(ENDPOINT)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(CoroutineCallAdapterFactory())
                    .build()
        }
        // Non-null here because the branch above assigned it if needed.
        return retrofit!!
    }
    /**
     * Same setup as getClient but rooted at the Places base. It reuses the same OkHttpClient, so
     * the backend timeouts, logging and token header also apply to these calls.
     */
    fun getGoogleClient(): Retrofit {
        if (okHttpClient == null)
            initOkHttp()
        if (retrofit_google == null) {
            retrofit_google = Retrofit.Builder()
                    .client(okHttpClient!!)
                    .baseUrl(PLACESENDPOINT)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(CoroutineCallAdapterFactory())
                    .build()
        }
        return retrofit_google!!
    }
}
