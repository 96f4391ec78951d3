package com.telnodor.shuke.help.common.event.bus

import android.os.Looper
import androidx.lifecycle.MutableLiveData

/**
 * An app-wide bus of named channels: a screen posts an event to a channel ("message_change",
 * "conversation_delete", ...) and every observer of that channel receives it on the main thread.
 * The screens reach it as RxBus.get(), getDefault() or getInstance() and a channel as with(key),
 * toObservable(key) or channel(key); all name the same bus and channels.
 */
class RxBus private constructor() {

    private val channels = HashMap<String, Channel<Any?>>()

    @Suppress("UNCHECKED_CAST")
    @Synchronized
    private fun <T> channelOf(key: String): Channel<T> =
        channels.getOrPut(key) { Channel() } as Channel<T>

    fun with(key: String): Channel<Any?> = channelOf(key)

    @JvmName("withType")
    fun <T> with(key: String): Channel<T> = channelOf(key)

    /** The channel typed by the event class that its observers take. */
    @Suppress("UNUSED_PARAMETER")
    fun <T> with(key: String, type: Class<T>): Channel<T> = channelOf(key)

    fun toObservable(key: String): Channel<Any?> = channelOf(key)

    fun channel(key: String): Channel<Any?> = channelOf(key)

    /** One channel: its observers get each posted value. */
    class Channel<T> : MutableLiveData<T>() {
        /** Delivers now on the main thread, or hands the value to the main thread. */
        fun post(value: T) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                setValue(value)
            } else {
                postValue(value)
            }
        }
    }

    companion object {
        private val bus = RxBus()

        @JvmStatic
        fun get(): RxBus = bus

        @JvmStatic
        fun getDefault(): RxBus = bus

        @JvmStatic
        fun getInstance(): RxBus = bus
    }
}
