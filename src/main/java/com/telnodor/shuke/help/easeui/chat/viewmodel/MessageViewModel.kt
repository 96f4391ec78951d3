package com.telnodor.shuke.help.easeui.chat.viewmodel

import androidx.lifecycle.ViewModel
import com.hyphenate.easeui.model.EaseEvent
import com.telnodor.shuke.help.common.event.bus.RxBus

/**
 * Chat changes for a screen: an event posted with setMessageChange reaches every observer of the
 * channel named by the event (for example "message_change" or "group_change").
 */
class MessageViewModel : ViewModel() {

    fun getMessageChange(): RxBus = RxBus.get()

    fun setMessageChange(event: EaseEvent) {
        RxBus.get().with(event.event).post(event)
    }
}
