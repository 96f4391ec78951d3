/*
 * The fragment reads its conversation id and chat type from the arguments, builds its view in code
 * as a ChatLayout, and wires the layout's send button to sendText. While the fragment is resumed
 * it listens to the chat client. Every path that changes what is shown ends in refreshMessages: a
 * resume, a received message for this conversation, a send, and the send's success or failure.
 * refreshMessages reloads the whole list from the client's conversation and marks it read. Client
 * callbacks move onto the UI thread before touching views, and a failed send also reaches the host
 * through ChatListener.
 */
package com.telnodor.shuke.help.easeui.chat.fragment

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hyphenate.EMCallBack
import com.hyphenate.EMMessageListener
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMConversation
import com.hyphenate.chat.EMMessage
import com.hyphenate.chat.EMTextMessageBody
import com.hyphenate.easeui.constants.EaseConstant

/**
 * One conversation's chat: its messages over a background image, and a line to write and send a
 * text. The conversation id and chat type come in the arguments (EaseConstant's extra keys).
 */
class ChatFragment : Fragment(), EMMessageListener {

    /** What the hosting screen hears from the chat. */
    interface ChatListener {
        /**
         * Called on the UI thread with the chat client's error code and text when a sent message
         * fails.
         */
        fun onChatError(code: Int, errorMsg: String?)

        fun onOtherTyping(action: String?)
    }

    /**
     * Assigned in onCreateView; refreshMessages checks that it is initialized before using it.
     */
    lateinit var chatLayout: ChatLayout
        private set

    private var chatListener: ChatListener? = null
    private var conversationId: String? = null
    /**
     * Stays a one-to-one chat when the arguments give no chat type.
     */
    private var chatType = EaseConstant.CHATTYPE_SINGLE

    fun setChatListener(listener: ChatListener?) {
        chatListener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The elvis below covers a fragment created without arguments, where getInt is never
        // reached.
        conversationId = arguments?.getString(EaseConstant.EXTRA_CONVERSATION_ID)
        chatType = arguments?.getInt(EaseConstant.EXTRA_CHAT_TYPE, EaseConstant.CHATTYPE_SINGLE)
            ?: EaseConstant.CHATTYPE_SINGLE
        chatLayout = ChatLayout(inflater.context)
        // The button passes the raw input text; sendText drops blank text itself.
        chatLayout.onSend = { sendText(it) }
        return chatLayout
    }

    override fun onResume() {
        super.onResume()
        // The listener is registered only between onResume and onPause. Messages that arrive while
        // paused show up through the refresh on the next resume.
        EMClient.getInstance().chatManager().addMessageListener(this)
        refreshMessages()
    }

    override fun onPause() {
        super.onPause()
        EMClient.getInstance().chatManager().removeMessageListener(this)
    }

    override fun onMessageReceived(messages: List<EMMessage>) {
        // A batch refreshes only if at least one message belongs to this conversation; three
        // messages from other chats cause no reload. The hop to the UI thread is skipped when the
        // fragment has no activity.
        if (messages.any { it.conversationId() == conversationId }) {
            activity?.runOnUiThread { refreshMessages() }
        }
    }

    /**
     * Any chat type other than group or chat room is treated as a one-to-one Chat.
     */
    private fun conversationType(): EMConversation.EMConversationType = when (chatType) {
        EaseConstant.CHATTYPE_GROUP -> EMConversation.EMConversationType.GroupChat
        EaseConstant.CHATTYPE_CHATROOM -> EMConversation.EMConversationType.ChatRoom
        else -> EMConversation.EMConversationType.Chat
    }

    /** Shows the conversation's messages and marks them read. */
    private fun refreshMessages() {
        if (!this::chatLayout.isInitialized) return
        // Passing true creates the conversation when the client has none yet, so a new chat shows
        // an empty list.
        val conversation = EMClient.getInstance().chatManager()
            .getConversation(conversationId, conversationType(), true)
        // The whole list is replaced on each call rather than updated item by item.
        chatLayout.chatMessageListLayout.setMessages(conversation?.allMessages ?: emptyList())
        conversation?.markAllMessagesAsRead()
    }

    private fun sendText(text: String) {
        // Text of only spaces is not sent, and the input keeps it.
        if (text.isBlank() || conversationId == null) return
        val message = EMMessage.createTxtSendMessage(text, conversationId)
        // Mirrors conversationType so the message goes to the same kind of conversation that is
        // displayed.
        message.chatType = when (chatType) {
            EaseConstant.CHATTYPE_GROUP -> EMMessage.ChatType.GroupChat
            EaseConstant.CHATTYPE_CHATROOM -> EMMessage.ChatType.ChatRoom
            else -> EMMessage.ChatType.Chat
        }
        // Both outcomes reload the list on the UI thread; only an error is also passed to the
        // host.
        message.setMessageStatusCallback(object : EMCallBack {
            override fun onSuccess() {
                activity?.runOnUiThread { refreshMessages() }
            }

            override fun onError(code: Int, error: String?) {
                activity?.runOnUiThread {
                    refreshMessages()
                    chatListener?.onChatError(code, error)
                }
            }

            override fun onProgress(progress: Int, status: String?) {}
        })
        EMClient.getInstance().chatManager().sendMessage(message)
        // Clearing and refreshing right after sendMessage shows the outgoing message without
        // waiting for the callback.
        chatLayout.clearInput()
        refreshMessages()
    }

    /** The message list above a line with the text input and its send button. */
    class ChatLayout(context: Context) : LinearLayout(context) {
        val chatMessageListLayout = ChatMessageListLayout(context)
        private val input = EditText(context)
        var onSend: ((String) -> Unit)? = null

        init {
            orientation = VERTICAL
            // A height of 0 with weight 1 gives the message list all the height the input bar
            // leaves.
            addView(chatMessageListLayout, LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f))
            val bar = LinearLayout(context)
            bar.orientation = HORIZONTAL
            bar.addView(input, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
            val send = Button(context)
            send.text = context.getString(android.R.string.ok)
            send.setOnClickListener { onSend?.invoke(input.text.toString()) }
            bar.addView(send, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
            addView(bar, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        }

        fun clearInput() {
            input.setText("")
        }
    }

    /** The messages, own ones on the right, over the chat background image (img_bg). */
    class ChatMessageListLayout(context: Context) : FrameLayout(context) {
        /**
         * Added before the RecyclerView, so the image lies beneath the messages.
         */
        val img_bg = ImageView(context)
        private val adapter = MessageAdapter()

        init {
            img_bg.scaleType = ImageView.ScaleType.CENTER_CROP
            addView(img_bg, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
            val list = RecyclerView(context)
            list.layoutManager = LinearLayoutManager(context)
            list.adapter = adapter
            addView(list, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        }

        fun setMessages(messages: List<EMMessage>) {
            // The copy keeps the adapter's list apart from the list passed in.
            adapter.messages = ArrayList(messages)
            adapter.notifyDataSetChanged()
        }
    }

    private class MessageAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        var messages: List<EMMessage> = emptyList()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val text = TextView(parent.context)
            text.layoutParams = RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
            // A single view type: each row is a plain TextView.
            return object : RecyclerView.ViewHolder(text) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val message = messages[position]
            val text = holder.itemView as TextView
            val body = message.body
            // A body that is not text is shown through its toString.
            text.text = if (body is EMTextMessageBody) body.message else body?.toString()
            // Messages with the SEND direction align to the end; received ones align to the start.
            text.gravity = if (message.direct() == EMMessage.Direct.SEND) Gravity.END else Gravity.START
        }

        override fun getItemCount(): Int = messages.size
    }
}
