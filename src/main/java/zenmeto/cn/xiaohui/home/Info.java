package zenmeto.cn.xiaohui.home;

import java.util.LinkedList;

import zenmeto.cn.xiaohui.upcoming.HomeTodoBean;
import zenmeto.cn.xiaohui.upcoming.UpcomingService;
import zenmeto.cn.xiaohui.user.model.AbstractBaseImInfo;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.CallBack;
import zenmeto.cn.xiaohui.im.announcement.NoticeItem;
import zenmeto.cn.xiaohui.im.everyday.EveryDayItem;

/**
 * One row of the home page's info list: the latest chat (type -1, -3 for the linked accounts),
 * company notices (-4, -5), daily updates (-6), template links (-8), subscriptions (-10) and the
 * server's cloud-account messages (their own types). The home adapters draw it by type.
 */
public class Info {
    private int type;
    private int subType;
    private String businessId;
    private String subBusinessId;
    private String content;
    private String url;
    private String icon;
    private String iconText;
    private Long createAt;
    private String createAtStr;
    private long unReadTotal;
    private String draftContent;
    private AbstractBaseImInfo conversationContact;
    private transient Object extraObj;
    private LinkedList<NoticeItem> noticeItems;
    private LinkedList<EveryDayItem> everyDayItems;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSubType() {
        return subType;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    public String getBusinessId() {
        return businessId;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    public String getSubBusinessId() {
        return subBusinessId;
    }

    public void setSubBusinessId(String subBusinessId) {
        this.subBusinessId = subBusinessId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getIconText() {
        return iconText;
    }

    public void setIconText(String iconText) {
        this.iconText = iconText;
    }

    public Long getCreateAt() {
        return createAt;
    }

    public void setCreateAt(Long createAt) {
        this.createAt = createAt;
    }

    public String getCreateAtStr() {
        return createAtStr;
    }

    public void setCreateAtStr(String createAtStr) {
        this.createAtStr = createAtStr;
    }

    public long getUnReadTotal() {
        return unReadTotal;
    }

    public void setUnReadTotal(long unReadTotal) {
        this.unReadTotal = unReadTotal;
    }

    public String getDraftContent() {
        return draftContent;
    }

    public void setDraft(String draftContent) {
        this.draftContent = draftContent;
    }

    public AbstractBaseImInfo getConversationContact() {
        return conversationContact;
    }

    public void setConversationContact(AbstractBaseImInfo conversationContact) {
        this.conversationContact = conversationContact;
    }

    public Object getExtraObj() {
        return extraObj;
    }

    public void setExtraObj(Object extraObj) {
        this.extraObj = extraObj;
    }

    public LinkedList<NoticeItem> getNoticeItems() {
        return noticeItems;
    }

    public void setNoticeItems(LinkedList<NoticeItem> noticeItems) {
        this.noticeItems = noticeItems;
    }

    public LinkedList<EveryDayItem> getEveryDayItems() {
        return everyDayItems;
    }

    public void setEveryDayItems(LinkedList<EveryDayItem> everyDayItems) {
        this.everyDayItems = everyDayItems;
    }

    /** A row of the given type that holds no notice: the adapters show that type's empty state. */
    public static Info getNoneNoticeInfo(int type) {
        Info info = new Info();
        info.setType(type);
        return info;
    }

    /**
     * The to-do row (type -7) with the latest open to-do of the chat server as its extra object and
     * text. When the request fails the one cached by the last request is used; with none cached the
     * row holds no to-do, which the adapter shows as the empty to-do.
     */
    public static void buildTodoInfo(CallBack<Info> listener) {
        UpcomingService.getInstance().getOneUndoUpcomingFromOut(todo -> listener.onCallBack(todoInfo(todo)),
                (code, msg) -> UpcomingService.getInstance().getOneCacheUndoUpcomingFromOut(todo -> listener.onCallBack(todoInfo(todo)),
                        (cacheCode, cacheMsg) -> listener.onCallBack(todoInfo(null))));
    }

    private static Info todoInfo(HomeTodoBean todo) {
        Info info = new Info();
        info.setType(-7);
        if (todo != null) {
            info.setExtraObj(todo);
            info.setContent(todo.getContent());
        }
        return info;
    }
}
