/*
 * Holds one emoji: its drawable resource, text token and unicode string.
 */
package zenmeto.cn.xiaohui.utils

class EmojiItemBean(val resourceId: Int,val chineseText: String,val unicode: String)
