package zenmeto.cn.xiaohui.activity

import zenmeto.cn.xiaohui.adapter.UserTagSimpleItemViewModel

/**
 * A tag as it is listed in the user's tag line: its name.
 */
object UserTagNameFormatter : (UserTagSimpleItemViewModel) -> CharSequence {
    override fun invoke(tag: UserTagSimpleItemViewModel): CharSequence = tag.tagName
}
