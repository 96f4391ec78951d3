/*
 * Marker type that declares no methods of its own and carries only what KpView defines.
 */
package com.telnodor.shuke.help.mvp;

import com.telnodor.shuke.help.contract.KpView;

public interface ItemListener extends KpView {
}
