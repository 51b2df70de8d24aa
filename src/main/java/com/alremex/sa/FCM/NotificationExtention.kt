/*
 * Turns Firebase Cloud Messaging data payloads into posted Android notifications, and fetches the
 * device's FCM token. Each show function picks the message text by the user's language, wraps the
 * caller's intent in a one-shot PendingIntent, builds a NotificationCompat notification, and on
 * Android O and later creates a channel named after the notification id before posting. All but
 * one overload share the top-level notification_id, set to a random value in 0..100 when this
 * file's top-level state is first used. The channel sound uses the shared audioAttributes.
 * getBitmapfromUrl supplies the optional large icon for showChatNotification and returns null on
 * any failure.
 */
package com.alremex.sa.FCM

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.media.AudioAttributes
import android.net.Uri
import android.os.Build
import android.util.Log

import androidx.core.app.NotificationCompat

import com.brareto.sa.R
import com.brareto.sa.Utils.Constants.Constant
import com.brareto.sa.Utils.Extentions.context
import com.brareto.sa.Utils.Extentions.userSettting
import com.brareto.sa.Utils.Utilities.Util
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.messaging.RemoteMessage

import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

fun RemoteMessage.showMessage(intent: Intent){
    Util.onPrintLog(this.data)
    Util.onPrintLog(if(this.notification != null) "there is Notification" else "No Notification")
    // Any language other than "en" falls back to the Arabic text. If the chosen key is absent from
    // the data map, the !! throws a NullPointerException before anything is posted.
    val mMessage = if(userSettting.language == "en")  data["message_en"]!! else  data["message_ar"]!!
    // These flags start the target activity in a new task and clear any existing task, which a
    // PendingIntent fired from outside an activity needs.
    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
    // FLAG_ONE_SHOT lets the PendingIntent fire only once. The request code matches the
    // notification id, so intents sent under different ids are kept apart.
    val pendingIntent = PendingIntent.getActivity(context, notification_id/* Request code */, intent, PendingIntent.FLAG_ONE_SHOT)
    val mBuilder = NotificationCompat.Builder(context!!)
            .setContentTitle(data["title"]).setContentText(mMessage)
            .setTicker("Notification!")
            .setWhen(System.currentTimeMillis())
            .setContentIntent(pendingIntent)
            .setSound(Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + context!!.packageName + "/" + R.raw.fcm))
            .setAutoCancel(true).setStyle(NotificationCompat.BigTextStyle().bigText(mMessage))
            .setPriority(Notification.PRIORITY_MAX)
            .setSmallIcon(R.drawable.logo)
    val notificationManager = context?.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    // From Android O on, a notification must name an existing channel or it is not shown. The
    // channel is created or updated just before notify for that reason.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        // The id and the visible name are both the number as text, so an id of 42 gives the
        // channel "42". Re-creating an existing channel does not change its importance, lights or
        // vibration.
        val notificationChannel = NotificationChannel("$notification_id", "$notification_id", NotificationManager.IMPORTANCE_HIGH)
        notificationChannel.enableLights(true)
        notificationChannel.lightColor = Color.RED
        notificationChannel.enableVibration(true)
        notificationChannel.vibrationPattern = longArrayOf(100, 200, 300, 400, 500, 400, 300, 200, 400)
        mBuilder.setChannelId("$notification_id")
        notificationManager.createNotificationChannel(notificationChannel)
    }
    // Posting under an id that is already showing replaces that notification. While
    // notification_id keeps its value, each new message replaces the previous one.
    notificationManager.notify(notification_id, mBuilder.build())
}
/**
 * This matches showMessage except the channel light is dark gray and the channel has its own
 * sound.
 */
fun RemoteMessage.showNotification(intent: Intent){
    Util.onPrintLog(this.data)
    Util.onPrintLog(if(this.notification != null) "there is Notification" else "No Notification")
    val mMessage = if(userSettting.language == "en")  data["message_en"]!! else  data["message_ar"]!!
    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
    val pendingIntent = PendingIntent.getActivity(context, notification_id/* Request code */, intent, PendingIntent.FLAG_ONE_SHOT)
    val mBuilder = NotificationCompat.Builder(context!!)
            .setContentTitle(data["title"]).setContentText(mMessage)
            .setTicker("Notification!")
            .setWhen(System.currentTimeMillis())
            .setContentIntent(pendingIntent)
            .setSound(Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + context?.packageName + "/" + R.raw.fcm))
            .setAutoCancel(true).setStyle(NotificationCompat.BigTextStyle().bigText(mMessage))
            .setPriority(Notification.PRIORITY_MAX)
            .setSmallIcon(R.drawable.logo)
    val notificationManager = context?.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        val notificationChannel = NotificationChannel("$notification_id", "$notification_id", NotificationManager.IMPORTANCE_HIGH)
        notificationChannel.enableLights(true)
        notificationChannel.lightColor = Color.DKGRAY
        notificationChannel.enableVibration(true)
        notificationChannel.vibrationPattern = longArrayOf(100, 200, 300, 400, 500, 400, 300, 200, 400)
        // From Android O on, the channel's sound is what plays and the builder's setSound is
        // ignored. The same raw resource is therefore set in both places.
        notificationChannel.setSound(Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + context!!.packageName + "/" + R.raw.fcm), audioAttributes)
        mBuilder.setChannelId("$notification_id")
        notificationManager.createNotificationChannel(notificationChannel)
    }
    notificationManager.notify(notification_id, mBuilder.build())
}
/**
 * The notification_id parameter shadows the top-level value. Each distinct id gets its own
 * PendingIntent request code, its own channel and its own notification slot, so messages with
 * different ids coexist.
 */
fun RemoteMessage.showNotification(intent: Intent,notification_id:Int){
    Util.onPrintLog(this.data)
    Util.onPrintLog(if(this.notification != null) "there is Notification" else "No Notification")
    val mMessage = if(userSettting.language == "en")  data["message_en"]!! else  data["message_ar"]!!
    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
    val pendingIntent = PendingIntent.getActivity(context, notification_id/* Request code */, intent, PendingIntent.FLAG_ONE_SHOT)
    val mBuilder = NotificationCompat.Builder(context!!)
        .setContentTitle(data["title"]).setContentText(mMessage)
        .setTicker("Notification!")
        .setWhen(System.currentTimeMillis())
        .setContentIntent(pendingIntent)
        .setSound(Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + context!!.packageName + "/" + R.raw.fcm))
        .setAutoCancel(true).setStyle(NotificationCompat.BigTextStyle().bigText(mMessage))
        .setPriority(Notification.PRIORITY_MAX)
        .setSmallIcon(R.drawable.logo)
    val notificationManager = context!!.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        val notificationChannel = NotificationChannel("$notification_id", "$notification_id", NotificationManager.IMPORTANCE_HIGH)
        notificationChannel.enableLights(true)
        notificationChannel.lightColor = Color.DKGRAY
        notificationChannel.enableVibration(true)
        notificationChannel.vibrationPattern = longArrayOf(100, 200, 300, 400, 500, 400, 300, 200, 400)
        notificationChannel.setSound(Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + context!!.packageName + "/" + R.raw.fcm), audioAttributes)
        mBuilder.setChannelId("$notification_id")
        notificationManager.createNotificationChannel(notificationChannel)
    }
    notificationManager.notify(notification_id, mBuilder.build())
}
/**
 * A null bitmap simply leaves out the large icon. Unlike the other functions, this one uses the
 * device's default sound and no BigTextStyle, so a long message shows as a single line when
 * collapsed.
 */
fun RemoteMessage.showChatNotification(bitmap:Bitmap?, intent: Intent){
    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
    // The request code here is 0 rather than notification_id.
    val pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_ONE_SHOT)
    val message = if(userSettting.language == "en") this.data["message_en"]!! else this.data["message_ar"]!!
    val mBuilder = NotificationCompat.Builder(context!!)
        .setLargeIcon(bitmap)
        .setSmallIcon(R.drawable.logo)
        .setContentTitle(this.data["title"])
        .setContentText(message)
        .setWhen(System.currentTimeMillis())
        .setContentIntent(pendingIntent)
        .setDefaults(Notification.DEFAULT_SOUND)
        .setAutoCancel(true)
        .setPriority(Notification.PRIORITY_MAX)
    val notificationManager = context?.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        val notificationChannel = NotificationChannel("$notification_id", "$notification_id", NotificationManager.IMPORTANCE_HIGH)
        notificationChannel.enableLights(true)
        notificationChannel.lightColor = Color.RED
        notificationChannel.enableVibration(true)
        notificationChannel.vibrationPattern = longArrayOf(100, 200, 300, 400, 500, 400, 300, 200, 400)
        mBuilder.setChannelId("$notification_id")
          notificationManager.createNotificationChannel(notificationChannel)
    }
    notificationManager.notify(notification_id, mBuilder.build())
}
/**
 * This does blocking network I/O. A malformed URL, a connection error or a thrown exception
 * returns null. BitmapFactory also returns null for data it cannot decode.
 */
fun getBitmapfromUrl(imageUrl: String): Bitmap? {
    return try {
        val url = URL(imageUrl)
        val connection = url
                .openConnection() as HttpURLConnection
        connection.doInput = true
        connection.connect()
        // use closes the input stream before the connection is disconnected.
        connection.inputStream.use { BitmapFactory.decodeStream(it) }.also { connection.disconnect() }
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}
/**
 * These attributes mark the sound as a notification sound, which channel.setSound requires
 * alongside the URI.
 */
val audioAttributes :AudioAttributes = AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
        .setUsage(AudioAttributes.USAGE_NOTIFICATION).build()
/**
 * The range is inclusive, so any of 101 values from 0 to 100 can be picked.
 */
var notification_id =( 0..100).random()
fun onGetFCMToken():String{

    // This starts empty, so if getToken throws IOException the function returns "" and device_Id
    // is left unchanged.
    var refreshedToken: String? = ""
    // getToken blocks on network I/O, so the request runs on a separate thread, and the caller
    // waits for it. If it succeeds, the token is also stored as userSettting.device_Id.
    val thread = Thread(Runnable {
        try {
            val token = FirebaseInstanceId.getInstance().getToken(Constant.FCM.SENDER_ID, "FCM")
            refreshedToken = token
            userSettting.device_Id = refreshedToken!!
            Log.e("TAG", refreshedToken)
        } catch (e: IOException) {
            e.printStackTrace()
        }
    })
    thread.start()
    // join blocks the caller until the token request ends. Calling this on the main thread stalls
    // it for the whole network round trip.
    thread.join()
    Log.e("TAGG", refreshedToken)

    return refreshedToken!!
}
