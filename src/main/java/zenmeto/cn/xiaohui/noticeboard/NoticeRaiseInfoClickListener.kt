/*
 * Opens a notice's shared-space link on a click that passes the no-double-click filter. The route
 * is chosen first: "/doc/…T=25" links go to the cloud account web screen, all others to the H5
 * webview. Shop praise-detail links with a productId first fetch link parameters from
 * TemplateService. Those parameters are appended to the URL before navigating, and an invalid-URL
 * toast is shown on failure. All other links navigate at once.
 */
package zenmeto.cn.xiaohui.noticeboard

import android.text.TextUtils
import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ToastUtils
import com.lanvalor.xhcommonlib.NoDoubleClickListener
import java.net.URISyntaxException
import java.util.LinkedList
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.cof.ben.MainMessageBean
import zenmeto.cn.xiaohui.user.TemplateService
import zenmeto.cn.xiaohui.utils.StringUtils
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ReqCallback

class NoticeRaiseInfoClickListener(private val bean: MainMessageBean) :
    NoDoubleClickListener() {
    override fun noDoubleClick(view: View) {
        // Throws if spaceUrl is null; both branches below need a non-null URL.
        val shareUrl = bean.spaceUrl!!
        // `matches` tests the whole string, so the link must have no whitespace anywhere.
        val routerConfig: String = if (shareUrl.matches("(http|https):\\/\\/\\S*/doc/\\S*T=25\\S*".toRegex()))
            "/cloudaccount/ZenmeToWebActivity"
        else "/h5/webview"

        if (shareUrl.matches("(http|https):\\/\\/\\S*/shop/praise/detail\\S*productId\\S*".toRegex())) {
            val oldUrls = shareUrl.split("\\?".toRegex()).toTypedArray()

            val newUrls = oldUrls[0]
            // Only the part before "?" is checked; the parameters are later appended to the full
            // shareUrl, not to newUrls.
            if (TextUtils.isEmpty(newUrls)) {
                return
            }

            val templateService: TemplateService = TemplateService.getInstance()
            // Navigation happens inside this callback, after the request returns, not when the
            // click occurs.
            templateService.getLinkParam(ReqCallback { response ->
                val keys = response!!.keys()
                val linkParams = LinkedList<String>()
                while (keys.hasNext()) {
                    val key = keys.next()
                    // 去除结构返回值
                    if ("code" == key || "message" == key) continue

                    // Example: a response {code, message, a:"1", b:"2"} yields linkParams ["a=1",
                    // "b=2"], in the order the JSON keys iterate.
                    val keyValue = key + "=" + response.optString(key)
                    linkParams.add(keyValue)
                }

                try {
                    // Joins the parameters with "&" through StringUtils.append, then appends the
                    // result to shareUrl with StringUtils.appendUri.
                    val url = StringUtils.appendUri(
                        shareUrl, StringUtils.append(
                            "&", *linkParams.toTypedArray<String>()
                        )
                    )
                    ARouter.getInstance()
                        .build(routerConfig)
                        .withString("url", url)
                        .navigation()
                } catch (e: URISyntaxException) {
                    ToastUtils.showShort(R.string.shop_invalid_url)
                }
            }, BizFailListener { code, msg ->
                ToastUtils.showShort(R.string.shop_invalid_url)
            })
            // Returns here so the direct navigation below never runs for shop links, even before
            // the callback arrives.
            return
        }


        // Non-shop links are opened unchanged on the route chosen above.
        ARouter.getInstance()
            .build(routerConfig)
            .withString("url", shareUrl).navigation()
    }
}
