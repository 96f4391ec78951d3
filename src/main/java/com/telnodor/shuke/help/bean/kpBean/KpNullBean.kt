/*
 * Adds nothing to GsonBaseProtocol; only the base type's members carry data.
 */
package com.telnodor.shuke.help.bean.kpBean

import com.base.library.net.GsonBaseProtocol

class KpNullBean : GsonBaseProtocol() {

}
