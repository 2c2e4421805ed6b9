/*
 * Drives a restaurant menu screen: it loads the restaurant detail once, then loads the menu from
 * local storage when its version guid matches or fetches it remotely and reads it back, and
 * publishes the outcome through LiveData fields the view observes. Dish taps pass through
 * verifyOnDishClick, which checks restaurant state and basket ownership before the injected Basket
 * is changed or a dish screen is requested. Every basket change ends in updateCheckout, which
 * rebuilds the bottom summary state. The setters for restaurant summary, delivery flag,
 * coordinates and delivery location must be called before the first searchMenu, because that
 * search reads them to fetch the restaurant detail that every dish path depends on.
 */
package ie.welvitec.welvitec_android.features.menu.view.menu

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import ie.welvitec.welvitec_android.common.BaseViewModel
import ie.welvitec.welvitec_android.dao.model.ConcessionStore
import ie.welvitec.welvitec_android.dao.model.Menu
import ie.welvitec.welvitec_android.dao.model.SectionItem
import ie.welvitec.welvitec_android.features.addressinternational.domain.usecases.GetDeliveryAddressParametersUseCase
import ie.welvitec.welvitec_android.features.basket.domain.analytics.ItemAddedToBasketTrackingEvent
import ie.welvitec.welvitec_android.features.basket.domain.model.SelectedSectionItem
import ie.welvitec.welvitec_android.features.menu.domain.analytics.CheckoutSelectedTrackingEvent
import ie.welvitec.welvitec_android.features.menu.domain.analytics.MenuItemSelectedTrackingEvent
import ie.welvitec.welvitec_android.features.menu.domain.usecases.GetConcessionStoreUseCase
import ie.welvitec.welvitec_android.features.menu.domain.usecases.GetIsSameVersionGuidUseCase
import ie.welvitec.welvitec_android.features.menu.domain.usecases.GetLocalMenuUseCase
import ie.welvitec.welvitec_android.features.menu.domain.usecases.GetRemoteMenuUseCase
import ie.welvitec.welvitec_android.features.menu.domain.usecases.ShouldDisplayCaloriesInformationUseCase
import ie.welvitec.welvitec_android.features.menu.domain.usecases.TrackAddItemToBasketUseCase
import ie.welvitec.welvitec_android.features.menu.domain.usecases.TrackRemoveItemFromBasketUseCase
import ie.welvitec.welvitec_android.features.menu.view.menu.bottomexpandedmenu.BottomExpandedMenuListItemMapper
import ie.welvitec.welvitec_android.features.menu.view.menu.bottomexpandedmenu.BottomExpandedMenuState
import ie.welvitec.welvitec_android.features.restaurants.domain.analytics.StoreSelectedTrackingEvent
import ie.welvitec.welvitec_android.features.restaurants.domain.model.RestaurantKt
import ie.welvitec.welvitec_android.features.restaurants.domain.model.RestaurantSummary
import ie.welvitec.welvitec_android.features.restaurants.domain.model.getStateStringResId
import ie.welvitec.welvitec_android.features.restaurants.domain.model.isPreorderEnabled
import ie.welvitec.welvitec_android.features.restaurants.domain.usecases.GetRestaurantDetailUseCase
import ie.welvitec.welvitec_android.livedata.Event
import ie.welvitec.welvitec_android.livedata.toEvent
import ie.welvitec.welvitec_android.model.AppSettings
import ie.welvitec.welvitec_android.model.Basket
import ie.welvitec.welvitec_android.util.CurrencyUtil
import ie.welvitec.welvitec_android.util.EventTrackerUtils
import ie.welvitec.welvitec_android.util.MenuUtils
import ie.welvitec.welvitec_android.util.ResourceProvider
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * Use cases and tracking events are called as functions, and the basket is changed in place, so
 * the view model's effect on the order lives in that object rather than in its own fields.
 */
class MenuViewModel(
    private val shouldDisplayCaloriesInformationUseCase: ShouldDisplayCaloriesInformationUseCase,
    private val getDeliveryAddressParametersUseCase: GetDeliveryAddressParametersUseCase,
    private val trackAddItemToBasketUseCase: TrackAddItemToBasketUseCase,
    private val trackRemoveItemFromBasketUseCase: TrackRemoveItemFromBasketUseCase,
    private val getConcessionStoreUseCase: GetConcessionStoreUseCase,
    private val menuItemSelectedTrackingEvent: MenuItemSelectedTrackingEvent,
    private val itemAddedToBasketTrackingEvent: ItemAddedToBasketTrackingEvent,
    private val storeSelectedTrackingEvent: StoreSelectedTrackingEvent,
    private val checkoutSelectedTrackingEvent: CheckoutSelectedTrackingEvent,
    private val getRestaurantDetailUseCase: GetRestaurantDetailUseCase,
    private val getLocalMenuUseCase: GetLocalMenuUseCase,
    private val getIsSameVersionGuidUseCase: GetIsSameVersionGuidUseCase,
    private val getRemoteMenuUseCase: GetRemoteMenuUseCase,
    private val basket: Basket,
    private val resourceProvider: ResourceProvider,
    private val bottomExpandedMenuListItemMapper: BottomExpandedMenuListItemMapper,
    appSettings: AppSettings
) : BaseViewModel(appSettings) {

    private val _shouldDisplayCaloriesInformation = MutableLiveData<Boolean>()
    val shouldDisplayCaloriesInformation: LiveData<Boolean>
        get() = _shouldDisplayCaloriesInformation

    /**
     * Holds the pair returned by the delivery address use case; its second value is also copied
     * into deliveryLocationId before this is set.
     */
    private val _onGetDeliveryAddressParametersSuccess = MutableLiveData<Pair<String, Int>?>()
    val onGetDeliveryAddressParametersSuccess: LiveData<Pair<String, Int>?>
        get() = _onGetDeliveryAddressParametersSuccess

    private val _onOpenDishOptionScreen = MutableLiveData<Event<Pair<SectionItem?, ConcessionStore?>>>()
    val onOpenDishOptionScreen: LiveData<Event<Pair<SectionItem?, ConcessionStore?>>> get() = _onOpenDishOptionScreen

    private val _onOpenBasketScreen = MutableLiveData<Event<RestaurantKt>>()
    val onOpenBasketScreen: LiveData<Event<RestaurantKt>> get() = _onOpenBasketScreen

    private val _onOpenLoginScreen = MutableLiveData<Event<RestaurantKt>>()
    val onOpenLoginScreen: LiveData<Event<RestaurantKt>> get() = _onOpenLoginScreen

    private val _onOpenSimpleDishScreen = MutableLiveData<Event<Pair<SectionItem?, ConcessionStore?>>>()
    val onOpenSimpleDishScreen: LiveData<Event<Pair<SectionItem?, ConcessionStore?>>> get() = _onOpenSimpleDishScreen

    /**
     * Carries the id of the section item just added; the id is a plain value, so observers learn
     * which row changed, not the new quantity.
     */
    private val _onSimpleDishAdded = MutableLiveData<Long>()
    val onSimpleDishAdded: LiveData<Long> get() = _onSimpleDishAdded

    private val _onDishRemoved = MutableLiveData<Long>()
    val onDishRemoved: LiveData<Long> get() = _onDishRemoved

    private val _onSelectedItemError = MutableLiveData<Event<Unit>>()
    val onSelectedItemError: LiveData<Event<Unit>> get() = _onSelectedItemError

    private val _onUserOutsideDeliveryZone = MutableLiveData<Event<Unit>>()
    val onUserOutsideDeliveryZone: LiveData<Event<Unit>> get() = _onUserOutsideDeliveryZone

    private val _onRestaurantClosedError = MutableLiveData<Event<Unit>>()
    val onRestaurantClosedError: LiveData<Event<Unit>> get() = _onRestaurantClosedError

    /**
     * Keeps the tapped item and its concession store id so the view can offer to clear the basket
     * and retry through onClearBasketAndAddDishClick.
     */
    private val _onBasketHasOtherRestaurantError = MutableLiveData<Event<Pair<SectionItem?, String?>>>()
    val onBasketHasOtherRestaurantError: LiveData<Event<Pair<SectionItem?, String?>>>
        get() = _onBasketHasOtherRestaurantError

    /**
     * First is the restaurant's minimum order amount, second is the currency symbol derived from
     * its ISO code.
     */
    private val _onMinOrderError = MutableLiveData<Event<Pair<Double, String>>>()
    val onMinOrderError: LiveData<Event<Pair<Double, String>>> get() = _onMinOrderError

    /**
     * Either the store list with the index of the selected store, or Pair(null, null) when the
     * selected id is not in the list.
     */
    private val _onPopulateConcessionStoreDetails = MutableLiveData<Pair<List<ConcessionStore>?, Int?>>()
    val onPopulateConcessionStoreDetails: LiveData<Pair<List<ConcessionStore>?, Int?>> get() = _onPopulateConcessionStoreDetails

    private val _onSearchMenuSuccess = MutableLiveData<Event<Pair<Menu, RestaurantKt>>>()
    val onSearchMenuSuccess: LiveData<Event<Pair<Menu, RestaurantKt>>> get() = _onSearchMenuSuccess

    private val _onSearchMode = MutableLiveData<Boolean>()
    val onSearchMode: LiveData<Boolean> get() = _onSearchMode

    private val _onOpenConcessionStoreList = MutableLiveData<Event<Pair<RestaurantKt, List<ConcessionStore>>>>()
    val onOpenConcessionStoreList: LiveData<Event<Pair<RestaurantKt, List<ConcessionStore>>>>
        get() = _onOpenConcessionStoreList

    private val _onSearchMenuFailed = MutableLiveData<Event<Unit>>()
    val onSearchMenuFailed: LiveData<Event<Unit>> get() = _onSearchMenuFailed

    private val _bottomExpandedMenuState = MutableLiveData<BottomExpandedMenuState>()
    val bottomExpandedMenuState: LiveData<BottomExpandedMenuState> get() = _bottomExpandedMenuState

    /**
     * Stores whatever integer the view passes to onBottomExpandedMenuStateChanged, unchanged.
     */
    private val _bottomSheetState = MutableLiveData<Int>()
    val bottomSheetState: LiveData<Int> get() = _bottomSheetState

    /**
     * Replaced wholesale by updateConcessionStoresTabs; getConcessionStoreUseCase resolves store
     * ids against this list, so lookups before the first menu load run against an empty list.
     */
    val menuZones = mutableListOf<ConcessionStore>()
    /**
     * Remembers the selected tab per concession store; the null key covers the case where no store
     * is selected.
     */
    private val tabPositions = mutableMapOf<String?, Int>()

    private var concessionStoreId: String? = null

    fun setConcessionStoreId(concessionStoreId: String?) {
        this.concessionStoreId = concessionStoreId
    }

    fun getConcessionStoreId(): String? {
        return concessionStoreId
    }

    private var restaurantSummary: RestaurantSummary? = null

    fun getRestaurantSummary(): RestaurantSummary? {
        return restaurantSummary
    }

    fun setRestaurantSummary(restaurantSummary: RestaurantSummary?) {
        this.restaurantSummary = restaurantSummary
    }

    /**
     * Stays 0 until set by its setter or by getDeliveryAddressParameters, and is passed to the
     * restaurant detail use case on the first search.
     */
    private var deliveryLocationId: Int = 0

    fun getDeliveryLocationId(): Int {
        return deliveryLocationId
    }

    fun setDeliveryLocationId(deliveryLocationId: Int) {
        this.deliveryLocationId = deliveryLocationId
    }

    private var isDelivery: Boolean = false

    fun isDelivery(): Boolean {
        return isDelivery
    }

    fun setDelivery(delivery: Boolean) {
        isDelivery = delivery
    }

    private var latitude: Double = 0.0

    fun getLatitude(): Double {
        return latitude
    }

    fun setLatitude(latitude: Double) {
        this.latitude = latitude
    }

    private var longitude: Double = 0.0

    fun getLongitude(): Double {
        return longitude
    }

    fun setLongitude(longitude: Double) {
        this.longitude = longitude
    }

    /**
     * Assigned inside searchMenu on the first run; verifyOnDishClick, checkBasketRestaurant and
     * isSameRestaurantInBasket check isInitialized before reading it.
     */
    lateinit var currentRestaurantKt: RestaurantKt

    /**
     * Reached only after verifyOnDishClick passes. An item without options is added straight to
     * the basket when plus was tapped, or opens the simple dish screen otherwise; an item with
     * options always opens the option screen.
     */
    private fun addDish(sectionItem: SectionItem?, concessionStoreId: String?, isPlusClicked: Boolean) {
        if (sectionItem != null) {
            menuItemSelectedTrackingEvent(sectionItem)
        }

        // Resolved from menuZones for the screen events; the direct-add branch resolves it again
        // inside addSimpleDish.
        val concessionStore = getConcessionStoreUseCase(menuZones, concessionStoreId)

        if (isDishWithoutExtras(sectionItem)) {
            if (isPlusClicked) {
                addSimpleDish(sectionItem, concessionStoreId)
            } else {
                _onOpenSimpleDishScreen.value = Pair(sectionItem, concessionStore).toEvent()
            }
        } else {
            _onOpenDishOptionScreen.value = Pair(sectionItem, concessionStore).toEvent()
        }
    }

    /**
     * Keeps the store-selected tracking event to a single send for the life of this view model.
     */
    private var isStoreSelectedTracked = false

    fun onBottomExpandedMenuStateChanged(newState: Int) {
        _bottomSheetState.value = newState
    }

    fun checkShouldDisplayCaloriesInformation() {
        _shouldDisplayCaloriesInformation.value = shouldDisplayCaloriesInformationUseCase()
    }

    fun getDeliveryAddressParameters() {
        viewModelScope.launch {
            // The use case is called with null, and its result pair is trusted to hold the
            // delivery location id as its second value.
            val parameters = getDeliveryAddressParametersUseCase(null)

            deliveryLocationId = parameters.second

            _onGetDeliveryAddressParametersSuccess.value = parameters
        }
    }

    /**
     * Re-runs the last query so the list reflects the new mode; with search mode off, searchMenu
     * uses an empty query while still remembering the typed one.
     */
    fun onSearchMode(isActive: Boolean) {
        _onSearchMode.value = isActive
        searchMenu(lastSearchQuery)
    }

    /**
     * Does nothing when the basket has no restaurant. Checks run in order: outside delivery zone,
     * closed without preorder, below minimum order, empty products; only then is checkout tracked
     * and the login or basket screen chosen.
     */
    fun onCheckoutClicked() {
        basket.restaurantKt?.let { restaurantKt ->
            if (restaurantKt.isOpen && restaurantKt.isDelivery && restaurantKt.isUserOutsideDeliveryZone) {
                _onUserOutsideDeliveryZone.value = Unit.toEvent()

                return
            }

            if (!restaurantKt.isOpen && !restaurantKt.isPreorderEnabled) {
                _onRestaurantClosedError.value = Unit.toEvent()

                return
            }

            // Example: a basket total of 8.5 with a minOrder of 10.0 publishes Pair(10.0, symbol)
            // and stops here.
            if (basket.totalProductsPrice < restaurantKt.minOrder) {
                val isoCurrency = restaurantKt.isoCurrency
                val symbol = CurrencyUtil.symbolFrom(isoCurrency)

                _onMinOrderError.value = Pair(restaurantKt.minOrder, symbol).toEvent()

                return
            }

            // An empty product list ends checkout silently, with no event, and only after the
            // price check has passed.
            basket.products.let { products ->
                if (products.isNullOrEmpty()) {
                    return
                }

                checkoutSelectedTrackingEvent(
                    totalBasketAmount = basket.totalProductsPrice,
                    items = products.size
                )

                EventTrackerUtils.logCheckout(restaurantKt.name)
            }

            // Tracking above has already fired, so a checkout attempt is logged even when the user
            // is sent to log in first.
            if (!isLoggedIn()) {
                _onOpenLoginScreen.value = restaurantKt.toEvent()

                return
            }

            _onOpenBasketScreen.value = restaurantKt.toEvent()
        }
    }

    /**
     * A null item counts as having no extras, because isNullOrEmpty on a null list returns true.
     */
    private fun isDishWithoutExtras(sectionItem: SectionItem?): Boolean {
        return sectionItem?.itemOptions.isNullOrEmpty()
    }

    /**
     * Starts from a fresh SelectedSectionItem, but when the basket already holds entries with the
     * same section item id the last of them replaces it. Example: two basket entries for id 7
     * means the second one is passed to addProduct, so an existing line is added again instead of
     * a new one.
     */
    private fun addSimpleDish(sectionItem: SectionItem?, concessionStoreId: String?) {
        val concessionStore = getConcessionStoreUseCase(menuZones, concessionStoreId)

        sectionItem?.let {
            var newDish = SelectedSectionItem(
                sectionItem = it,
                concessionStore = concessionStore
            )

            basket.products.forEach { item ->
                if (it.id == item.sectionItem.id) {
                    newDish = item
                }
            }

            addDish(newDish)
        }
    }

    /**
     * The basket is changed first; removal is tracked only if the basket still has a restaurant
     * afterwards.
     */
    fun onRemoveDishClicked(sectionItem: SectionItem?) {
        sectionItem?.let {
            basket.removeProduct(sectionItem)

            if (basket.restaurantKt != null) {
                trackRemoveItemFromBasketUseCase.invoke(sectionItem.name)
            }

            _onDishRemoved.value = it.id

            updateCheckout()
        }
    }

    /**
     * Works like the SectionItem overload but removes one specific basket entry, including its
     * chosen options.
     */
    fun onRemoveDishClicked(selectedSectionItem: SelectedSectionItem) {
        basket.removeProduct(selectedSectionItem)

        if (basket.restaurantKt != null) {
            trackRemoveItemFromBasketUseCase.invoke(selectedSectionItem.sectionItem.name)
        }

        _onDishRemoved.value = selectedSectionItem.sectionItem.id

        updateCheckout()
    }

    /**
     * For an item with options, an existing basket entry with the same id means the last
     * configured version is added again through addSimpleDish; with no entry, the option screen
     * opens so the user can choose. Items without options are added directly.
     */
    fun onAddDishClicked(sectionItem: SectionItem?, concessionStoreId: String?) {
        if (!verifyOnDishClick(sectionItem, concessionStoreId)) {
            return
        }

        if (!isDishWithoutExtras(sectionItem)) {
            // The match found here is used only as a presence test; addSimpleDish repeats its own
            // lookup to pick the entry.
            basket.products.findLast {
                it.sectionItem.id == sectionItem?.id
            }?.let {
                addSimpleDish(
                    sectionItem = sectionItem,
                    concessionStoreId = concessionStoreId
                )

                return
            } ?: run {
                openDishOptionScreen(sectionItem, concessionStoreId)

                return
            }
        }

        addSimpleDish(
            sectionItem = sectionItem,
            concessionStoreId = concessionStoreId
        )
    }

    /**
     * The basket entry is found with ==, so whether it matches depends on SelectedSectionItem's
     * equality; with no match, the option screen opens instead.
     */
    fun onAddDishClicked(selectedSectionItem: SelectedSectionItem) {
        val sectionItem = selectedSectionItem.sectionItem
        val concessionStoreId = selectedSectionItem.concessionStore?.id

        if (!verifyOnDishClick(sectionItem, concessionStoreId)) {
            return
        }

        basket.products.findLast {
            it == selectedSectionItem
        }?.let {
            addDish(it)
        } ?: run {
            openDishOptionScreen(sectionItem, concessionStoreId)
        }
    }

    /**
     * The basket is updated before the events and updateCheckout, so observers and the bottom
     * summary already see the new item. Callers reach this only after verifyOnDishClick has
     * confirmed that currentRestaurantKt is set.
     */
    private fun addDish(selectedSectionItem: SelectedSectionItem) {
        basket.addProduct(selectedSectionItem, currentRestaurantKt)

        itemAddedToBasketTrackingEvent("Menu Screen", selectedSectionItem)

        _onSimpleDishAdded.value = selectedSectionItem.sectionItem.id

        trackAddItemToBasketUseCase.invoke(selectedSectionItem.sectionItem.name)

        updateCheckout()
    }

    /**
     * A plain tap behaves like a plus tap, so a dish without options is added without opening a
     * screen.
     */
    fun onDishClicked(sectionItem: SectionItem?, concessionStoreId: String?) {
        if (!verifyOnDishClick(sectionItem, concessionStoreId)) {
            return
        }

        addDish(sectionItem, concessionStoreId, isPlusClicked = true)
    }

    fun onDishClicked(
        sectionItem: SectionItem?,
        concessionStoreId: String?,
        isPlusClicked: Boolean
    ) {
        if (!verifyOnDishClick(sectionItem, concessionStoreId)) {
            return
        }

        addDish(sectionItem, concessionStoreId, isPlusClicked)
    }

    /**
     * Checks run in a fixed order, and the first failure both publishes its error and returns
     * false. A restaurant that is not loaded yet fails silently, and a null item fails before any
     * restaurant state is read.
     */
    private fun verifyOnDishClick(sectionItem: SectionItem?, concessionStoreId: String?): Boolean {
        if (!this::currentRestaurantKt.isInitialized) {
            return false
        }

        if (sectionItem == null) {
            _onSelectedItemError.value = Unit.toEvent()

            return false
        }

        if (currentRestaurantKt.isOpen && currentRestaurantKt.isDelivery && currentRestaurantKt.isUserOutsideDeliveryZone) {
            _onUserOutsideDeliveryZone.value = Unit.toEvent()

            return false
        }

        if (!currentRestaurantKt.isOpen && !currentRestaurantKt.isPreorderEnabled) {
            _onRestaurantClosedError.value = Unit.toEvent()

            return false
        }

        // An empty basket skips the ownership check, so any restaurant can start a new basket.
        if (basket.products.isNotEmpty()) {
            if (!isSameRestaurantInBasket()) {
                _onBasketHasOtherRestaurantError.value =
                    Pair(sectionItem, concessionStoreId).toEvent()

                return false
            }
        }

        return true
    }

    private fun openDishOptionScreen(sectionItem: SectionItem?, concessionStoreId: String?) {
        val concessionStore = getConcessionStoreUseCase(menuZones, concessionStoreId)

        _onOpenDishOptionScreen.value = Pair(sectionItem, concessionStore).toEvent()
    }

    fun onMenuTabSelected(position: Int) {
        tabPositions[concessionStoreId] = position
    }

    /**
     * Returns 0 for a store whose tab was never selected.
     */
    fun lastTabPosition(): Int {
        return tabPositions[concessionStoreId] ?: 0
    }

    /**
     * Selecting the same store again does nothing; a new store reloads the menu with an empty
     * query and also resets lastSearchQuery.
     */
    fun onMenuZoneChanged(concessionStoreId: String) {
        if (this.concessionStoreId != concessionStoreId) {
            this.concessionStoreId = concessionStoreId

            searchMenu("")
        }
    }

    /**
     * After clearing, the retry passes verification again with an empty basket, so the ownership
     * check that failed before is skipped.
     */
    fun onClearBasketAndAddDishClick(sectionItem: SectionItem?, concessionStoreId: String?) {
        basket.clearBasket()

        onDishClicked(sectionItem, concessionStoreId, true)
    }

    /**
     * The index is found against the current concessionStoreId, so an id missing from the list
     * publishes Pair(null, null), and hasConcessionStores then returns false.
     */
    private fun updateConcessionStoresTabs(concessionStores: List<ConcessionStore>) {
        menuZones.clear()
        menuZones.addAll(concessionStores)

        val index = concessionStores.indexOfFirst {
            it.id == concessionStoreId
        }

        _onPopulateConcessionStoreDetails.value = if (index != -1) {
            Pair(concessionStores, index)
        } else {
            Pair(null, null)
        }
    }

    /**
     * Sends the store-selected event only when the menu was opened from the delivery address form,
     * and only the first time; the store position is always reported as 1.
     */
    fun onMenuSearchSuccess(screenOpenedMenu: String) {
        if (screenOpenedMenu == "delivery_address_form") {
            if (!isStoreSelectedTracked) {
                val restaurantName = currentRestaurantKt.name
                val storePosition = 1
                val hasVirtualStore = currentRestaurantKt.hasConcessionStore
                val isUserInsideDeliveryZone = !currentRestaurantKt.isUserOutsideDeliveryZone
                val isPickupType = !currentRestaurantKt.isDelivery

                storeSelectedTrackingEvent(
                    restaurantName,
                    storePosition,
                    hasVirtualStore,
                    isUserInsideDeliveryZone,
                    getOrderType(isPickupType)
                )

                isStoreSelectedTracked = true
            }
        }
    }

    /**
     * Clears the basket when it holds items from the same physical restaurant but the basket's
     * check against this restaurant's menu id fails, so those items are not mixed with a different
     * menu.
     */
    fun clearBasketOnBrandNewMenuIfNeeded(restaurant: RestaurantKt) {
        if (basket.hasItems()
            && restaurant.physicalRestaurantId == basket.restaurantKt.physicalRestaurantId
            && !basket.isTheSameMenuV2(restaurant.menuId.toLong())
        ) {
            basket.clearBasket()
        }
    }

    /**
     * Kept even while search mode is off, so turning search mode on replays what was last typed.
     */
    var lastSearchQuery = ""
    private var searchJob: Job? = null
    fun searchMenu(query: String) {
        lastSearchQuery = query
        // Outside search mode the menu is always loaded unfiltered, whatever the query holds.
        val search = if (isSearchMode()) query else ""

        // Each search waits for the one before it, so the last query's result is published last.
        val previousSearch = searchJob
        searchJob = viewModelScope.launch {
            previousSearch?.join()
            try {
                // The restaurant detail is fetched only once; later searches reuse it with the
                // coordinates and delivery settings captured then.
                if (!this@MenuViewModel::currentRestaurantKt.isInitialized) {
                    val restaurantKt = getRestaurantDetailUseCase(
                        restaurantSummary = restaurantSummary,
                        canDeliver = isDelivery,
                        latitude = latitude,
                        longitude = longitude,
                        deliveryLocationId = deliveryLocationId
                    )

                    currentRestaurantKt = restaurantKt
                }

                currentRestaurantKt.let { restaurantKt ->
                    val menu: Menu? = if (getIsSameVersionGuidUseCase(
                            versionGuidToCompare = restaurantKt.versionGuid,
                            menuId = restaurantKt.menuId
                        )
                    ) {
                        getLocalMenuUseCase(restaurantKt.menuId, search, concessionStoreId)
                    } else {
                        null
                    }

                    // No up-to-date local menu: fetch the remote one, then read it back locally
                    val loadedMenu = menu ?: run {
                        getRemoteMenuUseCase(restaurantKt.menuUrl)

                        getLocalMenuUseCase(restaurantKt.menuId, search, concessionStoreId)
                    }

                    // Filtering is applied to both the local and the remote path, so published
                    // menus and concession store lists come from the filtered result.
                    val menuFiltered = MenuUtils.filterMenu(loadedMenu)

                    val concessionStores = menuFiltered.concessionStores

                    // With no store selected, a restaurant that has concession stores and a
                    // non-empty store list shows the store list instead of a menu. With a store
                    // selected, the tabs are refreshed before the menu is published, so the tab
                    // index matches the new list.
                    if (concessionStoreId.isNullOrEmpty()) {
                        if (!concessionStores.isNullOrEmpty() && restaurantKt.hasConcessionStore) {
                            _onOpenConcessionStoreList.value =
                                Pair(restaurantKt, concessionStores).toEvent()

                        } else {
                            _onSearchMenuSuccess.value = Pair(menuFiltered, restaurantKt).toEvent()
                        }
                    } else {
                        concessionStores?.let { updateConcessionStoresTabs(it) }

                        _onSearchMenuSuccess.value = Pair(menuFiltered, restaurantKt).toEvent()
                    }

                    // Runs after every successful load so the bottom summary reflects the
                    // restaurant that was just loaded.
                    updateCheckout()
                }
            } catch (ex: Exception) {
                // Any exception from the restaurant lookup, either menu source or filtering ends
                // in the failed event. Because it is caught, the job completes normally and the
                // next queued search still runs.
                Timber.w(ex, "It was not able to load menu")
                _onSearchMenuFailed.value = Unit.toEvent()
            }
        }
    }

    /**
     * Reads false until search mode has been set for the first time.
     */
    fun isSearchMode(): Boolean {
        return _onSearchMode.value ?: false
    }

    /**
     * True only after a load that found the selected store in a non-empty list.
     */
    fun hasConcessionStores(): Boolean {
        return _onPopulateConcessionStoreDetails.value?.first?.isNotEmpty() ?: false
    }

    /**
     * First makes sure the basket has a restaurant, then rebuilds the summary; with no basket
     * restaurant it publishes nothing. The summary is active only while the basket is non-empty
     * and belongs to the current restaurant.
     */
    fun updateCheckout() {
        checkBasketRestaurant()

        basket.restaurantKt?.let { restaurantKt ->
            val itemCount = basket.products.size

            _bottomExpandedMenuState.value = BottomExpandedMenuState(
                count = itemCount,
                totalProductsPriceText = CurrencyUtil.Formatter.getPriceFormatted(
                    basket.totalProductsPrice,
                    restaurantKt.isoCurrency
                ),
                stateText = resourceProvider.provideString(restaurantKt.getStateStringResId()),
                isActive = isSameRestaurantInBasket() && !basket.isEmpty(),
                isAnimated = shouldAnimateBasketIcon(newCount = itemCount),
                listItems = bottomExpandedMenuListItemMapper.map(
                    selectedSectionItems = basket.products,
                    currency = restaurantKt.isoCurrency
                )
            )
        }
    }

    /**
     * Example: no previous state and a count of 1 gives true; 2 to 3 gives true; 3 to 3 gives
     * false; any change to 0 gives false.
     */
    private fun shouldAnimateBasketIcon(newCount: Int): Boolean {
        val currentCount = _bottomExpandedMenuState.value?.count

        return newCount > 0 && (currentCount == null || newCount != currentCount)
    }

    /**
     * An empty basket or one without a restaurant adopts the current restaurant. A non-empty
     * basket keeps its own, which is what isSameRestaurantInBasket compares against.
     */
    private fun checkBasketRestaurant() {
        if (this::currentRestaurantKt.isInitialized
            && (basket.products.isNullOrEmpty() || basket.restaurantKt == null)
        ) {
            basket.restaurantKt = currentRestaurantKt
        }
    }

    /**
     * Both the virtual and the physical restaurant ids must match. The result is false when the
     * restaurant is not loaded or the basket has no restaurant.
     */
    fun isSameRestaurantInBasket(): Boolean {
        if (!this::currentRestaurantKt.isInitialized) {
            return false
        }

        basket.restaurantKt?.let {
            val sameVirtualRestaurant =
                currentRestaurantKt.virtualRestaurantId == it.virtualRestaurantId
            val samePhysicalRestaurant =
                currentRestaurantKt.physicalRestaurantId == it.physicalRestaurantId

            return sameVirtualRestaurant && samePhysicalRestaurant
        }

        return false
    }

    /**
     * Treats a non-empty cookie in app settings as a logged-in user.
     */
    private fun isLoggedIn(): Boolean {
        return !appSettings.cookie.isNullOrEmpty()
    }

    /**
     * A pickup order is reported as "Collection"; every other order is reported as "Delivery".
     */
    private fun getOrderType(isPickupType: Boolean): String {
        return if (isPickupType) "Collection" else "Delivery"
    }
}
