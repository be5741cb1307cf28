/*
 * Holds the string keys shared by the contact-selection flow, namely the extra names the callback
 * fragment reads from the result Intent and the tag under which that fragment is added to an
 * activity.
 */
package zenmeto.cn.xiaohui.im.enterprisecontact.select_fun

object SelectContactFunConstant {

    /**
     * 选择人返回给调用方的数据的bundle key
     */
    const val SELECT_CONTACT_DATA = "SELECT_CONTACT_DATA"
    /**
     * Read alongside SELECT_CONTACT_DATA from the result Intent; when the extra is missing it
     * becomes an empty list.
     */
    const val SELECT_CONTACT_NICK_NAME_DATA = "SELECT_CONTACT_NICK_NAME_DATA"

    const val FILTER_LIST = "FILTER_LIST"

    /**
     * 是否是多选功能
     */
    const val IS_MULTI_SELECT = "IS_MULTI_SELECT"
    /**
     * Fragment的Tag，用来区分CallBackFragment
     */
    const val FRAGMENT_TAG = "SelectContactFunctionExecutor-CallbackFragment"

    /**
     * 选择人界面的顶部Loading的自定义文字
     */
    const val TOP_LOADING_TEXT = "TOP_LOADING_TEXT"
    /**
     * 选人后的处理是否在另一个Activity中进行
     */
    const val SELECT_HANDLE_IN_DIFF_ACTIVITY = "SELECT_HANDLE_IN_DIFF_ACTIVITY"

    const val TOPIC_NAME = "TOPIC_NAME"
}
