/*
 * Runs once per process before any screen exists. The settings are initialised first; then Koin is
 * stopped and started with the app module, so startKoin never finds one already running.
 */
package ie.welvitec.welvitec_android

import android.app.Application
import ie.welvitec.welvitec_android.di.appModule
import ie.welvitec.welvitec_android.model.AppSettings
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin

/** Loads the settings and starts Koin before any screen exists. */
class WelvitecApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        AppSettings.init(this)
        stopKoin()
        startKoin { modules(appModule(this@WelvitecApplication)) }
    }
}
