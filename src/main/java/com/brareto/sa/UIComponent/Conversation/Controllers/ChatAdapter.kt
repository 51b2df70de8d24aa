/*
 * Binds each message into one row layout: the sender decides its side, an image message shows the
 * picture and hides the text, and other types show text. Taps depend on the type: images go to
 * mListener, sound plays through the shared mediaPlayer, and map messages open an outside geo
 * intent. onAddMessage appends to the list given by the caller, which is not copied, and scrolls
 * the given RecyclerView to the new row.
 */
package com.brareto.sa.UIComponent.Conversation.Controllers

import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import android.net.Uri
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import com.brareto.sa.Listners.OnGetImageSelected
import com.brareto.sa.R
import com.brareto.sa.Utils.Constants.Constant
import com.brareto.sa.Utils.Extentions.loadImageFromUrl
import com.brareto.sa.Utils.Extentions.onPrintLog
import com.brareto.sa.Utils.Extentions.setVisibility
import com.brareto.sa.data.Model.ConversationModel.GeoModel
import com.brareto.sa.data.Model.ConversationModel.Messages
import com.google.gson.Gson

import kotlinx.android.synthetic.main.recycler_chat.view.*

/** The voice note being played; ChatOrderActivity releases it when the chat stops. */
var mediaPlayer: MediaPlayer? = null

/**
 * Chat rows on the conversation's own message list: the user's messages (sender "user") sit at the
 * end, the other party's at the start. Types are text, "image", sound and "map" (GeoModel JSON).
 */
class ChatAdapter(
    val context: Context,
    val data: MutableList<Messages>,
    private val recycler: RecyclerView
) : RecyclerView.Adapter<ChatAdapter.ViewHolder>() {
    /**
     * Receives an image message's content when its row is tapped; while null, image taps do
     * nothing.
     */
    var mListener: OnGetImageSelected? = null

    fun onAddMessage(message: Messages) {
        data.add(message)
        // Notifies only the new last row, then scrolls to it; after the add the index is size - 1,
        // such as 4 for the fifth message.
        notifyItemInserted(data.size - 1)
        recycler.scrollToPosition(data.size - 1)
    }

    override fun getItemCount() = data.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.recycler_chat, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) = holder.onBindData(data[position])

    /**
     * runCatching turns malformed JSON into null, and a null content also gives null; such map
     * rows show no address and ignore taps.
     */
    private fun geo(model: Messages) = runCatching { Gson().fromJson(model.content, GeoModel::class.java) }.getOrNull()

    private fun onTap(model: Messages) {
        when (model.type) {
            "image" -> mListener?.onGetValue(model.content ?: "")
            Constant.ChatKeys.messageSound -> onPlay(model.content)
            "map" -> geo(model)?.let {
                // The geo URI carries the point twice, as centre and as query
                // (geo:24.1,46.2?q=24.1,46.2); runCatching absorbs the error when no app can
                // handle it.
                runCatching { context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("geo:${it.lat},${it.lang}?q=${it.lat},${it.lang}"))) }
            }
        }
    }

    private fun onPlay(url: String?) {
        // Only one clip plays at a time: the previous player is released before a new one is made.
        mediaPlayer?.release()
        mediaPlayer = MediaPlayer().apply {
            try {
                setDataSource(url)
                // Playback starts when asynchronous preparation ends, so binding and tapping never
                // wait for the stream.
                setOnPreparedListener { start() }
                prepareAsync()
            } catch (e: Exception) {
                onPrintLog(e.message)
            }
        }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun onBindData(model: Messages) = with(itemView) {
            (this as LinearLayout).gravity = if (model.sender == Constant.UserType.user) Gravity.END else Gravity.START
            iv_avatar.loadImageFromUrl(model.avatar)
            // Exactly one of image and text is visible; rows are recycled, so both are set on
            // every bind.
            iv_image.setVisibility(model.type == "image")
            tv_message.setVisibility(model.type != "image")
            when (model.type) {
                "image" -> iv_image.loadImageFromUrl(model.content)
                Constant.ChatKeys.messageSound -> tv_message.text = context.getString(R.string.voice_message)
                "map" -> tv_message.text = geo(model)?.addresse
                else -> tv_message.text = model.content
            }
            // The listener is set on every bind, so a recycled row acts on the message it now
            // shows.
            setOnClickListener { onTap(model) }
        }
    }
}
