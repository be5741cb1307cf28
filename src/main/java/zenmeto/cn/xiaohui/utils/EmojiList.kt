package zenmeto.cn.xiaohui.utils

import zenmeto.cn.xiaohui.R

/**
 * The emoji texts the chat shows as pictures: the bracketed codes that messages carry, with the
 * picture and the emoji character each stands for.
 */
fun emojiList2(): List<EmojiItemBean> = listOf(
    EmojiItemBean(R.drawable.emoji_ok, "[OK]", "\uD83D\uDC4C"),
    EmojiItemBean(R.drawable.emoji_smile, "[笑脸]", "\uD83D\uDE0A")
)
