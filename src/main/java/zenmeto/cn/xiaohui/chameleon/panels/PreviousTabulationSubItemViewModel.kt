/*
 * Plain data holder with a title, image, route, subtitle and three boolean flags, each defaulting
 * to empty or false.
 */
package zenmeto.cn.xiaohui.chameleon.panels

class PreviousTabulationSubItemViewModel(
    var title: String = ""
    ,val image: String = ""
    ,var route: String = ""
    ,var subTitle: String = ""
    ,var isUpdateRelevant: Boolean = false
    ,var isContactListRelevant: Boolean = false
    ,var isBadgeVisible: Boolean = false
) {

}
