package com.brareto.sa.Network.Extentions

// The get…() forms of the properties in Repositories.kt; a separate file keeps their JVM names apart.
fun getAuthRepositry() = authRepositry
fun getConversationRepositry() = conversationRepositry
fun getDelegateRepositry() = delegateRepositry
fun getGeneralRepositry() = generalRepositry
fun getHomeRepositry() = homeRepositry
fun getUserRepositry() = userRepositry
/**
 * Returns the same app-wide scope on every call, not a new one.
 */
fun getScope() = scope
