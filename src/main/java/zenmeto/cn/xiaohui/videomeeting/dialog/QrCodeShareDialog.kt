/*
 * Shows a QR code image loaded from a URL in a dialog whose layout and image size depend on
 * whether the host activity is locked to portrait. newInstance packs the URL and a refresh-button
 * flag into the arguments, which setContentView reads back. onCreateView registers with EventBus,
 * inflates the layout and sizes the image, and initData stores the root view that refreshCode and
 * refreshView need. A main-thread QrCodeEvent swaps in a new image and clears the isClickRefresh
 * flag that the refresh button sets; unregistering happens in onDestroyView.
 */
package zenmeto.cn.xiaohui.videomeeting.dialog

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.Keep

import com.blankj.utilcode.util.ScreenUtils
import com.bumptech.glide.Glide

import kotlin.jvm.JvmStatic

import zenmeto.cn.xiaohui.videomeeting.R
import zenmeto.cn.xiaohui.videomeeting.bean.event.QrCodeEvent
import zenmeto.cn.xiaohui.videomeeting.presenter.sharematerial.QrCodeSharePresenter
import zenmeto.cn.xiaohui.videomeeting.presenter.sharematerial.QrCodeShareProtocol

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class QrCodeShareDialog : BaseMeetingDialog<QrCodeShareProtocol.Presenter>() ,
    QrCodeShareProtocol.View{
    /**
     * Must be assigned by the caller before the close icon is tapped, or the lateinit access
     * throws UninitializedPropertyAccessException.
     */
    lateinit var onCloseDialogClickListener: View.OnClickListener
    /**
     * Only read when the refresh button is shown and tapped, so it may stay unassigned when
     * isShowRefreshButton is false.
     */
    lateinit var onRefreshClickListener: View.OnClickListener
    /**
     * Starts as the argument URL and is overwritten by every refreshCode call.
     */
    var imgUrl: String? = null
    var isShowRefreshButton = false
    var dialogView: View? = null
    /**
     * True from a refresh tap until the next QrCodeEvent arrives or the dialog is dismissed.
     */
    var isClickRefresh = false

    override fun initPresenter(): QrCodeShareProtocol.Presenter {
        return QrCodeSharePresenter(this)
    }

    override fun setContentView(): Int {
        // Keys match newInstance; a dialog created without that bundle throws on arguments!!.
        imgUrl = arguments!!.getString("key")
        isShowRefreshButton = arguments!!.getBoolean("action")
        // Any orientation other than exact portrait (sensor, unspecified, landscape) or a null
        // activity picks the horizontal layout.
        return if (activity != null && activity!!.requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            R.layout.dialog_share_qrcode
        } else {
            R.layout.dialog_share_qrcode_horizontal
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the register call in onCreateView so events are only received while the view
        // exists.
        EventBus.getDefault().unregister(this)
    }

    override fun dismiss() {
        super.dismiss()
        isClickRefresh = false
    }

    /**
     * MAIN_ORDERED queues delivery on the main thread, so refreshCode can touch views even when
     * the event is posted from a background thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    @Keep
    fun onShowQrCodeEvent(event: QrCodeEvent) {
        isClickRefresh = false
        // A null or empty image keeps the current code on screen, though the refresh flag is still
        // cleared.
        if (TextUtils.isEmpty(event.img)) {
            return
        }
        refreshCode(event.img)
    }

    override fun initData(view: View) {
        dialogView = view
        refreshCode(imgUrl)
        refreshView()
    }

    fun refreshView() {
        if (dialogView == null){
            return
        }
        dialogView!!.findViewById<ImageView>(R.id.ivClose).visibility = View.VISIBLE
        if (isShowRefreshButton) {
            dialogView!!.findViewById<TextView>(R.id.tvRefresh).visibility =  View.VISIBLE
            dialogView!!.findViewById<TextView>(R.id.tvRefresh).setOnClickListener {
                isClickRefresh = true
                onRefreshClickListener.onClick(it)
            }
        } else {
            dialogView!!.findViewById<TextView>(R.id.tvRefresh).visibility =  View.GONE
        }
        dialogView!!.findViewById<ImageView>(R.id.ivClose).setOnClickListener { view: View? ->
            onCloseDialogClickListener.onClick(
                view
            )
        }
    }

    fun refreshCode(imgUrl: String?) {
        this.imgUrl = imgUrl
        // Requires initData to have stored dialogView first, otherwise dialogView!! throws.
        Glide.with(getIContext()).load(this.imgUrl).into(dialogView!!.findViewById<ImageView>(R.id.ivQrCode))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        EventBus.getDefault().register(this)
        val contentView: Int = setContentView()
        val view = inflater.inflate(contentView, null)
        val ivQrCode = view.findViewById<ImageView>(R.id.ivQrCode)
        val dialog = dialog!!
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(contentView)
        dialog.setCanceledOnTouchOutside(true)
        // QR code size follows the screen's shorter side for the current orientation
        if (activity != null && activity!!.requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT ) {
            // Example: a 1080 px wide screen gives a 432 px square code.
            val codeWidth = (ScreenUtils.getAppScreenWidth() * 0.4).toInt()
            ivQrCode.layoutParams.width = codeWidth
            ivQrCode.layoutParams.height = codeWidth
        } else {
            // Example: a 1080 px tall screen gives 345 px (345.6 truncated).
            val codeWidth = (ScreenUtils.getAppScreenHeight() * 0.32).toInt()
            ivQrCode.layoutParams.width = codeWidth
            ivQrCode.layoutParams.height = codeWidth
        }
        return view
    }

    companion object {
        @JvmStatic
        fun newInstance(imgUrl: String, isShowRefresh: Boolean): QrCodeShareDialog {
            val bundle = Bundle()
            bundle.putString("key", imgUrl)
            bundle.putBoolean("action", isShowRefresh)
            val dialog = QrCodeShareDialog()
            // Non-cancelable, so closing goes through the close icon's listener.
            dialog.isCancelable = false
            dialog.arguments = bundle
            return dialog
        }
    }

}
