/*
 * Shows the details of one injected app record and lets the user start a bind by scanning a QR
 * code. The presenter is built from the "info" intent extra and loads data in initData. Results
 * come back through setData2View, which stores the record that the exit button later reads. An
 * UpdateInjectAppEvent delivered to updateInjectAppList reloads the details, as does a tap on the
 * button while no record has arrived.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.annotation.Keep
import androidx.appcompat.widget.Toolbar
import com.lanvalor.xhcommonlib.utils.DateFormatUtil
import java.util.HashMap
import zenmeto.cn.xhpermission.base.OnRequestListener
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.activity.BaseXiaoHuiMvpActivity
import zenmeto.cn.xiaohui.bean.InjectAppDetailInfo
import zenmeto.cn.xiaohui.bean.event.UpdateInjectAppEvent
import zenmeto.cn.xiaohui.cloudaccount.desktop.presenter.InjectAppInfoPresenter
import zenmeto.cn.xiaohui.cloudaccount.desktop.presenter.InjectAppInfoProtocol
import zenmeto.cn.xiaohui.im.smack.MessageEventProcessor
import zenmeto.cn.xiaohui.scan.ScanExplicitQrCodeActivity
import zenmeto.cn.xiaohui.utils.ListUtils
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class InjectAppInfoActivity: BaseXiaoHuiMvpActivity<InjectAppInfoProtocol.Presenter>(),InjectAppInfoProtocol.View {

    private var detailInfo: InjectAppDetailInfo?=null
    /**
     * Set just before the scanner opens and cleared only when a later load reports the record as
     * bound.
     */
    private var isFromBindSuccessSign=false//记录从绑定成功界面跳转过来重新刷新数据



    override fun setData2View(info: InjectAppDetailInfo) {
        detailInfo=info
        findViewById<TextView>(R.id.title_txt).text=info.outer_id
        // A bound record hides the tv_exit button, so the scan flow can only start for an unbound
        // one.
        if(info.has_binded){
            findViewById<TextView>(R.id.tv_state_val).text="已绑定"
            findViewById<TextView>(R.id.tv_exit).visibility=View.GONE
            if(isFromBindSuccessSign){
                isFromBindSuccessSign=false
            }

        }else{
            findViewById<TextView>(R.id.tv_state_val).text="未绑定"
            findViewById<TextView>(R.id.tv_exit).visibility=View.VISIBLE
        }
        findViewById<TextView>(R.id.tv_buy_time_val).text=
            DateFormatUtil.formatYYYY_MM_DD_HH_MM(info.buy_date)
        findViewById<TextView>(R.id.tv_past_time_val).text=
            DateFormatUtil.formatYYYY_MM_DD_HH_MM(info.expire_date)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //注册底层消息接收器
        MessageEventProcessor.getInstance().registerEventReceiver(this)
    }

    override fun initPresenter(): InjectAppInfoProtocol.Presenter {
        return  InjectAppInfoPresenter(this,intent.getStringExtra("info"))
    }

    override fun getLayoutId()= R.layout.activity_inject_appinfo

    override fun initData() {
        presenter.getInjectAppDetailInfo()
        findViewById<Toolbar>(R.id.toolbar).setOnClickListener{
            finish()
        }

        findViewById<TextView>(R.id.tv_exit).setBackground(getThemeDrawable())
        findViewById<TextView>(R.id.tv_exit).setOnClickListener{
            // detailInfo stays null until the first setData2View; until then, tapping requests
            // the details again instead of scanning.
            if(detailInfo!=null){
                val params= HashMap<String,String>().apply {
                    put("business_type","18")
                    // The safe calls followed by toString turn a missing id or username into the
                    // text "null" rather than failing.
                    put("business_id",detailInfo?.id.toString())
                    put("login_user",detailInfo?.desktop?.username.toString())
                }
                isFromBindSuccessSign=true
                //去扫码
                checkMeetingAndVideoCallCameraStatusBridge(object: OnRequestListener{
                    override fun onRequest() {
                        startActivity(Intent(mContext,ScanExplicitQrCodeActivity::class.java)
                            .putStringArrayListExtra("types", ListUtils.asArrayList("3","10"))
                            .putExtra("info", params))
                    }
                })
            }else{
                presenter.getInjectAppDetailInfo()
                showToast("请稍后再试")
            }
        }
    }
    override fun onDestroy() {
        super.onDestroy()
        //解除注册底层消息接收器
        MessageEventProcessor.getInstance().unRegisterEventReceiver(this)
    }

    /**
     * MAIN_ORDERED queues delivery on the main thread, so the reload runs on the UI thread even
     * when the event is posted from elsewhere, without blocking the poster.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    @Keep
    fun updateInjectAppList(event: UpdateInjectAppEvent){
        presenter.getInjectAppDetailInfo()
    }


}
