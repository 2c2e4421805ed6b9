/*
 * Reads string resources from the Context it was given.
 */
package ie.welvitec.welvitec_android.util

import android.content.Context

class ResourceProvider(private val context: Context) {
    fun provideString(resId: Int): String = context.getString(resId)
}
