/*
 * Gives every view model the shared app settings through its constructor.
 */
package ie.welvitec.welvitec_android.common

import androidx.lifecycle.ViewModel
import ie.welvitec.welvitec_android.model.AppSettings

abstract class BaseViewModel(val appSettings: AppSettings) : ViewModel()
