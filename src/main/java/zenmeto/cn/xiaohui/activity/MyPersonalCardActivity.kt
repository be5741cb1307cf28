/*
 * Shows a personal card page: it loads the card through the presenter, draws it with its QR code,
 * and offers edit, save-as-image, share and QR-reset actions. initData runs initView and then asks
 * the presenter to load the card for cardId. The presenter answers through
 * onLoadingMyPersonalCardSucceed or onLoadingMyPersonalCardFailure, and only the success path
 * wires the action click listeners. The share dialog copies the card fields once, when it is first
 * built, while the WeChat and edit paths read the presenter's current view model on each call. An
 * edit that returns RESULT_OK reloads the card and posts an UpdateUserInfoEvent.
 */
package zenmeto.cn.xiaohui.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Route
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.gyf.immersionbar.ImmersionBar
import com.lanvalor.xhcommonlib.callback.OnClickByTypeCallBack
import com.lanvalor.xhcommonlib.utils.CommonUtils
import com.lanvalor.xhcommonlib.utils.Cxt
import com.lanvalor.xhcommonlib.utils.ViewToImageUtil
import com.lanvalor.xhcommonlib.widget.dialog.CommonConfirmDialog
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import java.io.Serializable

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.bean.event.UpdateUserInfoEvent
import zenmeto.cn.xiaohui.cloudaccount.AbstractCommonWebActivity
import zenmeto.cn.xiaohui.cloudaccount.siteaccount.ShareConversationListActivity
import zenmeto.cn.xiaohui.cof.util.ToastUtil
import zenmeto.cn.xiaohui.presenter.MyPersonalCardPresenter
import zenmeto.cn.xiaohui.presenter.MyPersonalCardProtocol
import zenmeto.cn.xiaohui.presenter.PersonalCardViewModel
import zenmeto.cn.xiaohui.report.biz.PersonalCardEventReporter
import zenmeto.cn.xiaohui.skin.SkinService
import zenmeto.cn.xiaohui.system.ChatServerService
import zenmeto.cn.xiaohui.user.ZenmeToCommonShareDialog
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.utils.GlideApp
import zenmeto.cn.xiaohui.view.PersonalCardNewItem

import org.greenrobot.eventbus.EventBus
import zenmeto.com.utils.XHMailBizUtils

/**
 * Registered under an ARouter path, so the page can be opened by route as well as through
 * goActivity.
 */
@Route(path = "/profile/personal_card")
class MyPersonalCardActivity : BaseXiaoHuiMvpActivity<MyPersonalCardProtocol.Presenter>(), MyPersonalCardProtocol.View {

    companion object {

        /**
         * Intent extra key for the card id. When the extra is absent, cardId is null and initView
         * shows the save, share, reset and edit controls.
         */
        const val KEY_FOR_PERSONAL_CARD_ID = "KEY_FOR_PERSONAL_CARD_ID"
        /**
         * Starts the page without a card id, so cardId is null and every action control in
         * initView stays visible.
         */
        @JvmStatic
        fun goActivity(context: Context) {
            val intent = Intent(context, MyPersonalCardActivity::class.java)
            context.startActivity(intent)

        }

        /**
         * Starts the page for a given card id. initView then hides the save, share, reset and edit
         * icons and labels.
         */
        @JvmStatic
        fun goActivity(context: Context, cardId: String) {

            val intent = Intent(context, MyPersonalCardActivity::class.java)
            intent.putExtra(KEY_FOR_PERSONAL_CARD_ID, cardId)
            context.startActivity(intent)
        }
    }

    private var qrCodeResetDialog: CommonConfirmDialog? = null
    /**
     * Read lazily from the launching intent on first access. It is null when no id was passed.
     */
    private val cardId: String? by lazy {
        intent.getStringExtra(KEY_FOR_PERSONAL_CARD_ID)
    }

    /**
     * Built lazily on the first share tap. Its title, name, company, avatar, URL and branches are
     * copied from the view model at that moment, so a card reloaded later does not change an
     * already built dialog.
     */
    private val newShareDialog: ZenmeToCommonShareDialog by lazy {
        // The public-version-without-company case and the notice-add-disabled case give the same
        // four-entry order. Entry 1 is added only when company notice add is enabled. The click
        // handler below acts on types 0, 2, 3 and 7.
        val orders =
                if (UserService.getInstance().currentUser.isPublicVersionAndHaveNoCompany) {
                    arrayOf(0, 3, 2, 7)
                } else {
                    if (UserService.getInstance().currentUser.isCompanyNoticeAddEnable) {
                        arrayOf(0, 1, 3, 2, 7)
                    } else {
                        arrayOf(0, 3, 2, 7)
                    }
                }
        val dataBean = ZenmeToCommonShareDialog.ShareDataBean().apply {
            this.orders = orders
            title =
                    "您好，这是我的名片"
            desc = presenter.getMyPersonalCardViewModel()?.name
            source =presenter.getMyPersonalCardViewModel()?.companyName
            // A null avatar, URL or branch becomes an empty string, while desc and source stay
            // nullable.
            imgUrl = presenter.getMyPersonalCardViewModel()?.avatarUrl?:""
            url = presenter.getMyPersonalCardViewModel()?.shareUrl?:""
            department = presenter.getMyPersonalCardViewModel()?.branches?:""
        }
        ZenmeToCommonShareDialog.Builder().addShareType(dataBean).setShareNoticeBoardType(6)
                .setItemClickListener(object : OnClickByTypeCallBack {
                    // Every click is reported first, before dispatch, including click types that
                    // fall into the empty else branch.
                    override fun onClick(clickType: Int) {
                        PersonalCardEventReporter.shareReport()
                        when (clickType) {
                            0 -> {
                                // Type 0 passes the whole view model, cast to Serializable, to the
                                // conversation picker with operation code 10.
                                val intent = Intent(iContext, ShareConversationListActivity::class.java)
                                intent.putExtra("extra_operation_code", 10)
                                intent.putExtra("OPERATION_SEND_PERSONAL_CARD_KEY", presenter.getMyPersonalCardViewModel() as Serializable?)
                                startActivity(intent)
                            }
                            2 -> {
                                // Types 2 and 3 differ only in the WeChat scene: chat session or
                                // timeline. The share is sent only when Glide delivers the avatar
                                // bitmap, so if the load fails onResourceReady never runs and
                                // nothing is sent.
                                val isAvaliable = AbstractCommonWebActivity.isWeChatIsAvailable(this@MyPersonalCardActivity)
                                if (isAvaliable) {
                                    GlideApp.with(this@MyPersonalCardActivity).asBitmap().load(presenter.getMyPersonalCardViewModel()?.avatarUrl?:"").into(object : SimpleTarget<Bitmap>() {
                                        override fun onResourceReady(bitmap: Bitmap, transition: Transition<in Bitmap>?) {
                                            shareToWeChat(SendMessageToWX.Req.WXSceneSession, bitmap)
                                        }
                                    })
                                } else {
                                    showToast(getString(R.string.wechat_notinstall))
                                }
                            }
                            3 -> {
                                val isAvaliable = AbstractCommonWebActivity.isWeChatIsAvailable(this@MyPersonalCardActivity)
                                if (isAvaliable) {
                                    GlideApp.with(this@MyPersonalCardActivity).asBitmap().load(presenter.getMyPersonalCardViewModel()?.avatarUrl?:"").into(object : SimpleTarget<Bitmap>() {
                                        override fun onResourceReady(bitmap: Bitmap, transition: Transition<in Bitmap>?) {
                                            shareToWeChat(SendMessageToWX.Req.WXSceneTimeline, bitmap)
                                        }
                                    })
                                } else {
                                    showToast(getString(R.string.wechat_notinstall))
                                }
                            }
                            7 -> {
                                // Type 7 builds the email body from dataBean, with fields joined
                                // by HTML line breaks. A null desc or source is written out as the
                                // text "null" by the string template.
                                XHMailBizUtils.shareEmail(this@MyPersonalCardActivity, ChatServerService.getInstance().currentChatServer.chatServerId, UserService.getInstance().currentUser.imUser, "${dataBean.title}<br/>姓名：${dataBean.desc}<br/>公司：${dataBean.source}<br/>${dataBean.url}")
                            }
                            else -> {
                            }

                        }
                    }

                }).build()
    }


    override fun initPresenter(): MyPersonalCardProtocol.Presenter {

        return MyPersonalCardPresenter(this)
    }

    override fun getLayoutId(): Int {

        return R.layout.activity_new_my_personal_card
    }

    override fun initData() {
        // View setup runs before the load request. The action listeners are not attached here but
        // in the success callback, so the action controls do nothing until a load succeeds.
        initView()
        presenter.loadMyPersonalCard(cardId)
    }


    /**
     * 初始化View
     */
    fun initView() {
        // The layout draws under the system bars, and the card container takes the skin's title
        // bar color as its background.
        ImmersionBar.with(this).fitsSystemWindows(false).init()
        val flPersonalCardContainer = findViewById<FrameLayout>(R.id.flPersonalCardContainer)
        flPersonalCardContainer.setBackgroundColor(CommonUtils.parseColor(SkinService.getSkinEntity().titleBarColor))
        // Created once in initView. Only a positive answer (it == true) reports the reset and asks
        // the presenter to reset the QR code.
        qrCodeResetDialog = CommonConfirmDialog().apply {
            title = "是否重置二维码"
            content = "重置后你将会获得新的二维码，而此前的二维码均将失效"
            negativeStr = Cxt.getStr(R.string.cancel)
            positiveStr = Cxt.getStr(R.string.ok)
            clickCallBack = {
                if (it) {
                    PersonalCardEventReporter.resetReport()
                    presenter.resetQrCode()
                }
            }
        }
        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            finish()
        }
        val otherViews = listOf(
                findViewById<ImageView>(R.id.ivSave),
                findViewById<TextView>(R.id.tvSave),
                findViewById<ImageView>(R.id.ivShare),
                findViewById<TextView>(R.id.tvShare),
                findViewById<ImageView>(R.id.ivReset),
                findViewById<TextView>(R.id.tvReset),
                findViewById<ImageView>(R.id.ivEdit),
                findViewById<TextView>(R.id.tvEdit)
        )
        // A null cardId means the user's own card, so the controls are shown. With an id they are
        // set to GONE.
        if (cardId == null) {
            val skinEntity = SkinService.getSkinEntity()
            otherViews.forEach {
                it.visibility = View.VISIBLE
            }
        } else {
            otherViews.forEach {
                it.visibility = View.GONE
            }
        }
        PersonalCardEventReporter.enterPersonalCardPageReport(this)

    }

    @SuppressLint("SetTextI18n")
    override fun onLoadingMyPersonalCardSucceed(viewModel: PersonalCardViewModel) {
        // Binds the view model to the card view, loads the QR image into ivQrCode, then wires the
        // listeners. After a reload this runs again, and setOnClickListener replaces the earlier
        // listeners.
        val vPersonalCard = findViewById<PersonalCardNewItem>(R.id.vPersonalCard)
        vPersonalCard.setViewModel(viewModel)
        ChatServerService.getInstance().currentChatServer.domain

        Glide.with(this).load(viewModel.qrCodeUrl).into(findViewById<ImageView>(R.id.ivQrCode))
        initOperationOnClickListener()
        // Posted on every successful load, including the first one, not only after edits.
        EventBus.getDefault().post(UpdateUserInfoEvent())

    }

    override fun onLoadingMyPersonalCardFailure(errMsg: String) {
        ToastUtil.getInstance().showToast(errMsg)
    }


    private fun initOperationOnClickListener() {
        // ivEditing and ivEdit both open the editor. ivEditing is not in initView's list, so it
        // keeps its layout visibility even when cardId is set.
        findViewById<ImageView>(R.id.ivEditing).setOnClickListener {
            gotoEditPersonalCard()
        }
        findViewById<ImageView>(R.id.ivEdit).setOnClickListener {
            gotoEditPersonalCard()
        }
        findViewById<TextView>(R.id.tvSave).setOnClickListener {
            savePictureIntoDevice()
        }
        findViewById<ImageView>(R.id.ivSave).setOnClickListener {
            savePictureIntoDevice()
        }
        findViewById<TextView>(R.id.tvShare).setOnClickListener {
            shareCard()
        }
        findViewById<ImageView>(R.id.ivShare).setOnClickListener {
            shareCard()
        }
        findViewById<TextView>(R.id.tvReset).setOnClickListener {
            resetQrCode()
        }
        findViewById<ImageView>(R.id.ivReset).setOnClickListener {
            resetQrCode()

        }

    }

    private fun gotoEditPersonalCard() {

        // Does nothing until the presenter holds a view model. Request code 1000 must match the
        // check in onActivityResult for the reload to happen.
        presenter.getMyPersonalCardViewModel()?.let {
            if (UserService.getInstance().isYesPMPVersion) {
                EditPersonalSimpleCardActivity.goActivityForResult(this, 1000, it)
            } else {
                EditPersonalCardActivity.goActivityForResult(this, 1000, it)
            }
            PersonalCardEventReporter.editReport()
        }

    }

    /**
     * 保存图片到设备上
     */
    private fun savePictureIntoDevice() {
        // The whole container frame, including its skin background, is saved as the image. The
        // callback shows the success toast for any path, even null.
        findViewById<FrameLayout>(R.id.flPersonalCardContainer).invalidate()
        ViewToImageUtil.saveImage(findViewById<FrameLayout>(R.id.flPersonalCardContainer), object : ViewToImageUtil.OnImageSavedCallback {
            override fun onFinishCallback(path: String?) {
                ToastUtil.getInstance().showToast("保存名片成功!")
            }
        })
        PersonalCardEventReporter.saveReport()
    }

    /**
     * 分享名片
     */
    private fun shareCard() {

        newShareDialog
                .show(supportFragmentManager, "")
    }


    /**
     * 重置二维码
     */
    private fun resetQrCode() {
        // Only shows the confirmation. The reset itself happens in the dialog callback set up in
        // initView.
        qrCodeResetDialog?.show(supportFragmentManager, "qrCodeResetDialog")
        PersonalCardEventReporter.shareReport()

    }


    /**
     * 分享到微信
     */
    internal fun shareToWeChat(shareType: Int, captureBitmap: Bitmap?) {
        val title = "您好,这是我的名片"
        // Title and description are rebuilt here from the current view model, separate from the
        // share dialog's copied fields. Null fields become empty strings.
        val desc = "姓名:${presenter.getMyPersonalCardViewModel()?.name ?: ""}\n" +
                "公司:${presenter.getMyPersonalCardViewModel()?.companyName ?: ""}"
        val shareUrl = presenter.getMyPersonalCardViewModel()?.shareUrl ?: ""
        val api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID")
        api.registerApp("YOUR_WECHAT_APP_ID")
        val webpage = WXWebpageObject()
        webpage.webpageUrl = shareUrl
        val msg = WXMediaMessage(webpage)
        msg.title = title
        msg.description = desc
        // The thumbnail is always scaled to 120x120 with filtering. When no bitmap is passed, the
        // launcher icon is used instead. The share dialog path always passes a non-null bitmap.
        val thumbBmp: Bitmap = if (captureBitmap != null) {
            Bitmap.createScaledBitmap(captureBitmap, 120, 120, true)
        } else {
            val bmp = BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher)
            Bitmap.createScaledBitmap(bmp, 120, 120, true)
        }
        msg.setThumbImage(thumbBmp)
        val req = SendMessageToWX.Req()
        // Tags the request with "webpage" followed by the current millisecond timestamp digits.
        req.transaction = buildTransaction("webpage")
        req.message = msg
        req.scene = shareType
        api.sendReq(req)
    }

    private fun buildTransaction(type: String): String {
        // A blank type yields only the millisecond timestamp. Any other type gets the timestamp
        // appended directly with no separator.
        return if (type.isBlank()) System.currentTimeMillis().toString() else type + System.currentTimeMillis()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request 1000 (the editor) with RESULT_OK triggers the work. The reload passes null,
        // not cardId.
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            presenter.loadMyPersonalCard(null)
            EventBus.getDefault().post(UpdateUserInfoEvent())
        }
    }
}
