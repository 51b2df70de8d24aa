package com.brareto.sa.Network.Extentions

import com.alremex.sa.Network.Repository.DelegateRepository
import com.alremex.sa.Network.Repository.GeneralRepository
import com.alremex.sa.Network.Repository.UserRepository
import com.brareto.sa.Network.Networking.ApiClient
import com.brareto.sa.Network.Repository.AuthenticationRepository
import com.brareto.sa.Network.Repository.ConversationRepository
import com.brareto.sa.Network.Repository.HomeRepository
import com.brareto.sa.Network.Repository.OrdersRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

// One instance of each repository for the whole app, built on first use.
val authRepositry by lazy { AuthenticationRepository(ApiClient.authApi) }
/**
 * The default lazy is synchronized, so threads racing on first use still get one instance.
 */
val conversationRepositry by lazy { ConversationRepository(ApiClient.convApi) }
val delegateRepositry by lazy { DelegateRepository(ApiClient.delegateApi) }
val generalRepositry by lazy { GeneralRepository(ApiClient.generalApi) }
val homeRepositry by lazy { HomeRepository(ApiClient.homeApi) }
/**
 * Each api is read from ApiClient only on first use of its repository.
 */
val ordersRepository by lazy { OrdersRepository(ApiClient.order_api) }
val userRepositry by lazy { UserRepository(ApiClient.userApi) }

/**
 * App-wide scope for fragments and dialogs; it runs on the main thread, and one failed coroutine
 * does not cancel the others.
 */
val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
