/*
 * Collects payment feedback in a bottom sheet: the order ID and amount come from the arguments,
 * the user types a description with a counter out of 200 and attaches pictures, and the commit
 * button sends it all through the presenter. Pictures live in two parallel lists: imageList holds
 * paths followed by an "addPic" marker that the adapter shows as the add tile, and imageItemList
 * holds the picker's items, so an image position means the same entry in both. Picking goes to
 * ImageGridActivity with request code 1 and comes back through onMActivityResult, which merges the
 * new paths. On commit, pictures become multipart parts on an IO thread before the presenter is
 * called, and the presenter answers through onCommitCallSuccess or onCommitCallFailed.
 */
package zenmeto.cn.xiaohui.wallet

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ScreenUtils
import com.bumptech.glide.Glide
import com.lzy.imagepicker.ImagePicker
import com.lzy.imagepicker.bean.ImageItem
import com.lanvalor.xhcommonlib.utils.fen2yuanWithDot
import com.lanvalor.xhcommonlib.widget.BaseBottomMvpDialog
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.Serializable
import java.util.concurrent.ExecutionException
import okhttp3.MultipartBody
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.cof.adapter.PhotoAdapterRevision
import zenmeto.cn.xiaohui.cof.ben.MainMessageBean
import zenmeto.cn.xiaohui.cof.ben.NoticeMessageBean
import zenmeto.cn.xiaohui.cof.inter.IOnItemClick
import zenmeto.cn.xiaohui.cof.util.DisplayUtil
import zenmeto.cn.xiaohui.cof.util.ToastUtil
import zenmeto.cn.xiaohui.im.filepicker.Utils
import zenmeto.cn.xiaohui.system.ImageGridActivity
import zenmeto.cn.xiaohui.utils.StringUtils
import zenmeto.cn.xiaohui.wallet.contract.NDBChargeFeedbackContract
import zenmeto.cn.xiaohui.wallet.presenter.PayFeedbackPresenter

class NdbFeedBackAddDialog : BaseBottomMvpDialog<NDBChargeFeedbackContract.PayFeedbackPresenter>(), NDBChargeFeedbackContract.PayFeedbackView {
    companion object {
        @JvmStatic
        fun newInstance(activity: Activity, orderID: String?, amount: Long): NdbFeedBackAddDialog {
            val args = Bundle()
            args.putString("orderID", orderID)
            args.putLong("amount", amount)
            val fragment = NdbFeedBackAddDialog()
            // The activity is kept in a field because it cannot be put in the Bundle; it is used
            // for the picker and the grid layout. A dialog the system makes again takes its host
            // in onCreate.
            fragment.activity = activity
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Holds the image-conversion subscription made on commit; created in onCreate and disposed in
     * onDestroy, so a conversion that finishes after the dialog is gone does not reach the
     * presenter.
     */
    internal lateinit var compositeDisposable: CompositeDisposable
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Replaces any activity set by newInstance with the current host.
        activity = requireActivity()
        setStyle(0, R.style.BaseDialog2)
        compositeDisposable = CompositeDisposable()
    }

    override fun initPresenter(): NDBChargeFeedbackContract.PayFeedbackPresenter = PayFeedbackPresenter(this)

    override fun setContentView(): Int {
        return R.layout.dialog_pay_feedback
    }

    override fun getHeight(): Int {
        var screenHeight = ScreenUtils.getScreenHeight();
        // Nine tenths of the screen, e.g. a 2000 px tall screen gives 1800 px; a height of 0 or
        // less falls back to 700 dp.
        return if (screenHeight > 0) screenHeight * 9 / 10 else DisplayUtil.dp2px(700f);
    }

    private lateinit var activity: Activity


    private lateinit var cl_rv: ConstraintLayout
    private lateinit var tv_image_count: TextView
    private lateinit var et_desc: EditText
    private lateinit var adapter: PhotoAdapterRevision
    /**
     * Sent to the presenter as read from the arguments; only the displayed text carries the minus
     * sign.
     */
    internal var amount: Long = 0;
    override fun initData(view: View) {
        tv_image_count = view.findViewById<TextView>(R.id.tv_image_count)
        recyclerView = view.findViewById<RecyclerView>(R.id.recyclerView)
        tvCommit = view.findViewById<TextView>(R.id.tvCommit)
        cl_rv = view.findViewById<ConstraintLayout>(R.id.cl_rv)
        et_desc = view.findViewById<EditText>(R.id.etDescriptionInput)

        val scroll = view.findViewById<ScrollView>(R.id.scroll_view)
        var linearParams: ViewGroup.LayoutParams = scroll.layoutParams  //取控件当前的布局参数
        linearParams.width = ScreenUtils.getScreenWidth();
        // The scroll area spans the screen width and is 100 dp shorter than the dialog height from
        // getHeight.
        linearParams.height = getHeight() - DisplayUtil.dp2px(100f);
        view.findViewById<ScrollView>(R.id.scroll_view).layoutParams = linearParams //使设置好的布局参数应用到控件
        // The hint shows only when the field loses focus while empty; while focused, or once it
        // has text, it stays hidden.
        view.findViewById<EditText>(R.id.etDescriptionInput).onFocusChangeListener = object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                if (!hasFocus && view.findViewById<EditText>(R.id.etDescriptionInput).text.length == 0) {
                    view.findViewById<TextView>(R.id.tvDescHint).visibility = View.VISIBLE
                } else
                    view.findViewById<TextView>(R.id.tvDescHint).visibility = View.GONE
            }

        }
        view.findViewById<EditText>(R.id.etDescriptionInput).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                view.findViewById<TextView>(R.id.tvDescLimit).text = s?.length.toString() + "/200"
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

        })
        view.findViewById<ImageView>(R.id.ivClose).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dismiss();
            }

        })
        // Commit is enabled only while the trimmed description is not blank, so a description of
        // only spaces keeps it disabled.
        view.findViewById<EditText>(R.id.etDescriptionInput).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                view.findViewById<TextView>(R.id.tvCommit).isEnabled = StringUtils.isNotBlank(view.findViewById<EditText>(R.id.etDescriptionInput).text.toString().trim())
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

        })
        view.findViewById<TextView>(R.id.tvCommit).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                showLoading("")
                // With no pictures the list holds only the marker, so its size is 1 and an empty
                // part list is sent; two pictures give [a, b, addPic], size 3, which takes the
                // upload path.
                if (imageList.size <= 1) {
                    presenter.commitFeedback(1, 1, view.findViewById<TextView>(R.id.etOrderInput).text.toString(), amount, view.findViewById<EditText>(R.id.etDescriptionInput).text.toString(), ArrayList<MultipartBody.Part>())
                } else {
                    // getImageDataParams blocks on Glide downloads, so it runs on the IO
                    // scheduler, and the result comes back on the main thread, where the views are
                    // read and the presenter is called.
                    val getImageDisposable = getImageDataParams()
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(Consumer<List<MultipartBody.Part>> { partData ->
                                presenter.commitFeedback(1, 1, view.findViewById<TextView>(R.id.etOrderInput).text.toString(), amount, view.findViewById<EditText>(R.id.etDescriptionInput).text.toString(), partData)
                            })
                    compositeDisposable.add(getImageDisposable)
                }
            }

        })
        // A missing argument bundle gives an amount of 0.
        amount = arguments?.getLong("amount") ?: 0;
        view.findViewById<TextView>(R.id.etAmountInput).text = "-" + amount.fen2yuanWithDot()
        view.findViewById<TextView>(R.id.etOrderInput).text = arguments?.getString("orderID")
        view.findViewById<RecyclerView>(R.id.recyclerView).layoutManager = GridLayoutManager(activity, 3)
        // The marker is added once here, so the grid starts with only the add tile.
        imageList.add(ADD_PIC);
        // A click that carries the view opens the picker; a plain item click deletes the picture
        // at that position.
        adapter = PhotoAdapterRevision(activity, imageList, object : IOnItemClick<String> {
            override fun onCommentItemClick(view: View?, type: Int, position: Int, mainMessageBean: MainMessageBean?, messageCommentBean: NoticeMessageBean?) {
            }

            override fun onItemClickWithView(position: Int, type: Int, view: View?, t: String?) {
                choosePicture()
            }

            override fun onItemClick(position: Int, type: Int, t: String?) {
                // Removing the same position from both lists works because the marker is always
                // last in imageList, so picture positions line up with imageItemList.
                imageList.removeAt(position);
                imageItemList.removeAt(position);
                // restore the add button once the list drops below the limit
                if (imageList.size == 4 && imageList.get(3) != ADD_PIC) {
                    // With five pictures and no marker, deleting one leaves four pictures and the
                    // marker returns; with four pictures plus the marker, deleting one leaves the
                    // marker at index 3 and nothing is added.
                    imageList.add(ADD_PIC)
                }
                view.findViewById<TextView>(R.id.tv_image_count).text = String.format(getIContext().getString(R.string.ndb_image_count), imageItemList.size)
                adapter.notifyDataSetChanged()
            }

        })
        view.findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter

    }

    /**
     * Configures the shared ImagePicker instance for multi-select without a camera, at most five
     * pictures, and passes the current items under "IMAGES"; request code 1 is the one
     * onMActivityResult checks.
     */
    private fun choosePicture() {
        val imagePicker = ImagePicker.getInstance()
        imagePicker.isMultiMode = true
        imagePicker.isShowCamera = false
        imagePicker.selectLimit = 5
        val intent = Intent(activity, ImageGridActivity::class.java)
        intent.putExtra("IMAGES", imageItemList as Serializable)
        ImageGridActivity.start(activity, intent, 1);
    }

    /**
     * The adapter is built on this same list, so it is changed in place and followed by
     * notifyDataSetChanged.
     */
    internal val imageList = ArrayList<String>()
    private val imageItemList = ArrayList<ImageItem>()
    private val ADD_PIC = "addPic";
    override fun onDestroy() {
        super.onDestroy()
        compositeDisposable.dispose()
    }

    /**
     * The marker is removed before merging so new paths land after the existing pictures, and
     * paths already present are skipped so a picture picked twice is added once. The marker
     * returns only while fewer than five entries remain, e.g. 3 existing plus 2 new gives 5 and no
     * add tile.
     */
    fun onMActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1) {
            if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
                val images = data?.getSerializableExtra("extra_result_items") as? List<ImageItem>

                if (images != null && !images.isEmpty()) {
                    imageList.remove("addPic")
                    for (image in images) {
                        if (!imageList.contains(image.path)) {
                            imageItemList.add(image)
                            imageList.add(image.path)
                        }
                    }
                    if (imageList.size < 5) imageList.add("addPic")
                    adapter?.notifyDataSetChanged()

                }

            }
            // The count is refreshed for any result code under request code 1, including a
            // cancelled pick.
            tv_image_count.text = String.format(getIContext().getString(R.string.ndb_image_count), imageItemList.size);
        }
    }

    private lateinit var recyclerView: RecyclerView
    private lateinit var tvCommit: TextView
    /**
     * Success closes the dialog; on failure it stays open with the entered data so the user can
     * commit again.
     */
    override fun onCommitCallSuccess(status: Int, id: String) {
        ToastUtil.getInstance().showToast("提交成功")
        dismissLoading()
        dismiss()
    }

    override fun onCommitCallFailed(status: Int, msg: String) {
        dismissLoading()
        ToastUtil.getInstance().showToast(msg)
    }

    internal fun getImageDataParams(): Observable<List<MultipartBody.Part>> {
        // Observable.just(1) only defers the work until subscription, so it runs on the
        // subscriber's scheduler; the emitted value is ignored.
        return Observable.just(1)
                .map(object : Function<Int, List<MultipartBody.Part>> {
                    override fun apply(ignored: Int): List<MultipartBody.Part> {
                        val fileList = ArrayList<File>()
                        for (i in 0 until imageList.size) {
                            val filePath = imageList[i]
                            if ("addPic" == filePath) {
                                continue
                            }

                            // remote images are fetched through Glide's cache first
                            if (filePath.startsWith("http")) {
                                // downloadOnly asks for a 50 dp by 50 dp target, and get() then
                                // blocks until the file is in Glide's cache.
                                val futureTarget = Glide.with(getIContext())
                                        .load(filePath)
                                        .downloadOnly(DisplayUtil.dp2px(getIContext(), 50f), DisplayUtil.dp2px(getIContext(), 50f))
                                try {
                                    val cacheFile = futureTarget.get()
                                    fileList.add(cacheFile);
                                } catch (e: InterruptedException) {
                                    e.printStackTrace()
                                } catch (e: ExecutionException) {
                                    e.printStackTrace()
                                }

                            } else {
                                // Local paths are wrapped as they are; whether the file exists is
                                // not checked here.
                                val file = File(filePath)
                                fileList.add(file)
                            }
                        }

                        // All collected files, remote and local, are turned into parts in list
                        // order by Utils.filesToMultipartBodyParts.
                        return Utils.filesToMultipartBodyParts(fileList)
                    }
                })
    }
}
