/*
 * Screen where a user writes a feedback or suggestion, attaches up to nine photos, picks a
 * category and submits it, or saves a draft on leaving. Photos come from the gallery picker
 * (request code 1) or the camera (request code 23), and the category picker returns through
 * request code 999. All three results feed imageList and feedbackCategoryPojo. The submit button
 * is enabled by the text watcher and the tab clicks, using the same rule: content is always
 * needed, and a category is needed only on the question tab. submitData builds the form map, turns
 * the photos into multipart parts on an IO thread, and hands both to the presenter, which calls
 * back submitSuccess or submitFailed.
 */
package zenmeto.cn.xiaohui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.GsonUtils
import com.bumptech.glide.Glide
import com.google.android.material.textfield.TextInputEditText
import com.gyf.immersionbar.ImmersionBar
import com.lzy.imagepicker.ImagePicker
import com.lzy.imagepicker.bean.ImageItem
import com.lanvalor.xhcommonlib.activity.BaseXhMvpActivity
import com.lanvalor.xhcommonlib.utils.CommonUtils

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.util.concurrent.ExecutionException

import okhttp3.MultipartBody

import zenmeto.cn.xhpermission.base.OnRequestListener
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.bean.FeedbackAddDraftBean
import zenmeto.cn.xiaohui.bean.feedback.FeedbackCategoryPojo
import zenmeto.cn.xiaohui.cof.adapter.PhotoAdapterRevision
import zenmeto.cn.xiaohui.cof.ben.MainMessageBean
import zenmeto.cn.xiaohui.cof.ben.NoticeMessageBean
import zenmeto.cn.xiaohui.cof.inter.IOnItemClick
import zenmeto.cn.xiaohui.cof.util.DisplayUtil
import zenmeto.cn.xiaohui.im.filepicker.Utils
import zenmeto.cn.xiaohui.im.video.CameraRecorderActivity
import zenmeto.cn.xiaohui.presenter.FeedBackAddProtocol
import zenmeto.cn.xiaohui.presenter.FeedbackAddPresenter
import zenmeto.cn.xiaohui.report.biz.FeedbackPageReporter
import zenmeto.cn.xiaohui.skin.SkinService
import zenmeto.cn.xiaohui.system.ImageGridActivity
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.utils.PhotoUtils

class UserFeedbackAddActivity : BaseXhMvpActivity<FeedBackAddProtocol.Presenter>(), FeedBackAddProtocol.View {

    companion object {
        const val TAG = "MeetingSummaryActivity"
        const val FEEDBACK_LIST = "FEEDBACK_LIST"
        const val FEEDBACK_ADD = "FEEDBACK_ADD"
        const val FEEDBACK_CATEGORY = "FEEDBACK_CATEGORY"
        const val FEEDBACK_DETAIL = "FEEDBACK_CATEGORY"

        @JvmStatic
        fun goActivity(context: Context) {
            val intent = Intent(context, UserFeedbackAddActivity::class.java)
            context.startActivity(intent)
        }
    }

    /**
     * Built in initView; null before that, which is why every use goes through a safe call.
     */
    private var adapter: PhotoAdapterRevision? = null
    /**
     * Ordered photo paths shown in the grid, with the sentinel "addPic" as the last entry while
     * fewer than nine photos are held. For example, three photos give four entries, and nine
     * photos give nine entries with no sentinel. An empty list means no photos, and then the
     * gallery and camera icons are shown instead of the grid tile.
     */
    private val imageList = ArrayList<String>()
    /**
     * Chosen category, set either by the category picker result or by a restored draft; its key is
     * sent on submit and its value is shown in tvCategorySelect.
     */
    private var feedbackCategoryPojo: FeedbackCategoryPojo? = null
    override fun initView() {
        val skinEntity = SkinService.getSkinEntity()
        // One skin colour tints the toolbar, the status bar and the submit button, so all three
        // always match.
        val titleColor = CommonUtils.parseColor(skinEntity.titleBarColor)
        findViewById<Toolbar>(R.id.toolbar).setBackgroundColor(titleColor)
        ImmersionBar.with(this).fitsSystemWindows(true).statusBarColor(SkinService.getSkinEntity().titleBarColor).init()

        val colorStateList = ColorStateList.valueOf(titleColor)

        findViewById<TextView>(R.id.tvSubmit).backgroundTintList = colorStateList

        findViewById<TextView>(R.id.tvTitle).text = "问题反馈"
        findViewById<LinearLayout>(R.id.llBack).setOnClickListener {
            onBackPressed()
        }
        findViewById<ImageView>(R.id.ivCamera).setOnClickListener {
            // The camera needs the media permission before launching; the result comes back to
            // onActivityResult under code 23 with result code 102.
            requestMediaPermission(object : OnRequestListener {
                override fun onRequest() {
                    val intent = Intent(this@UserFeedbackAddActivity, CameraRecorderActivity::class.java)
                    intent.putExtra("only_take_picture", true)
                    intent.putExtra("report", true)
                    startActivityForResult(intent, 23)
                }

            })

        }
        findViewById<ImageView>(R.id.ivPicture).setOnClickListener {
            requestStoragePermission(object : OnRequestListener {
                override fun onRequest() {
                    choosePicture()
                }
            })
        }
        findViewById<TextView>(R.id.tvSubmit).setOnClickListener {
            submitData()
        }
        // Question tab: shows the category row and requires both content and a category before
        // submit is enabled.
        findViewById<TextView>(R.id.tvQuestionFeedback).setOnClickListener {
            findViewById<Group>(R.id.groupCategory).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvQuestionFeedback).isSelected = true
            findViewById<TextView>(R.id.tvSuggestions).isSelected = false
            findViewById<ImageView>(R.id.ivSelect).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.ivSelect2).visibility = View.INVISIBLE
            findViewById<TextView>(R.id.tvSubmit).isEnabled = findViewById<TextInputEditText>(R.id.tietFeedbackContent).text.isNullOrBlank().not()
                    && findViewById<TextView>(R.id.tvCategorySelect).text.isNullOrBlank().not()
        }
        // Suggestion tab: hides the category row, so only non-blank content is needed to enable
        // submit.
        findViewById<TextView>(R.id.tvSuggestions).setOnClickListener {
            findViewById<Group>(R.id.groupCategory).visibility = View.GONE
            findViewById<TextView>(R.id.tvQuestionFeedback).isSelected = false
            findViewById<TextView>(R.id.tvSuggestions).isSelected = true
            findViewById<ImageView>(R.id.ivSelect).visibility = View.INVISIBLE
            findViewById<ImageView>(R.id.ivSelect2).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvSubmit).isEnabled = !findViewById<TextInputEditText>(R.id.tietFeedbackContent).text.isNullOrBlank()
        }
        findViewById<TextView>(R.id.tvCategorySelect).setOnClickListener {
            startActivityForResult(Intent(this, UserFeedbackCategoryActivity::class.java), 999)
        }
        // Attached before initDraft, so the setText call in initDraft also runs this watcher.
        findViewById<TextInputEditText>(R.id.tietFeedbackContent).addTextChangedListener(textWatcher)
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = GridLayoutManager(this, 4)
        // A tap on a tile removes that entry. If the list was full (nine photos, no sentinel), it
        // now holds eight photos and gets the sentinel back. If only the sentinel is left, the
        // list is cleared and the gallery and camera icons come back.
        adapter = PhotoAdapterRevision(this, imageList, object : IOnItemClick<String> {
            override fun onItemClick(position: Int, type: Int, t: String?) {
                imageList.removeAt(position)
                if (imageList.size == 8 && imageList[7] != "addPic") imageList.add("addPic")
                if (imageList.size == 1 && imageList[0] == "addPic") imageList.clear().also {
                    setChooseIconVisible(View.VISIBLE)
                }
                adapter?.notifyDataSetChanged()
            }

            // This callback opens the gallery picker for the add tile.
            override fun onItemClickWithView(position: Int, type: Int, view: View?, t: String?) {
                choosePicture()
            }

            override fun onCommentItemClick(view: View?, type: Int, position: Int, mainMessageBean: MainMessageBean?, messageCommentBean: NoticeMessageBean?) {
            }
        })
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        // Selected before initDraft, so the watcher triggered by restoring text applies the
        // question-tab rule.
        findViewById<TextView>(R.id.tvQuestionFeedback).isSelected = true
        initDraft()
    }

    /**
     * Restores a draft that the presenter holds as JSON: text, photo paths with the sentinel
     * re-added when there are fewer than nine, and the category. Submit is enabled only if both
     * text and a category come back.
     */
    private fun initDraft() {
        val gsonUtils = GsonUtils.fromJson<FeedbackAddDraftBean>(presenter.draft, FeedbackAddDraftBean::class.java)
        if (gsonUtils != null) {

            if (gsonUtils.content.isNullOrBlank().not()) findViewById<TextInputEditText>(R.id.tietFeedbackContent).setText(gsonUtils.content)
            if (!gsonUtils.imagePaths.isNullOrEmpty()) {
                imageList.remove("addPic")
                gsonUtils.imagePaths?.let { imageList.addAll(it) }
                if (imageList.size < 9) imageList.add("addPic")
                setChooseIconVisible(View.GONE)
                adapter?.notifyDataSetChanged()
            }
            gsonUtils.feedbackCategoryPojo?.let {
                feedbackCategoryPojo = it
                findViewById<TextView>(R.id.tvCategorySelect).text = feedbackCategoryPojo?.value
                if (findViewById<TextInputEditText>(R.id.tietFeedbackContent).text.isNullOrBlank().not()) findViewById<TextView>(R.id.tvSubmit).isEnabled = true
            }
        }
    }

    internal fun choosePicture() {
        ImagePicker.getInstance().isMultiMode = true//开始多选模式，true
        ImagePicker.getInstance().isShowCamera = false//开始选中显示相机，false
        // Subtracting from 10 accounts for the sentinel. With three photos plus "addPic", the size
        // is 4, the limit is 6, and at most nine photos can be held in total.
        if (imageList.size > 0) {
            ImagePicker.getInstance().selectLimit = 10 - imageList.size
        } else {
            ImagePicker.getInstance().selectLimit = 9
        }
        val intent = Intent(this, ImageGridActivity::class.java)
        ImageGridActivity.start(this, intent, 1)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            1 -> {
                if (resultCode == 1004) {
                    // A missing, wrongly typed or empty result leaves the list unchanged.
                    val images = data?.getSerializableExtra("extra_result_items") as? List<ImageItem>
                            ?: return@onActivityResult
                    if (images.isEmpty()) return@onActivityResult
                    // The sentinel is removed first so new paths are appended after the existing
                    // photos, and it is then re-added at the end if there is room.
                    imageList.remove("addPic")
                    images.forEach {
                        // Paths already present are skipped, so choosing the same photo twice does
                        // not duplicate it.
                        if (!imageList.contains(it.path)) {
                            imageList.add(it.path)
                        }
                    }
                    if (imageList.size < 9) imageList.add("addPic")
                    setChooseIconVisible(View.GONE)
                    adapter?.notifyDataSetChanged()
                }
            }
            23 -> {
                if (resultCode == 102) {
                    val path = data!!.getStringExtra("photo_filepath")
                    if (TextUtils.isEmpty(path)) {
                        return@onActivityResult
                    }
                    imageList.remove("addPic")
                    // When the picker is set to send source images, the raw camera file is used.
                    // Otherwise it is compressed first, and a failed compression falls back to the
                    // original path, so a photo is added in either case.
                    if (ImagePicker.getInstance().isSendSourceImg) {
                        val imageItem = ImageItem()
                        imageItem.path = path
                        imageList.add(path)
                        if (imageList.size < 9) imageList.add("addPic")
                        setChooseIconVisible(View.GONE)
                        adapter?.notifyDataSetChanged()
                    } else {
                        PhotoUtils.compressPicture(mContext, path, object : PhotoUtils.OnPictureCompressListener {
                            override fun onSuccess(file: File) {
                                val imageItem = ImageItem()
                                imageItem.path = file.absolutePath
                                imageList.add(file.absolutePath)
                                if (imageList.size < 9) imageList.add("addPic")
                                setChooseIconVisible(View.GONE)
                                adapter?.notifyDataSetChanged()
                            }

                            override fun onError(e: Throwable) {
                                val imageItem = ImageItem()
                                imageItem.path = path
                                imageList.add(path)
                                if (imageList.size < 9) imageList.add("addPic")
                                setChooseIconVisible(View.GONE)
                                adapter?.notifyDataSetChanged()
                            }
                        })
                    }

                }
            }
            999 -> {
                // A cancelled category picker keeps the previous choice.
                if (resultCode != RESULT_OK) return
                feedbackCategoryPojo = data?.getSerializableExtra("extra") as? FeedbackCategoryPojo
                findViewById<TextView>(R.id.tvCategorySelect).text = feedbackCategoryPojo?.value
                // This only ever enables submit here; it is never disabled here, because a
                // category was just chosen.
                if (findViewById<TextInputEditText>(R.id.tietFeedbackContent).text.isNullOrBlank().not()) findViewById<TextView>(R.id.tvSubmit).isEnabled = true
            }
        }
    }

    /**
     * The gallery and camera icons are toggled together: they are visible only while no photos are
     * held.
     */
    private fun setChooseIconVisible(visible: Int) {
        findViewById<ImageView>(R.id.ivPicture).visibility = visible
        findViewById<ImageView>(R.id.ivCamera).visibility = visible
    }

    override fun onDestroy() {
        super.onDestroy()
        // The watcher is detached and cleared so it no longer refers to this activity's views
        // after destruction.
        findViewById<TextInputEditText>(R.id.tietFeedbackContent).removeTextChangedListener(textWatcher)
        textWatcher = null
    }

    var textWatcher: TextWatcher? = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        }

        override fun afterTextChanged(s: Editable?) {
            // Same rule as the tab clicks: the question tab needs content plus a category, and the
            // suggestion tab needs content alone.
            if (findViewById<TextView>(R.id.tvQuestionFeedback).isSelected) {
                findViewById<TextView>(R.id.tvSubmit).isEnabled = s.isNullOrBlank().not()
                        && findViewById<TextView>(R.id.tvCategorySelect).text.isNullOrBlank().not()
            } else {
                findViewById<TextView>(R.id.tvSubmit).isEnabled = !s.isNullOrBlank()
            }
        }

    }

    override fun initPresenter(): FeedBackAddProtocol.Presenter = FeedbackAddPresenter(this)

    override fun getLayoutId(): Int = R.layout.fragment_feedback_add

    override fun initData() {


    }

    override fun onBackPressed() {
        // Any typed text, any photo or a chosen category turns the back action into a draft-save
        // dialog handled by the presenter; only a fully empty form closes at once.
        if (findViewById<TextInputEditText>(R.id.tietFeedbackContent).text.toString().isNotBlank() || !imageList.isNullOrEmpty() || feedbackCategoryPojo != null) {
            val feedbackAddDraftBean = FeedbackAddDraftBean()
            feedbackAddDraftBean.content = findViewById<TextInputEditText>(R.id.tietFeedbackContent).text.toString()
            if (imageList.isNotEmpty()) {
                // The sentinel is removed so only real photo paths are saved in the draft.
                imageList.remove("addPic")
                feedbackAddDraftBean.imagePaths = imageList
            }
            feedbackCategoryPojo?.let { feedbackAddDraftBean.feedbackCategoryPojo = it }
            presenter.showSaveDraftDialog(this as AppCompatActivity, GsonUtils.toJson(feedbackAddDraftBean))
        } else {
            super.onBackPressed()
        }
    }


    fun submitData() {
        // Without a user token nothing is sent, and the tap does nothing.
        if (TextUtils.isEmpty(UserService.getInstance().currentUserToken)) return
        val map = HashMap<String, Any?>()
        map["token"] = UserService.getInstance().currentUserToken
        // Type 1 is sent for the question tab and 2 for suggestions; a category is sent only for
        // type 1, and 0 is used when none was chosen.
        map["type"] = if (findViewById<TextView>(R.id.tvQuestionFeedback).isSelected) 1 else 2
        if (findViewById<TextView>(R.id.tvQuestionFeedback).isSelected) map["category"] = feedbackCategoryPojo?.key ?: 0
        map["description"] = findViewById<TextInputEditText>(R.id.tietFeedbackContent).text.toString()
        FeedbackPageReporter.feedbackConfirm()
        // With no photos, the request is sent at once with an empty part list. Otherwise the parts
        // are built on an IO thread and the presenter is called back on the main thread. The
        // subscription is kept in compositeDisposable.
        if (imageList.isNullOrEmpty()) {
            presenter.submitUserFeedBack(map, ArrayList<MultipartBody.Part>())
        } else {
            compositeDisposable.add(getImageDataParams()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { partData ->
                        presenter.submitUserFeedBack(map, partData)
                    })
        }
    }

    /**
     * Builds upload parts from imageList when subscribed, skipping the sentinel. Paths starting
     * with "http" are fetched through Glide's blocking download, at 50dp by 50dp, which is why
     * this must run off the main thread. A failed download is logged and that photo is left out.
     * Local paths are wrapped as files.
     */
    private fun getImageDataParams(): Observable<List<MultipartBody.Part>> {
        return Observable.just(1).map {
            val files = java.util.ArrayList<File>()
            for (i in imageList.indices) {
                val path = imageList[i]
                if ("addPic" == path) continue
                if (path.startsWith("http")) {
                    val futureTarget = Glide.with(iContext)
                            .load(path).downloadOnly(DisplayUtil.dp2px(iContext, 50f), DisplayUtil.dp2px(iContext, 50f))
                    try {
                        val cacheFile = futureTarget.get()
                        files.add(cacheFile)
                    } catch (e: InterruptedException) {
                        e.printStackTrace()
                    } catch (e: ExecutionException) {
                        e.printStackTrace()
                    }

                } else {
                    files.add(File(path))
                }
            }

            Utils.filesToMultipartBodyParts(files)
        }
    }

    override fun submitSuccess() {
        showToast("提交成功")
        // RESULT_OK tells the caller that a new feedback was created.
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun submitFailed(error: String) {
        // On failure the screen closes without setting a result, so the caller sees the default
        // result.
        showToast("提交失败")
        finish()
    }

}
