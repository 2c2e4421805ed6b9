/*
 * Declares the Koin graph for the menu feature: app-wide state, the menu store, the resource
 * provider, menu use cases, analytics events and the menu view model. A single definition yields
 * one shared instance for the module's lifetime. A factory definition builds a new object on every
 * resolution. Each get() resolves by the type of the constructor parameter it fills, so every type
 * a constructor needs must be defined in some loaded module.
 */
package ie.welvitec.welvitec_android.di

import android.content.Context
import ie.welvitec.welvitec_android.dao.MenuStore
import ie.welvitec.welvitec_android.features.addressinternational.domain.usecases.GetDeliveryAddressParametersUseCase
import ie.welvitec.welvitec_android.features.basket.domain.analytics.ItemAddedToBasketTrackingEvent
import ie.welvitec.welvitec_android.features.menu.domain.analytics.CheckoutSelectedTrackingEvent
import ie.welvitec.welvitec_android.features.menu.domain.analytics.MenuItemSelectedTrackingEvent
import ie.welvitec.welvitec_android.features.menu.domain.usecases.GetConcessionStoreUseCase
import ie.welvitec.welvitec_android.features.menu.domain.usecases.GetIsSameVersionGuidUseCase
import ie.welvitec.welvitec_android.features.menu.domain.usecases.GetLocalMenuUseCase
import ie.welvitec.welvitec_android.features.menu.domain.usecases.GetRemoteMenuUseCase
import ie.welvitec.welvitec_android.features.menu.domain.usecases.ShouldDisplayCaloriesInformationUseCase
import ie.welvitec.welvitec_android.features.menu.domain.usecases.TrackAddItemToBasketUseCase
import ie.welvitec.welvitec_android.features.menu.domain.usecases.TrackRemoveItemFromBasketUseCase
import ie.welvitec.welvitec_android.features.menu.view.menu.MenuViewModel
import ie.welvitec.welvitec_android.features.menu.view.menu.bottomexpandedmenu.BottomExpandedMenuListItemMapper
import ie.welvitec.welvitec_android.features.restaurants.domain.analytics.StoreSelectedTrackingEvent
import ie.welvitec.welvitec_android.features.restaurants.domain.usecases.GetRestaurantDetailUseCase
import ie.welvitec.welvitec_android.model.AppSettings
import ie.welvitec.welvitec_android.model.Basket
import ie.welvitec.welvitec_android.util.ResourceProvider
import org.koin.core.module.Module
import org.koin.dsl.module

fun appModule(context: Context): Module = module {
    // A factory, so each resolution calls AppSettings.getInstance() again instead of Koin keeping
    // the first result.
    factory { AppSettings.getInstance() }
    single { Basket.getInstance() }
    // A single, so GetLocalMenuUseCase, GetIsSameVersionGuidUseCase and GetRemoteMenuUseCase all
    // receive this one store, built from the context passed to appModule.
    single { MenuStore(context) }
    single { ResourceProvider(context) }
    factory { ShouldDisplayCaloriesInformationUseCase(get()) }
    factory { GetDeliveryAddressParametersUseCase(get()) }
    factory { TrackAddItemToBasketUseCase() }
    factory { TrackRemoveItemFromBasketUseCase() }
    factory { GetConcessionStoreUseCase() }
    factory { MenuItemSelectedTrackingEvent() }
    factory { ItemAddedToBasketTrackingEvent() }
    factory { StoreSelectedTrackingEvent() }
    factory { CheckoutSelectedTrackingEvent() }
    factory { GetRestaurantDetailUseCase(get()) }
    factory { GetLocalMenuUseCase(get()) }
    factory { GetIsSameVersionGuidUseCase(get()) }
    factory { GetRemoteMenuUseCase(get()) }
    factory { BottomExpandedMenuListItemMapper() }
    factory {
        // Seventeen dependencies, each resolved by type; because this is a factory, every
        // resolution builds a new view model.
        MenuViewModel(
            get(), get(), get(), get(), get(), get(), get(), get(), get(),
            get(), get(), get(), get(), get(), get(), get(), get()
        )
    }
}
