/*
 * Returns a fixed integer from getWLID; no build configuration is read.
 */
package ie.welvitec.welvitec_android.features.addressinternational.domain.util

class BuildConfigWrapper {

    fun getWLID(): Int {
        return 29056
    }

}
