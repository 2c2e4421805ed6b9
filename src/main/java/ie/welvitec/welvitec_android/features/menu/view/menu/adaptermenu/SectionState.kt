/*
 * Lists the three states a menu section can take: hidden, expanded or collapsed.
 */
package ie.welvitec.welvitec_android.features.menu.view.menu.adaptermenu

enum class SectionState { Hidden, Expanded, Collapsed }
