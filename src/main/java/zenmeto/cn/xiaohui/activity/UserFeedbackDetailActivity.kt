/*
 * The screen asks FeedbackDetailPresenter for one feedback by the current user's token and the
 * intent's "sn", then waits. The presenter answers through one of two callbacks:
 * loadFeedbackDetailSuccess fills the fixed text views and appends picture, progress and info
 * rows, and loadFeedbackDetailFailed shows the error as a toast.
 */
package zenmeto.cn.xiaohui.activity

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.facade.annotation.Route
import com.bumptech.glide.Glide
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.adapter.UserFeedbackDetailViewModel
import zenmeto.cn.xiaohui.presenter.FeedBackDetailProtocol
import zenmeto.cn.xiaohui.presenter.FeedbackDetailPresenter
import zenmeto.cn.xiaohui.user.UserService

/**
 * One of my feedbacks, opened from the feedback list with its "sn": its type, status, date, text,
 * pictures, the progress notes and the lines about where it was sent from, as FeedbackDetailPresenter
 * makes them of the chat server's answer.
 */
@Route(path = "/feedback/detail")
class UserFeedbackDetailActivity : BaseXiaoHuiMvpActivity<FeedBackDetailProtocol.Presenter>(), FeedBackDetailProtocol.View {

    /**
     * The presenter gets this activity as its view, so its results come back through the two
     * callbacks below.
     */
    override fun initPresenter(): FeedBackDetailProtocol.Presenter = FeedbackDetailPresenter(this)

    override fun getLayoutId(): Int = R.layout.activity_user_feedback_detail

    override fun initData() {
        findViewById<TextView>(R.id.tvTitle).text = "反馈详情"
        findViewById<View>(R.id.llBack).setOnClickListener { finish() }
        // A missing "sn" is sent as an empty string instead of null, so the request map always
        // carries both keys.
        presenter.loadFeedbackDetail(mapOf("token" to UserService.getInstance().currentUserToken, "sn" to (intent.getStringExtra("sn") ?: "")))
    }

    override fun loadFeedbackDetailSuccess(result: UserFeedbackDetailViewModel) {
        findViewById<TextView>(R.id.tvFeedbackType).text = result.type
        findViewById<TextView>(R.id.tvFeedbackStatus).apply {
            text = result.status
            // statusColorRes is a colour resource id that is resolved against the view's context,
            // so the view model chooses the colour for each status.
            setTextColor(ContextCompat.getColor(context, result.statusColorRes))
        }
        findViewById<TextView>(R.id.tvFeedbackTime).text = result.createTime
        findViewById<TextView>(R.id.tvFeedbackContent).text = result.content
        val pictures = findViewById<LinearLayout>(R.id.llFeedbackPictures)
        // Each picture is a square whose side is the feedback_detail_picture dimension in pixels.
        val size = resources.getDimensionPixelSize(R.dimen.feedback_detail_picture)
        // A null attachment or progress list adds nothing, and rows are appended to whatever the
        // containers already hold.
        result.attachments?.forEach { url ->
            pictures.addView(ImageView(this).also { Glide.with(this).load(url).into(it) }, LinearLayout.LayoutParams(size, size))
        }
        val progresses = findViewById<LinearLayout>(R.id.llFeedbackProgress)
        result.progresses?.forEach { progresses.addView(TextView(this).apply { text = it }) }
        val info = findViewById<LinearLayout>(R.id.llFeedbackInfo)
        // Each row reads title, a full-width colon, then content, and a null content leaves the
        // text after the colon empty: title "Version" with content null shows "Version：".
        result.otherInfoList.forEach { info.addView(TextView(this).apply { text = "${it.title}：${it.content ?: ""}" }) }
    }

    /**
     * Only a toast is shown, and the views keep what they had.
     */
    override fun loadFeedbackDetailFailed(errorMsg: String) {
        showToastMsg(errorMsg)
    }
}
