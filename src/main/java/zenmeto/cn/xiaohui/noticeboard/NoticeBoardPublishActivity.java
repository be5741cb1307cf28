/*
 * Lets the user write and publish a notice-board post: text plus one attachment kind (several
 * images, one video or one file), or a link, item or card preview preset from the launching
 * intent. It also sets who may see the post, whether comments and sharing are allowed, and which
 * contacts are mentioned. initLayout reads the intent and looks up the views; addListener uses
 * those views to build the image grid and restore a saved draft, so it must run after initLayout.
 * On commit, the chosen attachment is uploaded through the presenter. Images are first compressed
 * with Luban and then uploaded one at a time, each success callback starting the next until the
 * post request is sent. noticeShareType records which attachment kind is active, and leaving with
 * unsaved input hands a JSON draft to the presenter instead of closing.
 */
package zenmeto.cn.xiaohui.noticeboard;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.GsonUtils;
import com.bumptech.glide.Glide;
import com.google.android.material.textfield.TextInputEditText;
import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.lanvalor.xhcommonlib.utils.GsonUtil;
import com.lanvalor.xhcommonlib.widget.dialog.CommonOkayDialog;

import java.io.File;
import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import me.shaohui.advancedluban.Luban;

import zenmeto.cn.xiaohui.business.conversation.bean.Conversation;
import zenmeto.cn.xiaohui.cloudaccount.siteaccount.ShareByXiaohuiContactActivity;
import zenmeto.cn.xiaohui.cof.adapter.PhotoAdapterRevision;
import zenmeto.cn.xiaohui.cof.base.BaseActivity;
import zenmeto.cn.xiaohui.cof.ben.MainMessageBean;
import zenmeto.cn.xiaohui.cof.ben.NoticeMessageBean;
import zenmeto.cn.xiaohui.cof.ben.ReportMessageDraftBean;
import zenmeto.cn.xiaohui.cof.ben.ReportMessageRequestBean;
import zenmeto.cn.xiaohui.cof.ben.RequestPersonBean;
import zenmeto.cn.xiaohui.cof.inter.IOnItemClick;
import zenmeto.cn.xiaohui.cof.model.AddMessageModel;
import zenmeto.cn.xiaohui.cof.presenter.AddMessagePresenter;
import zenmeto.cn.xiaohui.cof.util.DisplayUtil;
import zenmeto.cn.xiaohui.cof.util.FastClickUtil;
import zenmeto.cn.xiaohui.cof.util.RoundRectangleImageUtils;
import zenmeto.cn.xiaohui.cof.util.ToastUtil;
import zenmeto.cn.xiaohui.cof.util.XiaohuiUtil;
import zenmeto.cn.xiaohui.cof.view.AddMessageView;
import zenmeto.cn.xiaohui.im.FileTypeIconMapping;
import zenmeto.cn.xiaohui.im.IMChatDataDao;
import zenmeto.cn.xiaohui.im.SelectOriginContactPeopleActivity;
import zenmeto.cn.xiaohui.im.accountassociation.IntegralToolRouteServiceImpl;
import zenmeto.cn.xiaohui.im.filepicker.FilePickerActivity;
import zenmeto.cn.xiaohui.im.filepicker.Utils;
import zenmeto.cn.xiaohui.im.smack.IMVideoContent;
import zenmeto.cn.xiaohui.im.video.CameraRecorderActivity;
import zenmeto.cn.xiaohui.im.video.VideoPlayActivity;
import zenmeto.cn.xiaohui.matisse.Matisse;
import zenmeto.cn.xiaohui.matisse.MimeType;
import zenmeto.cn.xiaohui.matisse.internal.entity.CaptureStrategy;
import zenmeto.cn.xiaohui.matisse.internal.utils.PathUtils;
import zenmeto.cn.xiaohui.model.ChatRoom;
import zenmeto.cn.xiaohui.rc.R;
import zenmeto.cn.xiaohui.skin.SkinService;
import zenmeto.cn.xiaohui.system.RequestCode;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.ZenmeToCommonShareDialog;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.ListUtils;
import zenmeto.cn.xiaohui.utils.MyImageEngine;
import zenmeto.cn.xiaohui.utils.StringUtils;

/**
 * Registered with ARouter under this path, so other modules can open the screen by route string
 * without referencing the class.
 */
@Route(path = "/noticeboard/NoticeBoardPublishActivity")
public class NoticeBoardPublishActivity extends BaseActivity<AddMessagePresenter, AddMessageModel> implements IOnItemClick<String>, AddMessageView {
    /**
     * Opens the screen with a share preset built from separate values. presetShareStatus shows a
     * preview only when shareForwardUrl is non-empty, and shareNoticeType 4, 5 or 6 selects one of
     * the three preview layouts; any other type shows no preview.
     */
    public static void startCommonShare(Activity activity, String shareImgUrl, String shareForwardUrl,
                                        String shareTxt, int shareNoticeType) {
        activity.startActivity(new Intent(activity, NoticeBoardPublishActivity.class)
                .putExtra(EXTRA_URL, shareForwardUrl)
                .putExtra(EXTRA_TXT, shareTxt)
                .putExtra(EXTRA_IMG_URL, shareImgUrl)
                .putExtra(EXTRA_SHARE_TYPE, shareNoticeType));
    }

    /**
     * Passes the whole bean as a Serializable extra. initIntentData takes url, title, imgUrl and
     * price from it, and type 6 also reads desc, source and department when building the card
     * preview and the post.
     */
    public static void shareToNoticeBoard(Activity activity, ZenmeToCommonShareDialog.ShareDataBean shareDataBean, int shareNoticeType) {
        activity.startActivity(new Intent(activity, NoticeBoardPublishActivity.class)
                .putExtra(EXTRA_SHARE_DATA_BEAN, shareDataBean)
                .putExtra(EXTRA_SHARE_TYPE, shareNoticeType));
    }

    /**
     * Sentinel entry kept in imageList next to real paths. Code removes it before appending new
     * paths and appends it again while the list holds fewer than nine entries. compressImage skips
     * it.
     */
    public static final String ADD_PIC = "addPic";
    public static final String EXTRA_URL = "extra_url";
    public static final String EXTRA_TXT = "extra_txt";
    public static final String EXTRA_IMG_URL = "extra_img_url";
    public static final String EXTRA_SHARE_TYPE = "extra_share_type";
    public static final String EXTRA_SHARE_DATA_BEAN = "extra_share_data_bean";
    private RecyclerView recyclerView;
    private TextInputEditText etContent;
    private TextView tvCommit;

    private PhotoAdapterRevision adapter;
    /**
     * Handed to the adapter at construction, so the grid is refreshed by mutating this list and
     * then calling notifyDataSetChanged.
     */
    private List<String> imageList = new ArrayList<>();
    private final static int REQUEST_CODE_PERMISSION = 24;

    /**
     * Server paths returned by uploadImageSuccess, in upload order. The commit handler clears it
     * before each image or text-only submit.
     */
    private final List<String> uploadPaths = new ArrayList<>();
    /**
     * Absolute paths of the compressed images filled by compressImage; uploadIndex is the index of
     * the next one to upload.
     */
    private List<String> paths = new ArrayList<>();
    private int uploadIndex = 0;
    /**
     * Recomputed by choosePhoto on every call, so this initial value is only a default.
     */
    private int maxSelectImg = 9;
    private LinearLayout ivCancel;
    /**
     * Domain suffix stripped from the current user's address when the "exclude" visibility mode is
     * chosen.
     */
    private static final String HOST = "@chat.example";
    private int accessModel = 0;//0公开 1部分可见 2不给谁看
    /**
     * Beans sent with the post, built from the visibility picker result. mList2 keeps the raw
     * Conversations from that picker and is passed back to it, so the picker reopens with the
     * previous selection.
     */
    private ArrayList<RequestPersonBean> mList = new ArrayList<>();
    private ArrayList<Conversation> mList2 = new ArrayList<>();
    private String currentUserImUserName;
    private TextView mTvSeePermission;
    private TextView mTvAtPermission;
    private ImageView ivAddPhoto;
    private ImageView ivAddFile;
    private ImageView ivAddVideo;
    private TextView tvCardName;
    private TextView tvCardCompany;
    private TextView tvCardTitle;
    private ImageView ivCardHead;
    private File mChooseFile;
    private File mVideoFile;
    private File mVideoPhotoFile;
    private TextView tvFileName;
    private ImageView mIvFileDelete;
    private RelativeLayout rlVideoContainer;
    private ImageView mIvShootVideoResult;
    private ImageView mIvVideoDelete;
    private ImageView mIvPlayVideo;
    private ConstraintLayout clFileContainer;
    private ImageView ivFileIcon;
    private static final int REQUEST_AT_CODE_PERMISSION = 39;
    private ConstraintLayout mRlVisibleContainer;
    private ConstraintLayout mRlAtContainer;
    /**
     * Mentioned contacts, deduplicated by IM user name in onActivityResult.
     */
    private ArrayList<Conversation> atArrayList = new ArrayList<>();
    private ImageView ivShareVideo;
    private LinearLayout llShareVideo;
    private TextView tvShareVideoDes;
    private ConstraintLayout clRaiseInfo;
    private ImageView ivRaiseThumb;
    private TextView tvRaiseInfo;
    private TextView tvRaisePrice;
    /**
     * Inverse of the two switches: a checked switch turns the matching flag off.
     */
    private boolean commentEnable = true;
    private boolean shareEnable = true;


    private RelativeLayout rlAllContainer;
    private SwitchCompat mSwitchForbid;
    private SwitchCompat mSwitchShare;
    private ConstraintLayout clCardInfo;

    private String shareForwardUrl;

    private String shareImageUrl;
    private String shareTxt;
    /**
     * Values used here: 0 no attachment, 1 images, 2 video, 3 file; 4 to 6 come only from the
     * intent and select a share preview.
     */
    private int noticeShareType = 0;
    private ZenmeToCommonShareDialog.ShareDataBean shareDataBean;
    /**
     * Set only from the share bean, so it stays null when the screen is opened through
     * startCommonShare.
     */
    private Float raisePrice;

    @Override
    protected void bindViewAndModel() {
        // Connects the presenter to the model and to this view; upload and publish results come
        // back through the AddMessageView callbacks below.
        mPresenter.bindModeAndView(mModel, this);
    }

    @Override
    protected void addListener() {
        // Four columns per row in the image grid.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        // This activity is the click listener: onItemClick removes an entry and
        // onItemClickWithView opens the picker.
        adapter = new PhotoAdapterRevision(this, imageList, this);

        recyclerView.setAdapter(adapter);
        getSwipeBackEntity().setSwipeBackEnable(false);
        // Runs after the adapter exists because restoring images calls
        // adapter.notifyDataSetChanged.
        initDraft();
    }

    @Override
    protected void initLayout() {
        // Read first because presetShareStatus, called later in this method, depends on
        // shareForwardUrl, noticeShareType and shareDataBean.
        initIntentData();
        setImmersiveStatusBar(false, XiaohuiUtil.getMInstance().getXiaohui().getTitleBarColor(this));
        etContent = this.findViewById(R.id.tietFeedbackContent);
        recyclerView = (RecyclerView) findViewById(me.jessyan.art.R.id.recyclerView);
        tvCommit = (TextView) findViewById(zenmeto.cn.xiaohui.R.id.tv_commit);
        ivCancel = (LinearLayout) findViewById(me.jessyan.art.R.id.llBack);

        ivAddPhoto = (ImageView) findViewById(zenmeto.cn.xiaohui.R.id.iv_add_photo);
        ivAddFile = (ImageView) findViewById(zenmeto.cn.xiaohui.R.id.iv_add_file);
        ivAddVideo = (ImageView) findViewById(zenmeto.cn.xiaohui.R.id.iv_add_video);

        llShareVideo = (LinearLayout) findViewById(zenmeto.cn.xiaohui.R.id.ll_share_video);
        ivShareVideo = (ImageView) findViewById(zenmeto.cn.xiaohui.R.id.iv_share_video);
        tvShareVideoDes = (TextView) findViewById(zenmeto.cn.xiaohui.R.id.tv_share_video_des);

        clRaiseInfo = (ConstraintLayout) findViewById(zenmeto.cn.xiaohui.R.id.id_cl_raise_info);
        ivRaiseThumb = (ImageView) findViewById(zenmeto.cn.xiaohui.R.id.id_iv_raise_thumb);
        tvRaiseInfo = (TextView) findViewById(zenmeto.cn.xiaohui.R.id.id_tv_raise_info);
        tvRaisePrice = (TextView) findViewById(zenmeto.cn.xiaohui.R.id.id_tv_raise_price);

        clCardInfo = (ConstraintLayout) findViewById(zenmeto.cn.xiaohui.R.id.clCardInfo);
        tvCardName = (TextView) findViewById(zenmeto.cn.xiaohui.R.id.tvCardName);
        tvCardCompany = (TextView) findViewById(zenmeto.cn.xiaohui.R.id.tvCardCompany);
        tvCardTitle = (TextView) findViewById(zenmeto.cn.xiaohui.R.id.tvCardTitle);
        ivCardHead = (ImageView) findViewById(zenmeto.cn.xiaohui.R.id.ivCardHead);


        mSwitchForbid = (SwitchCompat) findViewById(zenmeto.cn.xiaohui.R.id.switch_forbid);
        mSwitchShare = (SwitchCompat) findViewById(zenmeto.cn.xiaohui.R.id.switch_share);


        mTvSeePermission = (TextView) findViewById(zenmeto.cn.xiaohui.R.id.tv_see_permission);
        mTvAtPermission = (TextView) findViewById(zenmeto.cn.xiaohui.R.id.tv_at_permission);
        // Label matches the initial accessModel of 0.
        mTvSeePermission.setText("公开");

        clFileContainer = (ConstraintLayout) findViewById(zenmeto.cn.xiaohui.R.id.clFileContainer);
        ivFileIcon = (ImageView) findViewById(zenmeto.cn.xiaohui.R.id.iv_file_icon);
        tvFileName = (TextView) findViewById(zenmeto.cn.xiaohui.R.id.tv_file_name);
        mIvFileDelete = (ImageView) findViewById(zenmeto.cn.xiaohui.R.id.iv_file_delete);

        rlVideoContainer = (RelativeLayout) findViewById(zenmeto.cn.xiaohui.R.id.rl_video_container);
        mIvShootVideoResult = (ImageView) findViewById(zenmeto.cn.xiaohui.R.id.iv_video);
        mIvVideoDelete = (ImageView) findViewById(zenmeto.cn.xiaohui.R.id.iv_video_delete);
        mIvPlayVideo = (ImageView) findViewById(zenmeto.cn.xiaohui.R.id.iv_play_video);
        mRlVisibleContainer = (ConstraintLayout) findViewById(zenmeto.cn.xiaohui.R.id.rl_visible_container);
        mRlAtContainer = (ConstraintLayout) findViewById(zenmeto.cn.xiaohui.R.id.rl_at_container);


        rlAllContainer = (RelativeLayout) findViewById(zenmeto.cn.xiaohui.R.id.rl_all_container);


        // The listeners are attached afterwards in initListener, so this call does not change
        // commentEnable or shareEnable, which keep their true defaults.
        mSwitchForbid.setChecked(false);
        mSwitchShare.setChecked(false);
        initListener();
        presetShareStatus();
        etContent.setPadding(etContent.getPaddingLeft(), etContent.getPaddingTop(), etContent.getPaddingRight(), DisplayUtil.dp2px(this, 55));
        // Cast assumes the commit button's background is a GradientDrawable; it is tinted with the
        // same title-bar color as the status bar.
        GradientDrawable gradientDrawable = (GradientDrawable) tvCommit.getBackground();
        gradientDrawable.setColor(XiaohuiUtil.getMInstance().getXiaohui().getTitleBarColor(this));
    }

    /**
     * Restores text, then video, then file, then images from the presenter's saved JSON. Each
     * restored attachment sets noticeShareType through handleVideo or handleFile, or directly for
     * images, so a later kind overrides an earlier one.
     */
    private void initDraft() {
        ReportMessageDraftBean draftBean = GsonUtils.fromJson(mPresenter.getDraft(), ReportMessageDraftBean.class);
        if (draftBean != null) {
            if (StringUtils.isNotBlank(draftBean.getContent())) {
                etContent.setText(draftBean.getContent());
            }
            if (StringUtils.isNotBlank(draftBean.getVideoFilepath())) {
                rlAllContainer.setVisibility(View.VISIBLE);
                // The draft stores only the video path, so the same path is passed as thumbnail
                // and video; handleVideo's existence check then depends on that single file.
                handleVideo(draftBean.getVideoFilepath(), draftBean.getVideoFilepath());
            }
            if (!ListUtils.isEmpty(draftBean.getFilePaths())) {
                rlAllContainer.setVisibility(View.VISIBLE);
                // Each path replaces mChooseFile, so only the last one stays selected;
                // onBackPressed saves at most one file path.
                for (String path : draftBean.getFilePaths()) {
                    mChooseFile = new File(path);
                    handleFile(mChooseFile);
                }
            }
            if (!ListUtils.isEmpty(draftBean.getImagePaths())) {
                List<String> imagePaths = draftBean.getImagePaths();
                // Only the first path's MIME type decides whether the whole list is restored as
                // images or the first entry as a video.
                Uri uri = PathUtils.getImageContentUri(this, new File(imagePaths.get(0)));
                rlAllContainer.setVisibility(View.VISIBLE);
                setChooseIconVisible(View.GONE);
                ContentResolver contentResolver = getContentResolver();
                for (MimeType mimeType : MimeType.ofImage()) {
                    if (mimeType.checkType(contentResolver, uri)) {
                        noticeShareType = 1;
                        imageList.remove(ADD_PIC);
                        imageList.addAll(imagePaths);
                        // Example: 3 restored paths give 4 entries including the add tile, while 9
                        // give 9 entries and no tile.
                        if (imageList.size() < 9)
                            imageList.add(ADD_PIC);
                        adapter.notifyDataSetChanged();
                        return;
                    }
                }
                for (MimeType mimeType : MimeType.ofVideo()) {
                    if (mimeType.checkType(contentResolver, uri)) {
                        handleVideo(imagePaths.get(0), imagePaths.get(0));
                        return;
                    }
                }
            }
        }
    }

    /**
     * When a share bean is present it wins over the separate extras, and the price can only come
     * from it. The share type defaults to 0 when the extra is absent.
     */
    private void initIntentData() {
        noticeShareType = getIntent().getIntExtra(EXTRA_SHARE_TYPE, 0);
        if (getIntent().hasExtra(EXTRA_SHARE_DATA_BEAN)) {
            shareDataBean = (ZenmeToCommonShareDialog.ShareDataBean) getIntent().getSerializableExtra(EXTRA_SHARE_DATA_BEAN);
            if (shareDataBean != null) {
                shareForwardUrl = shareDataBean.url;
                shareTxt = shareDataBean.title;
                shareImageUrl = shareDataBean.imgUrl;
                raisePrice = shareDataBean.price;
            }
        } else {
            shareForwardUrl = getIntent().getStringExtra(EXTRA_URL);
            shareImageUrl = getIntent().getStringExtra(EXTRA_IMG_URL);
            shareTxt = getIntent().getStringExtra(EXTRA_TXT);
        }
        // Used to keep the current user out of the visibility lists built from the picker result.
        currentUserImUserName = UserService.getInstance().getCurrentUser().getImUser();
    }

    private void initListener() {
        // Resets the type to 0 and shows the pickers again; the commit handler's video branch
        // needs mVideoFile to be non-null, so clearing it is enough to skip that branch.
        mIvVideoDelete.setOnClickListener(v -> {
            noticeShareType = 0;
            rlVideoContainer.setVisibility(View.GONE);
            setChooseIconVisible(View.VISIBLE);
            mVideoFile = null;
        });
        mIvFileDelete.setOnClickListener(v -> {
            noticeShareType = 0;
            clFileContainer.setVisibility(View.GONE);
            setChooseIconVisible(View.VISIBLE);
            mChooseFile = null;
        });
        ivAddFile.setOnClickListener(v -> {
            // The file picker opens only from the storage permission callback.
            requestStoragePermission(this::openChooseFileActivity);
        });
        ivAddVideo.setOnClickListener(v -> {
            // The recorder shares REQUEST_CODE_CHOOSE with Matisse; onActivityResult tells them
            // apart by result code, where RESULT_OK goes to the Matisse branch and 102 or 103 goes
            // to the recorder branch.
            requestMediaPermission(() -> {
                Intent intent = new Intent(NoticeBoardPublishActivity.this, CameraRecorderActivity.class);
                intent.putExtra("report", true);
                startActivityForResult(intent, REQUEST_CODE_CHOOSE);
            });
        });
        mRlVisibleContainer.setOnClickListener(v -> {
            // Request code 2 is handled in onActivityResult. The current mode and raw selection
            // are passed so the picker opens with the previous choice.
            ARouter.getInstance().build("/noticeboard/ChooseUserLookActivity")
                    .withInt("permission", accessModel)
                    .withSerializable("list", mList2)
                    .navigation(this, 2);
        });
        mSwitchForbid.setOnCheckedChangeListener((buttonView, isChecked) -> {
            commentEnable = !isChecked;
        });
        mSwitchShare.setOnCheckedChangeListener((buttonView, isChecked) -> {
            shareEnable = !isChecked;
        });
        mRlAtContainer.setOnClickListener(v -> {
            goAndChooseAtContact();
        });
        // Validates in order: click throttle, blank text, unset visibility (-1), and more than 500
        // characters. It then publishes by priority: file, then video with its thumbnail, then
        // images, and otherwise text or a shared preview.
        tvCommit.setOnClickListener(v -> {
            // Continues only when FastClickUtil.isFastClick returns true.
            if (!FastClickUtil.isFastClick()) {
                return;
            }
            if (StringUtils.isBlank(etContent.getText())) {
                shortToast("请输入内容");
                return;
            }
            // -1 is the default read from the visibility picker result when it carries no
            // "permission" extra.
            if (accessModel == -1) {
                ToastUtil.getInstance().showToast("请选择公告谁可以看");
                return;
            }
            if (etContent.getText().toString().length() > 500) {
                shortToast("公告内容不能超过500字");
                return;
            }

            // The extension check uses case-sensitive endsWith, so "report.pdf" passes and
            // "report.PDF" is rejected with a toast.
            if (mChooseFile != null) {
                String name = mChooseFile.getName();
                if (name.endsWith(".doc") || name.endsWith(".docx") || name.endsWith(".xls") || name.endsWith(".xlsx")
                        || name.endsWith(".ppt") || name.endsWith(".pptx") || name.endsWith(".pdf") || name.endsWith(".txt")
                        || name.endsWith(".jpg") || name.endsWith(".png") || name.endsWith(".mp4") || name.endsWith(".mov")) {
                    mPresenter.uploadFile(mChooseFile.getAbsolutePath(), mChooseFile);
                    showLoad("上传文件中");
                } else {
                    ToastUtil.getInstance().showToast("不支持上传该文件类型");
                }
            } else if (mVideoFile != null && mVideoPhotoFile != null) {
                showLoad("上传视频文件中");
                mPresenter.uploadFile(mVideoFile.getAbsolutePath(), mVideoFile);
            } else {
                // A list holding only the add tile cannot reach here, because onItemClick clears
                // the list in that case.
                if (imageList.size() > 0) {
                    showLoad("上传图片中");
                    // Cleared before compression so this attempt's upload results are not mixed
                    // with an earlier failed attempt.
                    uploadPaths.clear();
                    mPresenter.clearPicInfoCache();
                    compressImage();

                } else {
                    showLoad("发布中...");
                    // The preset image is sent only when it looks like a URL; otherwise null is
                    // passed.
                    String temReadImgUrl = null;
                    if (StringUtils.isUrl(shareImageUrl)) temReadImgUrl = shareImageUrl;
                    ReportMessageRequestBean reportMessageRequestBean = null;
                    // Type 0 posts text only, with uploadPaths emptied first.
                    if (noticeShareType == 0) {
                        uploadPaths.clear();
                        reportMessageRequestBean = new ReportMessageRequestBean(noticeShareType,
                                etContent.getText().toString(), paths, uploadPaths, accessModel, mList, commentEnable, shareEnable);
                    } else {
                        switch (noticeShareType) {
                            case 4:
                                reportMessageRequestBean = new ReportMessageRequestBean(noticeShareType,
                                        etContent.getText().toString(), temReadImgUrl, shareTxt, shareForwardUrl, accessModel, mList, commentEnable, shareEnable);
                                break;
                            case 5:
                                reportMessageRequestBean = new ReportMessageRequestBean(noticeShareType,
                                        etContent.getText().toString(), temReadImgUrl, shareTxt, shareForwardUrl,
                                        raisePrice, accessModel, mList, commentEnable, shareEnable);
                                break;
                            case 6:
                                // Type 6 sends the card fields as a JSON object string; when no
                                // share bean exists the map stays empty and "{}"-style JSON from
                                // an empty map is sent.
                                Map<String, String> shareInfo = new HashMap<>();
                                if (shareDataBean != null) {
                                    shareInfo.put("title", shareDataBean.title);
                                    shareInfo.put("name", shareDataBean.desc);
                                    shareInfo.put("company", shareDataBean.source);
                                    shareInfo.put("avatarUrl", shareDataBean.imgUrl);
                                    shareInfo.put("shareUrl", shareDataBean.url);
                                    shareInfo.put("department", shareDataBean.department);
                                }
                                reportMessageRequestBean = new ReportMessageRequestBean(noticeShareType,
                                        etContent.getText().toString(), GsonUtil.mapToGson(shareInfo),
                                        accessModel, mList, commentEnable, shareEnable);
                                break;
                            // Any other type uses the same list-based constructor as type 0 but
                            // does not clear uploadPaths first.
                            default:
                                reportMessageRequestBean = new ReportMessageRequestBean(noticeShareType,
                                        etContent.getText().toString(), paths, uploadPaths, accessModel, mList, commentEnable, shareEnable);
                                break;
                        }

                    }
                    // Mentions are attached last and apply to every branch above.
                    reportMessageRequestBean.setAtArrays(handleAtArray());
                    mPresenter.reportMessage(reportMessageRequestBean);
                }


            }
        });
        ivCancel.setOnClickListener(v -> {
            onBackPressed();
        });
        // The photo picker opens only after the storage permission callback.
        ivAddPhoto.setOnClickListener(v -> permissionCheck());
    }

    /**
     * With a non-empty shareForwardUrl, shows the preview for type 4, 5 or 6 and hides the grid
     * and all attachment pickers. Otherwise it shows the grid and pickers. Type 6 reads
     * shareDataBean directly, so it expects the screen to be opened through shareToNoticeBoard.
     */
    private void presetShareStatus() {
        if (!TextUtils.isEmpty(shareForwardUrl)) {
            switch (noticeShareType) {
                case 4:
                    clRaiseInfo.setVisibility(View.GONE);
                    clCardInfo.setVisibility(View.GONE);
                    llShareVideo.setVisibility(View.VISIBLE);
                    Glide.with(ivShareVideo).load(shareImageUrl).into(ivShareVideo);
                    tvShareVideoDes.setText(shareTxt);
                    break;
                case 5:
                    llShareVideo.setVisibility(View.GONE);
                    clCardInfo.setVisibility(View.GONE);
                    clRaiseInfo.setVisibility(View.VISIBLE);
                    Glide.with(ivRaiseThumb).load(shareImageUrl).into(ivRaiseThumb);
                    tvRaiseInfo.setText(shareTxt);
                    // Always two decimals, e.g. 12.5 is shown as "12.50".
                    tvRaisePrice.setText(new DecimalFormat("0.00").format(this.raisePrice));
                    break;
                case 6:
                    llShareVideo.setVisibility(View.GONE);
                    clRaiseInfo.setVisibility(View.GONE);
                    clCardInfo.setVisibility(View.VISIBLE);
                    tvCardName.setText(shareDataBean.desc);
                    tvCardCompany.setText(shareDataBean.source);
                    tvCardTitle.setText(shareDataBean.department);
                    // Avatar is loaded with rounded corners of radius 10.
                    Glide.with(ivCardHead).load(shareDataBean.imgUrl).apply(RoundRectangleImageUtils.getGlideRoundedOptions(10)).into(ivCardHead);
                    break;
                default:
                    break;
            }
            recyclerView.setVisibility(View.GONE);
            ivAddPhoto.setVisibility(View.GONE);
            ivAddFile.setVisibility(View.GONE);
            ivAddVideo.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            llShareVideo.setVisibility(View.GONE);
            clRaiseInfo.setVisibility(View.GONE);
            ivAddPhoto.setVisibility(View.VISIBLE);
            ivAddFile.setVisibility(View.VISIBLE);
            ivAddVideo.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows or hides the photo, file and video pickers together; they are hidden whenever an
     * attachment is active so only one kind can be chosen.
     */
    private void setChooseIconVisible(int visible) {
        ivAddPhoto.setVisibility(visible);
        ivAddFile.setVisibility(visible);
        ivAddVideo.setVisibility(visible);
    }


    /**
     * The positive button finishes without saving a draft; the negative button only closes the
     * dialog.
     */
    private void showBackDialog() {
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle("取消发公告");
        alertDialog.setMessage("确认退出正在编辑的公告?");
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", (dialog, which) -> {
            finish();
        });
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", (dialog, which) -> {
            dialog.dismiss();
        });
        alertDialog.show();
    }

    @Override
    protected int getLayoutId() {
        return zenmeto.cn.xiaohui.R.layout.activity_report_message;
    }

    /**
     * Shared by the Matisse picker and the camera recorder; see onActivityResult for how the two
     * results are told apart.
     */
    private static final int REQUEST_CODE_CHOOSE = 23;

    /**
     * Error code from the publish call that addMessageFail answers with a dialog instead of a
     * toast.
     */
    private static final int CODE_UNQUALIFIED = 441;
    /**
     * Makes sure a "files" folder exists under the app's external files directory and starts the
     * picker there in single-select mode with folder creation off. The result comes back with
     * request code 3.
     */
    private void openChooseFileActivity() {
        File fileDir = XiaohuiApp.getApp().getBaseContext().getExternalFilesDir(null);
        File destination = new File(fileDir, "files");
        if (!(destination.exists() && destination.isDirectory())) {
            destination.mkdirs();
        }
        Intent i = new Intent(this, FilePickerActivity.class);
        i.putExtra("android.intent.extra.ALLOW_MULTIPLE", false);
        i.putExtra("nononsense.intent.ALLOW_CREATE_DIR", false);
        i.putExtra("nononsense.intent.MODE", 0);
        i.putExtra("nononsense.intent.START_PATH", destination.getAbsolutePath());

        startActivityForResult(i, 3);
    }

    /**
     * Collects the real image paths and compresses them with Luban to at most 500 KB each. On
     * emission it appends the compressed paths and starts only the first upload;
     * uploadImageSuccess chains the rest. A compression error just hides the loading indicator.
     */
    @SuppressLint("CheckResult")
    private void compressImage() {
        // Reset so the paths and index describe only this attempt.
        paths.clear();
        uploadIndex = 0;
        try {
            List<File> imageFileList = new ArrayList<>();
            for (String filePath : imageList) {
                if (!ADD_PIC.equals(filePath)) {
                    imageFileList.add(new File(filePath));
                }
            }
            Luban.compress(NoticeBoardPublishActivity.this, imageFileList)
                    .setMaxSize(500)                // limit the final image size（unit：Kb）
                    .putGear(4)
                    .asListObservable()
                    .subscribe(files -> {
                        for (File file : files) {
                            paths.add(file.getAbsolutePath());
                        }
                        // Example: 3 images give 3 paths; paths[0] is uploaded and uploadIndex
                        // becomes 1.
                        if (paths.size() > uploadIndex) {
                            mPresenter.uploadImage(paths.get(uploadIndex++));
                        }
                    }, throwable -> {
                        dismissLoad();
                    });
        } catch (Exception e) {
            e.printStackTrace();
            dismissLoad();
        }
    }

    /**
     * Dispatches on request code: 23 with RESULT_OK is Matisse, 2 is the visibility picker, 3 is
     * the file picker, 23 with another result is the camera recorder, and 39 is the mention
     * picker. Every path that does not return early ends by showing the main container.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        List<String> result;
        List<Uri> uris;
        if (requestCode == REQUEST_CODE_CHOOSE && resultCode == RESULT_OK) {
            rlAllContainer.setVisibility(View.VISIBLE);
            // Pickers are hidden before the null check, so a RESULT_OK without data leaves them
            // hidden.
            setChooseIconVisible(View.GONE);
            if (data == null) return;
            result = Matisse.obtainPathResult(data);
            uris = Matisse.obtainResult(data);
            // Only the first URI's type is checked, so the first selected item decides whether the
            // result is handled as images or as a video.
            if (uris != null && uris.size() > 0) {
                ContentResolver contentResolver = getContentResolver();
                for (MimeType mimeType : MimeType.ofImage()) {
                    if (mimeType.checkType(contentResolver, uris.get(0))) {
                        noticeShareType = 1;
                        imageList.remove(ADD_PIC);
                        imageList.addAll(result);
                        if (imageList.size() < 9)
                            imageList.add(ADD_PIC);
                        adapter.notifyDataSetChanged();
                        return;
                    }
                }
                for (MimeType mimeType : MimeType.ofVideo()) {
                    if (mimeType.checkType(contentResolver, uris.get(0))) {
                        // A gallery video has no separate thumbnail file, so the video path is
                        // passed for both.
                        handleVideo(result.get(0), result.get(0));
                        return;
                    }
                }

            }
        } else if (requestCode == 2 && resultCode == RESULT_OK) {
            rlAllContainer.setVisibility(View.VISIBLE);
            // Both lists are cleared before the data check, so a RESULT_OK without data leaves
            // them empty and accessModel unchanged.
            mList.clear();
            mList2.clear();
            if (data == null) return;
            // Falls back to -1 when the extra is missing, which the commit handler then rejects.
            accessModel = data.getIntExtra("permission", -1);
            List<Conversation> list = (List<Conversation>) data.getSerializableExtra("list");
            if (list != null && list.size() > 0) {
                mList2.addAll(list);
                // Entries are collected in a HashSet before being copied into mList.
                Set<RequestPersonBean> choosePersonSets = new HashSet<>();
                for (Conversation conversation : list) {
                    String targetAtDomain = conversation.getTargetAtDomain();
                    // A group conversation is expanded to all its owners and members except the
                    // current user, whatever the mode.
                    if (targetAtDomain.endsWith("conference.chat.example")) {
                        ChatRoom chatRoomWithAllMembers = IMChatDataDao.getInstance().getChatRoomWithAllMembers(targetAtDomain);
                        List<ChatRoom.OwnersBean> owners = chatRoomWithAllMembers.getOwners();
                        List<ChatRoom.MembersBean> members = chatRoomWithAllMembers.getMembers();
                        if (owners != null) {
                            for (ChatRoom.OwnersBean ownersBean : owners) {
                                if (!ownersBean.getIm_user_name().equals(currentUserImUserName)) {
                                    RequestPersonBean requestPersonBean = new RequestPersonBean();
                                    requestPersonBean.setUserIds(ownersBean.getIm_user_name());
                                    requestPersonBean.setAccessible(accessModel);
                                    choosePersonSets.add(requestPersonBean);
                                }
                            }
                        }
                        if (members != null) {
                            for (ChatRoom.MembersBean member : members) {
                                if (!member.getIm_user_name().equals(currentUserImUserName)) {
                                    RequestPersonBean requestPersonBean = new RequestPersonBean();
                                    requestPersonBean.setUserIds(member.getIm_user_name());
                                    requestPersonBean.setAccessible(accessModel);
                                    choosePersonSets.add(requestPersonBean);
                                }
                            }
                        }
                    } else {
                        RequestPersonBean requestPersonBean = new RequestPersonBean();
                        // A single contact is reduced to its bare IM user name by stripping the
                        // domain suffix. It is added for mode 1, for mode 2 only when it is not
                        // the current user, and not at all for mode 0.
                        String replaceTargetAtDomain = targetAtDomain.contains("@chat.example") ?
                                targetAtDomain.replace("@chat.example", "") : targetAtDomain;
                        if (accessModel == 1) {
                            requestPersonBean.setUserIds(replaceTargetAtDomain);
                            requestPersonBean.setAccessible(accessModel);
                            choosePersonSets.add(requestPersonBean);
                        } else if (accessModel == 2) {
                            if (!replaceTargetAtDomain.equals(currentUserImUserName)) {
                                requestPersonBean.setUserIds(replaceTargetAtDomain);
                                requestPersonBean.setAccessible(accessModel);
                                choosePersonSets.add(requestPersonBean);
                            }
                        }
                    }
                }
                mList.addAll(choosePersonSets);
            }
            // Mode 0 re-enables the share switch and unchecks it, so sharing stays allowed. Modes
            // 1 and 2 check and lock it, and its listener then sets shareEnable to false.
            if (accessModel == 0) {
                mTvSeePermission.setText("公开");
                mSwitchShare.setEnabled(true);
                mSwitchShare.setChecked(false);
            } else if (accessModel == 1) {
                mTvSeePermission.setText("部分可见");
                mSwitchShare.setEnabled(false);
                mSwitchShare.setChecked(true);
            } else if (accessModel == 2) {
                mTvSeePermission.setText("不给谁看");
                mSwitchShare.setEnabled(false);
                mSwitchShare.setChecked(true);
                String userAtDomain = UserService.getInstance().getCurrentUser().getUserAtDomain();
                if (StringUtils.isNotBlank(userAtDomain))
                    mList.remove(userAtDomain.replace(HOST, ""));
            }
        } else if (requestCode == 3 && resultCode == RESULT_OK && data != null) {
            // The picker was opened in single-select mode; if several URIs arrive, the last one
            // stays in mChooseFile.
            List<Uri> files = Utils.getSelectedFilesFromResult(data);
            for (Uri uri : files) {
                mChooseFile = Utils.getFileForUri(uri);
                handleFile(mChooseFile);
            }
        } else if (requestCode == REQUEST_CODE_CHOOSE) {
            if (data == null)
                return;
            // result codes of the camera recorder: 102 photo, 103 video
            switch (resultCode) {
                case 102:
                    handleImage(data.getStringExtra("photo_filepath"));
                    break;
                case 103:
                    handleVideo(data.getStringExtra("photo_filepath"), data.getStringExtra("video_filepath"));
                    break;
                default:
                    break;
            }
        } else if (requestCode == REQUEST_AT_CODE_PERMISSION) {
            // Deduplicates the mentioned contacts by IM user name and shows their nicknames joined
            // by a full-width comma, e.g. A, B and C become "A，B，C".
            if (data == null) return;
            List<Conversation> conList = (List<Conversation>) data.getSerializableExtra("list");
            if (CommonUtils.isListNotEmpty(conList)) {
                atArrayList = (ArrayList<Conversation>) distinctConversation(conList);
                // The label stays empty until the loop ends, so the contains check below is true
                // only for a null or empty nickname, and only such contacts are skipped.
                mTvAtPermission.setText("");
                StringBuilder stringBuilder = new StringBuilder(mTvAtPermission.getText().toString());
                for (int i = 0; i < atArrayList.size(); i++) {
                    Conversation tempContact = atArrayList.get(i);
                    if (!mTvAtPermission.getText().toString().contains(tempContact.getTargetNickName() != null ? tempContact.getTargetNickName() : "")) {
                        stringBuilder.append(atArrayList.get(i).getTargetNickName());
                        if (atArrayList.size() > 1 && i != atArrayList.size() - 1) {
                            stringBuilder.append("，");
                        }
                    }
                }
                mTvAtPermission.setText(stringBuilder.toString());
            } else {
                atArrayList.clear();
                mTvAtPermission.setText("");
            }
        }
        rlAllContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Maps the mentions to IM user names for the request; returns an empty list when there are
     * none.
     */
    private List<String> handleAtArray() {
        List<String> atArray = new ArrayList<>();
        if (CommonUtils.isListNotEmpty(atArrayList)) {
            for (Conversation conversation : atArrayList) {
                atArray.add(conversation.getTargetImUserName());
            }
        }
        return atArray;
    }

    /**
     * A camera photo is appended like gallery images, and the add tile is re-added while fewer
     * than nine entries remain.
     */
    private void handleImage(String result) {
        noticeShareType = 1;
        setChooseIconVisible(View.GONE);
        ArrayList<String> images = new ArrayList<>();
        images.add(result);
        imageList.remove(ADD_PIC);
        imageList.addAll(images);
        if (imageList.size() < 9)
            imageList.add(ADD_PIC);
        adapter.notifyDataSetChanged();
    }

    /**
     * Sets type 2 and both file fields before checking that both files exist. The fields stay
     * assigned even when the toast is shown, and the preview and play button appear only when both
     * files exist.
     */
    private void handleVideo(String photoFilepath, String videoFilepath) {
        noticeShareType = 2;
        mVideoPhotoFile = new File(photoFilepath);
        mVideoFile = new File(videoFilepath);
        if (mVideoPhotoFile.exists() && mVideoPhotoFile.isFile() && mVideoFile.exists() && mVideoFile.isFile()) {
            setChooseIconVisible(View.GONE);
            rlVideoContainer.setVisibility(View.VISIBLE);
            Glide.with(this).load(photoFilepath).into(mIvShootVideoResult);
            // The listener is replaced on every call and captures the current paths.
            mIvPlayVideo.setOnClickListener(v -> {
                IMVideoContent content = new IMVideoContent(0, 0, mVideoPhotoFile.getName(), mVideoPhotoFile.length(), photoFilepath, photoFilepath,
                        mVideoFile.getName(), mVideoFile.length(), videoFilepath, videoFilepath, 0L, null);
                Intent intent = new Intent(this, VideoPlayActivity.class);
                intent.putExtra("video_from_report", true);
                intent.putExtra("video_content", content);
                startActivityForResult(intent, RequestCode.PLAY_VIDEO);
            });
        } else {
            ToastUtil.getInstance().showToast("视频或首帧图获取失败！");
        }
    }

    /**
     * Ignores null. Otherwise it sets type 3, picks the icon from the file name through the skin's
     * mapping, and hides the other pickers.
     */
    private void handleFile(File mChooseFile) {
        if (mChooseFile == null) return;
        noticeShareType = 3;
        clFileContainer.setVisibility(View.VISIBLE);
        Glide.with(this)
                .load(FileTypeIconMapping.getFileTypeIconResId(SkinService.getSkinEntity(), mChooseFile.getName()))
                .into(ivFileIcon);
        tvFileName.setText(mChooseFile.getName());
        setChooseIconVisible(View.GONE);
    }

    private void permissionCheck() {
        requestStoragePermission(NoticeBoardPublishActivity.this::choosePhoto);
    }

    /**
     * The limit counts the add tile: with 4 images plus the tile (5 entries) maxSelectImg is 10
     * and 5 more may be picked, and with 9 images and no tile it is 9 - 9 = 0. When the grid
     * already holds images, only images can be picked; when it is empty or holds only the tile,
     * images and at most one video can be picked.
     */
    private void choosePhoto() {
        if (imageList.contains(ADD_PIC))
            maxSelectImg = 10;
        else
            maxSelectImg = 9;
        if (imageList.size() > 1) {
            Matisse.from(this)
                    .choose(MimeType.ofImage())
                    .maxSelectable(maxSelectImg - imageList.size())  // 选择照片时，限制最大取的图片数，默认为 9 张照片
                    .showSingleMediaType(true)
                    .theme(zenmeto.cn.xiaohui.R.style.Matisse_Dracula)
                    .capture(true)
                    .thumbnailScale(0.3f)
                    .captureStrategy(new CaptureStrategy(true, "zenmeto.cn.xiaohui.rc.fileprovider"))
                    .showSelectText(true)
                    .imageEngine(new MyImageEngine())
                    .forResult(REQUEST_CODE_CHOOSE);
        } else {
            Matisse.from(this)
                    .choose(MimeType.ofAll())
                    .countable(true)
                    .maxSelectablePerMediaType(maxSelectImg - imageList.size(), 1) // 图片与视频各自最多可选的数量
                    .thumbnailScale(0.3f)
                    .addFilter(new VideoAbstractFilter(100))
                    .showSingleMediaType(true)
                    .theme(zenmeto.cn.xiaohui.R.style.Matisse_Dracula)
                    .capture(true)
                    .captureStrategy(new CaptureStrategy(true, "zenmeto.cn.xiaohui.rc.fileprovider"))
                    .showSelectText(true)
                    .imageEngine(new MyImageEngine())
                    .forResult(REQUEST_CODE_CHOOSE);
        }
    }


    /**
     * Same mapping as handleAtArray; passed to the contact picker as its default selection.
     */
    private List<String> handleSelectUserList() {
        List<String> imUserList = new ArrayList<>();
        for (Conversation conversation : atArrayList) {
            imUserList.add(conversation.getTargetImUserName());
        }
        return imUserList;
    }

    /**
     * Opens one of two contact pickers depending on the current user's isPublic flag, with group
     * selection and select-all hidden. The result returns with request code 39.
     */
    private void goAndChooseAtContact() {
        Intent intent;
        if (UserService.getInstance().getCurrentUser().isPublic()) {
            intent = new Intent(this, ShareByXiaohuiContactActivity.class);
        } else {
            intent = new Intent(this, SelectOriginContactPeopleActivity.class);
        }
        intent.putExtra("from_notice", "from_notice");
        intent.putExtra("key_isHideSeleteGroup", true);
        intent.putExtra("KEY_IS_HIDE_SELECT_ALL", true);
        intent.putExtra("is_select_noticeboard_at", true);
        intent.putExtra("default_select", (Serializable) handleSelectUserList());
        startActivityForResult(intent, REQUEST_AT_CODE_PERMISSION);
    }


    /**
     * Handles only REQUEST_CODE_PERMISSION: if every permission is granted it opens the photo
     * picker; otherwise it logs the first denied permission and shows a toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_CODE_PERMISSION:
                boolean permissionState = true;
                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        permissionState = false;
                        Log.e("权限错误》》》》", i + permissions[i]);
                        break;
                    }

                }

                if (permissionState)
                    choosePhoto();
                else
                    shortToast("同意获取权限后才能使用");
                break;
        }

    }

    /**
     * Removes the tapped entry. Example: 9 images and no tile, remove one, 8 remain and the add
     * tile is appended. If only the tile remains, the list is cleared, the type resets to 0 and
     * the pickers reappear.
     */
    @Override
    public void onItemClick(int position, int type, String filePath) {
        imageList.remove(position);
        if (imageList.size() == 8 && !imageList.get(7).equals(ADD_PIC)) {
            imageList.add(ADD_PIC);
        }
        if (imageList.size() == 1 && imageList.get(0).equals(ADD_PIC)) {
            imageList.clear();
            noticeShareType = 0;
            setChooseIconVisible(View.VISIBLE);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Any item click that reaches here opens the picker, whatever the position.
     */
    @Override
    public void onItemClickWithView(int position, int type, View view, String uploadPath) {
        choosePhoto();
    }

    @Override
    public void onCommentItemClick(View view, int type, int position, MainMessageBean mainMessageBean, NoticeMessageBean messageCommentBean) {

    }

    /**
     * Removes the add tile and records the returned server path. Once uploadIndex reaches
     * paths.size, it posts the request; otherwise it uploads the next path. Example with 3 images:
     * after the third success uploadIndex is 3, which equals the size, so the post is sent. It
     * returns early when the text is null.
     */
    @Override
    public void uploadImageSuccess(String uploadPath) {
        imageList.remove(ADD_PIC);
        uploadPaths.add(uploadPath);
        if (uploadIndex >= paths.size()) {
            changeLoad("发布公告中");
            Editable editable = etContent.getText();
            if (editable == null)
                return;
            ReportMessageRequestBean reportMessageRequestBean = new ReportMessageRequestBean(noticeShareType, editable.toString(), paths, uploadPaths, accessModel, mList, commentEnable, shareEnable);
            reportMessageRequestBean.setAtArrays(handleAtArray());
            mPresenter.reportMessage(reportMessageRequestBean);
        } else {
            mPresenter.uploadImage(paths.get(uploadIndex++));
        }
    }

    /**
     * Resets the index so the next commit restarts the upload chain from the first image.
     */
    @Override
    public void uploadImageFail(String msg) {
        dismissLoad();
        uploadIndex = 0;
        shortToast(msg);
    }

    /**
     * Sends the local ACTION_REPORT_MESSAGE broadcast and a points request, clears the mentions
     * and finishes. finish does not go through onBackPressed, so no draft prompt appears.
     */
    @Override
    public void addMessageSuccess() {
        shortToast("发布成功");
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("ACTION_REPORT_MESSAGE"));
        IntegralToolRouteServiceImpl.newInstance().doRequest("P1500","T1508");
        atArrayList.clear();
        finish();
    }

    /**
     * Always hides the loading indicator first, then either shows the dialog or toasts the server
     * message.
     */
    @Override
    public void addMessageFail(int code, String msg) {
        //441 敏感信息
        dismissLoad();
        if (code == CODE_UNQUALIFIED) {
            showUnqualifiedDialog();
        } else {
            shortToast(msg);
        }
    }

    private void showUnqualifiedDialog() {
        CommonOkayDialog dialog = new CommonOkayDialog();
        dialog.setTitle("温馨提示");
        dialog.setContent("消息可能含有敏感词汇\n禁止发送");
        dialog.setPositiveStr("我知道了");
        dialog.setClickCallBack((result)->{
            dialog.dismissAllowingStateLoss();
            return null;
        });
        dialog.show(getSupportFragmentManager(), "notice_unqualified");
    }

    /**
     * The type argument is ignored; the same loading text is always shown.
     */
    @Override
    public void showLoading(int type) {
        showLoad("加载中...");
    }

    @Override
    public void dismissLoading() {
        dismissLoad();
    }

    /**
     * Keeps the first conversation for each IM user name and preserves order; null names share one
     * key.
     */
    private List<Conversation> distinctConversation(List<Conversation> conversations) {
        HashSet<String> hashSet = new HashSet<>();
        List<Conversation> newConversation = new ArrayList<>();
        for (Conversation conversation : conversations) {
            String targetUserName = conversation.getTargetImUserName();
            if (hashSet.add(targetUserName)) {
                newConversation.add(conversation);
            }
        }
        return newConversation;
    }

    /**
     * If any text, image entry, file or video is present, builds a draft and lets the presenter
     * offer to save it; otherwise it goes back normally. A list holding only the add tile still
     * counts as content. The tile is removed from the live list before it is stored, and only the
     * video path is saved, which is why initDraft passes that path twice.
     */
    @Override
    public void onBackPressed() {
        if (StringUtils.isNotBlank(etContent.getText().toString()) || !ListUtils.isEmpty(imageList)
                || mChooseFile != null || mVideoFile != null) {
            ReportMessageDraftBean mDraftBean = new ReportMessageDraftBean();
            mDraftBean.setContent(etContent.getText().toString());
            if (!ListUtils.isEmpty(imageList)) {
                imageList.remove(ADD_PIC);
                mDraftBean.setImagePaths(imageList);
            }
            if (mChooseFile != null) {
                List<String> filePaths = new ArrayList<>();
                filePaths.add(mChooseFile.getAbsolutePath());
                mDraftBean.setFilePaths(filePaths);
            }
            if (mVideoFile != null) {
                mDraftBean.setVideoFilepath(mVideoFile.getAbsolutePath());
            }
            mPresenter.showSaveDraft(this, GsonUtils.toJson(mDraftBean));
        } else {
            super.onBackPressed();
        }
    }
}
