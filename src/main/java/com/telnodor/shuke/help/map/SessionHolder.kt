/*
 * Holds one process-wide SessionHolder with a replaceable MapListener delegate. getOrCreate builds
 * the instance lazily, using a volatile field and a locked re-check.
 */
package com.telnodor.shuke.help.map

import com.telnodor.shuke.help.listener.MapListener

class SessionHolder {

    private var delegate: MapListener? = null

    fun setDelegate(listener: MapListener?) {
        this.delegate = listener
    }

    companion object {
        @Volatile private var INSTANCE: SessionHolder? = null

        fun getOrCreate(): SessionHolder? {
            // Double-checked creation: threads that race past the first null test still construct
            // only one instance.
            return INSTANCE ?: synchronized(SessionHolder::class.java) {
                if (INSTANCE == null) {
                    INSTANCE = SessionHolder()
                }
                INSTANCE
            }
        }
    }
}
