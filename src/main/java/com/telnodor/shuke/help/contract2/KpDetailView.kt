/*
 * Adds no members of its own, so implementers get exactly KpView's contract.
 */
package com.telnodor.shuke.help.contract2

import com.telnodor.shuke.help.contract.KpView

interface KpDetailView : KpView {
}
