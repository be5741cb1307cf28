/*
 * Compose screen for a forward to several conversations. The presenter holds the selected
 * conversations and does the sending, and this view only collects the input. Send passes non-blank
 * text to sendTextMsg. The picture button opens the Matisse album, and its result goes to
 * onChoosePicture. When the presenter calls sendSuccess, the screen posts a MultiForwardEvent with
 * the tip flag, returns RESULT_OK and closes. sendFail only shows the message and keeps the screen
 * open.
 */
package zenmeto.cn.xiaohui.im.multiforward.view

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.widget.EditText
import android.widget.TextView

import com.lanvalor.xhcommonlib.activity.BaseXhMvpActivity

import org.greenrobot.eventbus.EventBus

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.im.MultiForwardEvent
import zenmeto.cn.xiaohui.im.multiforward.contract.MultiMsgForwardContract
import zenmeto.cn.xiaohui.im.multiforward.presenter.MultiMsgForwardPresenterImpl
import zenmeto.cn.xiaohui.matisse.Matisse
import zenmeto.cn.xiaohui.matisse.MimeType
import zenmeto.cn.xiaohui.utils.MyImageEngine
import zenmeto.cn.xiaohui.utils.clickWithTrigger

/**
 * Writes the message that the multi-forward sends to the chosen conversations (the
 * "conversations" extra): a text, or pictures picked from the album. Once sent, the caller gets
 * RESULT_OK and the history screen hears whether to show its tip.
 */
class MultiMsgForwardInputActivity : BaseXhMvpActivity<MultiMsgForwardContract.IMultiMsgForwardPresenter>(),
        MultiMsgForwardContract.IMultiMsgForwardView {

    companion object {
        /**
         * Links the album request opened here to its check in onActivityResult.
         */
        private const val REQUEST_CODE_CHOOSE_PICTURE = 23
        /**
         * At most 9 images can be picked in one round.
         */
        private const val MAX_PICTURES = 9
    }

    override fun getLayoutId(): Int = R.layout.activity_multi_msg_forward_input

    override fun initPresenter(): MultiMsgForwardContract.IMultiMsgForwardPresenter = MultiMsgForwardPresenterImpl(this)

    /** The chosen conversations ("conversations") are the presenter's, taken from the extras in its initData. */
    override fun initData() {
        // The text shows how many conversations were selected, read from the presenter.
        findViewById<TextView>(R.id.tvReceiverCount).text =
                getString(R.string.multi_forward_receiver_count, presenter.selectConList.size)
    }

    override fun initListener() {
        super.initListener()
        findViewById<android.view.View>(R.id.llBack).clickWithTrigger { finish() }
        findViewById<TextView>(R.id.tvSend).clickWithTrigger {
            val content = findViewById<EditText>(R.id.etContent).text.toString().trim()
            // The text is trimmed, so whitespace-only input sends nothing and shows no message.
            if (!TextUtils.isEmpty(content)) {
                presenter.sendTextMsg(content)
            }
        }
        findViewById<TextView>(R.id.tvPicture).clickWithTrigger {
            // Images only, with no videos shown, and the app's own image engine loads the
            // thumbnails.
            Matisse.from(this).choose(MimeType.ofImage())
                    .maxSelectable(MAX_PICTURES)
                    .showSingleMediaType(true)
                    .imageEngine(MyImageEngine())
                    .forResult(REQUEST_CODE_CHOOSE_PICTURE)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_CHOOSE_PICTURE && resultCode == Activity.RESULT_OK) {
            // The result intent is passed on as it is, and it may be null. A cancelled pick never
            // gets here.
            presenter.onChoosePicture(data)
        }
    }

    override fun sendSuccess(showTip: Boolean) {
        // Posted before finishing so that subscribers hear the tip flag even though this screen is
        // gone.
        EventBus.getDefault().post(MultiForwardEvent(showTip))
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun sendFail(msg: String) {
        showToastMsg(msg)
    }

    override fun showEmptyView() {
    }

    override fun showForwardHistory(historyList: ArrayList<zenmeto.cn.xiaohui.im.multiforward.bean.MultiMsgForwardHistory>) {
    }
}
