/*
 * A closed set of five singleton icon kinds, so a when over them needs no else branch.
 */
package zenmeto.com.slot

sealed class ChameleonSpecialIconType {
    object Normal : ChameleonSpecialIconType()
    object BackButton : ChameleonSpecialIconType()
    object CloudSwitchButton : ChameleonSpecialIconType()
    object ScanButton : ChameleonSpecialIconType()
    object MoreButton : ChameleonSpecialIconType()
}
