/*
 * Declares no members of its own; it only names a KpView subtype.
 */
package com.telnodor.shuke.help.mvp

import com.telnodor.shuke.help.contract.KpView

interface HomeView : KpView
