/*
 * Shows one notice-board post in full and lets the current user like it, delete it, comment on it,
 * reply to comments and mention contacts while commenting. The id and infoType from the launching
 * intent decide which presenter request loadData makes. The presenter answers through the view
 * callbacks: getCommentDataSuccess stores the post in mainMessageBean and renders it through
 * presetViewStatus, and the like, comment and delete callbacks change that same bean and redraw
 * only the affected section. After each local change, calculateData puts the updated bean, or a
 * delete marker, into the activity result. Mentions are tracked by an AitManager shared between
 * the input dialog and onActivityResult, which receives the contacts chosen in a picker.
 */
package zenmeto.cn.xiaohui.noticeboard;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Editable;
import android.text.Html;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.gyf.immersionbar.ImmersionBar;
import com.lanvalor.xhcommonlib.NoDoubleClickListener;
import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.lanvalor.xhcommonlib.utils.Cxt;
import com.lanvalor.xhcommonlib.widget.BaseRecViewHolder;
import com.lanvalor.xhcommonlib.widget.BaseRecyclerAdapter;
import com.lanvalor.xhcommonlib.widget.dialog.CommonConfirmDialog;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.URISyntaxException;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.business.conversation.bean.Conversation;
import zenmeto.cn.xiaohui.cloudaccount.siteaccount.ShareByXiaohuiContactActivity;
import zenmeto.cn.xiaohui.cof.adapter.PhotoDisplayAdapterRevision;
import zenmeto.cn.xiaohui.cof.base.BaseActivity;
import zenmeto.cn.xiaohui.cof.base.BaseBen;
import zenmeto.cn.xiaohui.cof.ben.MainMessageBean;
import zenmeto.cn.xiaohui.cof.ben.MessageRaiseBean;
import zenmeto.cn.xiaohui.cof.ben.NoticeMessageBean;
import zenmeto.cn.xiaohui.cof.constants.HttpConstants;
import zenmeto.cn.xiaohui.cof.http.NoticePageResponse;
import zenmeto.cn.xiaohui.cof.image.PictureConfig;
import zenmeto.cn.xiaohui.cof.inter.IOnItemClick;
import zenmeto.cn.xiaohui.cof.util.CustomClickUrlSpan;
import zenmeto.cn.xiaohui.cof.util.FastClickUtil;
import zenmeto.cn.xiaohui.cof.util.ImageUtil;
import zenmeto.cn.xiaohui.cof.util.LinkMovementClickMethod;
import zenmeto.cn.xiaohui.cof.util.NoticeBoardVideoCatchUtil;
import zenmeto.cn.xiaohui.cof.util.TimeUtils;
import zenmeto.cn.xiaohui.cof.util.ToastUtil;
import zenmeto.cn.xiaohui.cof.util.XiaohuiUtil;
import zenmeto.cn.xiaohui.cof.widget.CenterVerticalImageSpan;
import zenmeto.cn.xiaohui.im.FileTypeIconMapping;
import zenmeto.cn.xiaohui.im.SelectOriginContactPeopleActivity;
import zenmeto.cn.xiaohui.im.contacts.ImContactInfoActivity;
import zenmeto.cn.xiaohui.im.enterprisecontact.EnterpriseContactDetailActivity;
import zenmeto.cn.xiaohui.im.groupchat.aitandreference.AitManager;
import zenmeto.cn.xiaohui.im.smack.IMVideoContent;
import zenmeto.cn.xiaohui.im.video.VideoPlayActivity;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.main.widget.NoticeBoardExtraPopupWindow;
import zenmeto.cn.xiaohui.noticeboard.model.NoticeDetailModel;
import zenmeto.cn.xiaohui.noticeboard.presenter.NoticeDetailPresenter;
import zenmeto.cn.xiaohui.noticeboard.view.AutoGetLinesSplitTextView;
import zenmeto.cn.xiaohui.noticeboard.view.NoticeDetailView;
import zenmeto.cn.xiaohui.skin.SkinService;
import zenmeto.cn.xiaohui.user.ZenmeToCommonShareDialog;
import zenmeto.cn.xiaohui.user.TemplateService;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.GlideApp;
import zenmeto.cn.xiaohui.utils.GlideOptions;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.com.xhbizlib.MsgLongclickPopUtil;
import zenmeto.com.xhbizlib.router.RouterInterfaceHelp;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reachable through ARouter at this path; the presenter and model types come from BaseActivity,
 * and this class is the NoticeDetailView that receives the presenter's results.
 */
@Route(path = "/noticeboard/NoticeDetailActivity")
public class NoticeDetailActivity extends BaseActivity<NoticeDetailPresenter, NoticeDetailModel> implements NoticeDetailView<MainMessageBean, BaseBen> {
    private View mIvBack;
    private ImageView ivHead;
    private TextView tvNick;
    private TextView tvLikeNum;
    private TextView tvCommentNum;
    private AutoGetLinesSplitTextView tvContent;
    private ImageView ivLike;
    private ImageView ivDelete;
    private NestedScrollView scrollView;
    private TextView tvTimeGone;
    private LinearLayout llCommentList;
    private ConstraintLayout clCommentList;
    private RecyclerView recyclerView;
    /**
     * Reply target for the comment being written, built in showInputDialog from the tapped
     * comment; null means a top-level comment. addCommentSuccess copies its parent and user fields
     * into the locally added comment.
     */
    private NoticeMessageBean mMessageCommentBean;
    /**
     * Points at the EditText of the most recently opened input dialog, so onActivityResult can
     * edit mention text after the contact picker returns.
     */
    EditText etCommentInput;
    ZenmeToCommonShareDialog shareDialog;
    /**
     * Text of the last submitted comment, kept from the commit click until addCommentSuccess
     * builds the local comment from it.
     */
    private String commentContent;
    /**
     * Replaced by a new Dialog on every showInputDialog call.
     */
    private Dialog inputDialog;
    private LinearLayout llCommentNum;
    private LinearLayout llShareContent;
    private ImageView ivShareIcon;
    private TextView tvShareDes;
    private TextView tvSee;
    private RelativeLayout mRlSeeContainer;
    private RelativeLayout mRlFileContainer;
    private RelativeLayout mRlVideoContainer;
    private TextView tvFileName;
    private ImageView ivPlayVideo;
    private ImageView ivVideo;
    private ImageView ivFileIcon;
    private ConstraintLayout idClRaiseInfo;
    private ImageView idIvRaiseThumb;
    private TextView idTvRaiseInfo;
    private TextView idTvRaisePrice;
    private ConstraintLayout llRaise;
    private ImageView ivRaiseList;
    private RecyclerView rvRaiseList;
    private TextView tvRaiseInfo;
    private TextView tvShowAllContent;
    private ImageView ivShowDetail;
    private ConstraintLayout clItem;
    private ConstraintLayout clLoading;
    private LinearLayout llEmpty;

    /**
     * Annotated for ARouter to fill from the "commentId" extra; initLayout falls back to the
     * "comment_id" extra when it is blank.
     */
    @Autowired(name = "commentId")
    String noticeDetailId;

    /**
     * Chooses the request in loadData: 1, 2 or 3. Any other value, including the -1 default of the
     * fallback read, sends no request, so the loading view stays up.
     */
    @Autowired(name = "infoType")
    int infoType;

    /**
     * Result action sent by calculateData; once set to "delete" it is never changed back to
     * "notify".
     */
    private String action;
    /**
     * The post being shown. It stays null until the first successful load, and calculateData does
     * nothing while it is null.
     */
    private MainMessageBean mainMessageBean;
    /**
     * IM user name of the signed-in user, read once when the activity is constructed. It is
     * compared with creator and comment user ids to decide ownership.
     */
    final String currentImUser = UserService.getInstance().getCurrentUser().getImUser();
    /**
     * Display name of the signed-in user, compared with comment author names to block replies to
     * oneself and to decide the delete icon on replies.
     */
    private final String currentUserNickName = UserService.getInstance().getCurrentUser().getTrueName();
    /**
     * Request code for the mention contact picker, matched in onActivityResult.
     */
    private static final int REQUEST_AT_CODE_PERMISSION = 24;
    /**
     * Backing list of raiseAdapter. editRaiseInfo clears and refills it in place so the adapter
     * keeps pointing at the same list.
     */
    private final List<MessageRaiseBean> raiseData = new ArrayList<>();
    /**
     * Comment whose deletion was requested; doSomethingSuccess removes it from the post when the
     * presenter reports type 4.
     */
    private NoticeMessageBean delMessageCommentBean;
    private View llLike;
    /**
     * Created on the first image post render and reused afterwards through replace.
     */
    private PhotoDisplayAdapterRevision adapter;
    /**
     * Set in presetViewStatus and read later by the file-container click listener, which uses the
     * first path.
     */
    private List<String> filePathList;
    private List<String> fileExtendList;
    private CommonConfirmDialog commonConfirmDialog;
    private boolean hasShowAll;
    /**
     * Tracks the @-mentions typed into the comment input: member ids, their display texts and the
     * text segments. Shared by the text watcher, onActivityResult and the addComment call, and
     * reset in onDestroy.
     */
    private AitManager inputManager = new AitManager();
    private ConstraintLayout clCardInfo;
    private TextView tvCardTitle;
    private TextView tvCardName;
    private TextView tvCardCompany;
    private ImageView ivCardHead;

    /**
     * Placeholder used while a video thumbnail loads.
     */
    private final GlideOptions requestOptions = new GlideOptions()
            .placeholder(R.drawable.black_text_cursor);

    @Override
    protected int getLayoutId() {
        return R.layout.activity_comment_detail;
    }

    @Override
    protected void bindViewAndModel() {
        mPresenter.bindModeAndView(mModel,this);
    }

    @Override
    protected void initLayout() {
        // An id delivered by routing takes precedence; only when it is blank are both the id and
        // infoType read from the plain intent extras.
        if (StringUtils.isBlank(noticeDetailId)) {
            noticeDetailId = getIntent().getStringExtra("comment_id");
            infoType = getIntent().getIntExtra("infoType",-1);
        }
        mIvBack = findViewById(me.jessyan.art.R.id.llBack);
        ivHead = findViewById(zenmeto.cn.xiaohui.rc.R.id.iv_head);
        scrollView = findViewById(com.lxj.xpopup.R.id.scrollView);
        tvNick = findViewById(R.id.tv_nick);
        tvContent = findViewById(zenmeto.cn.xiaohui.rc.R.id.tv_content);
        tvShowAllContent = findViewById(R.id.tvShowAllContent);
        tvTimeGone = findViewById(R.id.tv_time_gone);
        ivDelete = findViewById(R.id.iv_delete);
        ivLike = findViewById(R.id.iv_like);
        llLike = findViewById(R.id.ll_like);
        tvLikeNum = findViewById(R.id.tv_like_num);
        tvCommentNum = findViewById(R.id.tv_comment_num);
        llCommentList = findViewById(R.id.ll_comments);
        clCommentList = findViewById(R.id.clComments);
        recyclerView = findViewById(me.jessyan.art.R.id.recyclerView);
        llCommentNum = findViewById(R.id.ll_comment);
        llShareContent = findViewById(R.id.ll_share_video);
        ivShareIcon = findViewById(R.id.iv_share_video);
        tvShareDes = findViewById(R.id.tv_share_video_des);
        tvSee = findViewById(R.id.tv_visible);
        mRlSeeContainer = (RelativeLayout) findViewById(R.id.rl_see_container);
        mRlVideoContainer = (RelativeLayout) findViewById(R.id.rl_video_container);
        mRlFileContainer = (RelativeLayout) findViewById(R.id.rl_file_container);
        tvFileName = findViewById(R.id.tv_file_name);
        ivPlayVideo = findViewById(R.id.iv_play_video);
        ivVideo = (ImageView) findViewById(R.id.iv_video);
        ivFileIcon = findViewById(R.id.iv_file_icon);
        idClRaiseInfo = (ConstraintLayout) findViewById(R.id.id_cl_raise_info);
        idIvRaiseThumb = findViewById(R.id.id_iv_raise_thumb);
        idTvRaiseInfo = findViewById(R.id.id_tv_raise_info);
        idTvRaisePrice = findViewById(R.id.id_tv_raise_price);
        llRaise = findViewById(R.id.ll_raise);
        tvRaiseInfo = findViewById(R.id.tv_raise_info);
        rvRaiseList = findViewById(R.id.rvRaiseList);
        // The like list only shows avatars. An error, a pending load or a null URL all fall back
        // to the default avatar drawable.
        BaseRecyclerAdapter<MessageRaiseBean> raiseAdapter = new BaseRecyclerAdapter<MessageRaiseBean>(this, R.layout.item_notice_board_detail_raise, raiseData) {
            @Override
            public void onBindViewHolderSafe(@NonNull BaseRecViewHolder holder, int position) {
                MessageRaiseBean messageRaiseBean = raiseData.get(position);
                ImageView ivIcon = holder.getImageView(me.jessyan.art.R.id.ivIcon);
                GlideApp.with(ivIcon).load(messageRaiseBean.getImageUrl()).error(R.drawable.default_normal_avator).placeholder(R.drawable.default_normal_avator).fallback(R.drawable.default_normal_avator).into(ivIcon);
            }
        };
        rvRaiseList.setAdapter(raiseAdapter);
        ivShowDetail = findViewById(R.id.iv_show_detail);
        ivRaiseList = findViewById(R.id.iv_raise_list);
        clItem = findViewById(R.id.clItem);
        llEmpty = findViewById(zenmeto.cn.xiaohui.rc.R.id.llEmpty);
        clLoading = findViewById(R.id.clLoading);
        // Starts in the loading state; getCommentDataSuccess or getCommentDataError later switches
        // to the content or the empty view.
        clItem.setVisibility(View.GONE);
        llEmpty.setVisibility(View.GONE);
        clLoading.setVisibility(View.VISIBLE);
        clCardInfo = findViewById(R.id.clCardInfo);
        tvCardTitle = findViewById(R.id.tvCardTitle);
        tvCardName = findViewById(R.id.tvCardName);
        tvCardCompany = findViewById(R.id.tvCardCompany);
        ivCardHead = findViewById(R.id.ivCardHead);

        // Initialises the immersive status bar with light (non-dark) status-bar icons.
        ImmersionBar.with(this).statusBarDarkFont(false).init();
    }

    @Override
    protected void addListener() {
        mIvBack.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View v) {
                NoticeDetailActivity.this.onBackPressed();
            }
        });

        // Tapping the comment counter opens a top-level comment input, so no reply target and no
        // anchor view are passed.
        llCommentNum.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View v) {
                showInputDialog(null,v);
            }
        });

        // The detail request starts here, after the back and comment listeners are attached. The
        // result arrives asynchronously in getCommentDataSuccess or getCommentDataError.
        loadData();

        /*********** - at联系人 - *******/
        inputManager.setTextChangeListener((AitManager.AitTypedListener) (position, userName) -> goAndChooseAtContact());
    }

    /**
     * Sets RESULT_OK with an "action" extra. Unless the post was deleted, the action is "notify"
     * and the updated bean is added as "data". After a delete, only "action"="delete" is sent. It
     * is called after every local change, so the last call made before finishing defines the
     * result.
     */
    private void calculateData() {
        if (mainMessageBean != null) {
            Intent intent = new Intent();
            if (!"delete".equals(action)) {
                action = "notify";
                intent.putExtra("data", mainMessageBean);
            }
            intent.putExtra("action", action);
            setResult(RESULT_OK, intent);
        }
    }

    /**
     * Sends one of three presenter requests for the same id, chosen by infoType. A blank id only
     * shows a toast and leaves the loading view visible.
     */
    private void loadData() {
        if (!TextUtils.isEmpty(noticeDetailId)) {
            switch (infoType) {
                case 1:
                    mPresenter.getRaiseDetail(noticeDetailId);
                    break;
                case 2:
                    mPresenter.getNoticeDetail(noticeDetailId);
                    break;
                case 3:
                    mPresenter.getNoticeSearchDetail(noticeDetailId);
                    break;
            }
        }else {
            ToastUtil.getInstance().showToast("获取id失败");
        }
    }

    /**
     * Renders the whole post. The simple fields come first, then content, attachments, visibility,
     * comments and likes. initListener runs last so every click handler captures this bean.
     */
    private void presetViewStatus(final MainMessageBean bean) {
        int color = XiaohuiUtil.getMInstance().getXiaohui().getTitleBarColor(this);
        tvShowAllContent.setTextColor(color);
        tvTimeGone.setText(TimeUtils.Companion.getCreateData(bean.getCreateTime()));
        // A zero like count hides the number entirely instead of showing 0.
        tvLikeNum.setVisibility(bean.getAwesomeCount() == 0 ? View.GONE : View.VISIBLE);
        tvLikeNum.setText(String.valueOf(bean.getAwesomeCount()));
        // The comment count shows the size of the comment list and is hidden when the list is null
        // or empty; editComments repeats the same rule.
        tvCommentNum.setVisibility(bean.getComment() == null || bean.getComment().size() == 0 ? View.GONE : View.VISIBLE);
        if (bean.getComment() != null && bean.getComment().size() > 0) {
            tvCommentNum.setText(String.valueOf(bean.getComment().size()));
        }
        tvSee.setTextColor(color);

        tvNick.setText(bean.getUserName());
        ivLike.setSelected(bean.isAwesomeFlag());

        hasShowAll = false;
        // The content view reports its real line count once. Above 3 lines it is clamped to 3 and
        // the show-all control appears. The listener then removes itself so later relayouts cannot
        // re-clamp text the user has expanded.
        tvContent.setGetLinesListener(new AutoGetLinesSplitTextView.LinesListener() {
            @Override
            public void realLineNumber(int linesNumber) {
                if (linesNumber > 3) {
                    tvContent.setMaxLines(3);
                    tvShowAllContent.setVisibility(View.VISIBLE);
                } else {
                    tvContent.setMaxLines(Integer.MAX_VALUE);
                    tvShowAllContent.setVisibility(View.GONE);
                }
                tvContent.setGetLinesListener(null);
            }
        });
        // Expanding lifts the line limit, forces a relayout and hides the control. There is no way
        // back to the clamped state.
        tvShowAllContent.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View v) {
                hasShowAll = true;
                tvContent.setMaxLines(Integer.MAX_VALUE);
                tvContent.requestLayout();
                tvShowAllContent.setVisibility(View.GONE);
            }
        });
        // Html.fromHtml treats raw newlines as plain whitespace, so each "\n" becomes "<br>" to
        // keep the author's line breaks.
        String content = bean.getContent();
        String lable = "<br>";
        content = content.replace("\n", lable);
        getContentLinkSpannable(tvContent, content);

        // The delete icon depends only on the server flag, not on comparing the creator with the
        // current user.
        ivDelete.setVisibility(bean.isDelFlag() ? View.VISIBLE : View.GONE);

        // Author avatar cropped to a circle.
        GlideApp.with(ivHead).load(bean.getImageUrl()).apply(ImageUtil.getGlideCirCleCrop()).into(ivHead);

        // These fields are kept for initListener; presetFileStatus reads the bean again into its
        // own locals.
        filePathList = bean.getFilePath();
        fileExtendList = bean.getFileExtendAttr();

        presetFileStatus(bean);
        presetAccessStatus(bean);
        editComments(bean);
        editRaiseInfo(bean);
        initListener(bean);
    }

    /**
     * Shows at most one attachment style for fileType 0 to 6 and hides the others. Unknown types
     * change nothing, and views shown by a previous render stay as they were.
     */
    private void presetFileStatus(final MainMessageBean bean) {
        List<String> filePathList = bean.getFilePath();
        List<String> fileExtendList = bean.getFileExtendAttr();
        // When there are no extension entries, the path list is copied in their place, or an empty
        // list is used, so the image adapter always gets a non-null list.
        if (CommonUtils.isListEmpty(fileExtendList)){
            if (CommonUtils.isListEmpty(filePathList)){
                fileExtendList = new ArrayList<>();
            }else{
                fileExtendList = new ArrayList<>(filePathList);
            }
        }
        switch (bean.getFileType()) {
            case 0:
                recyclerView.setVisibility(View.GONE);
                mRlFileContainer.setVisibility(View.GONE);
                mRlVideoContainer.setVisibility(View.GONE);
                llShareContent.setVisibility(View.GONE);
                idClRaiseInfo.setVisibility(View.GONE);
                break;
            case 1:
                recyclerView.setVisibility(View.VISIBLE);
                mRlVideoContainer.setVisibility(View.GONE);
                llShareContent.setVisibility(View.GONE);
                mRlFileContainer.setVisibility(View.GONE);
                idClRaiseInfo.setVisibility(View.GONE);
                // One image is laid out as a single column and any other count as a 3-column grid.
                // For example, 1 image gives LinearLayoutManager and 4 images give two grid rows
                // of 3 and 1.
                if (fileExtendList.size() == 1) {
                    recyclerView.setLayoutManager(new LinearLayoutManager(this));
                } else {
                    recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
                }
                // Scrolling is left to the outer NestedScrollView, so the image list is laid out
                // at full height inside it.
                recyclerView.setNestedScrollingEnabled(false);
                // The adapter is built once. Later renders, for example after a reload, swap its
                // data and click handler through replace.
                if (null == adapter) {
                    adapter = new PhotoDisplayAdapterRevision(this, fileExtendList, bean, new IOnItemClick() {
                        @Override
                        public void onItemClick(int position, int type, Object obj) {
                            // The viewer gets absolute URLs: BASE_URL_IMAGE is prefixed to every
                            // stored path, and the tapped position becomes the starting page.
                            // Downloads and the page counter are enabled.
                            ArrayList<String> images = new ArrayList<>();
                            for (int i = 0; i< bean.getFilePath().size(); i++){
                                images.add(HttpConstants.BASE_URL_IMAGE + bean.getFilePath().get(i));
                            }
                            PictureConfig pictureConfig = new PictureConfig.Builder()
                                    .setListData(images)
                                    .setPosition(position)
                                    .setDownloadPath("xiaohui")
                                    .setIsShowNumber(true)
                                    .needDownload(true)
                                    .setPlaceHolder(R.drawable.shape_photo_holder_bg)
                                    .build();
                            pictureConfig.gotoActivity(NoticeDetailActivity.this,pictureConfig);
                        }

                        @Override
                        public void onItemClickWithView(int position, int type, View view, Object obj) {

                        }

                        @Override
                        public void onCommentItemClick(View view, int type, int pos, MainMessageBean mainMessageBean, NoticeMessageBean messageCommentBean) {

                        }
                    });
                    recyclerView.setAdapter(adapter);
                } else {
                    // Same click behaviour as the first-render handler above, rebound with the
                    // current bean.
                    adapter.replace(fileExtendList, bean, new IOnItemClick() {
                        @Override
                        public void onItemClick(int position, int type, Object obj) {
                            ArrayList<String> images = new ArrayList<>();
                            for (int i = 0; i< bean.getFilePath().size(); i++){
                                images.add(HttpConstants.BASE_URL_IMAGE + bean.getFilePath().get(i));
                            }
                            PictureConfig pictureConfig = new PictureConfig.Builder()
                                    .setListData(images)
                                    .setPosition(position)
                                    .setDownloadPath("xiaohui")
                                    .setIsShowNumber(true)
                                    .needDownload(true)
                                    .setPlaceHolder(R.drawable.shape_photo_holder_bg)
                                    .build();
                            pictureConfig.gotoActivity(NoticeDetailActivity.this,pictureConfig);
                        }

                        @Override
                        public void onItemClickWithView(int position, int type, View view, Object obj) {

                        }

                        @Override
                        public void onCommentItemClick(View view, int type, int pos, MainMessageBean mainMessageBean, NoticeMessageBean messageCommentBean) {

                        }
                    });
                }
                break;
            case 2:
                mRlVideoContainer.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                mRlFileContainer.setVisibility(View.GONE);
                llShareContent.setVisibility(View.GONE);
                idClRaiseInfo.setVisibility(View.GONE);
                // The placeholder is set first so a video post without a path still shows a
                // neutral frame. Otherwise the first path is loaded as the thumbnail.
                ivVideo.setImageResource(R.drawable.shape_photo_holder);
                if (filePathList != null && filePathList.size() > 0) {
                    String imgPath = HttpConstants.BASE_URL_IMAGE + filePathList.get(0);
                    Glide.with(ivVideo).load(imgPath).apply(requestOptions).into(ivVideo);
                }
                break;
            case 3:
                mRlFileContainer.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                mRlVideoContainer.setVisibility(View.GONE);
                llShareContent.setVisibility(View.GONE);
                idClRaiseInfo.setVisibility(View.GONE);
                if (filePathList != null && filePathList.size() > 0) {
                    // The icon is chosen from the full URL of the first path using the current
                    // skin. The name shown is the last "/" segment, so "files/2/report.pdf" shows
                    // "report.pdf".
                    Glide.with(this).load(FileTypeIconMapping.getFileTypeIconResId(SkinService.getSkinEntity(), HttpConstants.BASE_URL_IMAGE + filePathList.get(0))).into(ivFileIcon);
                    String[] split = filePathList.get(0).split("/");
                    String fileName = split[split.length - 1];
                    tvFileName.setText(fileName);
                }
                break;
            case 4: //云空间
                llShareContent.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                mRlFileContainer.setVisibility(View.GONE);
                mRlVideoContainer.setVisibility(View.GONE);
                idClRaiseInfo.setVisibility(View.GONE);
                // Cloud-space share card: icon, title, and a click that opens the space URL.
                String spaceIconPath = bean.getSpaceIconPath();
                Glide.with(this).load(spaceIconPath).into(ivShareIcon);
                tvShareDes.setText(bean.getSpaceTitle());
                llShareContent.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void noDoubleClick(View v) {
                        String spaceUrl = bean.getSpaceUrl();
                        String routePath;
                        if (spaceUrl.matches("(http|https):\\/\\/\\S*/doc/\\S*T=25\\S*")) {
                            routePath = "/cloudaccount/ZenmeToWebActivity";
                        } else {
                            routePath = "/h5/webview";
                        }
                        ARouter.getInstance()
                                .build(routePath)
                                .withString("url", spaceUrl)
                                .navigation();
                    }
                });
                break;

            case 5: //点赞
                idClRaiseInfo.setVisibility(View.VISIBLE);
                llShareContent.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
                mRlFileContainer.setVisibility(View.GONE);
                mRlVideoContainer.setVisibility(View.GONE);
                Glide.with(idIvRaiseThumb).load(bean.getSpaceIconPath()).into(idIvRaiseThumb);
                idTvRaiseInfo.setText(bean.getSpaceTitle());
                // The price is formatted with two fixed decimals, so 12.5 becomes "¥12.50" and 3
                // becomes "¥3.00".
                idTvRaisePrice.setText(String.format("¥%s", new DecimalFormat("0.00").format(bean.getPrice())));
                idClRaiseInfo.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void noDoubleClick(View v) {
                        String spaceUrl = bean.getSpaceUrl();
                        String routePath;
                        if (spaceUrl.matches("(http|https):\\/\\/\\S*/doc/\\S*T=25\\S*")) {
                            routePath = "/cloudaccount/ZenmeToWebActivity";
                        } else {
                            routePath = "/h5/webview";
                        }
                        // 商品
                        if (spaceUrl.matches("(http|https):\\/\\/\\S*/shop/praise/detail\\S*productId\\S*")) {
                            if (!TextUtils.isEmpty(spaceUrl.split("\\?")[0])){
                                String finalRoutePath = routePath;
                                TemplateService.getInstance().getLinkParam(response -> {
                                    Iterator<String> keys = response.keys();
                                    List<String> queryParam = new LinkedList<>();
                                    while (keys.hasNext()) {
                                        String key = keys.next();
                                        if ("code".equals(key)) {
                                            continue;
                                        }
                                        if ("message".equals(key)) {
                                            continue;
                                        }
                                        String value = response.optString(key);
                                        queryParam.add(key + "=" + value);
                                    }
                                    try {
                                        // The parameters are joined with "&" and merged into the
                                        // URL, so a response holding code, message and token=t
                                        // adds only "token=t". A bad URI and a failed request both
                                        // show the invalid-URL toast.
                                        String query = StringUtils.append("&", queryParam.toArray(new String[]{}));
                                        String appendUri = StringUtils.appendUri(spaceUrl, query);
                                        ARouter.getInstance()
                                                .build(finalRoutePath)
                                                .withString("url", appendUri)
                                                .navigation();
                                    } catch (URISyntaxException e) {
                                        ToastUtils.showShort(R.string.shop_invalid_url);
                                    }
                                }, (code, msg) -> ToastUtils.showShort(R.string.shop_invalid_url));
                            }
                        } else {
                            ARouter.getInstance()
                                    .build(routePath)
                                    .withString("url", spaceUrl)
                                    .navigation();
                        }
                    }
                });
                break;
            case 6:
                idClRaiseInfo.setVisibility(View.GONE);
                llShareContent.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
                mRlFileContainer.setVisibility(View.GONE);
                mRlVideoContainer.setVisibility(View.GONE);
                // The card container is made visible before the JSON is parsed. getString throws
                // for any of the five keys that is missing, which ends in the catch below.
                clCardInfo.setVisibility(View.VISIBLE);
                try {
                    String shareInfo = bean.getShareInfo();
                    if (!TextUtils.isEmpty(shareInfo)){
                        JSONObject jsonObject = new JSONObject(shareInfo);
                        String department = jsonObject.getString("department");
                        String name = jsonObject.getString("name");
                        String company = jsonObject.getString("company");
                        String avatarUrl = jsonObject.getString("avatarUrl");
                        String shareUrl = jsonObject.getString("shareUrl");

                        tvCardName.setText(name);
                        tvCardCompany.setText(company);
                        tvCardTitle.setText(department);
                        Glide.with(ivCardHead)
                                .load(avatarUrl)
                                .into(ivCardHead);

                        clCardInfo.setOnClickListener(new NoDoubleClickListener() {
                            @Override
                            public void noDoubleClick(View v) {
                                // Card clicks follow the same doc-URL routing rule as the other
                                // share types, using the card's shareUrl.
                                String spaceUrl = shareUrl;
                                String routePath;
                                if (spaceUrl.matches("(http|https):\\/\\/\\S*/doc/\\S*T=25\\S*")) {
                                    routePath = "/cloudaccount/ZenmeToWebActivity";
                                } else {
                                    routePath = "/h5/webview";
                                }
                                ARouter.getInstance()
                                        .build(routePath)
                                        .withString("url", spaceUrl)
                                        .navigation();
                            }
                        });
                    }
                }catch (JSONException e){
                    // malformed card info leaves the card empty
                }
                break;
        }
    }

    private void presetAccessStatus(final MainMessageBean bean) {
        // Mode 0 hides the visibility label. Modes 1 and 2 show their label only to the post's
        // creator, and everyone else sees nothing. Other modes leave the label as it was.
        switch (bean.getAccessMode()) {
            case 0:
                mRlSeeContainer.setVisibility(View.GONE);
                break;
            case 1:
                if (bean.getCreatorId().equals(currentImUser)) {
                    mRlSeeContainer.setVisibility(View.VISIBLE);
                    tvSee.setText("部分可见");
                } else {
                    mRlSeeContainer.setVisibility(View.GONE);
                }
                break;
            case 2:
                if (bean.getCreatorId().equals(currentImUser)) {
                    mRlSeeContainer.setVisibility(View.VISIBLE);
                    tvSee.setText("不给谁看");
                } else {
                    mRlSeeContainer.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * Rebinds every click handler with the given bean. Because it runs on each render, earlier
     * listeners are replaced and never stack.
     */
    private void initListener(final MainMessageBean bean) {
        mRlFileContainer.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View v) {
                // The preview receives the absolute URL of the first file only.
                if (filePathList != null && filePathList.size() > 0) {
                    ARouter.getInstance()
                            .build("/noticeboard/NoticeFilePreviewActivity")
                            .withString("filePath", HttpConstants.BASE_URL_IMAGE+filePathList.get(0))
                            .navigation();
                }
            }
        });
        ivPlayVideo.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View v) {
                if (bean.getFilePath() != null && bean.getFilePath().size() > 0) {
                    String videoUrl = HttpConstants.BASE_URL_IMAGE+bean.getFilePath().get(0);
                    IMVideoContent videoContent = null;
                    // A locally cached copy of the video is preferred. The two constructor calls
                    // differ only in their ninth and tenth arguments, which carry either the
                    // cached file's absolute path or the remote URL.
                    File videoFile = NoticeBoardVideoCatchUtil.getCatchFile(videoUrl);
                    if (videoFile != null && videoFile.exists()) {
                        videoContent = new IMVideoContent(0,0,null,0L,null,videoUrl,null,0L,videoFile.getAbsolutePath(),null,0L,null);
                    }else{
                        videoContent = new IMVideoContent(0,0,null,0L,null,videoUrl,null,0L,null,videoUrl,0L,null);
                    }
                    Intent intent = new Intent (NoticeDetailActivity.this, VideoPlayActivity.class);
                    intent.putExtra("video_from_report",true);
                    intent.putExtra("video_content",videoContent);
                    startActivity(intent);
                }
            }
        });
        ivHead.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View v) {
                // In addition to NoDoubleClickListener, the handler proceeds only when
                // FastClickUtil.isFastClick returns true.
                if (!FastClickUtil.isFastClick()) return;
                openUserInfo(v.getContext(), bean.getCreatorId(), bean.getUserName());
            }
        });
        llLike.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View v) {
                if (!FastClickUtil.isFastClick()) return;
                // The like icon's selected state decides between unlike and like. The answer comes
                // back in doUnLikeResult or doLikeResult, which update the bean and the icon.
                if (ivLike.isSelected()) {
                    mPresenter.unCollectMessage(bean.getId(), 0);
                } else {
                    mPresenter.collectMessage(bean.getId(), 0);
                }
            }
        });
        ivDelete.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View v) {
                if (!FastClickUtil.isFastClick()) return;
                // Deletion needs confirmation; the request is sent from the dialog's positive
                // button.
                showDeleteDialog(bean.getId());
            }
        });
        mRlSeeContainer.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View v) {
                if (!FastClickUtil.isFastClick()) return;
                // The whole bean is passed as a Serializable extra to the list of users the post
                // is or is not shown to.
                ARouter.getInstance()
                        .build("/noticeboard/NoticeVisibleListActivity")
                        .withSerializable("MainMessageBean", bean)
                        .navigation();
            }
        });
        ivShowDetail.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View v) {
                showPopupMenu(v,bean);
            }
        });
        final NoticeDetailActivity activity = this;
        tvContent.setOnLongClickListener(view -> {
            MsgLongclickPopUtil msgLongclickPopUtil = new MsgLongclickPopUtil(view.getContext());
            msgLongclickPopUtil.setVisible(R.id.copy,true);
            msgLongclickPopUtil.setVisible(R.id.deleteOneMsg,false);
            msgLongclickPopUtil.setVisible(R.id.withdraw,false);
            msgLongclickPopUtil.setVisible(R.id.forwardingOneMsg,false);
            msgLongclickPopUtil.setVisible(R.id.tv_addTodo,true);
            msgLongclickPopUtil.setOnMenuItemClickListener(menuItem -> {
                if (menuItem.getId() == R.id.copy) {
                    CommonUtils.copy(menuItem.getContext(), bean.getContent());
                    ToastUtil.getInstance().showToast("复制成功");
                }else if (menuItem.getId() == R.id.tv_addTodo){
                    RouterInterfaceHelp.getInstance().getiUpcomingPops().showAddPop(activity,view,bean.getContent());
                }
            });
            msgLongclickPopUtil.show(view);
            // Returning false reports the long press as not consumed.
            return false;
        });
    }

    /**
     * Returns a copy of the bitmap with every pixel composited over white, stored as RGB_565 with
     * no alpha channel; a null input gives null. It reads pixels one by one, so the cost grows
     * with width times height.
     */
    public static Bitmap changeColor(Bitmap bitmap) {
        Bitmap newBitmap = null;
        if (bitmap == null) {
            return newBitmap;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] colorArray = new int[w * h];
        for (int i = 0, n = 0; i < h; i++) {
            for (int j = 0; j < w; j++) {
                colorArray[n++] = getMixtureWhite(bitmap.getPixel(j, i));
            }
        }
        newBitmap = Bitmap.createBitmap(colorArray, w, h, Bitmap.Config.RGB_565);
        return newBitmap;
    }

    /*
     *   获得白色背景下指定颜色的颜色值
     */
    private static int getMixtureWhite(int color) {
        // Each channel is blended separately, and the source alpha is dropped from the result.
        int alpha = Color.alpha(color);
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        red = getSingleMixtureWhite(red, alpha);
        green = getSingleMixtureWhite(green, alpha);
        blue = getSingleMixtureWhite(blue, alpha);
        return Color.rgb(red, green, blue);
    }

    private static int getSingleMixtureWhite(int color, int alpha) {
        // Equals c*a/255 + (255 - a), which is the channel blended over white with integer
        // division. For example, c=0 and a=128 gives 127, c=200 and a=255 gives 200, and a=0 gives
        // 255 for any c.
        int newColor = 255 + (color * alpha / 255) - alpha;
        newColor = Math.min(newColor, 255);
        return newColor;
    }

    @SuppressLint("RestrictedApi")
    private void showPopupMenu(View view,final MainMessageBean bean) {
        NoticeBoardExtraPopupWindow noticeBoardExtraPopupWindow = new NoticeBoardExtraPopupWindow(this);
        noticeBoardExtraPopupWindow.setData(bean, 0,  new IOnItemClick() {
            @Override
            public void onItemClick(int position, int type, Object obj) {
                switch (position) {
                    case 1://新标签打开
                        String spaceUrl = bean.getSpaceUrl();
                        String routePath;
                        // Same doc-URL rule as in presetFileStatus, choosing between the two web
                        // routes.
                        if (spaceUrl.matches("(http|https):\\/\\/\\S*/doc/\\S*T=25\\S*")) {
                            routePath = "/cloudaccount/ZenmeToWebActivity";
                        } else {
                            routePath = "/h5/webview";
                        }
                        ARouter.getInstance()
                                .build(routePath)
                                .withString("url", spaceUrl)
                                .navigation();
                        break;

                    case 2://复制链接
                        CommonUtils.copy(NoticeDetailActivity.this,bean.getSpaceUrl());
                        String copySuccess = Cxt.getStr(me.jessyan.art.R.string.copy_success);
                        shortToast(copySuccess);
                        break;

                    case 3://举报
                        // The creator id and display name are passed as the report target;
                        // reportMsg does nothing if either is empty.
                        reportMsg(bean.getCreatorId(),bean.getUserName());
                        break;
                }
            }

            @Override
            public void onItemClickWithView(int position, int type, View view, Object obj) {

            }

            @Override
            public void onCommentItemClick(View view, int type, int pos, MainMessageBean mainMessageBean, NoticeMessageBean messageCommentBean) {

            }
        });
        // The computed position is moved 20 pixels further left before the popup is shown at the
        // top-left gravity origin.
        int[] pos = calculatePopWindowPos(view, noticeBoardExtraPopupWindow.getContentView());
        pos[0] = pos[0] - 20;
        noticeBoardExtraPopupWindow.showAtLocation(view, Gravity.START | Gravity.TOP, pos[0], pos[1]);
    }

    /**
     * Aligns the popup's right edge with the screen's right edge. It opens below the anchor unless
     * the space under the anchor is smaller than the popup's measured height. For example, with
     * screen height 2000, anchor top 1800, anchor height 60 and popup height 300, only 140 pixels
     * are free, so y becomes 1500, above the anchor.
     */
    private static int[] calculatePopWindowPos(final View anchorView, final View contentView) {
        final int windowPos[] = new int[2];
        final int anchorLoc[] = new int[2];
        // 获取锚点View在屏幕上的左上角坐标位置
        anchorView.getLocationOnScreen(anchorLoc);
        final int anchorHeight = anchorView.getHeight();
        // 获取屏幕的高宽
        final int screenHeight = ScreenUtils.getScreenHeight();
        final int screenWidth = ScreenUtils.getScreenWidth();
        // Measuring with UNSPECIFIED gives the content's natural size before it is attached to any
        // window.
        contentView.measure(View.MeasureSpec.UNSPECIFIED,
                View.MeasureSpec.UNSPECIFIED);
        // 计算contentView的高宽
        final int windowHeight = contentView.getMeasuredHeight();
        final int windowWidth = contentView.getMeasuredWidth();
        // 判断需要向上弹出还是向下弹出显示
        final boolean isNeedShowUp = (screenHeight - anchorLoc[1] - anchorHeight < windowHeight);
        if (isNeedShowUp) {
            windowPos[0] = screenWidth - windowWidth;
            windowPos[1] = anchorLoc[1] - windowHeight;
        } else {
            windowPos[0] = screenWidth - windowWidth;
            windowPos[1] = anchorLoc[1] + anchorHeight;
        }
        return windowPos;
    }

    /**
     * The dialog is built once and reused. Its callback keeps the noticeId from the first call, so
     * later calls confirm deletion of that same id. The callback returns null to satisfy its
     * return type.
     */
    public void showDeleteDialog(final String noticeId){
        if (commonConfirmDialog == null){
            commonConfirmDialog = new CommonConfirmDialog();
            commonConfirmDialog.setTitle(Cxt.getStr(R.string.hint_title));
            commonConfirmDialog.setContent(Cxt.getStr(R.string.notice_board_del_hint));
            commonConfirmDialog.setNegativeStr(Cxt.getStr(R.string.cancel));
            commonConfirmDialog.setPositiveStr(Cxt.getStr(R.string.sure));
            final NoticeDetailActivity activity = this;
            commonConfirmDialog.setClickCallBack(isPositive -> {
                // Only the positive choice sends the delete request. The presenter's type-1
                // success then finishes the activity through doSomethingSuccess.
                if (isPositive){
                    mPresenter.delMessage(noticeId);
                    activity.commonConfirmDialog.dismiss();
                }
                return null;
            });
        }
        commonConfirmDialog.show(getSupportFragmentManager(),"NoticeDeleteDialog");
    }

    /**
     * Opens the report screen only when both the IM user name and the display name are non-empty,
     * and returns whether it navigated.
     */
    public boolean reportMsg(String nickName,String roleName){
        if (TextUtils.isEmpty(nickName) || TextUtils.isEmpty(roleName)){
            return false;
        }
        ARouter
                .getInstance()
                .build("/me/report")
                .withString("report_im_user_name", nickName)
                .withString("report_target_name", roleName)
                .withBoolean("is_from_group", false)
                .navigation();
        return true;
    }

    /**
     * Parses the content as HTML and lays a CustomClickUrlSpan over the exact range of every
     * URLSpan, so links in the text open in the in-app /h5/webview route.
     */
    private void getContentLinkSpannable(TextView textView, String content) {
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        // From API 24 the explicit legacy flag is required; older releases use the single-argument
        // call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            textView.setText(Html.fromHtml(content, Html.FROM_HTML_MODE_LEGACY));
        } else {
            textView.setText(Html.fromHtml(content));
        }
        CharSequence text = textView.getText();
        if (text instanceof Spannable) {
            int end = text.length();
            Spannable sp = (Spannable) textView.getText();
            URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
            // The builder copies the parsed text and its spans, and the new click spans are added
            // to that copy before it replaces the text.
            SpannableStringBuilder style = new SpannableStringBuilder(text);
            for (URLSpan urlSpan : urls) {
                CustomClickUrlSpan customClickUrlSpan = new CustomClickUrlSpan(urlSpan.getURL(), (webView, url) ->
                        ARouter.getInstance().build("/h5/webview")
                                .withString("url", url).navigation());
                style.setSpan(customClickUrlSpan, sp.getSpanStart(urlSpan),
                        sp.getSpanEnd(urlSpan), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            textView.setText(style);
        }
    }

    @SuppressLint("DefaultLocale")
    private void editRaiseInfo(MainMessageBean bean) {
        ivRaiseList.setSelected(bean.isAwesomeFlag());
        ivLike.setSelected(bean.isAwesomeFlag());
        if (bean.getAwesomeCount() > 0) {
            llRaise.setVisibility(View.VISIBLE);
            tvLikeNum.setVisibility(View.VISIBLE);
            tvRaiseInfo.setMovementMethod(LinkMovementClickMethod.getInstance());
            // When the count is positive but the list is empty, the section stays visible with
            // whatever text and avatars it showed before.
            if (bean.getAwesomeList() != null && bean.getAwesomeList().size() > 0) {
                SpannableStringBuilder spannableStringBuilder = userNameClickable(bean.getAwesomeList());
                spannableStringBuilder.append(String.format(" 共%d人点赞", bean.getAwesomeCount()));
                tvRaiseInfo.setText(spannableStringBuilder);
                tvLikeNum.setText(String.valueOf(bean.getAwesomeCount()));
                raiseData.clear();
                raiseData.addAll(bean.getAwesomeList());
                RecyclerView.Adapter adapter = rvRaiseList.getAdapter();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        } else {
            tvLikeNum.setVisibility(View.GONE);
            llRaise.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds the whole comment section from the bean on every call. All old rows are removed and
     * one inflated row is added per comment, in list order.
     */
    private void editComments(MainMessageBean bean) {
        // The comment entry point is hidden when commenting is disabled for the post, but existing
        // comments are still listed.
        llCommentNum.setVisibility(bean.isCommentEnable() ? View.VISIBLE : View.GONE);
        tvCommentNum.setVisibility(bean.getComment() == null || bean.getComment().size() == 0 ? View.GONE : View.VISIBLE);

        if (bean.getComment() != null) {
            if (bean.getComment().size() > 0) {
                tvCommentNum.setText(String.valueOf(bean.getComment().size()));
            }
            clCommentList.setVisibility(bean.getComment().size() == 0 ? View.GONE : View.VISIBLE);
            llCommentList.removeAllViews();

            for (int i = 0; i < bean.getComment().size(); i++) {
                // Inflated without a parent, so the row's root layout parameters are replaced when
                // addView attaches it.
                View itemComment = LayoutInflater.from(NoticeDetailActivity.this).inflate(R.layout.item_detail_comment, null, false);
                TextView tvComment = itemComment.findViewById(R.id.tv_comment);
                TextView tvName = itemComment.findViewById(com.lanvalor.xhbase.R.id.tv_name);
                TextView tvTime = itemComment.findViewById(R.id.tv_time);
                ImageView ivIcon = itemComment.findViewById(me.jessyan.art.R.id.ivIcon);

                NoticeMessageBean messageCommentBean = bean.getComment().get(i);

                GlideApp.with(ivIcon).load(messageCommentBean.getImageUrl()).apply(ImageUtil.getGlideCirCleCrop()).into(ivIcon);
                tvName.setText(messageCommentBean.getUserName());
                tvTime.setText(zenmeto.cn.xiaohui.cof.util.StringUtils.friendlyTime2(messageCommentBean.getCreateTime()));
                // The comment text carries several click spans, so it needs a movement method that
                // dispatches span clicks.
                tvComment.setText(getColorPan(messageCommentBean));
                tvComment.setMovementMethod(LinkMovementClickMethod.getInstance());
                // Long-pressing a comment offers copy only. Returning true consumes the press, so
                // span clicks do not also fire.
                tvComment.setOnLongClickListener(view -> {
                    MsgLongclickPopUtil msgLongclickPopUtil = new MsgLongclickPopUtil(view.getContext());
                    msgLongclickPopUtil.setVisible(R.id.copy,true);
                    msgLongclickPopUtil.setVisible(R.id.deleteOneMsg,false);
                    msgLongclickPopUtil.setVisible(R.id.withdraw,false);
                    msgLongclickPopUtil.setVisible(R.id.forwardingOneMsg,false);
                    msgLongclickPopUtil.setVisible(R.id.tv_addTodo,false);
                    msgLongclickPopUtil.setOnMenuItemClickListener(menuItem -> {
                        if (menuItem.getId() == R.id.copy) {
                            CommonUtils.copy(menuItem.getContext(),messageCommentBean.getContent());
                            ToastUtil.getInstance().showToast("复制成功");
                        }
                    });
                    msgLongclickPopUtil.show(view);
                    return true;
                });
                // Tapping the commenter's name opens their profile by user id.
                tvName.setOnClickListener(v -> openUserInfo(v.getContext(), messageCommentBean.getUserId(), messageCommentBean.getUserName()));
                llCommentList.addView(itemComment);
            }
        }
    }

    @NonNull
    private Spannable getColorPan(NoticeMessageBean messageCommentBean) {
        Spannable stringBuilder;
        String replyStr = "回复 ";
        String divider = ": ";
        String replyName = messageCommentBean.getUserName();
        String replyComment = messageCommentBean.getContent();
        String parentName = messageCommentBean.getParentName();
        Drawable d = ContextCompat.getDrawable(NoticeDetailActivity.this, R.drawable.ic_delete_comment);
        if (d != null) {
            d.setBounds(0, 0, d.getIntrinsicWidth(),d.getIntrinsicHeight());
        }
        // The icon span replaces the last trailing space, so the icon sits at the very end of the
        // text.
        CenterVerticalImageSpan imageSpan = new CenterVerticalImageSpan(NoticeDetailActivity.this, R.drawable.ic_delete_comment,1);
        imageSpan.getDrawable().setBounds(0,0,imageSpan.getDrawable().getIntrinsicWidth(),imageSpan.getDrawable().getIntrinsicHeight());
        if (TextUtils.isEmpty(parentName)) {
            // Top-level form: content plus three spaces. For "hi" the text is "hi   ", the action
            // span covers index 4 and the reply span covers indexes 0 to 2.
            stringBuilder = Spannable.Factory.getInstance().newSpannable(replyComment + "   ");
            if (!TextUtils.isEmpty(replyName)) {
                // In the top-level form, ownership of the icon is decided by user id.
                if (currentImUser.equals(messageCommentBean.getUserId())) {
                    stringBuilder.setSpan(imageSpan, stringBuilder.length() - 1, stringBuilder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }
            stringBuilder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NotNull View widget) {
                    if (currentImUser.equals(messageCommentBean.getUserId())) {
                        showDeleteCommentDialog(messageCommentBean,widget);
                    }else{
                        showInputDialog(messageCommentBean,widget);
                    }
                }

                @Override
                public void updateDrawState(@NotNull TextPaint ds) {
                    ds.setUnderlineText(false);
                }
            }, stringBuilder.length() - 1, stringBuilder.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            stringBuilder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NotNull View widget) {
                    // Authorship is checked by display name here, so another user with the same
                    // name also cannot be replied to.
                    if (replyName.equals(currentUserNickName)) {
                        ToastUtil.getInstance().showToast("不能回复自己的评论");
                        return;
                    }
                    showInputDialog(messageCommentBean,widget);
                }

                @Override
                public void updateDrawState(@NotNull TextPaint ds) {
                    ds.setUnderlineText(false);
                }
            }, 0, replyComment.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        } else {
            // Reply form: "回复 " + parent name + ": " + content + "   ". For parent "Li" the span
            // range is start 3 to end 6, which colors and links "Li:".
            stringBuilder = Spannable.Factory.getInstance().newSpannable(replyStr + parentName + divider + replyComment + "   ");
            int start = replyStr.length();
            int end = replyStr.length() + parentName.length() + 1;

            if (!TextUtils.isEmpty(replyName)) {
                // In the reply form, the delete icon depends on the author's display name, while
                // the click span below checks the user id.
                if (replyName.equals(currentUserNickName)) {
                    stringBuilder.setSpan(imageSpan, stringBuilder.length() - 1, stringBuilder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }
                stringBuilder.setSpan(new ForegroundColorSpan(Cxt.getColor(R.color.color_4178FF)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            stringBuilder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NotNull View widget) {
                    if (messageCommentBean.getUserId().equals(currentImUser)) {
                        showDeleteCommentDialog(messageCommentBean,widget);
                    }else{
                        showInputDialog(messageCommentBean,widget);
                    }
                }

                @Override
                public void updateDrawState(@NotNull TextPaint ds) {
                    ds.setUnderlineText(false);
                }
            }, stringBuilder.length() - 1, stringBuilder.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

            // Tapping the parent name opens the profile of the user being replied to. Its
            // updateDrawState is empty, so the default link styling applies apart from the color
            // span.
            stringBuilder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NotNull View widget) {
                    if (!FastClickUtil.isFastClick()) return;
                    openUserInfo(widget.getContext(), messageCommentBean.getParentId(), messageCommentBean.getParentName());
                }

                @Override
                public void updateDrawState(@NotNull TextPaint ds) {
                }
            }, start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            // The reply span starts at the ":" after the parent name and runs to the end, so it
            // also covers the trailing action character.
            int beforeReplyLength = replyStr.length() + parentName.length();
            stringBuilder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NotNull View widget) {
                    if (replyName.equals(currentUserNickName)) {
                        ToastUtil.getInstance().showToast("不能回复自己的评论");
                        return;
                    }
                    showInputDialog(messageCommentBean,widget);
                }

                @Override
                public void updateDrawState(@NotNull TextPaint ds) {
                    ds.setUnderlineText(false);
                }
            }, beforeReplyLength, stringBuilder.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }
        return stringBuilder;
    }

    /**
     * Joins liker names with "," and makes each name a bold, title-bar-colored span that opens
     * that user's profile. For ["A","Bo"] the text is "A,Bo" with spans at 0 to 1 and 2 to 4.
     */
    public SpannableStringBuilder userNameClickable(List<MessageRaiseBean> raiseBeans) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        for (int i = 0; i < raiseBeans.size(); i++) {
            final MessageRaiseBean raiseBean = raiseBeans.get(i);
            ClickableSpan span = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    // Prevent from multiple calling
                    if (!FastClickUtil.isFastClick()) return;
                    openUserInfo(widget.getContext(), raiseBean.getId(), raiseBean.getName());
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    ds.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    ds.setColor(XiaohuiUtil.getMInstance().getXiaohui().getTitleBarColor(NoticeDetailActivity.this));
                    ds.setUnderlineText(false);
                }
            };
            // The span starts at the builder's current length, which is where this name is
            // appended.
            int index = Math.max(spannableStringBuilder.length(), 0);
            spannableStringBuilder.append(raiseBean.getName());
            spannableStringBuilder.setSpan(span, index, index + raiseBean.getName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (i != raiseBeans.size() - 1) {
                spannableStringBuilder.append(",");
            }
        }
        return spannableStringBuilder;
    }

    /**
     * Type 1 opens a reply and type 2 deletes. For a delete, the comment is remembered so the
     * presenter's type-4 success can remove that same object from the list.
     */
    public void onCommentItemClick(int type, NoticeMessageBean messageCommentBean, View widget) {
        switch (type) {
            case 1:
                showInputDialog(messageCommentBean,widget);
                break;
            case 2:
                delMessageCommentBean = messageCommentBean;
                mPresenter.deleteComment(messageCommentBean.getCommentId());
                break;
        }
    }

    /**
     * 删除评论的提示框
     */
    private void showDeleteCommentDialog(NoticeMessageBean messageCommentBean, View widget) {
        // Only the positive button leads to deletion; the negative button just closes the dialog.
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle("删除评论");
        alertDialog.setMessage("确认删除评论?");
        final NoticeDetailActivity activity = this;
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", (dialog, which) -> activity.onCommentItemClick(2, messageCommentBean, widget));
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", (dialog, which) -> {
            dialog.dismiss();
        });
        alertDialog.show();
    }

    @SuppressLint("ClickableViewAccessibility")
    public void showInputDialog(final NoticeMessageBean messageCommentBean, View widget) {
        if (messageCommentBean == null) {
            mMessageCommentBean = null;
        } else {
            mMessageCommentBean = new NoticeMessageBean();
            mMessageCommentBean
                    .setParentName(messageCommentBean.getUserName())
                    .setParentId(messageCommentBean.getUserId())
                    .setReplyCommentId(messageCommentBean.getReplyCommentId())
                    .setUserId(UserService.getInstance().getCurrentUser().getImUser())
                    .setUserName(UserService.getInstance().getCurrentUser().getTrueName());
        }
        inputDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        View view = LayoutInflater.from(NoticeDetailActivity.this).inflate(R.layout.dialog_input, (ViewGroup) getWindow().getDecorView(), false);
        EditText etComment = view.findViewById(R.id.et_comment);
        TextView tvCommit = view.findViewById(R.id.tv_commit);
        etComment.setHint(messageCommentBean == null ? "评论: " : "回复: " + messageCommentBean.getUserName());
        etCommentInput = etComment;

        /*********** - at联系人 - *******/
        etCommentInput.addTextChangedListener(inputManager);
        // The new input is wired to the mention tracker and to a layout listener that scrolls the
        // tapped comment above the input once the keyboard appears.
        etCommentInput.addOnLayoutChangeListener(new InputOnLayoutChangeListener(widget,scrollView));

        final NoticeDetailActivity activity = this;
        tvCommit.setOnClickListener(v -> {
            if (!FastClickUtil.isFastClick()) return;
            // Checks run in order. Input that is empty after removing newlines and trimming is
            // rejected. Any "^" clears the input and rejects it. More than 200 characters also
            // clears it. Only then is the text stored in commentContent and sent.
            if (TextUtils.isEmpty(etComment.getText().toString().replace("\n", "").trim())) {
                activity.shortToast("不能发送空评论");
                return;
            }
            if (etComment.getText().toString().contains("^")) {
                etComment.setText("");
                activity.shortToast("输入包含非法字符");
                return;
            }
            if (etComment.getText().toString().length() > 200) {
                etComment.setText("");
                activity.shortToast("不能超过200个文字");
                return;
            }
            commentContent = etComment.getText().toString();
            KeyboardUtils.hideSoftInput(etComment);
            showLoad("评论中...");
            // For a reply, the tapped comment's user id, user name and comment id go to the
            // presenter as the parent; for a top-level comment all three are null. The mentioned
            // member ids and texts are sent as well.
            mPresenter.addComment(commentContent, mainMessageBean.getId(), messageCommentBean == null ? null : messageCommentBean.getUserId(),
                    messageCommentBean == null ? null : messageCommentBean.getUserName(),
                    messageCommentBean == null ? null : messageCommentBean.getCommentId(),
                    inputManager.getAitMembersIdStr(),inputManager.getAitMembersText());
            inputDialog.dismiss();
        });
        inputDialog.setContentView(view);
        // Any touch that ends on the dialog's scroll area hides the keyboard and closes the
        // dialog. Returning true consumes every touch on that area.
        inputDialog.findViewById(com.lxj.xpopup.R.id.scrollView).setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                KeyboardUtils.hideSoftInput(etComment);
                inputDialog.dismiss();
            }
            return true;
        });
        // Closing the dialog by any path clears its text.
        inputDialog.setOnDismissListener(dialog -> {
            activity.etCommentInput.setText("");
            etComment.setText("");
        });
        inputDialog.show();
        KeyboardUtils.showSoftInput(etComment);
    }

    @Override
    public void getCommentDataSuccess(MainMessageBean data) {
        mainMessageBean = data;
        presetViewStatus(data);
        clItem.setVisibility(View.VISIBLE);
        llEmpty.setVisibility(View.GONE);
        clLoading.setVisibility(View.GONE);
    }

    @Override
    public void getCommentDataError(String msg) {
        llEmpty.setVisibility(View.VISIBLE);
        clItem.setVisibility(View.GONE);
        clLoading.setVisibility(View.GONE);
    }

    @Override
    public void getNoticeDetailSuccess(NoticePageResponse response) {

    }

    @Override
    public void getDataError(String msg) {
        this.isLoading = false;
        dismissLoading();
        ToastUtils.showShort(msg);
    }

    @Override
    public void addCommentSuccess(String commentId) {
        NoticeMessageBean messageCommentBean = new NoticeMessageBean(commentId, commentContent, XiaohuiUtil.getMInstance().getXiaohui().getNick_name(), true, XiaohuiUtil.getMInstance().getXiaohui().getCreatorId());
        messageCommentBean.setCommentId(commentId);
        messageCommentBean.setUserId(currentImUser);
        messageCommentBean.setImageUrl(UserService.getInstance().getCurrentUser().getAvatarURL());
        messageCommentBean.setCreateTime(System.currentTimeMillis());
        // For a reply, the parent and author fields come from the reply target built in
        // showInputDialog, and replyCommentId is set to the new comment's own id.
        if (mMessageCommentBean != null){
            messageCommentBean
                    .setParentName(mMessageCommentBean.getParentName())
                    .setParentId(mMessageCommentBean.getParentId())
                    .setUserId(mMessageCommentBean.getUserId())
                    .setReplyCommentId(commentId)
                    .setUserName(mMessageCommentBean.getUserName());
        }
        // A post without comments gets a new list so the first comment can be added.
        if (mainMessageBean.getComment() == null) mainMessageBean.setComment(new ArrayList<>());
        mainMessageBean.getComment().add(messageCommentBean);
        editComments(mainMessageBean);
        calculateData();
    }

    @Override
    public void doSomethingSuccess(int type) {
        if (type == 1) {
            this.action = "delete";
            calculateData();
            onBackPressed();
        } else if (type == 4 && delMessageCommentBean != null){
            List<NoticeMessageBean> mCommentList = mainMessageBean.getComment();
            if (mCommentList != null) {
                mCommentList.remove(delMessageCommentBean);
            }
            editComments(mainMessageBean);
            calculateData();
        }
    }

    @Override
    public void doLikeResult(int pos, Integer praiseNum) {
        mainMessageBean.setAwesomeFlag(true);
        if (praiseNum != null) {
            if (praiseNum > 0) {
                List<MessageRaiseBean> mainMessageBeanAwesomeList = mainMessageBean.getAwesomeList();
                String trueName = UserService.getInstance().getCurrentUser().getTrueName();
                boolean isContain = false;
                for (MessageRaiseBean bean : mainMessageBeanAwesomeList) {
                    if (trueName.equals(bean.getName())) {
                        isContain = true;
                        break;
                    }
                }
                if (!isContain){
                    MessageRaiseBean bean = new MessageRaiseBean();
                    bean.setName(trueName);
                    bean.setId(UserService.getInstance().getCurrentUser().getImUser());
                    bean.setImageUrl(UserService.getInstance().getCurrentUser().getAvatarURL());
                    mainMessageBeanAwesomeList.add(bean);
                }
                mainMessageBean.setAwesomeCount(mainMessageBeanAwesomeList.size());
            } else {
                mainMessageBean.setAwesomeCount(0);
            }
        }
        editRaiseInfo(mainMessageBean);
        calculateData();
    }

    @Override
    public void doUnLikeResult(int pos, Integer praiseNum) {
        mainMessageBean.setAwesomeFlag(false);
        if (praiseNum != null) {
            if (praiseNum > 0) {
                List<MessageRaiseBean> mainMessageBeanAwesomeList = mainMessageBean.getAwesomeList();
                String trueName = UserService.getInstance().getCurrentUser().getTrueName();
                for (MessageRaiseBean bean : mainMessageBeanAwesomeList) {
                    if (trueName.equals(bean.getName())) {
                        // Breaking right after the removal leaves the for-each loop before its
                        // iterator can detect the change and throw.
                        mainMessageBeanAwesomeList.remove(bean);
                        break;
                    }
                }
                mainMessageBean.setAwesomeCount(mainMessageBeanAwesomeList.size());
            } else {
                mainMessageBean.setAwesomeCount(0);
            }
        }
        editRaiseInfo(mainMessageBean);
        calculateData();
    }


    // 获取@后返回值
    @Override
    protected void onActivityResult(final int requestCode, int resultCode,
                                    @Nullable Intent data) {
        if (requestCode == REQUEST_AT_CODE_PERMISSION) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    List<Conversation> list = (List<Conversation>) data
                            .getSerializableExtra("list");

                    /*********** - at时删除@ - *********/
                    if (etCommentInput != null && etCommentInput.getText() != null) {
                        // Removes a trailing "@" typed to open the picker, so "hi @" becomes "hi
                        // ".
                        int length = etCommentInput.getText().length();
                        int index = etCommentInput.getText().toString().lastIndexOf("@");
                        if (index == (length - 1)) {
                            etCommentInput.getText().delete(length - 1, length);
                        }
                    }
                    if (CommonUtils.isListNotEmpty(list)) {
                        // A member that is tracked but no longer selected loses its tracker entry
                        // and its first occurrence in the text. Its display text is found at the
                        // same index in the text list as its id in the id list.
                        for (String inputImUserName : inputManager.getAitMembersId()){
                            boolean isDataExit = false;
                            for (int j = 0; j< list.size(); j++) {
                                String selectedImUserName = list.get(j).getTargetImUserName();
                                if (inputImUserName.equals(selectedImUserName)) {
                                    isDataExit = true;
                                }
                            }
                            if (!isDataExit){
                                if (etCommentInput != null && !TextUtils.isEmpty(etCommentInput.getText())) {
                                    final String userNickName = inputManager
                                            .getAitMembersText()
                                            .get(inputManager
                                                    .getAitMembersId()
                                                    .indexOf(inputImUserName)
                                            );
                                    final int startIndex = etCommentInput.getText().toString().indexOf(userNickName);
                                    inputManager.deleteSegment(startIndex, userNickName.length());
                                    etCommentInput.getText().replace(startIndex, userNickName.length() + startIndex, "");
                                }
                            }
                        }
                        // Newly selected contacts are inserted unless their nickname already
                        // appears in the text. A null nickname is compared as "", which every text
                        // contains, so such a contact is never inserted.
                        for (int i = 0; i < list.size(); i++) {
                            Conversation coverSation = list.get(i);
                            if (!etCommentInput.getText().toString().contains(coverSation.getTargetNickName() == null?"":coverSation.getTargetNickName())){
                                inputManager.insertAitMember(coverSation.getTargetImUserName(),coverSation.getTargetNickName(), true);
                            }
                        }
                    } else {
                        // An empty selection clears the whole input, not just the mentions.
                        if (etCommentInput != null){
                            etCommentInput.setText("");
                        }
                    }
                }
                // The cursor is moved to the end after any change.
                if (etCommentInput != null) {
                    Editable editable = etCommentInput.getText();
                    Selection.setSelection(editable, editable.length(),
                            editable.length());
                }
            }
            // The base class is not called for this request code.
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A local ACTION_REPORT_MESSAGE broadcast is sent every time the screen is destroyed, and
        // the shared mention tracker is cleared.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("ACTION_REPORT_MESSAGE"));
        inputManager.reset();
    }



    /**
     * App id passed both to createWXAPI and to registerApp in shareWeChat.
     */
    static final String WE_CHAT_APPID = "YOUR_WECHAT_APP_ID";

    /**
     * Shares a web page to WeChat: a chat session when type equals WXSceneSession and the timeline
     * for any other value. The thumbnail is downloaded from imgURL on the calling thread and
     * scaled to 120x120. A blank URL or an IOException falls back to the share icon blended over
     * white.
     */
    final void shareWeChat(int type, String title, String description,  String imgURL, String url) {

        IWXAPI iwxapi = WXAPIFactory.createWXAPI(this, WE_CHAT_APPID);

        // 将应用的appId注册到微信
        iwxapi.registerApp(WE_CHAT_APPID);

        // 建立网页分享对象，将要分享的到微信
        WXWebpageObject localWXWebpageObject = new WXWebpageObject();
        localWXWebpageObject.webpageUrl = url;

        // 用WXWebpageObject对象初始化一个WXMediaMessage对象，填写标题，描述
        WXMediaMessage localWXMediaMessage = new WXMediaMessage(localWXWebpageObject);
        localWXMediaMessage.title = title;
        localWXMediaMessage.description = description;
        Bitmap bmp = null;
        if (!StringUtils.isBlank(imgURL)) {
            try {
                URL u = new URL(imgURL);
                try (InputStream is = u.openStream()) {
                    bmp = BitmapFactory.decodeStream(is);
                }
                // 需要缩放到分享所需大小
                Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 120, 120, true);
                // The full-size download is recycled once the scaled copy exists, and only the
                // 120x120 thumbnail is kept.
                bmp.recycle();
                bmp = thumbBmp;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (bmp==null){
            bmp = changeColor(BitmapFactory.decodeResource(getResources(),R.drawable.icon_notice_board_share));
        }
        localWXMediaMessage.setThumbImage(bmp);

        // 构造一个Req
        SendMessageToWX.Req localReq = new SendMessageToWX.Req();
        // The current time in milliseconds serves as the request's transaction id.
        localReq.transaction = String.valueOf(System.currentTimeMillis());
        localReq.message = localWXMediaMessage;

        // iWXAPI.WXSceneSession是分享到微信会话
        // iWXAPI.WXSceneTimeline是分享到微信朋友圈
        // iWXAPI.WXSceneFavorite是分享到微信收藏
        localReq.scene = type == SendMessageToWX.Req.WXSceneSession
                ? SendMessageToWX.Req.WXSceneSession
                : SendMessageToWX.Req.WXSceneTimeline;
        // 调用api的接口向微信发送请求
        LogUtils.v("NoticeDetail","shareToOtherApp: ok" + title+":"+description+":"+url);
        iwxapi.sendReq(localReq);
    }

    /**
     * Public accounts open the IM contact page by user name. Other accounts open the enterprise
     * contact page, which also receives the display name, shown as "用户" when it is empty.
     */
    private void openUserInfo(Context context, String targetUserName, String name) {
        if (TextUtils.isEmpty(name)) {
            name = "用户";
        }
        if (UserService.getInstance().getCurrentUser().isPublic()) {
            ImContactInfoActivity.goActivity(this, "", targetUserName, true, true, true, false);
        } else {
            EnterpriseContactDetailActivity.goActivity(this, true, true, "", name, targetUserName, null);
        }
    }

    /********* - @人相关start - ************/

    private List<String> handleSelectUserList() {
        //对评论进行at
        if (CommonUtils.isListNotEmpty(inputManager.getAitMembersId())){
            return inputManager.getAitMembersId();
        }
        return new ArrayList<>();
    }

    /**
     * 进发布跳转到联系人列表
     */
    final void goAndChooseAtContact() {
        // Starts a contact picker for the mention flow; public and non-public accounts use
        // different picker activities. The extras hide group selection and select-all and pass the
        // current mentions. The result arrives in onActivityResult.
        Intent intent = null;
        if (UserService.getInstance().getCurrentUser().isPublic()) {
            intent = new Intent(this, ShareByXiaohuiContactActivity.class);
        } else {
            intent = new Intent(this, SelectOriginContactPeopleActivity.class);
        }
        intent.putExtra("from_notice", "from_notice");
        intent.putExtra("key_isHideSeleteGroup", true);
        intent.putExtra("KEY_IS_HIDE_SELECT_ALL", true);
        intent.putExtra("default_select", (Serializable) handleSelectUserList());
        startActivityForResult(intent, REQUEST_AT_CODE_PERMISSION);
    }

    /**
     * 监听软键盘上升或下降
     */
    class InputOnLayoutChangeListener implements View.OnLayoutChangeListener {
        View target;
        NestedScrollView scrollView;
        public InputOnLayoutChangeListener(View view,NestedScrollView scrollView){
            this.target = view;
            this.scrollView = scrollView;
        }
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                   int oldLeft, int oldTop, int oldRight, int oldBottom) {
            // A top-level comment passes no anchor, so nothing is scrolled.
            if (target == null){
                return;
            }
            int editInputLocation[] = new int[2];
            int commentViewLocation[] = new int[2];
            v.getLocationOnScreen(editInputLocation);
            target.getLocationOnScreen(commentViewLocation);
            // The offset is the anchor's bottom edge minus the input's top edge, both in screen
            // coordinates. Zero or negative means the anchor is already visible above the input.
            int offset = commentViewLocation[1] + target.getHeight() - editInputLocation[1];
            if (offset > 0) {
                int extraScrollValue = 20;
                scrollView.scrollBy(0, offset + extraScrollValue);
            }
        }
    }
}
