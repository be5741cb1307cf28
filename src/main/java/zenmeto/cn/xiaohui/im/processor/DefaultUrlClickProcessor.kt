/*
 * Opens a clicked url in one of three activities. Urls on the same domain as a fixed host go to
 * OldZenmeToWebActivity, whitelisted urls go to CommonWebPageActivity, and all others go to
 * DomainAccessSafeActivity. The url is passed as the "url" extra, and the activity is started for
 * result with request code 3.
 */
package zenmeto.cn.xiaohui.im.processor

import android.app.Activity
import android.content.Intent
import io.reactivex.disposables.Disposable
import zenmeto.cn.xiaohui.cloudaccount.CommonWebPageActivity
import zenmeto.cn.xiaohui.cloudaccount.OldZenmeToWebActivity
import zenmeto.cn.xiaohui.domain.DomainAccessSafeActivity
import zenmeto.cn.xiaohui.mvvm.viewmodel.DomainAccessService
import zenmeto.cn.xiaohui.utils.StringUtils

class DefaultUrlClickProcessor: IWebUrlClickProcessor {
    override fun onProcess(activity: Activity?, url: String): Disposable? {
        val intent: Intent?
        if (StringUtils.isFromTheSameDomain(url, "https://space.vendor.example")) {
            intent = Intent(activity, OldZenmeToWebActivity::class.java)
        } else {
            // The whitelist check is reached only for urls outside the fixed domain.
            val whiteList = DomainAccessService.newInstance().checkUrlInWhiteList(url)
            if (whiteList) {
                intent = Intent(activity, CommonWebPageActivity::class.java)
            } else {
                intent = Intent(activity, DomainAccessSafeActivity::class.java)
            }
        }
        intent.putExtra("url", url)
        activity?.startActivityForResult(intent, 3)
        // Nothing runs asynchronously here, so there is no Disposable to hand back.
        return null
    }
}
