/*
 * Immutable menu option data that is Serializable; the icon resource id is optional, and the type
 * defaults to Normal.
 */
package zenmeto.com.slot

import java.io.Serializable

class MoreOptionViewModel(
    val icon: String = "",
    val title: String = "",
    val route: String = "",
    val iconResourceId: Int? = null,
    val optionType: ChameleonSpecialIconType = ChameleonSpecialIconType.Normal
) : Serializable
