package ie.welvitec.welvitec_android.features.menu.view.menu.data

/** A row of the menu list. */
abstract class ListItem

/** The search row at the top of the menu list. */
object SearchListItem : ListItem()
