/*
 * Shows a bottom sheet of share targets and carries out the one the user taps. Builder collects a
 * deduplicated, ordered list of share types, the share data held through a SoftReference, an
 * optional click callback and a notice-board subtype; build() copies these into a new dialog. When
 * the activity is created, each type becomes an icon-and-label item. A tap reads the type at the
 * same position and then either passes it to the callback or acts on the data itself: forwarding,
 * notice board, WeChat, copying, QR code or browser. Every tap dismisses the dialog afterwards,
 * and actions run from the activity that was on top when the dialog object was made.
 */
package zenmeto.cn.xiaohui.user;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.IntDef;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;
import com.lanvalor.xhcommonlib.NoDoubleOnItemClickListener;
import com.lanvalor.xhcommonlib.callback.OnClickByTypeCallBack;
import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.lanvalor.xhcommonlib.widget.BaseBottomDialog;
import com.lanvalor.xhcommonlib.widget.BaseRecViewHolder;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.siteaccount.ShareConversationListActivity;
import zenmeto.cn.xiaohui.noticeboard.NoticeBoardPublishActivity;
import zenmeto.cn.xiaohui.user.adapter.OnecludZoneShareItemAdapter;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.cn.xiaohui.utils.WXShareUtils;

import org.jetbrains.annotations.NotNull;

public class ZenmeToCommonShareDialog extends BaseBottomDialog {


    @BindView(zenmeto.cn.xiaohui.rc.R.id.recycler_view)
    RecyclerView rvData;
    @BindView(R.id.id_tv_cancel)
    TextView idTvCancel;
    OnecludZoneShareItemAdapter adapter;
    private List<Integer> showTypeList;
    /**
     * Held softly, so the data can be cleared under memory pressure; a tap then just dismisses the
     * dialog.
     */
    private SoftReference<ShareDataBean> showShareDataMap;
    private OnClickByTypeCallBack showOnClickByTypeCallBack;
    private Integer shareToNoticeBoardType;
    /**
     * Captured once, when the dialog object is constructed, and held weakly, so get() can return
     * null if that activity has gone.
     */
    private WeakReference<Activity> activityWeakReference = new WeakReference<>(ActivityUtils.getTopActivity());

    public ZenmeToCommonShareDialog() {
    }

    /**
     * The builder's list and reference objects are assigned, not copied, so the dialog shares them
     * with the Builder.
     */
    private static ZenmeToCommonShareDialog getInstance(Builder builder) {
        ZenmeToCommonShareDialog zenmeToCommonShareDialog = new ZenmeToCommonShareDialog();
        zenmeToCommonShareDialog.showTypeList = builder.typeList;
        zenmeToCommonShareDialog.showShareDataMap = builder.shareDataMap;
        zenmeToCommonShareDialog.showOnClickByTypeCallBack = builder.onClickByTypeCallBack;
        zenmeToCommonShareDialog.shareToNoticeBoardType = builder.shareNoticeBoardType;
        return zenmeToCommonShareDialog;
    }


    @Override
    protected int setContentView() {
        return R.layout.dialog_zenmeto_common_share;
    }

    @Override
    protected void bindView(View view) {
        ButterKnife.bind(this, view);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A null type list means neither addShareType nor addEmptyShareType ran for this instance,
        // as with one made through the public no-arg constructor; the dialog closes at once
        // instead of showing an empty sheet.
        if (showTypeList == null) {
            dismissAllowingStateLoss();
            return;
        }
        List<OnecludZoneShareItemAdapter.ShareItem> dataList = initShareData();
        OnecludZoneShareItemAdapter adapter = new OnecludZoneShareItemAdapter(getContext(), dataList);
        initListener(adapter);
        rvData.setAdapter(adapter);
    }

    @NotNull
    private List<OnecludZoneShareItemAdapter.ShareItem> initShareData() {
        List<OnecludZoneShareItemAdapter.ShareItem> dataList = new ArrayList<>();
        for (Integer integer : showTypeList) {
            switch (integer) {
                case ShareType.TYPE_DISPATCHER:
                    dataList.add(new OnecludZoneShareItemAdapter.ShareItem(R.drawable.icon_share_forward, "转发", ShareType.TYPE_DISPATCHER));
                    break;
                case ShareType.TYPE_NOTICE_BOARD:
                    dataList.add(new OnecludZoneShareItemAdapter.ShareItem(R.drawable.icon_raise_companynotice, "公告", ShareType.TYPE_NOTICE_BOARD));
                    break;
                case ShareType.TYPE_WX:
                    dataList.add(new OnecludZoneShareItemAdapter.ShareItem(R.drawable.icon_railse_weichat, "微信好友", ShareType.TYPE_WX));
                    break;
                case ShareType.TYPE_WX_CIRCLE:
                    dataList.add(new OnecludZoneShareItemAdapter.ShareItem(R.drawable.icon_railse_moments, "朋友圈", ShareType.TYPE_WX_CIRCLE));
                    break;
                case ShareType.TYPE_COPY:
                    dataList.add(new OnecludZoneShareItemAdapter.ShareItem(R.drawable.icon_raise_copylink, "复制URL", ShareType.TYPE_COPY));
                    break;
                case ShareType.TYPE_CODE:
                    dataList.add(new OnecludZoneShareItemAdapter.ShareItem(R.drawable.icon_raise_qrcode, "生成二维码", ShareType.TYPE_CODE));
                    break;
                case ShareType.TYPE_BROWSER:
                    dataList.add(new OnecludZoneShareItemAdapter.ShareItem(R.drawable.icon_onclud_browser, "浏览器打开", ShareType.TYPE_BROWSER));
                    break;
                case ShareType.TYPE_MAIL:
                    dataList.add(new OnecludZoneShareItemAdapter.ShareItem(R.drawable.icon_share_mail, "邮件", ShareType.TYPE_MAIL));
                    break;
                case ShareType.TYPE_REFRESH:
                    dataList.add(new OnecludZoneShareItemAdapter.ShareItem(R.drawable.icon_share_refresh, "刷新", ShareType.TYPE_REFRESH));
                    break;
            }
        }
        return dataList;
    }

    private void initListener(OnecludZoneShareItemAdapter adapter) {
        adapter.setOnItemClickListener(new NoDoubleOnItemClickListener() {
            @Override
            public void onItemClick(BaseRecViewHolder holder, int pos) {
                // The tapped position is used as an index into showTypeList. This matches the
                // adapter only while every type produced an item.
                Integer integer = showTypeList.get(pos);
                // No share data (the addEmptyShareType path): every type goes to the callback, and
                // with no callback the tap only dismisses.
                if (showShareDataMap == null) {
                    if (showOnClickByTypeCallBack != null) {
                        showOnClickByTypeCallBack.onClick(integer);
                    }
                } else {
                    ShareDataBean data = showShareDataMap.get();
                    if (data == null) {
                        dismissAllowingStateLoss();
                        return;
                    }
                    switch (integer) {
                        case ShareType.TYPE_DISPATCHER:
                            // Only the TYPE_RAISE subtype forwards here with a price line; any
                            // other or unset subtype hands forwarding to the callback.
                            if (shareToNoticeBoardType != null && shareToNoticeBoardType == ShareNoticeBoardType.TYPE_RAISE) {
                                String priceString = "unknown";
                                if (data.price != null) {
                                    // Going through Float.toString avoids the float's binary
                                    // expansion, and dividing by 1 at scale 2 with HALF_UP rounds
                                    // to two decimals: 12.345f becomes "12.345", then "12.35"; 3f
                                    // becomes "3.0", then "3.00". A null price leaves "¥unknown".
                                    BigDecimal bigDecimal = new BigDecimal(Float.toString(data.price));
                                    priceString = bigDecimal.divide(new BigDecimal(Integer.toString(1)), 2, BigDecimal.ROUND_HALF_UP).toString();
                                }
                                typeDispatcher(data.title, "¥" + priceString, data.url, data.imgUrl);
                            } else {
                                if (showOnClickByTypeCallBack != null) {
                                    showOnClickByTypeCallBack.onClick(integer);
                                }
                            }
                            break;
                        case ShareType.TYPE_NOTICE_BOARD:
                            transferNoticeBoard(data);
                            break;
                        case ShareType.TYPE_WX:
                        case ShareType.TYPE_WX_CIRCLE:
                            // A registered callback replaces the built-in WeChat share for both
                            // targets.
                            if (showOnClickByTypeCallBack != null) {
                                showOnClickByTypeCallBack.onClick(integer);
                            } else {
                                // scene: 0 = chat session, 1 = timeline
                                WXShareUtils.shareToOtherApp(activityWeakReference.get(), data.title, data.desc, data.imgUrl, data.url, integer == ShareType.TYPE_WX ? 0 : 1);
                            }
                            break;
                        case ShareType.TYPE_COPY:
                            typeCopy(data.url);
                            break;
                        case ShareType.TYPE_CODE:
                            typeCode(data.url);
                            break;
                        case ShareType.TYPE_BROWSER:
                            typeBrowser(data.url);
                            break;
                        case ShareType.TYPE_MAIL:
                            // Mail has no built-in action; without a callback the tap only
                            // dismisses.
                            if (showOnClickByTypeCallBack != null) {
                                showOnClickByTypeCallBack.onClick(integer);
                            }
                            break;
                        case ShareType.TYPE_REFRESH:
                            break;
                    }
                }
                // Runs after every branch, including ones the callback handled.
                dismissAllowingStateLoss();
            }
        });
        idTvCancel.setOnClickListener(v -> {
            dismissAllowingStateLoss();
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * A blank title shows a toast and launches nothing; a blank description is passed as an empty
     * string.
     */
    private void typeDispatcher(final String title, final String desc, final String shareInnerUrl, final String imgUrl) {
        if (StringUtils.isBlank(title)) {
            showToast(getString(R.string.getforward_datanull));
            return;
        }
        String inDesc = StringUtils.isBlank(desc) ? "" : desc;
        ShareConversationListActivity.startFromWeb(activityWeakReference.get(), title, inDesc, shareInnerUrl, imgUrl, 291);
    }

    //添加网页到公告
    private void transferNoticeBoard(ShareDataBean shareData) {
        // Publishing needs the current user's notice-add permission; a blank title is rejected
        // after that check.
        if (!UserService.getInstance().getCurrentUser().isCompanyNoticeAddEnable()) {
            showToast("您还没有权限发布哦！");
            return;
        }
        if (StringUtils.isBlank(shareData.title)) {
            showToast(getString(R.string.getshare_datanull));
            return;
        }
        // The whole bean is passed on, source and department included, along with the notice-board
        // subtype, which may be null.
        NoticeBoardPublishActivity.shareToNoticeBoard(activityWeakReference.get(), shareData, shareToNoticeBoardType);

    }

    //复制链接
    private void typeCopy(String shareInnerUrl) {
        if (TextUtils.isEmpty(shareInnerUrl)) {
            showToast("链接不存在");
        } else {
            CommonUtils.copy(Utils.getApp(), shareInnerUrl);
            showToast("复制链接成功");
        }
    }

    //生成二维码
    private void typeCode(String shareInnerUrl) {
        // The QR dialog is shown on the captured top activity's fragment manager, with an empty
        // tag.
        QrVideoPlayDialog.newInstance(shareInnerUrl).show(((AppCompatActivity) activityWeakReference.get()).getSupportFragmentManager(), "");
    }

    //浏览器打开
    private void typeBrowser(String shareInnerUrl) {
        // Uri.parse does not check the string; the intent goes to whatever app handles ACTION_VIEW
        // for that URI.
        Uri uri = Uri.parse(shareInnerUrl);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }

    public void showToast(String msg) {
        ToastUtils.showShort(msg);
    }

    /**
     * Fields are package-private so getInstance can read them directly. Unset fields stay null,
     * and the dialog treats each null as 'not configured'.
     */
    public static class Builder {


        List<Integer> typeList;
        SoftReference<ShareDataBean> shareDataMap;
        OnClickByTypeCallBack onClickByTypeCallBack;
        Integer shareNoticeBoardType;

        public ZenmeToCommonShareDialog build() {
            return ZenmeToCommonShareDialog.getInstance(this);
        }

        /**
         * Needs a non-null bean with a URL and at least one order. The first call keeps that bean
         * itself. Later calls copy desc, url, imgUrl, title and price into it while it is still
         * held, leaving its source and department; otherwise they keep the new bean. Types always
         * come from the latest call.
         */
        public Builder addShareType(ShareDataBean shareDataBean) throws Exception {
            if ((shareDataBean == null || TextUtils.isEmpty(shareDataBean.url))) {
                throw new Exception("must set an effective data");
            }
            if ((shareDataBean.orders == null || shareDataBean.orders.length == 0)) {
                throw new Exception("must input one type at lest");
            }
            if (shareDataMap == null || shareDataMap.get() == null) {
                shareDataMap = new SoftReference<>(shareDataBean);
            } else {
                ShareDataBean dataBean = shareDataMap.get();
                dataBean.desc = shareDataBean.desc;
                dataBean.url = shareDataBean.url;
                dataBean.imgUrl = shareDataBean.imgUrl;
                dataBean.title = shareDataBean.title;
                dataBean.price = shareDataBean.price;
            }
            // Duplicates are dropped while first-seen order is kept: orders {2, 3, 2, 4} give [2,
            // 3, 4].
            List<Integer> list = Arrays.asList(shareDataBean.orders);
            LinkedHashSet<Integer> hashSet = new LinkedHashSet<>(list);
            typeList = new ArrayList<>(hashSet);
            //开启SalableVersion时不显示“邮件”
            if (UserService.getInstance().getCurrentUser().isSalableVersionEnable()) {
                // Integer.valueOf makes this remove the value 7 from the list; remove with a plain
                // int would instead remove the element at index 7.
                typeList.remove(Integer.valueOf(ShareType.TYPE_MAIL));
            }
            return this;
        }

        /**
         * Autoboxed into an Integer; leaving it unset keeps it null, so forwarding goes to the
         * callback.
         */
        public Builder setShareNoticeBoardType(int noticeBoardType) {
            this.shareNoticeBoardType = noticeBoardType;
            return this;
        }

        /**
         * Sets the types but leaves any stored share data untouched; used alone, every tap goes to
         * the callback. The bean must be non-null, since its orders are read at once.
         */
        public Builder addEmptyShareType(ShareDataBean shareDataBean) throws Exception {
            if ((shareDataBean.orders == null || shareDataBean.orders.length == 0)) {
                throw new Exception("must input one type at lest");
            }
            List<Integer> list = Arrays.asList(shareDataBean.orders);
            LinkedHashSet<Integer> hashSet = new LinkedHashSet<>(list);
            typeList = new ArrayList<>(hashSet);
            //开启SalableVersion时不显示“邮件”
            if (UserService.getInstance().getCurrentUser().isSalableVersionEnable()) {
                typeList.remove(Integer.valueOf(ShareType.TYPE_MAIL));
            }
            return this;
        }

        public Builder setItemClickListener(OnClickByTypeCallBack clickByTypeCallBack) {
            this.onClickByTypeCallBack = clickByTypeCallBack;
            return this;
        }
    }

    /**
     * orders lists ShareType values in display order. source and department are not read here, but
     * they reach the notice board inside the whole bean.
     */
    public static class ShareDataBean implements Serializable {
        public ShareDataBean() {
        }

        public String desc;
        public String url;
        public String title;
        public Float price;
        public String source;
        public String imgUrl;
        public String department;
        public Integer[] orders;
    }


    /**
     * These values are both the item keys and the integers passed to OnClickByTypeCallBack.
     */
    public static class ShareType {
        public static final int TYPE_DISPATCHER = 0;//转发
        public final static int TYPE_NOTICE_BOARD = 1;//公告发布
        public final static int TYPE_WX = 2;//发送给微信好友
        public final static int TYPE_WX_CIRCLE = 3;//朋友圈
        public final static int TYPE_COPY = 4;//复制URL
        public final static int TYPE_CODE = 5;//生成二维码
        public final static int TYPE_BROWSER = 6;//浏览器打开
        public final static int TYPE_MAIL = 7;//邮件
        public final static int TYPE_REFRESH = 8;//刷新

        @IntDef({ShareType.TYPE_DISPATCHER, ShareType.TYPE_NOTICE_BOARD, ShareType.TYPE_WX, ShareType.TYPE_WX_CIRCLE
                , ShareType.TYPE_COPY, ShareType.TYPE_CODE, ShareType.TYPE_BROWSER, ShareType.TYPE_MAIL, ShareType.TYPE_REFRESH})
        @Retention(RetentionPolicy.SOURCE)
        @interface IntShareType {
        }
    }

    /**
     * Within this dialog only TYPE_RAISE changes behaviour; the chosen value is otherwise only
     * passed on to the notice-board publish screen.
     */
    public static class ShareNoticeBoardType {
        public static final int TYPE_EMPTY = 0;
        public final static int TYPE_PICTURE = 1;
        public final static int TYPE_VIDEO = 2;
        public final static int TYPE_FILE = 3;
        public final static int TYPE_SPACE = 4;
        public final static int TYPE_RAISE = 5;
        public final static int TYPE_PERSONAL_CARD = 6;
    }
}
