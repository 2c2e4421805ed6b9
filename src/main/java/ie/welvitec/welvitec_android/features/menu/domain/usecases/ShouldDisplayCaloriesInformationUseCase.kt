/*
 * Reports whether the app configuration asks for calories to be shown.
 */
package ie.welvitec.welvitec_android.features.menu.domain.usecases

import ie.welvitec.welvitec_android.model.AppSettings

class ShouldDisplayCaloriesInformationUseCase(private val appSettings: AppSettings) {
    operator fun invoke(): Boolean = appSettings.appConfig.isShowCalories
}
