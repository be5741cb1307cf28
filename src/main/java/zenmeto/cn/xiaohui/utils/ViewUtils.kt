/*
 * Draws a tiled watermark over a screen and colours a span of link text. Each watermark method
 * reads flags and settings from the current user. It builds the label text and turns the stored
 * colour into a translucent ARGB value, falling back to a resource colour if that fails. It then
 * passes label, colour and fixed sizes to the shared Watermark singleton. Nothing is drawn when
 * the user's display flag is off.
 */
package zenmeto.cn.xiaohui.utils

import android.app.Activity
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.view.ViewGroup
import android.widget.TextView

import com.lanvalor.xhcommonlib.utils.Cxt
import com.lanvalor.xhcommonlib.widget.Watermark
import com.lanvalor.xhcommonlib.widget.refreshlayout.util.DensityUtil

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.system.ChatServerService
import zenmeto.cn.xiaohui.user.UserService

class ViewUtils {

    companion object {

        /**
         * With two arguments, Kotlin picks this overload over the one below, because it needs no
         * default value. The label is always the chat server's company name, a dash, and the
         * user's real name.
         */
        fun showCommonWatermark(activity: Activity, viewGroup: ViewGroup) {
            val currentUser = UserService.getInstance().currentUser
            if (currentUser.isWatermarkCommonFileDisplay) {
                // A six-digit stored colour such as "FF0000" becomes "#1AFF0000". That is the
                // eight-digit form parseColor reads as alpha followed by RGB.
                val watermarkOfficeFileColor = "#1A" + currentUser.isWatermarkCommonFileColor
                val watermarkOfficeFiletype = currentUser.isWatermarkCommonFiletype
                val watermarkOfficeFileMobile = currentUser.isWatermarkCommonFileMobile
                val watermarkOfficeFileContent = currentUser.isWatermarkCommonFileContent
                val s = ChatServerService.getInstance().companyName + "-" + currentUser.trueName
                var color: Int
                // A colour of the wrong length or with non-hex characters makes parseColor throw
                // IllegalArgumentException. The watermark then uses the alpha_20_333333 resource
                // colour instead of failing.
                color = try {
                    Color.parseColor(watermarkOfficeFileColor)

                } catch (e: IllegalArgumentException) {
                    Cxt.getColor(R.color.alpha_20_333333)
                }
                Watermark.getInstance()
                        .show(activity, viewGroup,
                                s,
                                color, -30, 16, DensityUtil.dp2px(1f), DensityUtil.dp2px(160F))
            }
        }

        /**
         * Same as the overload above, except that marginTop is passed to Watermark.show as an
         * extra argument ahead of the two dp sizes.
         */
        fun showCommonWatermark(activity: Activity, viewGroup: ViewGroup, marginTop: Int = 0) {
            val currentUser = UserService.getInstance().currentUser
            if (currentUser.isWatermarkCommonFileDisplay) {
                val watermarkOfficeFileColor = "#1A" + currentUser.isWatermarkCommonFileColor
                val watermarkOfficeFiletype = currentUser.isWatermarkCommonFiletype
                val watermarkOfficeFileMobile = currentUser.isWatermarkCommonFileMobile
                val watermarkOfficeFileContent = currentUser.isWatermarkCommonFileContent
                val s = ChatServerService.getInstance().companyName + "-" + currentUser.trueName
                var color: Int
                color = try {
                    Color.parseColor(watermarkOfficeFileColor)

                } catch (e: IllegalArgumentException) {
                    Cxt.getColor(R.color.alpha_20_333333)
                }
                Watermark.getInstance()
                        .show(activity, viewGroup,
                                s,
                                color, -30, 16, marginTop, DensityUtil.dp2px(1f), DensityUtil.dp2px(160F))
            }
        }

        /**
         * Governed by the office-file flags rather than the common-file ones. It chooses the label
         * by file type and calls a shorter form of show with no dp spacing arguments.
         */
        fun showFileWatermark(activity: Activity, viewGroup: ViewGroup) {
            val currentUser = UserService.getInstance().currentUser
            if (currentUser.isWatermarkOfficeFileDisplay) {
                val watermarkOfficeFileColor = "#1A" + currentUser.isWatermarkOfficeFileColor
                val watermarkOfficeFiletype = currentUser.isWatermarkOfficeFiletype
                val watermarkOfficeFileMobile = currentUser.isWatermarkOfficeFileMobile
                val watermarkCommonFileMobile = currentUser.isWatermarkCommonFileMobile
                val watermarkOfficeFileContent = currentUser.isWatermarkOfficeFileContent
                var s: String
                // Type 1 checks the office mobile flag and type 2 checks the common mobile flag.
                // Type 3 uses the user's own company name, type 4 uses free-form content, and any
                // other type gives an empty label.
                when (watermarkOfficeFiletype) {
                    1 -> {
                        s = if (watermarkOfficeFileMobile) {
                            // For example, name "Li" with mobile "13800001234" gives "Li1234".
                            // takeLast returns the whole number when it is shorter than four
                            // characters.
                            currentUser.trueName + currentUser.mobile.takeLast(4)
                        } else {
                            currentUser.trueName
                        }
                    }
                    2 -> {
                        s = if (watermarkCommonFileMobile) {
                            currentUser.trueName + currentUser.mobile.takeLast(4)
                        } else {
                            currentUser.trueName
                        }
                    }
                    3 -> {
                        s = currentUser.companyName
                    }
                    4 -> {
                        s = watermarkOfficeFileContent
                    }
                    else -> s = ""
                }
                var color: Int
                color = try {
                    Color.parseColor(watermarkOfficeFileColor)

                } catch (e: IllegalArgumentException) {
                    Cxt.getColor(R.color.alpha_20_333333)
                }
                Watermark.getInstance()
                        .show(activity, viewGroup,
                                s,
                                color, -40, 18)
            }
        }

        /**
         * Applies blue colour and underline to the characters in [start, end). For example, with
         * text "Visit site", start 6 and end 10 mark "site".
         */
        fun setTextViewUrlColor(tv: TextView, start: Int, end: Int) {
            // Converting to a plain String drops any spans already on the TextView, so earlier
            // styling is lost.
            val text = tv.text.toString()
            val textStr = SpannableStringBuilder(text)
            val blueSpan = ForegroundColorSpan(Cxt.getColor(R.color.color_0091ff))
            // An out-of-range start or end makes setSpan throw IndexOutOfBoundsException.
            // EXCLUSIVE_EXCLUSIVE keeps text later inserted at either edge outside the styling.
            textStr.setSpan(blueSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            val underlineSpan = UnderlineSpan()
            textStr.setSpan(underlineSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

            tv.setText(textStr)
        }


    }


}
