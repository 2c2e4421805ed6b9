/*
 * Formats prices in a currency given by its ISO code, using the device locale for layout. Unknown
 * codes make Currency.getInstance throw IllegalArgumentException.
 */
package ie.welvitec.welvitec_android.util

import java.text.NumberFormat
import java.util.Currency

object CurrencyUtil {
    @JvmStatic
    fun symbolFrom(iso: String): String = Currency.getInstance(iso).symbol

    object Formatter {
        @JvmStatic
        fun getNumberFormat(iso: String): NumberFormat =
            NumberFormat.getCurrencyInstance().apply { currency = Currency.getInstance(iso) }

        @JvmStatic
        fun getPriceFormatted(price: Double, iso: String): String = getNumberFormat(iso).format(price)
    }
}
