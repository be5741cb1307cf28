/*
 * Turns emoji text tokens into inline image spans and tests text for them, using one regex built
 * lazily from the emoji list.
 */
package zenmeto.cn.xiaohui.utils

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.widget.TextView

import com.lanvalor.xhcommonlib.utils.Cxt

import java.util.regex.Pattern

import zenmeto.cn.xiaohui.R

object EmojiItemManager{
    val emojiList: List<EmojiItemBean> by lazy { emojiList2() }
    private val emojiPatten: Pattern by lazy {
        // Tokens are quoted to match literally, e.g. tokens a and b give (\Qa\E|\Qb\E);
        // alternatives are tried in list order, so an earlier token that prefixes a later one
        // wins.
        return@lazy emojiList.joinToString(prefix = "(", postfix = ")", separator = "|"){ Pattern.quote(it.chineseText) }.let {  Pattern.compile(it)}
    }

    fun replace(text: CharSequence, textView: TextView?): CharSequence {
        return if (textView != null)
            replace(text, 0, 0, textView.textSize.toInt())
        else
            replace(text, 0, 0, Cxt.getRes().getDimension(R.dimen.dp15).toInt())
    }

    fun replace(text: CharSequence, leftBound: Int, topBound: Int, drawableSize: Int): CharSequence {
        try {
            val messageSpanStr = SpannableStringBuilder(text)
            val matcher = emojiPatten.matcher(text)
            while (matcher.find()) {
                val url = emojiList.find { it.chineseText == matcher.group() }?.resourceId ?: continue
                val d= Cxt.getRes().getDrawable(url)
                if (d != null) {
                    // A square of drawableSize pixels shifted by the bound offsets, e.g. size 40
                    // at 0,0 gives bounds 0,0,40,40.
                    d.setBounds(leftBound, topBound, drawableSize + leftBound, drawableSize + topBound)
                    messageSpanStr.setSpan(VerticalImageSpan(d), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            }
            return messageSpanStr
        } catch (e: Exception) {
            // Any failure returns the input unchanged, without spans.
            return text
        }
    }

    fun matchEmojiExpress(text: CharSequence): Boolean {
        // matches() needs the whole text to be exactly one token, unlike find() below, which
        // accepts any occurrence.
        return emojiPatten.matcher(text).matches()
    }

    fun containEmojiExpress(text: CharSequence): Boolean {
        return emojiPatten.matcher(text).find()
    }
}
