package com.telnodor.shuke.help.util

import android.content.Context
import android.telephony.TelephonyManager
import com.base.library.net.AppContextProvider

/**
 * The mobile carrier of the SIM, from its MCC+MNC: 1 China Mobile, 2 China Unicom, 3 China
 * Telecom, 0 none or another carrier.
 */
object CarrierHelper {

    @JvmStatic
    fun getCarrierType(): Int {
        val tm = AppContextProvider.getAppContext()
            ?.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager ?: return 0
        return when (tm.simOperator ?: "") {
            "46000", "46002", "46004", "46007", "46008" -> 1
            "46001", "46006", "46009" -> 2
            "46003", "46005", "46011" -> 3
            else -> 0
        }
    }
}
