/*
 * Shows one chat image message full-screen inside a pager page, with save, forward and optional
 * edit buttons, and fetches the original image when it is not on disk. A factory stores the
 * message and flags in the arguments. onCreateView reads them, and initView builds the view,
 * caches the image paths and wires the clicks. showOriginImage may run before the view exists, so
 * a flag defers it to onViewCreated. Downloads go through downLoadOriImgShow and are disposed in
 * onDestroy. Delete events collect in messageList and close the page through a dialog once the
 * shown message is among them and the page is visible.
 */
package zenmeto.cn.xiaohui.im;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.gyf.immersionbar.ImmersionBar;
import com.lanvalor.xhcommonlib.utils.Cxt;
import com.lanvalor.xhcommonlib.utils.glide.ProcessListener;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import zenmeto.cn.xhpermission.base.BasePermissionFragment;
import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.bean.event.SyncDeleteMessageEvent;
import zenmeto.cn.xiaohui.cof.util.StatusBarUtil;
import zenmeto.cn.xiaohui.editor.MyPicEditActivity;
import zenmeto.cn.xiaohui.helper.DialogHelper;
import zenmeto.cn.xiaohui.im.smack.IMImageContent;
import zenmeto.cn.xiaohui.im.smack.MessageEventProcessor;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.skin.SkinService;
import zenmeto.cn.xiaohui.utils.FileUtil;
import zenmeto.cn.xiaohui.utils.ListUtils;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizIgnoreResultListener;
import zenmeto.com.xhbizlib.utils.PhotoViewPro;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Each instance holds one AbstractIMMessage, whose content is read as an IMImageContent.
 */
public class ChatImageFragment extends BasePermissionFragment {

    private static final String TAG = "ChatImageFragment";

    /**
     * Argument keys written by the two factories and read back in onCreateView.
     */
    public static final String ARG_IMAGE_CONTENT = "imageContent";
    public static final String ARG_IMAGE_IS_SEND = "isSend";
    public static final String ARG_IMG_POS = "pos";
    /**
     * Request code for the picture editor; onActivityResult only reacts to this value.
     */
    private static final int REQUEST_EDIT_PIC = 66;

    public static final String ENABLE_EDIT = "enable_edit";

    private View toolBar;

    /**
     * View references are assigned in initView, so they stay null when the message has no image
     * content.
     */
    PhotoViewPro imageView;
    RelativeLayout rlChatImage;
    ImageView ivSaveImg;
    ImageView ivEditImg;
    ImageView ivForward;
    private TextView tvSeeSourceImg;
    private ProgressBar pbProgress;
    private AppCompatTextView tvProgress;
    private ConstraintLayout clLoadOrigin;
    /**
     * The listeners live only in fields set by the factories, never in the Bundle, so a page built
     * any other way has none of them.
     */
    View.OnClickListener imageClickListener;
    ForwardListener forwardListener;
    EditImageListener editImageListener;

    /**
     * The first factory stores no position, so getInt falls back to 0 for those pages.
     */
    int pos;
    private AbstractIMMessage imMessage;

    private String localPath;
    private String sevenRateImgUrl;
    private String localThumbnailPath;
    /**
     * True only for a received message that has a seven-rate URL and a nonzero image size. It
     * chooses between offering an on-demand original download and loading the original
     * automatically.
     */
    private boolean isSendSourceImg;
    /**
     * Set when showOriginImage is called before onViewCreated; onViewCreated then performs the
     * display.
     */
    private boolean isShowingWithoutView;
    private IMImageContent imageContent;
    /**
     * Marked volatile so showOriginImage sees the value written by onViewCreated.
     */
    private volatile boolean isViewCreated = false;
    private CompositeDisposable compositeDisposable = new CompositeDisposable();
    /**
     * Records whether the original or the thumbnail was sent to the editor; it is passed back
     * through EditImageListener.edit.
     */
    private boolean isEditOrigin;
    private boolean isEnableEdit = false;
    /**
     * Deleted messages received so far; they are kept until one matches the shown message.
     */
    private List<AbstractIMMessage> messageList = new ArrayList<>();

    /**
     * Builds a page with editing disabled, no edit listener and no position argument.
     */
    public static ChatImageFragment newInstance(final AbstractIMMessage imMessage,
                                                final boolean isSend,
                                                final View.OnClickListener imageClickListener,
                                                final ForwardListener forwardListener) {
        ChatImageFragment imageFragment = new ChatImageFragment();
        imageFragment.imageClickListener = imageClickListener;
        imageFragment.forwardListener = forwardListener;
        Bundle args = new Bundle();
        args.putSerializable(ARG_IMAGE_CONTENT, imMessage);
        args.putBoolean(ARG_IMAGE_IS_SEND, isSend);
        args.putBoolean(ENABLE_EDIT, false);
        imageFragment.setArguments(args);
        LogUtils.v(TAG, "newInstance....");
        return imageFragment;
    }

    /**
     * Builds a page with the edit button enabled; pos is stored so the host can tell which page a
     * result belongs to.
     */
    public static ChatImageFragment newInstance(int pos, final AbstractIMMessage imMessage,
                                                final boolean isSend,
                                                final View.OnClickListener imageClickListener,
                                                final ForwardListener forwardListener,
                                                final EditImageListener editImageListener) {
        ChatImageFragment imageFragment = new ChatImageFragment();
        imageFragment.imageClickListener = imageClickListener;
        imageFragment.forwardListener = forwardListener;
        imageFragment.editImageListener = editImageListener;
        Bundle args = new Bundle();
        args.putSerializable(ARG_IMAGE_CONTENT, imMessage);
        args.putBoolean(ARG_IMAGE_IS_SEND, isSend);
        args.putInt(ARG_IMG_POS, pos);
        args.putBoolean(ENABLE_EDIT, true);
        imageFragment.setArguments(args);

        return imageFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Expects arguments that hold a message. If its content is not an image, the view from super
     * is returned and initView never runs, so this.imageContent stays null and
     * showOriginImageInternal returns early.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Bundle args = getArguments();

        imMessage = (AbstractIMMessage) args.getSerializable(ARG_IMAGE_CONTENT);

        isEnableEdit = args.getBoolean(ENABLE_EDIT);
        IMImageContent imageContent = (IMImageContent) imMessage.getContent();

        // Registration happens before the null-content return, so every created view is
        // subscribed; onDestroy undoes it.
        MessageEventProcessor.getInstance().registerEventReceiver(this);

        pos = args.getInt(ARG_IMG_POS);
        LogUtils.v(TAG, "onCreateView pos=" + pos + ",imageContent=" + imageContent);

        if (imageContent == null) {
            return super.onCreateView(inflater, container, savedInstanceState);
        }

        boolean isSend = args.getBoolean(ARG_IMAGE_IS_SEND);
        rlChatImage = initView(inflater, imageContent, isSend);

        return rlChatImage;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // From here on showOriginImage acts directly instead of deferring.
        isViewCreated = true;
        if (isShowingWithoutView) {
            showOriginImageInternal();
        }
        LogUtils.v(TAG, "onViewCreated....isShowingWithoutView=" + isShowingWithoutView);
    }

    /**
     * Reads IMImageContent into fields that the display, save and edit paths all use later.
     */
    private RelativeLayout initView(LayoutInflater inflater, IMImageContent imageContent, boolean isSend) { //得到显示图片

        RelativeLayout rlRoot = (RelativeLayout) inflater
                .inflate(R.layout.fragment_chat_image, null, false);

        imageView = rlRoot
                .findViewById(R.id.fragment_chat_image);

        // Sets the image's top margin to the status bar height so the picture starts below the
        // status bar.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        lp.topMargin = StatusBarUtil.getStatusBarHeight(getContext());
        imageView.setLayoutParams(lp);

        tvSeeSourceImg = rlRoot.findViewById(R.id.tv_size);

        ivSaveImg = rlRoot.findViewById(R.id.iv_saveImg);
        ivForward = rlRoot.findViewById(R.id.iv_forward);
        ivEditImg = rlRoot.findViewById(R.id.iv_editImg);

        clLoadOrigin = rlRoot.findViewById(R.id.clLoadOrigin);
        pbProgress = clLoadOrigin.findViewById(R.id.pbProgress);
        tvProgress = clLoadOrigin.findViewById(R.id.tvProgress);
        toolBar = rlRoot.findViewById(me.jessyan.art.R.id.toolbar);
        // The ImmersionBar setup is finished further down, after the status bar colour is set,
        // with init().
        ImmersionBar immersionBar = ImmersionBar.with(this).titleBarMarginTop(toolBar)
                .navigationBarColor(SkinService.getSkinEntity().getBgColor(), 0.5f);
        if (getActivity() != null && !getActivity().isFinishing() && !getActivity().isDestroyed()) {
            // Clears FLAG_SECURE on the host window while the activity is alive, so this page can
            // be captured.
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        this.imageContent = imageContent;
        localPath = imageContent.getLocalPath();
        sevenRateImgUrl = imageContent.getSevenRateImgUrl();
        localThumbnailPath = imageContent.getLocalThumbnailPath();

        toolBar.setVisibility(View.GONE);
        immersionBar.statusBarColor(R.color.black_overlay);
        immersionBar.init();

        // For example, a received message with a seven-rate URL and size 2048 gives true; a sent
        // message always gives false.
        isSendSourceImg = false;
        if (!isSend && !StringUtils.isEmpty(sevenRateImgUrl)) {
            if (imageContent.getImageSize() != 0) {
                isSendSourceImg = true;
            }
        }

        if (isSendSourceImg) {
            // The label shows the original's size through fixFileSizeToM. Tapping it downloads
            // without saving, while the save button first asks for storage permission and then
            // downloads and saves.
            tvSeeSourceImg.setText(getString(R.string.sourceimg_sizestr, FileSizeUnitDisplay.fixFileSizeToM(imageContent.getImageSize())));
            tvSeeSourceImg.setVisibility(View.VISIBLE);
            View.OnClickListener onClickListener = v -> downloadOriImg(imageContent, false);
            View.OnClickListener onSaveClickListener = v -> requestStoragePermission(() -> downloadOriImg(imageContent, true));
            ivSaveImg.setOnClickListener(onSaveClickListener);
            tvSeeSourceImg.setOnClickListener(onClickListener);
        } else {
            tvSeeSourceImg.setVisibility(View.GONE);
            // Without an on-demand original, the save button copies the local file if it exists
            // and otherwise downloads it first with saving on.
            ivSaveImg.setOnClickListener(v -> requestStoragePermission(() -> {
                if (!TextUtils.isEmpty(localPath) && new File(localPath).exists()) {
                    FileUtil.saveImgToPicture(requireContext(), localPath);
                } else {
                    downloadOriImg(imageContent, true);
                }
            }));
        }
        // forwardListener may be null when the fragment was recreated by the system.
        ivForward.setOnClickListener(v -> {
            if (forwardListener != null) {
                forwardListener.forward(imMessage);
            }
        });

        if (isEnableEdit) {
            ivEditImg.setVisibility(View.VISIBLE);
            ivEditImg.setOnClickListener(v -> editImage());
        } else {
            ivEditImg.setVisibility(View.GONE);
        }
        if (imageView != null && imageClickListener != null) {
            imageView.setOnClickListener(imageClickListener);
        }

        return rlRoot;
    }

    /**
     * When this page becomes visible, delete events that arrived while it was hidden are checked
     * again.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            syncMessageDelete();
        }
    }

    /**
     * Runs on the main thread in posting order; an empty or null event list is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onSyncDeleteMessageEvent(SyncDeleteMessageEvent deleteMessageEvent) {
        if (ListUtils.isEmpty(deleteMessageEvent.getMessageList())) {
            return;
        }
        // Deleted messages are kept until one matches, so a delete that arrives while this page
        // is hidden still applies once it is shown.
        messageList.addAll(deleteMessageEvent.getMessageList());
        syncMessageDelete();
    }

    /**
     * The dialog only appears while the page is visible. The list is cleared on a match so the
     * dialog shows once; entries that do not match stay for later checks.
     */
    private void syncMessageDelete() {
        if (ListUtils.isEmpty(messageList) || imMessage == null) {
            return;
        }
        for (AbstractIMMessage message : messageList) {
            if (TextUtils.equals(message.getMessageId(), imMessage.getMessageId())
                    && getUserVisibleHint()) {
                messageList.clear();
                showSyncDelete();
                return;
            }
        }
    }

    /**
     * Tapping outside cannot dismiss the dialog; confirming calls onBackPressed to leave the
     * deleted image.
     */
    private void showSyncDelete() {
        DialogHelper.getHelper().showCommonIKnow(getActivity(), getResources().getString(R.string.sync_del_msg_dialog_content_delete_tip_tx),
                aBoolean -> {
                    getActivity().onBackPressed();
                    return null;
                }
        ).canceledOnTouchOutside(false);
    }

    /**
     * Prefers the downloaded original and falls back to the thumbnail. If neither file exists,
     * nothing happens and isEditOrigin keeps its previous value.
     */
    private void editImage() {
        if (StringUtils.isNotBlank(localPath)) {
            File file = new File(localPath);
            if (file.exists()) {
                isEditOrigin = true;
                toEditImage(file);
                return;
            }
        }
        if (StringUtils.isNotBlank(localThumbnailPath)) {
            File file = new File(localThumbnailPath);
            if (file.exists()) {
                isEditOrigin = false;
                toEditImage(file);
                return;
            }
        }
    }

    /**
     * Hands the file Uri and the send button text to the editor; the result returns in
     * onActivityResult under REQUEST_EDIT_PIC.
     */
    private void toEditImage(File file) {
        Uri fromFile = Uri.fromFile(file);
        Intent intent = new Intent(getActivity(), MyPicEditActivity.class);
        intent.putExtra("image_uri", fromFile);
        intent.putExtra("extra_button_text", Cxt.getStr(R.string.send));
        startActivityForResult(intent, REQUEST_EDIT_PIC);
    }

    /**
     * Only an OK result with data and an edit listener is forwarded, together with the saved path
     * and isEditOrigin from the last editImage call.
     */
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_EDIT_PIC) {
            if (resultCode == Activity.RESULT_OK && editImageListener != null && data != null) {
                String resultImageSavePath = data.getStringExtra("result_image_save_path");
                editImageListener.edit(resultImageSavePath, isEditOrigin);
            }
        }
    }

    /**
     * Both buttons are disabled to block repeat taps until the download finishes. On completion
     * they are re-enabled only if the page is visible. Saving depends on localPath, which
     * onComplete sets on success, and updateProgress(-1) hides the progress area.
     */
    private void downloadOriImg(IMImageContent imageContent, boolean saveFlag) {
        ivSaveImg.setClickable(false);
        tvSeeSourceImg.setClickable(false);
        // Only the first call swaps the label for the progress area. The bar is sized from the
        // label's measured size before the label is hidden, so it takes the label's place.
        if (clLoadOrigin.getVisibility() == View.GONE) {
            clLoadOrigin.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams params = pbProgress.getLayoutParams();
            params.height = tvSeeSourceImg.getMeasuredHeight();
            params.width = tvSeeSourceImg.getMeasuredWidth();
            pbProgress.setLayoutParams(params);
            tvSeeSourceImg.setVisibility(View.GONE);
        }
        downLoadOriImgShow(imageContent, () -> {
            if (isVisible()) {
                ivSaveImg.setClickable(true);
                tvSeeSourceImg.setClickable(true);
            }
            if (saveFlag && !TextUtils.isEmpty(localPath) && new File(localPath).exists()) {
                FileUtil.saveImgToPicture(requireContext(), localPath);
            }
            updateProgress(-1);
        }, (progress -> {
            updateProgress(progress);
        }));
    }

    /**
     * A null file shows the lost-image icon, and a detached fragment shows nothing. The elapsed
     * time logged covers only the setImage call.
     */
    private void displayImage(File file) {
        long begin = System.currentTimeMillis();
        if (isDetached()) {
            return;
        }
        if (file == null) {
            imageView.setImage(R.drawable.icon_img_lost);
            return;
        }
        LogUtils.v(TAG, "displayImage....localFile=" + file.getAbsolutePath());
        imageView.setImage(file.getAbsolutePath());
        LogUtils.v(TAG, "decodeToBitmap:" + (System.currentTimeMillis() - begin) + "ms");
    }

    /**
     * Safe to call before the view exists, because the work is deferred through
     * isShowingWithoutView.
     */
    public void showOriginImage() {
        LogUtils.v(TAG, "showOriginImage....isViewCreated=" + isViewCreated);
        if (isViewCreated) {
            showOriginImageInternal();
        } else {
            isShowingWithoutView = true;
        }
    }

    /**
     * Picks what to display from the cached paths. It returns early without arguments or without
     * image content, which happens when onCreateView took the non-image path.
     */
    private void showOriginImageInternal() {
        Bundle bundle = getArguments();
        if (bundle == null) {
            return;
        }
        if (imageContent == null) {
            return;
        }

        // For an on-demand original, a local original is shown directly. Otherwise a preview is
        // taken from the thumbnail, then the seven-rate URL, then the full image URL, and the
        // label stays visible so the user can request the original.
        if (isSendSourceImg) {
            File localFile = null;
            if (localPath != null
                    && (localFile = new File(localPath)).exists()) {
                tvSeeSourceImg.setVisibility(View.GONE);
                displayImage(localFile);
            } else {
                if (isDetached()) {
                    return;
                } else if (!StringUtils.isEmpty(localThumbnailPath)) {
                    imageView.setImage(localThumbnailPath);
                } else if (!StringUtils.isEmpty(sevenRateImgUrl)) {
                    imageView.setImage(sevenRateImgUrl, imageContent.getImageSize());
                } else if (!StringUtils.isEmpty(imageContent.getImageURL())) {
                    imageView.setImage(imageContent.getImageURL(), imageContent.getImageSize());
                }
                tvSeeSourceImg.setVisibility(View.VISIBLE);
            }
        } else {
            // Without an on-demand original, any local thumbnail is shown first and the original
            // is then downloaded automatically with no-op callbacks; the result is shown by
            // onComplete.
            tvSeeSourceImg.setVisibility(View.GONE);
            File localFile = null;
            if (localPath != null
                    && (localFile = new File(localPath)).exists()) {
                displayImage(localFile);
            } else {
                if (!TextUtils.isEmpty(localThumbnailPath)) {
                    File localThumbnailFile = new File(localThumbnailPath);
                    if (localThumbnailFile.exists()) {
                        displayImage(localThumbnailFile);
                    }
                }
                downLoadOriImgShow(imageContent, () -> {

                }, (progress -> {
                    //download origin image progress
                }));
            }
        }
    }

    /**
     * Disposing the composite cancels any download still tracked, so its callbacks stop reaching
     * this fragment's views.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        compositeDisposable.dispose();
        MessageEventProcessor.getInstance().unRegisterEventReceiver(this);
    }

    /**
     * Starts the original-image download and reports progress to processListener.
     * downloadResultListener is called on every completion, including when the fragment is
     * detached.
     */
    private void downLoadOriImgShow(IMImageContent imImageContent, BizIgnoreResultListener downloadResultListener,
                                    ProcessListener processListener) {
        Disposable disposable = imImageContent.downloadOriginImage(new IMDownloadCallback() {
            @Override
            public void onProgressChange(int progress) {
                if (processListener != null) {
                    LogUtils.v(TAG, "downloading pic:" + imImageContent.getImageURL() + "\n" + "size:" + imImageContent.getImageSize());
                    processListener.onProgress(progress);
                }
            }

            @Override
            public void onComplete(int code, String errorDes, File file) {
                LogUtils.v(TAG, "downLoadOriImgShow: code=" + code + ",msg=" + errorDes
                        + ",file=" + file.getAbsolutePath());
                if (isDetached()) {
                    LogUtils.v(TAG, "downLoadOriImgShow context is null");
                    if (downloadResultListener != null) {
                        downloadResultListener.callback();
                    }
                    return;
                }
                if (code == 0) {
                    // On success the new path is stored, so later save, edit and display calls use
                    // the downloaded file.
                    localPath = file.getAbsolutePath();
                    tvSeeSourceImg.setVisibility(View.GONE);
                    displayImage(file);
                } else {
                    LogUtils.e(TAG, "download image failed url =" + imImageContent.getImageURL()
                            + " error:" + errorDes);
                    // On failure the label comes back only when the original is offered on demand,
                    // and the lost icon replaces the image.
                    tvSeeSourceImg.setVisibility(isSendSourceImg ? View.VISIBLE : View.GONE);
                    displayImage(null);
                }
                if (downloadResultListener != null) {
                    downloadResultListener.callback();
                }
            }
        });
        // Only a non-null Disposable is tracked for disposal in onDestroy.
        if (disposable != null) {
            compositeDisposable.add(disposable);
        }
    }

    /**
     * A progress of 0 or less resets and hides the progress area; for example -1 from the
     * completion path clears the bar and its text. A value such as 45 sets the bar to 45 and
     * formats the text with percent_str.
     */
    private void updateProgress(int progress) {
        if (pbProgress == null
                || tvProgress == null
                || clLoadOrigin == null)
            return;
        if (progress <= 0) {
            // The label stays hidden only when the original is now on disk. Otherwise its
            // visibility is left as onComplete set it.
            if (!TextUtils.isEmpty(localPath) && new File(localPath).exists()) {
                tvSeeSourceImg.setVisibility(View.GONE);
            }
            clLoadOrigin.setVisibility(View.GONE);
            pbProgress.setProgress(0);
            tvProgress.setText("");
        } else {
            pbProgress.setProgress(progress);
            tvProgress.setText(Cxt.getStr(R.string.percent_str, progress));
        }
        LogUtils.v(TAG, "onProgress changed:" + progress
                + "\npbProgress:" + pbProgress.getProgress()
                + "\npbVisibility:" + pbProgress.getVisibility()
                + "\ntvProgress:" + tvProgress.getText()
                + "\ntvVisibility:" + tvProgress.getVisibility()
                + "\nllVisibility:" + clLoadOrigin.getVisibility());
    }

    /**
     * Implemented by the host to forward the shown message; it is called with the message read
     * from the arguments.
     */
    public interface ForwardListener {
        void forward(AbstractIMMessage message);
    }

    /**
     * Receives the edited image's save path and whether the edit started from the original (true)
     * or the thumbnail (false).
     */
    public interface EditImageListener {
        void edit(String editPath, boolean isEditOrigin);
    }
}
