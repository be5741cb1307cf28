/*
 * Binds one home-list row that shows a rotating BGABanner, with the content chosen by the Info
 * type: -4 and -5 show company and department notices, and -6 shows daily items. bind takes the
 * icon and label from the adapter's skin theme and builds one banner page per item through
 * setBannerItem. It then wires taps: a page's text opens an AnnouncementDialog, a title may switch
 * the associated account, and the icon opens the notice board or a daily web page. The holder
 * reads and writes state owned by CompanyInfoAdapter, including its new-notice flag, notifyPos,
 * activity, fragment and loading indicator.
 */
package zenmeto.cn.xiaohui.home;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.accountassociation.AssociateAccountService;
import zenmeto.cn.xiaohui.im.announcement.AnnouncementDialog;
import zenmeto.cn.xiaohui.im.announcement.NoticeItem;
import zenmeto.cn.xiaohui.im.everyday.EveryDayItem;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.noticeboard.NoticeBoardActivity;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.user.model.SkinEntity;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.cn.xiaohui.home.DefaultInfoAdapter.AbstractViewHolder;

public class BannerViewHolder extends AbstractViewHolder {

    @BindView(R.id.icon)
    ImageView icon;
    @BindView(R.id.info_icon_txt)
    TextView iconTxt;
    @BindView(R.id.container)
    BGABanner container;
    @BindView(R.id.unread_count_text)
    TextView unReadcount;
    @BindView(R.id.line)
    View line;
    /**
     * Owning adapter. bind uses it for the list size, skin, context, hosting activity and
     * fragment, and shared flags, and also writes its notifyPos.
     */
    private CompanyInfoAdapter adapter;

    private static final String TAG = "BannerViewHolder";

    public BannerViewHolder(View itemView, CompanyInfoAdapter adapter) {
        super(itemView);
        this.adapter = adapter;
        ButterKnife.bind(this, itemView);
    }

    /**
     * A null info leaves the row as it was last bound. Types other than -4, -5 and -6 match no
     * case, so only the divider is updated and the icon, text and banner keep whatever an earlier
     * bind set.
     */
    public void bind(Info info, int position) {
        if (info == null) return;
        List<Info> infoList = adapter.getInfoList();
        // Hides the divider under the last row only. For example, with 3 infos, position 2 hides
        // it while positions 0 and 1 show it.
        if (infoList != null && position == adapter.getInfoList().size() - 1) {
            line.setVisibility(View.GONE);
        } else {
            line.setVisibility(View.VISIBLE);
        }
        int type = info.getType();
        SkinEntity.HomeTheme homeTheme = adapter.skinEntity.getHomeTheme();
        // One formatter per bind, shared by all pages built in this call. It renders epoch
        // milliseconds to minute precision in the device's default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        switch (type) {
            // -5: department notices, -4: company notices
            case -5:
            case -4: {
                if (type == -4) {
                    unReadcount.setVisibility(adapter.isHavaNewNotify ? View.VISIBLE : View.GONE);
                    // Updated on every bind, so the stored position always matches where the
                    // company notice row currently sits.
                    adapter.notifyPos = position;
                    Glide.with(itemView).load(homeTheme.getHome_company_alarm()).into(icon);
                    iconTxt.setText(R.string.company_alound);
                    icon.setOnClickListener(v -> {
                        Intent intent = new Intent(adapter.activity, NoticeBoardActivity.class);
                        intent.putExtra("from_home", true);
                        // Started through the fragment with request code 100, so the result is
                        // delivered to the fragment's onActivityResult.
                        adapter.fragment.startActivityForResult(intent, 100);
                    });
                } else {
                    unReadcount.setVisibility(View.GONE);
                    // Clears any click handler left from a -4 bind, because RecyclerView reuses
                    // holders across rows.
                    icon.setOnClickListener(null);
                    Glide.with(itemView).load(homeTheme.getHome_department_alarm()).into(icon);
                    iconTxt.setText(R.string.dept_alound);
                }
                List<View> views = new LinkedList<>();
                LinkedList<NoticeItem> list = info.getNoticeItems();
                // Builds one banner page per notice. content, logoUrl and title are fresh locals
                // on each pass, so each page's tap listener shows its own notice in the dialog.
                if (list != null && list.size() > 0) {
                    for (NoticeItem item : list) {
                        String content = item.getContent();
                        String title = item.getTitle();
                        String logoUrl = item.getCompanyLogo();
                        long time = item.getTime();
                        long chatServerId = item.getChatServerId();
                        TextView infoContent = setBannerItem(type, views, sdf, content, title, time, chatServerId);
                        infoContent.setOnClickListener(v -> {
                            AnnouncementDialog announcementDialog = new AnnouncementDialog(adapter.activity, content, logoUrl, title);
                            announcementDialog.show();
                        });

                    }
                    container.setData(views);
                } else {
                    // Fallback when there are no notice items: a single page built from the Info's
                    // own content. The blank title hides the title view and the zero time leaves
                    // the time field untouched. Its dialog uses the company name as the title and
                    // has no logo.
                    String content = info.getContent();
                    TextView infoContent = setBannerItem(type, views, sdf, content, "", 0, 0);
                    infoContent.setOnClickListener(v -> {
                        AnnouncementDialog announcementDialog = new AnnouncementDialog(adapter.activity, content, null, ChatServerService.getInstance().getCompatibleCompanyName());
                        announcementDialog.show();
                    });
                }
                // Hands the built pages to the banner; in the fallback branch that is the single
                // content page.
                container.setData(views);
                break;
            }
            // -6: daily updates
            case -6: {
                // Shows the bundled daydayup drawable until the theme's daily icon loads.
                RequestOptions requestOptions = RequestOptions.placeholderOf(R.drawable.daydayup);
                Glide.with(itemView).load(homeTheme.getHome_ttxs()).apply(requestOptions).into(icon);
                iconTxt.setText(R.string.title_ttxh);

                LinkedList<EveryDayItem> everyDayItems = info.getEveryDayItems();
                // With no daily items, the banner is emptied and the icon has no tap action.
                if (everyDayItems != null && everyDayItems.size() > 0) {
                    List<View> views = new LinkedList<>();
                    for (EveryDayItem item : everyDayItems) {
                        String content = item.getFunction_title();
                        String title = item.getCompany_name();
                        long time = item.getCreate_time();
                        long chatServerId = item.getChatServerId();
                        String companyLogo = item.getCompanyLogo();
                        final String logoUrl = companyLogo;
                        final String dialogTitle = title;
                        TextView infoContent = setBannerItem(type, views, sdf, content, title, time, chatServerId);
                        // The dialog shows the item's full content when it is not blank, otherwise
                        // the company name. The content is read at tap time, not when the page is
                        // built.
                        infoContent.setOnClickListener(v -> {
                            String details = item.getContent();
                            AnnouncementDialog announcementDialog = new AnnouncementDialog(adapter.activity, StringUtils.isNotBlank(details) ? details : dialogTitle, logoUrl, dialogTitle);
                            announcementDialog.show();
                        });
                    }
                    container.setData(views);
                    // An icon tap opens the web page of the item that belongs to the current chat
                    // server.
                    icon.setOnClickListener(v -> {
                        EveryDayItem currCompanyItem = null;
                        // The loop does not stop at a match, so if several items share the current
                        // chat server id, the last one wins. With no match, the tap does nothing.
                        for (EveryDayItem everyDayItem : everyDayItems) {
                            long serverId = everyDayItem.getChatServerId();
                            if (Objects.equals(serverId, ChatServerService.getInstance().getCurrentChatServerId())) {
                                currCompanyItem = everyDayItem;
                            }
                        }
                        if (currCompanyItem == null) return;
                        String url = currCompanyItem.getLink_url();
                        String currentUserToken = UserService.getInstance().getCurrentUserToken();
                        try {
                            // Appends the current user's token as a query parameter. If the link
                            // cannot be parsed as a URI, the error is logged and the raw link is
                            // opened without the token.
                            url = StringUtils.appendUri(url, "token=" + currentUserToken);
                        } catch (URISyntaxException e) {
                            LogUtils.e(TAG, e.getMessage());
                        }
                        // Opens the in-app web view route with the resolved link, titled with the
                        // item's function title.
                        ARouter.getInstance().build("/h5/webview").withString("url", url).withString("title", currCompanyItem.getFunction_title()).navigation();
                    });
                } else {
                    // Empties the banner and drops the icon handler, so a reused holder does not
                    // keep old pages or open an old link.
                    container.setData(new LinkedList<View>());
                    icon.setOnClickListener(null);
                }
                break;
            }
        }
    }

    /**
     * Inflates one banner page, appends it to views before filling it, and returns its content
     * TextView so the caller can attach the content tap. A blank title hides the title view, and a
     * zero time leaves the time view as inflated.
     */
    private TextView setBannerItem(int type, List<View> views, SimpleDateFormat sdf, String content, String title, long time, long chatServerId) {
        View view = View.inflate(adapter.context, R.layout.listitem_home_banner_item, null);
        views.add(view);
        FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) view.getLayoutParams();
        // Inflating with a null parent leaves the view without layout params, so full-width,
        // wrap-height FrameLayout params are created here. The cast assumes any params already
        // present are FrameLayout ones.
        if (param == null) {
            param = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            view.setLayoutParams(param);
        }
        param.setMargins(0, 0, 0, 0);
        TextView tvTitle = view.findViewById(R.id.info_title);
        if (StringUtils.isBlank(title)) {
            tvTitle.setVisibility(View.GONE);
        } else {
            tvTitle.setText(title);
            // Only company notices (-4) and daily items (-6) get a tappable title; department
            // notices keep a plain one.
            if (type == -4 || type == -6) {
                tvTitle.setOnClickListener(v -> {
                    // Switches to the associated account for the item's chat server, using the
                    // adapter's loading indicator. Only result code -111 shows its message as a
                    // toast; other codes are ignored here.
                    AssociateAccountService.getInstance().switchAssociatedAccount(chatServerId, adapter.loading, (code, msg) -> {
                        if (code == -111) {
                            ToastUtils.showShort(msg);
                        }
                    });
                });
            }
        }
        // Zero marks a missing time, as in the fallback notice page.
        if (time != 0) {
            TextView tvTime = view.findViewById(R.id.info_time);
            tvTime.setText(sdf.format(new Date(time)));
        }
        TextView infoContent = view.findViewById(R.id.info_content);
        infoContent.setText(content);
        return infoContent;
    }
}
