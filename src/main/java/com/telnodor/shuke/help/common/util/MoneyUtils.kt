package com.telnodor.shuke.help.common.util

import com.telnodor.shuke.help.util.StringUtils2

/** Amounts as the wallet screens show them. */
object MoneyUtils {
    /**
     * The amount with at most two decimals: with keepZeros always two ("12.50"), otherwise with
     * the trailing zeros dropped ("12.5"). Text that is no number reads as 0.
     */
    @JvmStatic
    fun format(amount: String?, keepZeros: Boolean): String =
        if (keepZeros) StringUtils2.formatMoney(amount) else StringUtils2.formatNumber(amount)
}
