/*
 * Adds no members to KpView, so implementers supply exactly KpView's contract.
 */
package com.telnodor.shuke.help.mvp

import com.telnodor.shuke.help.contract.KpView

interface ProfileView : KpView
