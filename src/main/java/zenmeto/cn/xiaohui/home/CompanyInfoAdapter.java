package zenmeto.cn.xiaohui.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lanvalor.xhcommonlib.NoDoubleClickListener;
import com.lanvalor.xhcommonlib.utils.Log;
import com.lanvalor.xhcommonlib.widget.RecyclerAdapterSafe;
import com.umeng.analytics.MobclickAgent;

import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import zenmeto.cn.powerbabe.mail.ui.activity.MailListActivity;
import zenmeto.cn.xhpermission.view.DialogAlertUtil;
import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.business.conversation.ConversationActivity;
import zenmeto.cn.xiaohui.dev.shortvideo.util.StringUtils;
import zenmeto.cn.xiaohui.im.ChatGroupActivity;
import zenmeto.cn.xiaohui.im.CoupleChatActivity;
import zenmeto.cn.xiaohui.im.IMChatDataDao;
import zenmeto.cn.xiaohui.im.accountassociation.AssociateAccountActivity;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.skin.SkinService;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.upcoming.HomeTodoBean;
import zenmeto.cn.xiaohui.upcoming.UpcomingBean;
import zenmeto.cn.xiaohui.upcoming.UpcomingPops;
import zenmeto.cn.xiaohui.upcoming.UpcomingService;
import zenmeto.cn.xiaohui.upcoming.UpcomingTaskDetailActivity;
import zenmeto.cn.xiaohui.upcoming.UpcomingTaskService;
import zenmeto.cn.xiaohui.user.TemplateHomeInfo;
import zenmeto.cn.xiaohui.user.TemplateService;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.user.model.AbstractBaseImInfo;
import zenmeto.cn.xiaohui.user.model.AbstractGroupInfoAbstractIm;
import zenmeto.cn.xiaohui.user.model.SkinEntity;
import zenmeto.cn.xiaohui.utils.LoadingDialog;
import zenmeto.com.xhdatabaselib.entity.im.ChatHistory;
import zenmeto.cn.xiaohui.home.DefaultInfoAdapter.AbstractViewHolder;

public class CompanyInfoAdapter extends RecyclerAdapterSafe<AbstractViewHolder> {
    private static final String TAG = "CompanyInfoAdapter";


    /**
     * Taken from the fragment once, in the constructor. Both the conversation screens and the
     * string lookups for at-me and draft labels go through it.
     */
    protected final Activity activity;

    protected final Fragment fragment;
    /**
     * Stays null until onCreateViewHolder first runs, and is then taken from the RecyclerView
     * parent. toChatPointChatlet relies on it being set, which holds once any row has been
     * created.
     */
    protected Context context;

    /**
     * May be null until a list is set. getItemCount handles null, but getInfoByPos,
     * deleteItemByPos and getItemViewType do not.
     */
    protected List<Info> infoList;
    /**
     * Read from SkinService once, at construction, so skin changes made later are not seen by rows
     * bound afterwards.
     */
    final protected SkinEntity skinEntity;

    protected LoadingDialog loading;
    /**
     * Anchor view handed to UpcomingPops by the type -7 click handler. It is null until
     * setPopParentView is called.
     */
    protected View popParentView;

    public List<Info> getInfoList() {
        return infoList;
    }

    /**
     * Takes the passed list object itself and appends every type -10 entry from the previous list
     * to its end. For example, old [A(-1), S(-10)] and new [B(-3), C(8)] give [B, C, S]. No notify
     * is sent, so the caller must refresh the view.
     */
    public void setInfoList(List<Info> infoList) {
        // With no previous rows there is nothing to carry over, so the passed list is stored as
        // is, even when it is null.
        if (this.infoList == null || this.infoList.size() == 0) {
            this.infoList = infoList;
            return;
        }
        Iterator<Info> iterator = this.infoList.iterator();
        List<Info> subscribList = new ArrayList<>();
        while (iterator.hasNext()) {//提出订阅信息
            Info info = iterator.next();
            if (-10 == info.getType()) {
                subscribList.add(info);
            }
        }
        this.infoList = infoList;
        if (subscribList.size() > 0) {
            // A null new list becomes an empty ArrayList, so the carried-over type -10 entries are
            // not lost.
            if (this.infoList == null) {
                this.infoList = new ArrayList<>();
            }
            this.infoList.addAll(subscribList);
        }
    }

    /**
     * Reports the adapter position of a type -10 row on long press.
     */
    public interface OnNFJGItemLongClickCallBack{
        void onItemCallBack(int pos);
    }

    protected OnNFJGItemLongClickCallBack onNFJGItemLongClickCallBack;

    public void setOnNFJGItemLongClickCallBack(OnNFJGItemLongClickCallBack onNFJGItemLongClickCallBack) {
        this.onNFJGItemLongClickCallBack = onNFJGItemLongClickCallBack;
    }

    public CompanyInfoAdapter(final Fragment parent) {
        this.activity = parent.getActivity();
        this.fragment=parent;
        this.skinEntity= SkinService.getSkinEntity();
    }

    /**
     * No bounds check, so an out-of-range position throws IndexOutOfBoundsException.
     */
    public Info getInfoByPos(int pos) {
        return infoList.get(pos);
    }

    public void deleteItemByPos(int pos) {
        infoList.remove(pos);
        // Signals a single removal, so RecyclerView animates that row out and shifts the later
        // positions down by one.
        notifyItemRemoved(pos);
    }

    protected boolean isHavaNewNotify;
    /**
     * Row that setHavaNewNotify refreshes; it defaults to 0.
     */
    protected int notifyPos;

    public void setHavaNewNotify(boolean isHavaNewNotify) {
        // Rebinds only when the flag actually changes, which avoids redundant redraws of that row.
        if (this.isHavaNewNotify == isHavaNewNotify)
            return;
        this.isHavaNewNotify = isHavaNewNotify;
        notifyItemChanged(notifyPos);
    }

    public void setPopParentView(View view) {
        this.popParentView = view;
    }

    /**
     *
     * @return 位置，-1 则不位移位置
     */
    public int replaceChatInfo(Info newInfo) {
        if (infoList == null)
            return -1;
        // Looks for the first row of type -1, -3 or 8 whose createAt is older than newInfo's, and
        // puts newInfo at that index in its place. For example, in [X(-10), Y(-1, t=3)], newInfo
        // with t=4 skips X at i=0, replaces Y at i=1 and returns 1. Both createAt values must be
        // non-null here, because the comparison unboxes them. The caller must notify, using the
        // returned index.
        Iterator<Info> iterator = infoList.iterator();
        int i = 0;
        while (iterator.hasNext()) {
            Info info = iterator.next();
            if (!(-1 == info.getType()
                    || -3 == info.getType()
                    || 8 == info.getType())) {
                i++;
                continue;
            }
            if (newInfo.getCreateAt() > info.getCreateAt()) {
                iterator.remove();
                // Returning right after the add means the iterator is never advanced over the
                // changed list, which would otherwise throw ConcurrentModificationException.
                infoList.add(i, newInfo);
                return i;
            }
            i++;
        }
        return -1;
    }

    public void replaceSelfSubcrible(List<Info> infos) {
        // With no existing rows, copies infos (null treated as empty) into a fresh ArrayList and
        // refreshes everything.
        if (infoList == null || infoList.size() == 0) {
            List<Info> subscribList = infos;
            if (subscribList == null)
                subscribList = new ArrayList<>();
            infoList = new ArrayList<>();
            infoList.addAll(subscribList);
            notifyDataSetChanged();
            return;
        }
        // Otherwise, removes every type -10 row and appends infos at the end, so infos must be
        // non-null on this path. For example, [A(-1), S1(-10)] with infos [S2] becomes [A, S2].
        Iterator<Info> iterator = this.infoList.iterator();
        List<Info> removeList = new ArrayList<>();
        while (iterator.hasNext()) {//提出订阅信息
            Info info = iterator.next();
            if (-10 == info.getType()) {
                removeList.add(info);
            }
        }
        this.infoList.removeAll(removeList);
        int insertPos = this.infoList.size();
        this.infoList.addAll(infos);
        notifyDataSetChanged();
    }


    @Override
    public AbstractViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // The first call sets up the context and the loading dialog. Later calls reuse them.
        if (context == null) {
            context = viewGroup.getContext();
            loading = new LoadingDialog(context);
            loading.setMessage(context.getString(R.string.switching));
        }
        // The view type equals the Info type, through getItemViewType, so these three types get
        // the banner layout and its holder receives the adapter.
        if (viewType == -4 || viewType == -5 || viewType == -6) {
            View infoView = LayoutInflater.from(context).inflate(R.layout.listitem_home_banner, viewGroup, false);
            return new BannerViewHolder(infoView, this);
        } else {
            View infoView = LayoutInflater.from(context).inflate(R.layout.listitem_home_company_info, viewGroup, false);
            return new InfoViewHolder(infoView);
        }
    }

    public void onBindViewHolderLocal(final InfoViewHolder infoHolder, final int position) {
        // A new formatter is built on each bind, with the minute-precision pattern.
        SimpleDateFormat ft = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        final Info info = infoList.get(position);
        String msgTime = "";
        // A null createAt leaves msgTime empty.
        if (info.getCreateAt() != null) {
            Date date = new Date(info.getCreateAt());
            msgTime = ft.format(date);
        }
        // Starts as the raw content. The type branches below may replace it with a fallback text
        // or a colored span.
        CharSequence content = info.getContent();
        switch (info.getType()) {
            // The chat-summary row: the whole item opens the conversation route, and an analytics
            // event is logged first.
            case -3:
                setChatHolder(infoHolder, info);
                infoHolder.itemView.setOnClickListener(view -> {
                    MobclickAgent.onEvent(XiaohuiApp.getApp().getApplicationContext(), "L1MsgListChat");
                    ARouter.getInstance().build("/im/conversation").navigation();
                });
                break;
            case -10:
                Glide.with(infoHolder.itemView).load(info.getIcon())
                        .apply(new RequestOptions().placeholder(R.drawable.default_image))
                        .into(infoHolder.icon);
                infoHolder.infoTitle.setVisibility(View.GONE);
                infoHolder.infoIconTxt.setText(info.getIconText());
                String _content = info.getContent();
                // An empty content falls back to a fixed placeholder text.
                content = TextUtils.isEmpty(_content) ? "暂无信息" : _content;
                // After the switch, the time view is overwritten with the formatted createAt, or
                // blank when that is null or 0, so this text does not stay.
                infoHolder.infoTime.setText(info.getCreateAtStr());
                infoHolder.itemView.setOnClickListener(view -> {
                    String url = info.getUrl();
                    // Reads the token when the row is clicked. When it is empty, the validation
                    // runs first and its success callback reads the token again before the web
                    // view opens.
                    String nfjgToken = TemplateService.getInstance().getNfjgTokenIn3Tab();
                    if (!StringUtils.isNotEmpty(nfjgToken)) {
                        TemplateService.getInstance().validateIn3TabUtilSucc(()->{
                            String _nfjgToken = TemplateService.getInstance().getNfjgTokenIn3Tab();
                            tonfjgWebView(url, _nfjgToken);
                        });
                    } else {
                        tonfjgWebView(url, nfjgToken);
                    }
                });
                // Returning false leaves the long press unconsumed. The position is the holder's
                // current adapter position.
                infoHolder.itemView.setOnLongClickListener(view -> {
                    int pos = infoHolder.getAdapterPosition();
                    // getAdapterPosition gives -1 while the holder has no position, for example
                    // during removal, so the callback is skipped then.
                    if(onNFJGItemLongClickCallBack!=null && pos >= 0){
                        onNFJGItemLongClickCallBack.onItemCallBack(pos);
                    }
                    return false;
                });
                break;
            // Shows a single conversation. Tapping the avatar opens that contact's chat, and
            // nothing happens when no contact is attached.
            case -1://消息
                setChatHolder(infoHolder, info);
                infoHolder.head.setOnClickListener(v -> {
                    MobclickAgent.onEvent(XiaohuiApp.getApp().getApplicationContext(), "L1MsgListChat");
                    Context context = v.getContext();
                    AbstractBaseImInfo abstractBaseImInfo = info.getConversationContact();
                    if(abstractBaseImInfo!=null)
                        abstractBaseImInfo.startChatActivity(context);
                });
                // A group mention takes priority over a draft. The mention label is prefixed and
                // only the label is colored red.
                if (info.getConversationContact() instanceof AbstractGroupInfoAbstractIm && ((AbstractGroupInfoAbstractIm) info.getConversationContact()).isSomeOneAtMe()) {
                    String atStr = activity.getString(R.string.user_im_some_one_at_me);
                    Spannable wordtoSpan = new SpannableString(atStr + " " + content);
                    wordtoSpan.setSpan(new ForegroundColorSpan(Color.RED), 0, atStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    content = wordtoSpan;
                } else if (zenmeto.cn.xiaohui.utils.StringUtils.isNotBlank(info.getDraftContent())) {
                    String draft = activity.getString(R.string.draft_title, info.getDraftContent());
                    SpannableString wordtoSpan = new SpannableString(draft);
                    // Colors the first 4 characters, so the formatted draft_title text must be at
                    // least 4 characters long or setSpan throws.
                    wordtoSpan.setSpan(new ForegroundColorSpan(Color.RED), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    content = wordtoSpan;

                }
                break;
            case 8://邮件
                setChatHolder(infoHolder, info);
                // Passes businessId as mailId and subBusinessId as mailAccount, and starts the
                // mail list from the fragment.
                infoHolder.itemView.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void noDoubleClick(View v) {

                        Intent intent = new Intent(fragment.getContext(), MailListActivity.class);
                        intent.putExtra("mailId", info.getBusinessId());
                        intent.putExtra("mailAccount", info.getSubBusinessId());
                        fragment.startActivity(intent);
                    }
                });
                break;
            case -8:
                Glide.with(infoHolder.itemView).load(info.getIcon()).into(infoHolder.icon);
                infoHolder.infoTitle.setVisibility(View.GONE);
                infoHolder.infoIconTxt.setText(info.getIconText());
                infoHolder.itemView.setOnClickListener(view -> {
                    String tmpurl = info.getUrl();
                    // Appends the current user token as a query parameter. If the URL cannot be
                    // parsed, the error is logged and the unchanged URL is still opened.
                    String tokenNfjg = UserService.getInstance().getCurrentUserToken();
                    try {
                        tmpurl = zenmeto.cn.xiaohui.utils.StringUtils.appendUri(tmpurl, "token=" + tokenNfjg);
                    } catch (URISyntaxException e) {
                        LogUtils.e(TAG, e.getMessage());
                    }
                    ARouter.getInstance().build("/h5/webview").withString("url", tmpurl).navigation();
                });
                break;
            case -9:
                String connectContent = info.getIcon();
                Glide.with(infoHolder.itemView).load(connectContent).into(infoHolder.icon);
                infoHolder.infoTitle.setVisibility(View.GONE);
                infoHolder.infoIconTxt.setText(info.getIconText());
                infoHolder.itemView.setOnClickListener(view -> {
                    // The extra object must be a TemplateHomeInfo, or the cast throws. A null
                    // object or a blank link only logs and does not navigate.
                    TemplateHomeInfo templateHomeInfo = (TemplateHomeInfo) info.getExtraObj();
                    if (templateHomeInfo != null && zenmeto.cn.xiaohui.utils.StringUtils.isNotBlank(templateHomeInfo.getLink()))
                        ARouter.getInstance()
                                .build("/nfjg/NfjgActivity")
                                .withSerializable("native_info", templateHomeInfo)
                                .navigation();
                    else
                        Log.e(TAG, "link not found");
                });
                break;
            case -7:
                infoHolder.infoTitle.setVisibility(View.GONE);
                infoHolder.infoIconTxt.setText(R.string.home_quick_todo);

                SkinEntity.HomeTheme homeTheme = skinEntity.getHomeTheme();
                String todo = homeTheme.getHome_todo();
                Glide.with(infoHolder.itemView).load(todo).into(infoHolder.icon);
                infoHolder.icon.setOnClickListener(view -> ARouter.getInstance().build("/im/upcoming").navigation());

                infoHolder.itemView.setOnClickListener(view -> {
                    HomeTodoBean homeTodoBean = (HomeTodoBean) info.getExtraObj();
                    // The path is chosen in this order: a null bean or catalog 0 shows an empty
                    // popup. Catalog 1 with backlogType 1 or 3 fetches that item and shows its
                    // popup. Other catalog 1 items open the account switch screen when the account
                    // is not the current one, and the linked chat otherwise. Any other catalog
                    // alerts on a blank businessId, and otherwise fetches the task and opens its
                    // detail screen. Fetch errors appear as a toast.
                    if (homeTodoBean == null || homeTodoBean.getCatalog() == 0) {
                        UpcomingPops.getInstance().showNullDetailPop(infoHolder.itemView.getContext(), todo, popParentView);
                    } else if (homeTodoBean.getCatalog() == 1) {
                        if (homeTodoBean.getBacklogType() == 1 || homeTodoBean.getBacklogType() == 3) {
                            UpcomingService.getInstance().getOneUpcoming(homeTodoBean.getChatserverId(), homeTodoBean.getBusinessId(), homeTodoBean.getImUserName(), new UpcomingService.GetOneUpcomingListener() {
                                @Override
                                public void callback(final UpcomingBean upcomingBean) {
                                    UpcomingPops.getInstance().showHomeDetailPop(upcomingBean, infoHolder.itemView.getContext(), todo, popParentView);

                                }
                            }, (code, msg) -> ToastUtils.showShort(msg));
                        } else {
                            if (!homeTodoBean.isCurrent()) {//非当前账号
                                switchAccount(infoHolder.itemView);
                            } else {
                                toChatPointChatlet(infoHolder.itemView, homeTodoBean);
                            }
                        }
                    } else {
                        if (zenmeto.cn.xiaohui.utils.StringUtils.isBlank(homeTodoBean.getBusinessId())) {
                            DialogAlertUtil.alert(infoHolder.itemView.getContext(), R.string.hint_title, R.string.no_upcoming, (dialog, which) -> dialog.dismiss());
                        } else {
                            UpcomingTaskService.getInstance().getOneUpcomingTask(homeTodoBean.getBusinessId(), homeTodoBean.getChatserverId(), homeTodoBean.getImUserName(), taskbean -> {
                                Intent intent = new Intent(infoHolder.itemView.getContext(), UpcomingTaskDetailActivity.class);
                                intent.putExtra("upcomingTaskBean", taskbean);
                                infoHolder.itemView.getContext().startActivity(intent);
                            }, (code, msg) -> ToastUtils.showShort(msg));
                        }
                    }
                });
                break;
            default:
                break;
        }

        // A createAt of 0 is also blanked, since formatting it would show the epoch date.
        infoHolder.infoTime.setText(info.getCreateAt() == null || info.getCreateAt() == 0 ? "" : msgTime);

        // Hides the divider under the last row only.
        if (infoList != null && position == infoList.size() - 1) {
            infoHolder.line.setVisibility(View.GONE);
        } else {
            infoHolder.line.setVisibility(View.VISIBLE);
        }
        // When the contact is a group with a non-empty name, the content is shown as "[name]
        // content".
        String groupname = "";
        if (info.getConversationContact() instanceof AbstractGroupInfoAbstractIm &&
                !TextUtils.isEmpty(((AbstractGroupInfoAbstractIm)info.getConversationContact()).getGroupName())) {
            groupname = ((AbstractGroupInfoAbstractIm)info.getConversationContact()).getGroupName();
        }
        if (TextUtils.isEmpty(groupname))
            infoHolder.infoContent.setText(content);
        else
            infoHolder.infoContent.setText("[" + groupname + "] " + content);

    }

    private void tonfjgWebView(String url,String nfjgToken) {
        // The same token is sent under two header names. The map goes to the web view route as a
        // serializable extra together with the URL.
        HashMap<String, String> heads = new HashMap<>();
        heads.put("Authorisation", nfjgToken);
        heads.put("token", nfjgToken);
        ARouter.getInstance().
                build("/h5/webview")
                .withString("url", url)
                .withSerializable("head", heads)
                .navigation();
    }


    private void setChatHolder(InfoViewHolder infoHolder, Info info) {
        // Shared setup for types -3, -1 and 8: the chat icon from the skin, and three tap targets
        // that all open ConversationActivity.
        String connectContent = skinEntity.getHomeTheme().getHome_chat();
        Glide.with(infoHolder.itemView).load(connectContent).into(infoHolder.icon);
        infoHolder.infoTitle.setVisibility(View.GONE);
        infoHolder.infoIconTxt.setText(R.string.home_quick_chat);
        infoHolder.conversationList.setOnClickListener(v -> {
            Intent intent = new Intent(activity, ConversationActivity.class);
            activity.startActivity(intent);
        });
        View.OnClickListener onClickListener = v -> {
            Intent intent = new Intent(activity, ConversationActivity.class);
            activity.startActivity(intent);
        };
        infoHolder.leftContainer.setOnClickListener(onClickListener);
        infoHolder.icon.setOnClickListener(onClickListener);
        // Counts above 99 show "99+", for example 150 becomes "99+" and 7 stays "7". A count of 0
        // or less hides the badge and clears its text.
        if (info.getUnReadTotal() > 0) {
            infoHolder.infoUnreadText.setVisibility(View.VISIBLE);
            infoHolder.infoUnreadText.setText(info.getUnReadTotal() > 99 ? "99+" : info.getUnReadTotal() + "");
        } else {
            infoHolder.infoUnreadText.setVisibility(View.GONE);
            infoHolder.infoUnreadText.setText("");
        }
    }

    private void toChatPointChatlet(View itemView, HomeTodoBean homeTodoBean) {
        String sectionId = homeTodoBean.getBacklogChatXmppId();

        final ChatHistory chatHistory = IMChatDataDao.getInstance().getUpcomingChatletHis(sectionId);
        if (chatHistory == null) {
            com.blankj.utilcode.util.ToastUtils.showShort(R.string.upcoming_msgdelete);
            return;
        }
        if (homeTodoBean.isBacklogChatGroup()) {
            // chatserverId must be numeric here, or Long.parseLong throws NumberFormatException.
            // The one-to-one branch passes it unparsed as a String extra.
            ChatGroupActivity.goActivity(context, chatHistory.getTarget(), null, chatHistory.getSubjectId(), Long.parseLong(homeTodoBean.getChatserverId()), chatHistory.getId(), null);
        } else {
            Intent intent = new Intent(itemView.getContext(), CoupleChatActivity.class);
            intent.putExtra("conTitle", chatHistory.getTargetNickName());
            intent.putExtra("username", chatHistory.getTarget());
            intent.putExtra("companyId", homeTodoBean.getChatserverId());
            intent.putExtra("markHistoryId", chatHistory.getId());
            itemView.getContext().startActivity(intent);
        }
    }

    private void switchAccount(View itemView) {
        itemView.getContext().startActivity(new Intent(itemView.getContext(), AssociateAccountActivity.class));
    }


    @Override
    public void onBindViewHolderSafe(AbstractViewHolder viewHolder, int position) {
        // A null entry leaves the recycled holder unchanged.
        if (infoList.get(position) == null)                //跳过空条目
            return;
        // Banner holders bind themselves from the item and its position. Every other holder is an
        // InfoViewHolder, built in onCreateViewHolder.
        if (viewHolder instanceof BannerViewHolder) {
            ((BannerViewHolder) viewHolder).bind(infoList.get(position), position);
        } else {
            InfoViewHolder infoHolder = (InfoViewHolder) viewHolder;
            onBindViewHolderLocal(infoHolder, position);


        }
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows.
        return infoList != null ? infoList.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the Info type unchanged, so the view type is that type.
        return infoList.get(position).getType();
    }

}
