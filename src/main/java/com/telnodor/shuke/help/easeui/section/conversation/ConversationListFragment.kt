/*
 * Shows the chat client's conversations in a RecyclerView built in code, one TextView row each.
 * loadConversations reads all conversations, sorts them by last-message time and hands them to the
 * adapter. It runs on each resume and on the "message_change" and "conversation_delete" events. It
 * also collects the ids of one-to-one conversations whose chat user has no stored profile and
 * passes them once through the host KpHomeActivity's presenter.
 */
package com.telnodor.shuke.help.easeui.section.conversation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMConversation
import com.hyphenate.chat.EMTextMessageBody
import com.hyphenate.easeui.EaseIM
import com.hyphenate.easeui.constants.EaseConstant
import com.telnodor.shuke.help.bean.person.UserNameBean
import com.telnodor.shuke.help.common.base.utils.ConversationNames
import com.telnodor.shuke.help.common.event.bus.RxBus
import com.telnodor.shuke.help.easeui.chat.activity.ChatActivity
import com.telnodor.shuke.help.view.activity.kpHome.KpHomeActivity

/**
 * The messages tab's list of conversations, newest first: name, last message and unread count.
 * A tap opens the chat; the list reloads on resume and on every "message_change" event.
 */
class ConversationListFragment : Fragment() {

    private val adapter = ConversationAdapter()

    /** The chat users whose names were asked for (once each). */
    private val asked = HashSet<String>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val list = RecyclerView(inflater.context)
        list.layoutManager = LinearLayoutManager(inflater.context)
        list.adapter = adapter
        return list
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Observing with the view's lifecycle owner ties both subscriptions to the view, so they
        // end when the view is destroyed and are made again with a new one.
        RxBus.get().with("message_change").observe(viewLifecycleOwner) { loadConversations() }
        RxBus.get().with("conversation_delete").observe(viewLifecycleOwner) { loadConversations() }
    }

    override fun onResume() {
        super.onResume()
        loadConversations()
    }

    private fun loadConversations() {
        // A conversation with no last message sorts as time 0 and falls to the end, with newer
        // last messages first.
        val conversations = EMClient.getInstance().chatManager().allConversations.values
            .sortedByDescending { it.lastMessage?.msgTime ?: 0L }
        adapter.setItems(conversations)
        // The names of the chat users not stored yet are asked for by their chat ids; the stored
        // answer reloads the list ("message_change").
        val unknown = conversations.filter { it.type == EMConversation.EMConversationType.Chat }
            .map { it.conversationId() }.filter { it !in asked && EaseIM.getInstance().userProvider?.getUser(it) == null }
        // Ids go into asked before the request and asked is never emptied, so each id is sent at
        // most once per fragment instance, even if no name comes back.
        if (unknown.isNotEmpty()) {
            asked.addAll(unknown)
            (activity as? KpHomeActivity)?.getPresenter()?.deleteSelectedIds(UserNameBean(unknown))
        }
    }

    private class ConversationAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private var items: List<EMConversation> = emptyList()

        /**
         * Replaces the whole list and redraws every row, since nothing works out which rows
         * changed.
         */
        fun setItems(conversations: List<EMConversation>) {
            items = conversations
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val text = TextView(parent.context)
            text.layoutParams = RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
            return object : RecyclerView.ViewHolder(text) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val conversation = items[position]
            val id = conversation.conversationId()
            val group = conversation.type == EMConversation.EMConversationType.GroupChat
            // Groups take their name from ConversationNames. A single chat uses the stored
            // nickname and falls back to the chat id when there is no provider, no user or no
            // nickname.
            val name = if (group) ConversationNames.getGroupName(id) else EaseIM.getInstance().userProvider?.getUser(id)?.nickname ?: id
            val body = conversation.lastMessage?.body
            // Only a text message shows its words; any other body, or no last message, leaves the
            // second line empty.
            val last = if (body is EMTextMessageBody) body.message else ""
            // For example, name N with 3 unread reads "N (3)" above the last text, and with none
            // unread the count is left out.
            val unread = conversation.unreadMsgCount
            (holder.itemView as TextView).text = if (unread > 0) "$name ($unread)\n$last" else "$name\n$last"
            holder.itemView.setOnClickListener {
                // The chat type follows the conversation type: a group opens as a group chat and
                // anything else as a single chat.
                ChatActivity.start(it.context, id,
                    if (group) EaseConstant.CHATTYPE_GROUP else EaseConstant.CHATTYPE_SINGLE)
            }
        }

        override fun getItemCount(): Int = items.size
    }
}
