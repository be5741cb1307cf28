/*
 * Names the actions and Bundle keys shared by catalog payloads and callbacks; the catalog child
 * handles only the two mode switches.
 */
package zenmeto.com.slot

object CatalogViewModelActionType{

    const val SWITCH_TO_BROWSER = "SWITCH_TO_BROWSER"

    const val SWITCH_TO_EDIT = "SWITCH_TO_EDIT"

    const val ADD_DATA_TO_USED_OFTEN = "ADD_DATA_TO_USED_OFTEN"

    const val REMOVE_DATA_FROM_USED_OFTEN = "REMOVE_DATA_FROM_USED_OFTEN"

    const val KEY_OF_ACTION_TYPE = "KEY_OF_ACTION_TYPE"

    const val TRIGGER_ITEM_POSITION = "TRIGGER_ITEM_POSITION"
}
