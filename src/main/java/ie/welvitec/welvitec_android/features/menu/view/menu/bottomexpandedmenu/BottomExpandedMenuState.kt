package ie.welvitec.welvitec_android.features.menu.view.menu.bottomexpandedmenu

/** What the basket sheet and the checkout button show. */
data class BottomExpandedMenuState(
    val count: Int,
    val totalProductsPriceText: String,
    val stateText: String,
    val isActive: Boolean,
    val isAnimated: Boolean,
    val listItems: List<BottomExpandedMenuListItem>
)
