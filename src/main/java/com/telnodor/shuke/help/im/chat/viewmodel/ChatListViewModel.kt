package com.telnodor.shuke.help.im.chat.viewmodel

import androidx.lifecycle.ViewModel

/**
 * The messages tab's view model; the tab creates it with the fragment so that the conversation
 * list fragments it hosts share one scope.
 */
class ChatListViewModel : ViewModel()
