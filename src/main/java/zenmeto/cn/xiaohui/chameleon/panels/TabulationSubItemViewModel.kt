/*
 * Holds one list row's display text, image, route, badge relevance and visibility flags, a loops
 * counter and optional string properties. All of them default to empty, false, zero or null.
 */
package zenmeto.cn.xiaohui.chameleon.panels

class TabulationSubItemViewModel (var title:String = "",
                                  val image:String = "",
                                  var route:String = "",
                                  var subTitle:String = "",
                                  var isUpdateRelevant:Boolean = false,
                                  var isContactListRelevant:Boolean = false,
                                  var isBadgeVisible:Boolean = false,
                                  var loops:Int = 0,
                                  var properties: Map<String,String>? = null)
