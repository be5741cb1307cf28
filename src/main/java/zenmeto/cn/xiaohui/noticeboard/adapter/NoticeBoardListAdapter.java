/*
 * Binds a list of notice-board posts (MainMessageBean) to a RecyclerView. When the list is null or
 * empty, it shows a single placeholder row instead. For each post row, ViewHolder.setView fills in
 * the author, the time, HTML content with rerouted links, one media block chosen by file type, a
 * visibility label, comment lines and a like line. Most taps either go to the IOnItemClick
 * listener with an action code, open a screen by ARouter path, or open a contact page through
 * openUserInfo. Three pieces of state are shared across rows: lastSaveId (the top post id saved
 * from the previous bind pass), fromHome, and selectSplit (positions the user expanded).
 * doLikeSuccess and doUnLikeSuccess change beans in place and rebind their row.
 */
package zenmeto.cn.xiaohui.noticeboard.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Html;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.lanvalor.xhcommonlib.utils.Cxt;
import com.lanvalor.xhcommonlib.widget.dialog.CommonConfirmDialog;

import io.reactivex.disposables.CompositeDisposable;

import java.net.URISyntaxException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cof.adapter.AbstractDiffBaseAdapter;
import zenmeto.cn.xiaohui.cof.adapter.PhotoDisplayAdapterRevision;
import zenmeto.cn.xiaohui.cof.ben.MainMessageBean;
import zenmeto.cn.xiaohui.cof.ben.MessageRaiseBean;
import zenmeto.cn.xiaohui.cof.ben.NoticeMessageBean;
import zenmeto.cn.xiaohui.cof.constants.HttpConstants;
import zenmeto.cn.xiaohui.cof.inter.IOnItemClick;
import zenmeto.cn.xiaohui.cof.util.CustomClickUrlSpan;
import zenmeto.cn.xiaohui.cof.util.FastClickUtil;
import zenmeto.cn.xiaohui.cof.util.ImageUtil;
import zenmeto.cn.xiaohui.cof.util.LinkMovementClickMethod;
import zenmeto.cn.xiaohui.cof.util.RoundRectangleImageUtils;
import zenmeto.cn.xiaohui.cof.util.TimeUtils;
import zenmeto.cn.xiaohui.cof.util.ToastUtil;
import zenmeto.cn.xiaohui.cof.util.XiaohuiUtil;
import zenmeto.cn.xiaohui.cof.widget.CenterVerticalImageSpan;
import zenmeto.cn.xiaohui.im.FileTypeIconMapping;
import zenmeto.cn.xiaohui.im.contacts.ImContactInfoActivity;
import zenmeto.cn.xiaohui.im.enterprisecontact.EnterpriseContactDetailActivity;
import zenmeto.cn.xiaohui.main.widget.NoticeBoardExtraPopupWindow;
import zenmeto.cn.xiaohui.noticeboard.view.AutoGetLinesSplitTextView;
import zenmeto.cn.xiaohui.skin.SkinService;
import zenmeto.cn.xiaohui.system.JavaReflectionUtils;
import zenmeto.cn.xiaohui.user.TemplateService;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.GlideApp;
import zenmeto.cn.xiaohui.utils.GlideOptions;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.com.xhbizlib.MsgLongclickPopUtil;
import zenmeto.com.xhbizlib.router.RouterInterfaceHelp;
import zenmeto.com.xhbizlib.utils.SPUtils;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the binding, view-type, creation and size hooks of AbstractDiffBaseAdapter. The row
 * count and view type depend only on whether mList has data.
 */
public class NoticeBoardListAdapter extends AbstractDiffBaseAdapter<NoticeBoardListAdapter.ViewHolder> {

    /**
     * View type for a real post row, inflated from item_main_list_revision.
     */
    private final int VIEW_TYPE_HAVE_DATA =  1;
    /**
     * View type for the single placeholder row used when there is no data.
     */
    private final int VIEW_TYPE_EMPTY_DATA = 2;
    /**
     * The caller's list reference is stored as is, so the adapter and the caller work on the same
     * beans, and the like methods change them in place.
     */
    private final List<MainMessageBean> mList;
    private final Activity mContext;
    private final IOnItemClick<MainMessageBean> listener;
    private final GlideOptions requestOptions;
    /**
     * Decides whether the placeholder row is shown. It is set through isDataInit and only read
     * while the list is empty.
     */
    private boolean init;
    private boolean fromHome;
    /**
     * Holds the top post id saved in the NOTICE_VIEW_NOTE preference. It is loaded only while this
     * field is null. Because the default is an empty string, it is loaded at most once per
     * adapter.
     */
    private String lastSaveId = null;
    /**
     * Cleared by release().
     */
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();
    /**
     * Adapter positions whose full content the user opened with the show-all button.
     * realLineNumber checks this list so a rebound row at that position stays expanded.
     */
    final List<Integer> selectSplit = new ArrayList<>();

    public NoticeBoardListAdapter(Activity activity, List<MainMessageBean> list, boolean fromHome, IOnItemClick<MainMessageBean> listener) {
        // The black_text_cursor drawable is used as the placeholder while a video thumbnail loads
        // in case 2 of setView.
        this.requestOptions = new GlideOptions().placeholder(R.drawable.black_text_cursor);
        this.mContext = activity;
        this.mList = list;
        this.listener = listener;
        this.fromHome = fromHome;
    }

    /**
     * Only stores the flag and does not notify. The view-note marker changes on the next bind.
     */
    public void setFromHome(boolean fromHome) {
        this.fromHome = fromHome;
    }

    @Override
    protected void OnBindViewHolderLocal(ViewHolder holder, int position) {
        if (!CommonUtils.isListEmpty(mList)) {
            if (position == 0) {
                if (lastSaveId == null)
                    lastSaveId = (String) SPUtils.get(mContext, "NOTICE_VIEW_NOTE","");
                SPUtils.put(mContext, "NOTICE_VIEW_NOTE", mList.get(0).getId());
            }
            holder.setView(position, mList.get(position));
        } else {
            // The placeholder stays INVISIBLE until isDataInit(true) has been called before a
            // bind.
            if (init){
                holder.itemView.setVisibility(View.VISIBLE);
            }else {
                holder.itemView.setVisibility(View.INVISIBLE);
            }

        }
    }


    @Override
    protected void OnBindViewHolderLocal(ViewHolder holder, int position, @NonNull List payloads) {
        OnBindViewHolderLocal(holder,position);
    }

    @Override
    protected int getMyItemViewType(int position) {
        if (!CommonUtils.isListEmpty(mList)) {
            return VIEW_TYPE_HAVE_DATA;
        } else {
            return VIEW_TYPE_EMPTY_DATA;
        }
    }

    @Override
    protected ViewHolder myOnCreateViewHolder(ViewGroup parent, int viewType) {
        // A placeholder holder still runs the ViewHolder constructor, so its view fields may be
        // null. setView is only called when the list has data, which means the view type was
        // VIEW_TYPE_HAVE_DATA.
        if (viewType == VIEW_TYPE_EMPTY_DATA) {
            return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_main_list_empty_data, parent, false));
        } else {
            ViewHolder viewHolder = new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_main_list_revision, parent, false));

            return viewHolder;
        }
    }

    @Override
    protected int myListSize() {
        return mList == null || mList.size() == 0 ? 1 : mList.size();
    }

    /**
     * Only stores the flag and does not notify. The placeholder's visibility changes on its next
     * bind.
     */
    public  void isDataInit(boolean init){
        this.init = init;
    }

    /**
     * Caches the views of one post row. Because holders are recycled, setView must set every
     * section's visibility and content again on each bind.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView ivHead;
        TextView tvNick;
        TextView tvShowAllContent;
        TextView tvTimeGone;
        AutoGetLinesSplitTextView tvContent;
        LinearLayout llCommentList;
        LinearLayout llShareContent;
        ImageView ivShareIcon;
        TextView tvShareDes;
        TextView tvViewNote;
        private RelativeLayout mRlSeeContainer;
        private RelativeLayout mRlVideoContainer;
        private RelativeLayout mRlFileContainer;
        private TextView tvFileName;
        private TextView tvSee;
        private ImageView ivPlayVideo;
        private ImageView ivVideo;
        private ImageView ivFileIcon;
        private ConstraintLayout idClRaiseInfo;
        private ImageView idIvRaiseThumb;
        private TextView idTvRaiseInfo;
        private TextView idTvRaisePrice;
        private ConstraintLayout llRaise;
        private TextView tvRaiseInfo;
        ImageView ivShowDetail, ivRaiseList;
        RecyclerView recyclerView;
        ConstraintLayout clCardInfo;
        TextView tvCardTitle,
                tvCardName,
                tvCardCompany;
        ImageView ivCardHead;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ivHead = itemView.findViewById(zenmeto.cn.xiaohui.rc.R.id.iv_head);

            tvNick = itemView.findViewById(R.id.tv_nick);
            tvContent = itemView.findViewById(zenmeto.cn.xiaohui.rc.R.id.tv_content);
            tvShowAllContent = itemView.findViewById(R.id.tvShowAllContent);
            tvTimeGone = itemView.findViewById(R.id.tv_time_gone);
            llCommentList = itemView.findViewById(R.id.ll_comments);
            recyclerView = itemView.findViewById(me.jessyan.art.R.id.recyclerView);
            llShareContent = itemView.findViewById(R.id.ll_share_video);
            ivShareIcon = itemView.findViewById(R.id.iv_share_video);
            tvShareDes = itemView.findViewById(R.id.tv_share_video_des);
            tvViewNote = itemView.findViewById(R.id.tv_view_note);

            tvSee = itemView.findViewById(R.id.tv_visible);
            mRlSeeContainer = itemView.findViewById(R.id.rl_see_container);
            mRlVideoContainer = itemView.findViewById(R.id.rl_video_container);
            mRlFileContainer = itemView.findViewById(R.id.rl_file_container);
            tvFileName = itemView.findViewById(R.id.tv_file_name);
            ivPlayVideo = itemView.findViewById(R.id.iv_play_video);
            ivVideo = itemView.findViewById(R.id.iv_video);
            ivFileIcon = itemView.findViewById(R.id.iv_file_icon);
            idClRaiseInfo = itemView.findViewById(R.id.id_cl_raise_info);
            idIvRaiseThumb = itemView.findViewById(R.id.id_iv_raise_thumb);
            idTvRaiseInfo = itemView.findViewById(R.id.id_tv_raise_info);
            idTvRaisePrice = itemView.findViewById(R.id.id_tv_raise_price);
            llRaise = itemView.findViewById(R.id.ll_raise);
            tvRaiseInfo = itemView.findViewById(R.id.tv_raise_info);
            ivShowDetail = itemView.findViewById(R.id.iv_show_detail);
            ivRaiseList = itemView.findViewById(R.id.iv_raise_list);
            clCardInfo = itemView.findViewById(R.id.clCardInfo);
            tvCardTitle = itemView.findViewById(R.id.tvCardTitle);
            tvCardName = itemView.findViewById(R.id.tvCardName);
            tvCardCompany = itemView.findViewById(R.id.tvCardCompany);
            ivCardHead = itemView.findViewById(R.id.ivCardHead);
        }

        /**
         * The photo grid adapter is created the first time this holder binds an image post. Later
         * image binds reuse it through replace instead of building a new adapter.
         */
        private PhotoDisplayAdapterRevision adapter;

        @SuppressLint("ClickableViewAccessibility")
        void setView(int position, MainMessageBean bean) {

            tvShowAllContent.setTextColor(XiaohuiUtil.getMInstance().getXiaohui().getTitleBarColor(mContext));
            tvSee.setTextColor(XiaohuiUtil.getMInstance().getXiaohui().getTitleBarColor(mContext));
            tvTimeGone.setText(TimeUtils.Companion.getCreateData(bean.getCreateTime()));
            tvNick.setText(bean.getUserName());
            //点赞列表
            ivRaiseList.setSelected(bean.isAwesomeFlag());
            // Called with the rendered line count. More than 3 lines on a row not in selectSplit
            // clamps the text to 3 lines and shows the show-all button. Example: 5 lines gives 3
            // lines plus the button. After the tap the position is recorded and later binds show
            // all 5 lines.
            tvContent.setGetLinesListener(new AutoGetLinesSplitTextView.LinesListener() {
                @Override
                public void realLineNumber(int num) {
                    if (num > 3 && !selectSplit.contains(position)) {
                        tvContent.setMaxLines(3);
                        tvShowAllContent.setVisibility(View.VISIBLE);
                    } else {
                        tvContent.setMaxLines(Integer.MAX_VALUE);
                        tvShowAllContent.setVisibility(View.GONE);
                    }
                    tvShowAllContent.setOnClickListener(v -> {
                        tvContent.setMaxLines(Integer.MAX_VALUE);
                        tvContent.requestLayout();
                        selectSplit.add(position);
                        tvShowAllContent.setVisibility(View.GONE);
                    });
                }
            });

            // On ACTION_UP, the touch point is turned into a text offset: subtract the total
            // padding, add the scroll, then find the line and offset. The first ClickableSpan at
            // that offset is run. Returning true keeps the view's own touch handling from acting
            // on this up event again. Taps with no span at the offset return false.
            tvContent.setOnTouchListener((v, event) -> {
                int action = event.getAction();
                TextView widget = (TextView) v;
                Object text = widget.getText();
                if (text instanceof Spannable) {
                    if (action == MotionEvent.ACTION_UP) {
                        int x = (int) event.getX();
                        int y = (int) event.getY();
                        x -= widget.getTotalPaddingLeft();
                        y -= widget.getTotalPaddingTop();
                        x += widget.getScrollX();
                        y += widget.getScrollY();
                        Layout layout = widget.getLayout();
                        int line = layout.getLineForVertical(y);
                        int off = layout.getOffsetForHorizontal(line, x);

                        ClickableSpan[] link = ((Spannable) text).getSpans(off, off, ClickableSpan.class);

                        if (link.length == 0) {
                            return false;
                        }
                        link[0].onClick(widget);
                        // Cancels a pending long press so the long-click popup set later in
                        // setView does not also appear after a link tap.
                        widget.cancelLongPress();
                        widget.setPressed(false);
                        return true;
                    }
                }
                return false;
            });

            // Newlines become <br/>, and spaces not inside a tag become &nbsp;, so Html.fromHtml
            // keeps line breaks and repeated spaces. The lookahead skips a space that is followed
            // by tag text and then ">". Example: "a  b<a href=x>" becomes "a&nbsp;&nbsp;b<a
            // href=x>", and the space inside the tag is kept.
            String htmlContent = bean.getContent().replace("\n","<br/>").replaceAll(" (?![^<>]*>)","&nbsp;");
            getContentLinkSpannable(tvContent, htmlContent);
            GlideApp.with(ivHead).load(bean.getImageUrl()).placeholder(R.drawable.default_avatar)
                    .error(R.drawable.default_avatar).apply(ImageUtil.getGlideCirCleCrop()).into(ivHead);

            List<String> filePathList = bean.getFilePath();
            List<String> fileExtendList = bean.getFileExtendAttr();
            // When there are no extended attributes, the photo adapter gets a copy of the file
            // paths instead, or an empty list when there are none.
            if(CommonUtils.isListEmpty(fileExtendList)) {
                if (CommonUtils.isListEmpty(filePathList)) {
                    fileExtendList = new ArrayList<>();
                } else {
                    fileExtendList = new ArrayList<>(filePathList);
                }
            }


            // Each case shows exactly one of the six blocks (image grid, video, file, share,
            // praise, card) and hides the other five, so a recycled row keeps nothing from a post
            // of another type. Type 0 hides all six blocks. A value outside 0 to 6 changes none of
            // them.
            switch (bean.getFileType()) {
                case 0:                                 //正常
                    recyclerView.setVisibility(View.GONE);
                    mRlFileContainer.setVisibility(View.GONE);
                    mRlVideoContainer.setVisibility(View.GONE);
                    llShareContent.setVisibility(View.GONE);
                    idClRaiseInfo.setVisibility(View.GONE);
                    clCardInfo.setVisibility(View.GONE);
                    break;
                case 1:                                 //携带图片
                    recyclerView.setVisibility(View.VISIBLE);
                    mRlVideoContainer.setVisibility(View.GONE);
                    llShareContent.setVisibility(View.GONE);
                    mRlFileContainer.setVisibility(View.GONE);
                    idClRaiseInfo.setVisibility(View.GONE);
                    clCardInfo.setVisibility(View.GONE);
                    // A single image is laid out as a one-column list. Two or more images use a
                    // 3-column grid.
                    if (filePathList.size() == 1) {
                        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
                    } else {
                        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 3));
                    }
                    recyclerView.setNestedScrollingEnabled(false);
                    if (adapter == null) {
                        adapter = new PhotoDisplayAdapterRevision(mContext, fileExtendList, bean, listener);
                        recyclerView.setAdapter(adapter);
                    } else {
                        adapter.replace(fileExtendList, bean, listener);
                    }
                    break;
                case 2:                                 //携带视频
                    mRlVideoContainer.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                    mRlFileContainer.setVisibility(View.GONE);
                    llShareContent.setVisibility(View.GONE);
                    idClRaiseInfo.setVisibility(View.GONE);
                    clCardInfo.setVisibility(View.GONE);
                    // The thumbnail is reset to the placeholder shape first. The image of the
                    // first path, prefixed with BASE_URL_IMAGE, is then loaded over it.
                    ivVideo.setImageResource(R.drawable.shape_photo_holder);
                    if (filePathList != null && filePathList.size() > 0) {
                        String imgPath = HttpConstants.BASE_URL_IMAGE + filePathList.get(0);
                        Glide.with(ivVideo).load(imgPath).apply(requestOptions).into(ivVideo);
                    }
                    break;
                case 3:
                    //携带文件
                    mRlFileContainer.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                    mRlVideoContainer.setVisibility(View.GONE);
                    llShareContent.setVisibility(View.GONE);
                    idClRaiseInfo.setVisibility(View.GONE);
                    clCardInfo.setVisibility(View.GONE);
                    if (filePathList != null && filePathList.size() > 0) {
                        // The icon is chosen from the current skin and the full file URL. The
                        // displayed name is the last "/" segment of the first path. Example:
                        // "upload/2/report.pdf" gives "report.pdf".
                        Glide.with(mContext).load(FileTypeIconMapping.getFileTypeIconResId(SkinService.getSkinEntity(), HttpConstants.BASE_URL_IMAGE + filePathList.get(0))).into(ivFileIcon);
                        String[] split = filePathList.get(0).split("/");
                        String fileName = split[split.length - 1];
                        tvFileName.setText(fileName);
                    }
                    break;
                //分享
                case 4:
                    llShareContent.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                    mRlFileContainer.setVisibility(View.GONE);
                    mRlVideoContainer.setVisibility(View.GONE);
                    idClRaiseInfo.setVisibility(View.GONE);
                    clCardInfo.setVisibility(View.GONE);
                    Glide.with(mContext).load(bean.getSpaceIconPath()).into(ivShareIcon);
                    tvShareDes.setText(bean.getSpaceTitle());
                    llShareContent.setOnClickListener(v -> {
                        String url = bean.getSpaceUrl();
                        String routePath;
                        if (url.matches("(http|https):\\/\\/\\S*/doc/\\S*T=25\\S*")) {
                            routePath = "/cloudaccount/ZenmeToWebActivity";
                        } else {
                            routePath = "/h5/webview";
                        }
                        ARouter.getInstance().build(routePath)
                                .withString("url", url)
                                .navigation();
                    });
                    break;
                case 5:  // 圈子点赞类
                    idClRaiseInfo.setVisibility(View.VISIBLE);
                    llShareContent.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.GONE);
                    mRlFileContainer.setVisibility(View.GONE);
                    mRlVideoContainer.setVisibility(View.GONE);
                    clCardInfo.setVisibility(View.GONE);
                    Glide.with(idIvRaiseThumb).load(bean.getSpaceIconPath()).into(idIvRaiseThumb);
                    idTvRaiseInfo.setText(bean.getSpaceTitle());
                    // The price is formatted with two decimals after a yuan sign. Example: 12.5
                    // gives "¥12.50".
                    idTvRaisePrice.setText(String.format("¥%s", new DecimalFormat("0.00").format(bean.getPrice())));
                    idClRaiseInfo.setOnClickListener(v -> {
                        String url = bean.getSpaceUrl();
                        String routePath;
                        if (url.matches("(http|https):\\/\\/\\S*/doc/\\S*T=25\\S*")) {
                            routePath = "/cloudaccount/ZenmeToWebActivity";
                        } else {
                            routePath = "/h5/webview";
                        }
                        // Praise product-detail URLs have parameters fetched from
                        // TemplateService.getLinkParam appended before navigating. Other URLs
                        // navigate at once. Nothing happens when the part before "?" is empty.
                        if (url.matches("(http|https):\\/\\/\\S*/shop/praise/detail\\S*productId\\S*")) {
                            String[] split = url.split("\\?");
                            if (!TextUtils.isEmpty(split[0])) {
                                TemplateService.getInstance().getLinkParam(result -> {
                                    // Every key of the result except code and message becomes
                                    // key=value, joined with "&". Example:
                                    // {"code":0,"a":"1","b":"2"} gives "a=1&b=2", which is then
                                    // appended to the URL's query by appendUri.
                                    Iterator<String> keys = result.keys();
                                    List<String> queryParam = new LinkedList<>();
                                    while (keys.hasNext()) {
                                        String key = keys.next();
                                        if (!"code".equals(key) && !"message".equals(key)) {
                                            String value = result.optString(key);
                                            queryParam.add(key + "=" + value);
                                        }
                                    }
                                    try {
                                        String query = StringUtils.append("&", queryParam.toArray(new String[0]));
                                        String appendUrl = StringUtils.appendUri(url, query);
                                        ARouter.getInstance()
                                                .build(routePath)
                                                .withString("url", appendUrl)
                                                .navigation();
                                    } catch (URISyntaxException e) {
                                        // Both an unparseable URL and a failed getLinkParam call
                                        // end in the same invalid-URL toast, with no navigation.
                                        ToastUtils.showShort(R.string.shop_invalid_url);
                                    }
                                }, (code, msg) -> {
                                    ToastUtils.showShort(R.string.shop_invalid_url);
                                });
                            }
                        } else {
                            ARouter.getInstance()
                                    .build(routePath)
                                    .withString("url", url)
                                    .navigation();
                        }
                    });
                    break;
                case 6:
                    //分享名片
                    idClRaiseInfo.setVisibility(View.GONE);
                    llShareContent.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.GONE);
                    mRlFileContainer.setVisibility(View.GONE);
                    mRlVideoContainer.setVisibility(View.GONE);
                    clCardInfo.setVisibility(View.VISIBLE);
                    // getString throws when any of the five keys is missing. The catch then hides
                    // the whole card instead of showing it partly filled.
                    try {
                        String shareInfo = bean.getShareInfo();
                        if (!TextUtils.isEmpty(shareInfo)) {
                            JSONObject jsonObject = new JSONObject(shareInfo);
                            String department = jsonObject.getString("department");
                            String name = jsonObject.getString("name");
                            String company = jsonObject.getString("company");
                            String avatarUrl = jsonObject.getString("avatarUrl");
                            String shareUrl = jsonObject.getString("shareUrl");
                            tvCardName.setText(name);
                            tvCardCompany.setText(company);
                            tvCardTitle.setText(department);
                            Glide.with(ivCardHead).load(avatarUrl).apply(RoundRectangleImageUtils.getGlideRoundedOptions(10)).into(ivCardHead);
                            clCardInfo.setOnClickListener(v -> {
                                String routePath;
                                // Uses the same /doc/…T=25 test as the share and praise blocks to
                                // choose the screen for the card's shareUrl.
                                if (shareUrl.matches("(http|https):\\/\\/\\S*/doc/\\S*T=25\\S*")) {
                                    routePath = "/cloudaccount/ZenmeToWebActivity";
                                } else {
                                    routePath = "/h5/webview";
                                }
                                ARouter.getInstance().build(routePath)
                                        .withString("url", shareUrl)
                                        .navigation();
                            });
                        }
                    } catch (JSONException e) {
                        clCardInfo.setVisibility(View.GONE);
                    }
                    break;
            }
            // The visibility label is shown only to the post's creator (current user id equals
            // creatorId). Mode 1 and mode 2 set different label texts, and mode 0 always hides it.
            switch (bean.getAccessMode()) {
                case 0:
                    mRlSeeContainer.setVisibility(View.GONE);
                    break;
                case 1:
                    if (Objects.equals(XiaohuiUtil.getMInstance().getXiaohui().getXiaohui(), bean.getCreatorId())) {
                        mRlSeeContainer.setVisibility(View.VISIBLE);
                        tvSee.setText("部分可见");
                    } else {
                        mRlSeeContainer.setVisibility(View.GONE);
                    }
                    break;
                case 2:
                    if (Objects.equals(XiaohuiUtil.getMInstance().getXiaohui().getXiaohui(), bean.getCreatorId())) {
                        mRlSeeContainer.setVisibility(View.VISIBLE);
                        tvSee.setText("不给谁看");
                    } else {
                        mRlSeeContainer.setVisibility(View.GONE);
                    }
                    break;
            }


            // The comment container is emptied and rebuilt on every bind, so a recycled row never
            // keeps comment views from its previous post.
            if (bean.getComment().size() == 0) {
                llCommentList.setVisibility(View.GONE);
            } else {
                llCommentList.setVisibility(View.VISIBLE);
            }
            llCommentList.removeAllViews();
            for (int i = 0; i < bean.getComment().size(); i++) {
                // set dataView

                View itemComment = LayoutInflater.from(mContext).inflate(R.layout.item_comment, null, false);
                TextView tvComment = itemComment.findViewById(R.id.tv_comment);
                NoticeMessageBean messageCommentBean = bean.getComment().get(i);
                // Each comment line is the spannable from getColorPan. LinkMovementClickMethod is
                // set so its ClickableSpans respond to taps.
                tvComment.setText(getColorPan(itemView, bean, messageCommentBean, position));
                tvComment.setMovementMethod(LinkMovementClickMethod.getInstance());
                // A long press on a comment shows the shared message popup with only copy enabled,
                // and copy puts the comment's raw content on the clipboard.
                tvComment.setOnLongClickListener(view -> {
                    MsgLongclickPopUtil msgLongclickPopUtil = new MsgLongclickPopUtil(view.getContext());
                    msgLongclickPopUtil.setVisible(R.id.copy,true);
                    msgLongclickPopUtil.setVisible(R.id.deleteOneMsg,false);
                    msgLongclickPopUtil.setVisible(R.id.withdraw,false);
                    msgLongclickPopUtil.setVisible(R.id.forwardingOneMsg,false);
                    msgLongclickPopUtil.setVisible(R.id.tv_addTodo,false);
                    msgLongclickPopUtil.setOnMenuItemClickListener(v -> {
                        if (v.getId() == R.id.copy) {
                            CommonUtils.copy(v.getContext(), messageCommentBean.getContent());
                            ToastUtil.getInstance().showToast("复制成功");
                        }
                    });
                    msgLongclickPopUtil.show(view);
                    return true;
                });
                llCommentList.addView(itemComment);
            }

            // The total comes from awesomeCount, not from the name list, so the two can differ.
            // Example: names [A, B] with count 5 give "A,  B共5人点赞". Without a name list, only the
            // count sentence is shown.
            if (bean.getAwesomeCount() > 0) {
                llRaise.setVisibility(View.VISIBLE);
                tvRaiseInfo.setMovementMethod(LinkMovementClickMethod.getInstance());
                if (bean.getAwesomeList() != null && bean.getAwesomeList().size() > 0) {
                    SpannableStringBuilder spannableStringBuilder = userNameClickable(bean.getAwesomeList());
                    spannableStringBuilder.append(String.format("共%d人点赞", bean.getAwesomeCount()));
                    tvRaiseInfo.setText(spannableStringBuilder);
                } else {
                    tvRaiseInfo.setText(String.format("共%d人点赞", bean.getAwesomeCount()));
                }
            } else {
                llRaise.setVisibility(View.GONE);
            }
            // The marker appears only on the home feed, never on row 0, and only on the row whose
            // id equals the top id saved in the previous pass.
            if (fromHome) {
                if (position != 0) {
                    if (!TextUtils.isEmpty(lastSaveId)) {
                        if (bean.getId().equals(lastSaveId)) {
                            tvViewNote.setVisibility(View.VISIBLE);
                        } else {
                            tvViewNote.setVisibility(View.GONE);
                        }
                    }
                } else {
                    tvViewNote.setVisibility(View.GONE);
                }
            } else {
                tvViewNote.setVisibility(View.GONE);
            }


            // The file preview opens only when the activity is a FragmentActivity, because the
            // confirm dialog needs its fragment manager. Off Wi-Fi, the user must first confirm
            // the download in that dialog.
            mRlFileContainer.setOnClickListener(v -> {
                if (filePathList != null && filePathList.size() > 0) {
                    if (mContext instanceof FragmentActivity) {
                        // 检查网络 类型 wifi OK
                        if (!NetworkUtils.isWifiConnected()) {
                            CommonConfirmDialog mobileTrafficDialog = new CommonConfirmDialog();
                            mobileTrafficDialog.setTitle(Cxt.getStr(R.string.notice_download_tip));
                            mobileTrafficDialog.setContent(Cxt.getStr(R.string.notice_mobile_net));
                            mobileTrafficDialog.setNegativeStr(Cxt.getStr(R.string.cancel));
                            mobileTrafficDialog.setPositiveStr(Cxt.getStr(R.string.alert_btn_yes));
                            mobileTrafficDialog.setClickCallBack((isPositive) -> {
                                if (isPositive) {
                                    ARouter.getInstance()
                                            .build("/noticeboard/NoticeFilePreviewActivity")
                                            .withString("source", bean.getUserName())
                                            .withString("createTime", bean.getCreateTime())
                                            .withString("filePath", HttpConstants.BASE_URL_IMAGE + filePathList.get(0))
                                            .navigation();
                                }
                                // The click callback must return a value, so null is returned
                                // after handling the choice.
                                return null;
                            });

                            mobileTrafficDialog.show(((FragmentActivity) mContext).getSupportFragmentManager(), "mobileTrafficDialog");
                        } else {
                            ARouter.getInstance()
                                    .build("/noticeboard/NoticeFilePreviewActivity")
                                    .withString("source", bean.getUserName())
                                    .withString("createTime", bean.getCreateTime())
                                    .withString("filePath", HttpConstants.BASE_URL_IMAGE + filePathList.get(0))
                                    .navigation();
                        }
                    }

                }
            });
            // A play tap is passed on as listener action 5. The visibility label uses action 4
            // further down.
            ivPlayVideo.setOnClickListener(view -> {
                listener.onItemClick(position, 5, bean);
            });

            // Posts with type 1 ignore avatar taps. For other posts, the contact page opens only
            // when FastClickUtil.isFastClick returns true.
            ivHead.setOnClickListener(v -> {
                if(bean.getType() != 1) {
                    if (!FastClickUtil.isFastClick()) return;
                    openUserInfo(v.getContext(), bean.getCreatorId(), bean.getUserName());
                }
            });
            mRlSeeContainer.setOnClickListener(v -> {
                if (listener != null) {
                    if (!FastClickUtil.isFastClick()) return;
                    listener.onItemClick(position, 4, bean);
                }
            });
            ivShowDetail.setOnClickListener(v -> {
                showPopupMenu(v, position, bean);
            });
            // A long press on the content offers copy and add-to-do. It returns false, so the long
            // click is not reported as consumed.
            tvContent.setOnLongClickListener(view -> {
                MsgLongclickPopUtil msgLongclickPopUtil = new MsgLongclickPopUtil(view.getContext());
                msgLongclickPopUtil.setVisible(R.id.copy,true);
                msgLongclickPopUtil.setVisible(R.id.deleteOneMsg,false);
                msgLongclickPopUtil.setVisible(R.id.withdraw,false);
                msgLongclickPopUtil.setVisible(R.id.forwardingOneMsg,false);
                msgLongclickPopUtil.setVisible(R.id.tv_addTodo,true);
                msgLongclickPopUtil.setOnMenuItemClickListener(v -> {
                    if (v.getId() == R.id.copy) {
                        CommonUtils.copy(v.getContext(), bean.getContent());
                        ToastUtil.getInstance().showToast("复制成功");
                    }else if (v.getId() == R.id.tv_addTodo){
                        RouterInterfaceHelp.getInstance().getiUpcomingPops().showAddPop(mContext,view,bean.getContent());
                    }
                });
                msgLongclickPopUtil.show(view);
                return false;
            });
        }


    }

    /**
     * Marks the post liked. A null count changes only the flag. A positive count adds the current
     * user (true name plus IM id) if no entry has that name yet, then sets the count to the list
     * size, not to data. Example: [A] with user B gives [A, B] and count 2. A zero or negative
     * count sets 0 while the name list is kept.
     */
    public void doLikeSuccess(int pos, Integer data) {
        mList.get(pos).setAwesomeFlag(true);
        if (data != null) {
            if (data > 0) {
                List<MessageRaiseBean> awesomeList = mList.get(pos).getAwesomeList();
                String trueName = UserService.getInstance().getCurrentUser().getTrueName();
                boolean isContain = false;
                for (MessageRaiseBean messageRaiseBean : awesomeList) {
                    if (trueName.equals(messageRaiseBean.getName())) {
                        isContain = true;
                        break;
                    }
                }
                if (!isContain) {
                    MessageRaiseBean tempMessageRaiseBean = new MessageRaiseBean();
                    tempMessageRaiseBean.setName(trueName);
                    tempMessageRaiseBean.setId(UserService.getInstance().getCurrentUser().getImUser());
                    awesomeList.add(tempMessageRaiseBean);
                }
                mList.get(pos).setAwesomeCount(awesomeList.size());
            } else {
                mList.get(pos).setAwesomeCount(0);
            }
        }

        // Rebinds just this row so the like icon and like line reflect the changed bean.
        notifyItemChanged(pos);
    }

    /**
     * Clears the liked flag. For a positive count it removes the first entry whose name equals the
     * current user's true name and sets the count to the remaining list size. Example: [A, B] with
     * user B gives [A] and count 1. A zero or negative count sets 0.
     */
    public void doUnLikeSuccess(int position, Integer data) {
        mList.get(position).setAwesomeFlag(false);
        if (data != null) {
            if (data > 0) {
                List<MessageRaiseBean> awesomeList = mList.get(position).getAwesomeList();
                String trueName = UserService.getInstance().getCurrentUser().getTrueName();
                for (MessageRaiseBean itemRaiseBean : awesomeList) {
                    if (trueName.equals(itemRaiseBean.getName())) {
                        awesomeList.remove(itemRaiseBean);
                        // Stopping right after remove means the for-each iterator is never
                        // advanced over the changed list, which would otherwise throw
                        // ConcurrentModificationException.
                        break;
                    }
                }
                mList.get(position).setAwesomeCount(awesomeList.size());
            } else {
                mList.get(position).setAwesomeCount(0);
            }
        }

        notifyItemChanged(position);
    }

    /**
     * Confirming passes action 2 to onCommentItemClick with a null view. Cancel only dismisses,
     * and a missing listener makes confirm do nothing.
     */
    private void showDeleteCommentDialog(int position, MainMessageBean mainMessageBean, NoticeMessageBean commentBean) {
        AlertDialog alertDialog = new AlertDialog.Builder(mContext).create();
        alertDialog.setTitle("删除评论");
        alertDialog.setMessage("确认删除评论?");
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", (dialog, which) -> {
            if(listener != null){
                listener.onCommentItemClick(null, 2, position, mainMessageBean, commentBean);
            }
        });
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", (dialog, which) -> {
            dialog.dismiss();
        });
        alertDialog.show();
    }

    @SuppressLint("RestrictedApi")
    private void setMenuIconVisible(Menu menu) {
        if (menu instanceof MenuBuilder) {
            MenuBuilder m = (MenuBuilder) menu;
            m.setOptionalIconsVisible(true);
            Class<?>[] parameterType = new Class[1];
            parameterType[0] = boolean.class;
            Boolean[] args = new Boolean[1];
            args[0] = true;
            try {
                JavaReflectionUtils.invoke(menu, "setOptionalIconsVisible", parameterType, args);
            } catch (Exception ignored) {
            }
        }
    }

    @SuppressLint("RestrictedApi")
    private void showPopupMenu(View v, int groupPos, MainMessageBean bean) {
        NoticeBoardExtraPopupWindow noticeBoardExtraPopupWindow = new NoticeBoardExtraPopupWindow(mContext);
        noticeBoardExtraPopupWindow.setData(bean, groupPos, listener);
        int[] ints = calculatePopWindowPos(v, noticeBoardExtraPopupWindow.getContentView());
        ints[0] -= 20;
        noticeBoardExtraPopupWindow.showAtLocation(v, Gravity.TOP | Gravity.START, ints[0], ints[1]);
    }

    /**
     * measure(0, 0) uses an UNSPECIFIED spec, so the popup's natural size is measured before it is
     * shown. It opens above the anchor when the space below is smaller than its height. Example:
     * screen height 2000, anchor top 1800, anchor height 100, popup height 300 gives 100 < 300, so
     * y = 1500. x always aligns the popup's right edge to the screen's right edge.
     */
    private static int[] calculatePopWindowPos(final View anchorView, final View popupWindowView) {
        final int windowPos[] = new int[2];
        final int anchorLoc[] = new int[2];
        // 获取锚点View在屏幕上的左上角坐标位置
        anchorView.getLocationOnScreen(anchorLoc);
        final int anchorHeight = anchorView.getHeight();
        // 获取屏幕的高宽
        final int screenHeight = ScreenUtils.getScreenHeight();
        final int screenWidth = ScreenUtils.getScreenWidth();
        popupWindowView.measure(0, 0);
        // 计算contentView的高宽
        final int windowHeight = popupWindowView.getMeasuredHeight();
        final int windowWidth = popupWindowView.getMeasuredWidth();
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

    private void getContentLinkSpannable(TextView contentTV, String html) {
        // Link taps need a movement method. Legacy mode is used on Android N and later, and the
        // old single-argument call is used below N, where the mode flag does not exist.
        contentTV.setMovementMethod(LinkMovementMethod.getInstance());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            contentTV.setText(Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY));
        } else {
            contentTV.setText(Html.fromHtml(html));
        }
        CharSequence text = contentTV.getText();
        if (text instanceof Spannable) {
            int end = text.length();
            Spannable sp = (Spannable) contentTV.getText();
            URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
            // The builder copies the text and its spans. Span bounds are read from the unchanged
            // sp, so removing spans from the builder does not affect the positions used.
            SpannableStringBuilder style = new SpannableStringBuilder(text);
            for (URLSpan urlSpan : urls) {
                CustomClickUrlSpan myURLSpan = new CustomClickUrlSpan(urlSpan.getURL(), (widget, url) -> {
                    ARouter.getInstance().build("/h5/webview").withString("url", url).navigation();
                });
                // The link's tap is the new span's alone (a touch takes the first span at its place).
                style.removeSpan(urlSpan);
                style.setSpan(myURLSpan, sp.getSpanStart(urlSpan), sp.getSpanEnd(urlSpan), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            contentTV.setText(style);
        }
    }

    /**
     * Builds one comment line: either "name: content   " or "name 回复 parent: content   ". The last
     * of the three trailing spaces carries the delete icon for the current user's own comments,
     * plus a span that deletes (own comment) or replies (others). Example: "Li" and "ok" give "Li:
     * ok   " with length 9. The colour covers 0–3 ("Li:"), the name tap 0–2, the content tap 4–6,
     * and the last character 8–9.
     */
    private Spannable getColorPan(View itemView, MainMessageBean mainMessageBean, NoticeMessageBean messageCommentBean, int position) {
        String replyName = messageCommentBean.getUserName();
        String replyStr = " 回复 ";
        String replyComment = messageCommentBean.getContent();
        String parentName = messageCommentBean.getParentName();
        String coLon = ": ";
        CenterVerticalImageSpan deleteIcon = new CenterVerticalImageSpan(mContext, R.drawable.ic_delete_comment, DynamicDrawableSpan.ALIGN_BASELINE);
        deleteIcon.getDrawable().setBounds(0, 0, deleteIcon.getDrawable().getIntrinsicWidth(), deleteIcon.getDrawable().getIntrinsicHeight());
        Spannable spannable = null;
        // An empty parentName means a direct comment. Otherwise the line is a reply that names the
        // parent.
        if (TextUtils.isEmpty(parentName)) {
            spannable = Spannable.Factory.getInstance().newSpannable(replyName + coLon + replyComment + "   ");

            if (!TextUtils.isEmpty(replyName)) {
                if (messageCommentBean.getUserId().equals(XiaohuiUtil.getMInstance().getXiaohui().getXiaohui())) {
                    // The icon replaces the last trailing space, so it is drawn only when the
                    // commenter id equals the current user's id.
                    spannable.setSpan(deleteIcon, spannable.length() - 1, spannable.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }
                spannable.setSpan(new ForegroundColorSpan(Cxt.getColor(R.color.color_4178FF)), 0, replyName.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            spannable.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(@NotNull TextPaint ds) {
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(@NotNull View widget) {
                    // A tap on the last character deletes the current user's own comment after
                    // confirmation. For anyone else's comment it asks the listener to reply with
                    // action 1.
                    if (messageCommentBean.getUserId().equals(XiaohuiUtil.getMInstance().getXiaohui().getXiaohui())) {
                        showDeleteCommentDialog(position, mainMessageBean,messageCommentBean);
                    } else {
                        if(listener != null){
                            listener.onCommentItemClick(itemView, 1, position, mainMessageBean,messageCommentBean);
                        }
                    }
                }
            }, spannable.length() - 1, spannable.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

            spannable.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NotNull View widget) {
                    if(!FastClickUtil.isFastClick()) return;
                    openUserInfo(widget.getContext(), messageCommentBean.getUserId(), messageCommentBean.getUserName());
                }

                @Override
                public void updateDrawState(@NotNull TextPaint ds) {
                }
            }, 0, replyName.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

            spannable.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NotNull View widget) {
                    // Replying is refused with a toast when the commenter name equals the current
                    // user's nick name. Otherwise the listener gets action 1 with the tapped
                    // widget.
                    if (replyName.equals(XiaohuiUtil.getMInstance().getXiaohui().getNick_name())) {
                        ToastUtil.getInstance().showToast("不能回复自己的评论");
                    } else {
                        if(listener != null){
                            listener.onCommentItemClick(widget, 1, position, mainMessageBean, messageCommentBean);
                        }
                    }
                }

                @Override
                public void updateDrawState(@NotNull TextPaint ds) {
                    ds.setUnderlineText(false);
                }
            }, replyName.length() + coLon.length(), replyName.length() + coLon.length() + replyComment.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        } else {
            // Example: "Li" replying to "Wang" with "ok" gives "Li 回复 Wang: ok   " with length 17.
            // The reply name spans 0–2, the parent name 6–10 (coloured through 11, which includes
            // the colon), and the reply-content tap runs from 10 to the end.
            spannable = Spannable.Factory.getInstance().newSpannable(replyName + replyStr + parentName + coLon + replyComment + "   ");
            if (!TextUtils.isEmpty(replyName)) {
                if (messageCommentBean.getUserId().equals(XiaohuiUtil.getMInstance().getXiaohui().getXiaohui())) {
                    spannable.setSpan(deleteIcon, spannable.length() - 1, spannable.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }
                spannable.setSpan(new ForegroundColorSpan(Cxt.getColor(R.color.color_4178FF)), 0, replyName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (!TextUtils.isEmpty(parentName)) {
                    spannable.setSpan(new ForegroundColorSpan(Cxt.getColor(R.color.color_4178FF)), replyName.length() + replyStr.length(), replyName.length() + replyStr.length() + parentName.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            spannable.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(@NotNull TextPaint ds) {
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(@NotNull View widget) {
                    if (messageCommentBean.getUserId().equals(XiaohuiUtil.getMInstance().getXiaohui().getXiaohui())) {

                        showDeleteCommentDialog(position, mainMessageBean, messageCommentBean);
                    } else {
                        if(listener != null){
                            listener.onCommentItemClick(itemView, 1,  position, mainMessageBean, messageCommentBean);
                        }
                    }
                }
            }, spannable.length() - 1, spannable.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            spannable.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NotNull View widget) {
                    if(!FastClickUtil.isFastClick()) return;
                    openUserInfo(widget.getContext(), messageCommentBean.getUserId(), messageCommentBean.getUserName());
                }

                @Override
                public void updateDrawState(@NotNull TextPaint ds) {
                }
            }, 0, replyName.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);


            // The parent name opens the parent user's contact page, using parentId and parentName
            // instead of the commenter's.
            spannable.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NotNull View widget) {
                    if(!FastClickUtil.isFastClick()) return;
                    openUserInfo(widget.getContext(), messageCommentBean.getParentId(), messageCommentBean.getParentName());
                }

                @Override
                public void updateDrawState(@NotNull TextPaint ds) {
                }
            }, replyName.length() + replyStr.length(),  replyName.length() + replyStr.length() + parentName.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

            // This span covers the colon, the content and all trailing spaces, so it overlaps the
            // delete or reply span on the last character.
            spannable.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NotNull View widget) {
                    if (replyName.equals(XiaohuiUtil.getMInstance().getXiaohui().getNick_name())) {
                        ToastUtil.getInstance().showToast("不能回复自己的评论");
                    } else {
                        if(listener != null){
                            listener.onCommentItemClick(widget, 1, position, mainMessageBean, messageCommentBean);
                        }
                    }
                }

                @Override
                public void updateDrawState(@NotNull TextPaint ds) {
                    ds.setUnderlineText(false);
                }
            }, replyName.length() + replyStr.length() + parentName.length(), spannable.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }

        return spannable;
    }

    /**
     * The "用户" fallback name is used only on the enterprise path. A public current user gets the
     * IM contact page, which receives only the id.
     */
    private void openUserInfo(Context context, String userId, String userName) {
        String targetTrueName;
        if (TextUtils.isEmpty(userName)) {
            targetTrueName = "用户";
        } else {
            targetTrueName = userName;
        }
        if (UserService.getInstance().getCurrentUser().isPublic()) {
            ImContactInfoActivity.goActivity(context, "", userId, true, true, true, false);
        } else {
            EnterpriseContactDetailActivity.goActivity(context, true, true, "", targetTrueName, userId, null);
        }
    }

    /**
     * Joins like names with ",  ", each as a bold, clickable span that opens that user's contact
     * page. start is the builder length before the append. Example: [A, Bo] gives "A,  Bo" with
     * spans 0–1 and 4–6. An empty list gives an empty builder.
     */
    private SpannableStringBuilder userNameClickable(List<MessageRaiseBean> list) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();

        for (int i = 0; i < list.size(); i++ ) {
            MessageRaiseBean messageRaiseBean = list.get(i);
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    if(!FastClickUtil.isFastClick()) return;
                    openUserInfo(widget.getContext(), messageRaiseBean.getId(), messageRaiseBean.getName());
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    ds.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                }
            };
            int start = Math.max(spannableStringBuilder.length(), 0);
            spannableStringBuilder.append(messageRaiseBean.getName());
            spannableStringBuilder.setSpan(
                    clickableSpan,
                    start,
                    start + messageRaiseBean.getName().length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            );
            if (i != list.size() - 1) {
                spannableStringBuilder.append(",  ");
            }
        }
        return spannableStringBuilder;
    }

    /**
     * Clears the composite disposable. Later additions to it are still possible.
     */
    public void release() {
        compositeDisposable.clear();
    }
}
