/*
 * Turns share requests from web page script, passed as a JSON string, into app actions: forwarding
 * one or several messages to chat users and rooms, posting to the company notice board, or handing
 * off to WeChat sharing. It also builds a goods share dialog with an extra email choice. The
 * JSON's "_operation" value picks the branch. Forwarding sends straight away on a background pool
 * when explicit targets are given; otherwise it opens a routed send screen where the user picks
 * recipients. An optional "_callback_method" names a page function that is then called with true
 * or carried into that screen.
 */
package zenmeto.cn.xiaohui.utils;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.ToastUtils;
import com.lanvalor.xhcommonlib.utils.GsonUtil;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.AbstractCommonWebActivity;
import zenmeto.cn.xiaohui.cloudaccount.IWebJsObjectPresenter;
import zenmeto.cn.xiaohui.im.IMChatDataDao;
import zenmeto.cn.xiaohui.im.groupchat.GroupChatService;
import zenmeto.cn.xiaohui.im.smack.CommonMessageService;
import zenmeto.cn.xiaohui.noticeboard.NoticeBoardPublishActivity;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.user.ZenmeToCommonShareDialog;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.com.utils.XHMailBizUtils;
import zenmeto.com.xhdatabaselib.entity.im.ChatRoomEntity;
import zenmeto.com.xhdatabaselib.entity.im.ChatType;
import zenmeto.com.xhdatabaselib.entity.im.IMContact;

import org.json.JSONArray;
import org.json.JSONObject;

public class DealJsShareFactory {

    /**
     * Recognised values of the "_operation" field; any other value ends in a false result from
     * dealShareData and is ignored by dealShareMultiData.
     */
    public static final String TYPE_FORWARD = "forward";
    public static final String TYPE_WX_SCENE_SESSION = "ws_scene_session";
    //朋友圈
    public static final String TYPE_WX_SCENE_TIMELINE = "wx_scene_timeline";
    //公司公告
    public static final String TYPE_COMPANY_TIMELINE = "company_timeline";


    /**
     * Handles a single-share request and returns whether it was accepted. For forwarding this is
     * true as soon as the work is queued or the screen is opened, not when messages are delivered.
     * Validation failures show a toast through the presenter and return false.
     */
    public static boolean dealShareData(Activity context, IWebJsObjectPresenter presenter, String data) {
        if (TextUtils.isEmpty(data)) {
            presenter.shortToast("参数异常");
            return false;
        }
        JSONConstructor.Builder jsonConstructor = JSONConstructor.builder(data);
        final JSONObject jsonObject = jsonConstructor.build();
        // May be null when the request has no "data" object; later branches substitute an empty
        // string for it.
        JSONObject dataJson = jsonObject.optJSONObject("data");
        String operation = jsonObject.optString("_operation");
        if (operation == null) {
            presenter.shortToast("参数异常");
            return false;
        }
        if (TYPE_FORWARD.equals(operation)) {
            // Either array may be absent; when both are missing or empty, the request goes to the
            // recipient screen instead of being sent directly.
            JSONArray targetImUsers = jsonObject.optJSONArray("_target_im_users");
            JSONArray targetImRooms = jsonObject.optJSONArray("_target_im_room_names");
            String body = jsonObject.optString("_body");
            String dataType = jsonObject.optString("data-type");
            String callbackMethod = jsonObject.optString("_callback_method");
            // optional
            if ((targetImUsers != null && targetImUsers.length() > 0) || (targetImRooms != null && targetImRooms.length() > 0)) {
                // Contact and room lookups and the sending itself run on the calculation pool, so
                // this method returns before any message is sent.
                ThreadPoolUtils.executeOnCalculation(() -> {
                    String currentUserAtDomain = UserService.getInstance().getCurrentUser().getUserAtDomain();
                    if (targetImUsers != null && targetImUsers != null) {
                        for (int i = 0; i < targetImUsers.length(); i++) {
                            String imUser = targetImUsers.optString(i);
                            String imUserAtDomain = imUser + "@chat.example";
                            IMContact imContact = IMChatDataDao.getInstance().getContact(currentUserAtDomain, imUserAtDomain);
                            // A user not found in local contacts is still messaged, only with a
                            // null nickname.
                            String nickName = null;
                            if (imContact != null) {
                                nickName = imContact.getNickName();
                            }
                            // The whole raw request string, not just its data object, is passed as
                            // the message payload; the send callback does nothing and -1 is passed
                            // as the final argument.
                            CommonMessageService.getInstance().shareMessage(body, dataType, nickName, data, null, null, imUserAtDomain, ChatType.user, (resid, message) -> {

                            }, -1);
                        }
                    }
                    if (targetImRooms != null) {
                        for (int i = 0; i < targetImRooms.length(); i++) {
                            String imRoomName = targetImRooms.optString(i) ;
                            // Room names get the conference domain appended in the same way.
                            String roomAtDomain = imRoomName + "@conference.chat.example";
                            ChatRoomEntity chatRoomEntity = IMChatDataDao.getInstance().getChatRoomEntity(roomAtDomain);
                            // Rooms missing from local storage are skipped without notice, so the
                            // page callback below still reports true.
                            if (chatRoomEntity != null) {
                                CommonMessageService.getInstance().shareMessage(body, dataType, null, data, chatRoomEntity.getNaturalName(), chatRoomEntity.getSubjectId(), roomAtDomain, ChatType.group, (resid, message) -> {
                                }, -1);
                            }
                        }
                    }
                    if (StringUtils.isNotBlank(callbackMethod)) {
                        // Builds a call such as "onShared(true)" for the page; it runs once after
                        // all targets are processed, whatever each send's outcome.
                        presenter.evaluateJs(callbackMethod + "(true)");
                    }
                });
            } else {
                // With no explicit targets, routes to the send screen carrying the body, the data
                // object as text (empty when absent) and its type.
                Postcard postcard = ARouter.getInstance()
                        .build("/im/send_msg")
                        .withString("body", body)
                        .withString("data", dataJson != null ? dataJson.toString() : "")
                        .withString("data-type", dataType);
                // The success URL callback is attached only when non-blank, so the screen sees
                // this extra only when the page supplied it.
                String successCallback = jsonObject.optString("_send_success_url_callback");
                if (StringUtils.isNotBlank(successCallback)) {
                    postcard.withString("_send_success_url_callback", successCallback);
                }
                if (StringUtils.isNotBlank(callbackMethod)) {
                    postcard.withString("_callback_method", callbackMethod);
                    // Starting for a result with request code 118 lets the result come back to
                    // this activity, where the page callback can run; without a callback, a plain
                    // navigation is used.
                    postcard.navigation(context, 118);
                } else {
                    postcard.navigation(context);
                }
            }
            return true;
        }
        // Non-forward operations read title, description, image and link from the data object via
        // Gson; without a data object, an empty string is parsed.
        zenmeto.cn.xiaohui.utils.DealJsShareFactory.Data shareData = GsonUtil.gsonToBean(dataJson != null ? dataJson.toString() : "", zenmeto.cn.xiaohui.utils.DealJsShareFactory.Data.class);
        // The defaults keep the fields as empty strings when parsing yields nothing; fields absent
        // from the JSON can still come through as null.
        String title = "", desc = "", icon = "", url = "";
        if (shareData != null) {
            title = shareData.title;
            desc = shareData.desc;
            icon = shareData.imageUrl;
            url = shareData.url;
        }
        switch (operation) {
            case TYPE_COMPANY_TIMELINE: {
                //公司公告
                if (!UserService.getInstance().getCurrentUser().isCompanyNoticeAddEnable()) {
                    presenter.shortToast("您还没有权限发布哦！");
                    return false;
                }
                if (StringUtils.isBlank(title)) {
                    presenter.shortToast(R.string.getshare_datanull);
                    return false;
                }
                // Icon, link and title are passed on with the fixed type 4.
                NoticeBoardPublishActivity.startCommonShare(context, icon, url, title, 4);
                return true;
            }
            case TYPE_WX_SCENE_SESSION:
                // The session operation passes 0 and the timeline operation passes 1 to the same
                // WeChat helper; neither branch checks here whether WeChat is installed.
                WXShareUtils.shareToOtherApp(context, title, desc, icon, url, 0);
                return true;
            case TYPE_WX_SCENE_TIMELINE:
                WXShareUtils.shareToOtherApp(context, title, desc, icon, url, 1);
                return true;
        }
        // Any other operation, including a missing one (read as an empty string), returns false
        // without a toast.
        return false;
    }


    /**
     * Forwards a list of messages from "msgs" to the same kinds of targets. Operations other than
     * forward return true with no action, while an absent or empty list shows a toast and returns
     * false.
     */
    public static boolean dealShareMultiData(Activity context, IWebJsObjectPresenter presenter, String data) {
        if (TextUtils.isEmpty(data)) {
            presenter.shortToast("参数异常");
            return false;
        }
        JSONConstructor.Builder jsonConstructor = JSONConstructor.builder(data);
        final JSONObject jsonObject = jsonConstructor.build();
        String operation = jsonObject.optString("_operation");
        switch (operation) {
            case TYPE_FORWARD:
                break;
            default:
                return true;
        }
        // Read on the calling thread, before any background work starts.
        String currentUserAtDomain = UserService.getInstance().getCurrentUser().getUserAtDomain();
        JSONArray targetImUsers = jsonObject.optJSONArray("_target_im_users");
        JSONArray targetImRooms = jsonObject.optJSONArray("_target_im_room_names");
        String bodyTemp = jsonObject.optString("_body");
        JSONArray msgs = jsonObject.optJSONArray("msgs");
        if (msgs == null || msgs.length() == 0) {
            presenter.shortToast("参数异常");
            return false;
        }
        String callbackMethod = jsonObject.optString("_callback_method");
        // optional
        if ((targetImUsers != null && targetImUsers.length() > 0) || (targetImRooms != null && targetImRooms.length() > 0)) {
            ThreadPoolUtils.executeOnCalculation(new Runnable() {
                @Override
                public void run() {
                    // Messages form the outer loop and targets the inner one, so each message is
                    // handed to every target before the next message is started.
                    for (int i = 0; i < msgs.length(); i++) {
                        JSONObject msg = msgs.optJSONObject(i);
                        String body = msg.optString("_body");
                        // A message without its own "_body" falls back to the request's top-level
                        // "_body".
                        if (TextUtils.isEmpty(body)) {
                            body = bodyTemp;
                        }
                        String dataType = msg.optString("data-type");
                        if (targetImUsers != null) {
                            for (int j = 0; j < targetImUsers.length(); j++) {
                                String imUser = targetImUsers.optString(j);
                                String imUserAtDomain = imUser + "@chat.example";
                                IMContact imContact = IMChatDataDao.getInstance().getContact(currentUserAtDomain, imUserAtDomain);
                                String nickName = null;
                                if (imContact != null) {
                                    nickName = imContact.getNickName();
                                }
                                // Each message's own JSON object is the payload here, unlike the
                                // single-share path, which sends the whole request.
                                CommonMessageService.getInstance().shareMessage(body, dataType, nickName, msg.toString(), null, null, imUserAtDomain, ChatType.user, (resid, message) -> {

                                }, -1);
                            }
                        }
                        if (targetImRooms != null) {
                            for (int k = 0; k < targetImRooms.length(); k++) {
                                String imRoomName = targetImRooms.optString(k) ;
                                String roomAtDomain = imRoomName + "@conference.chat.example";
                                ChatRoomEntity chatRoomEntity = IMChatDataDao.getInstance().getChatRoomEntity(roomAtDomain);
                                if (chatRoomEntity != null) {
                                    // Rooms with a non-empty referenced user name first fetch the
                                    // room setting; other rooms send at once with -1 as the final
                                    // argument.
                                    if (!TextUtils.isEmpty(chatRoomEntity.getRefImUserName())) {
                                        // A separate copy is needed because body is reassigned
                                        // above, and the callbacks below may only capture
                                        // effectively final locals.
                                        String finalBody = body;
                                        GroupChatService.getInstance().getChatRoomSetting(chatRoomEntity.getImRoomId(), null, 6, new GroupChatService.GetRoomNoDisturbEnable() {
                                            @Override
                                            public void callback(boolean isSave) {
                                                // When the setting arrives, the final argument
                                                // becomes 0 if the callback flag is true and 1
                                                // otherwise.
                                                CommonMessageService.getInstance().shareMessage(finalBody, dataType, null, msg.toString(), chatRoomEntity.getNaturalName(), chatRoomEntity.getSubjectId(), roomAtDomain, ChatType.group, (resid, message) -> {
                                                }, isSave ? 0 : 1);
                                            }
                                        }, (resid, message) -> {
                                            // If fetching the setting fails, the message is still
                                            // sent, with 1 as the final argument.
                                            CommonMessageService.getInstance().shareMessage(finalBody, dataType, null, msg.toString(), chatRoomEntity.getNaturalName(), chatRoomEntity.getSubjectId(), roomAtDomain, ChatType.group, (resid1, message2) -> {
                                            }, 1);
                                        });
                                    } else {
                                        CommonMessageService.getInstance().shareMessage(body, dataType, null, msg.toString(), chatRoomEntity.getNaturalName(), chatRoomEntity.getSubjectId(), roomAtDomain, ChatType.group, (resid, message) -> {
                                        }, -1);
                                    }
                                }
                            }
                        }
                    }
                    // Runs after the loops have handed over every message, using the same "(true)"
                    // form as single sharing.
                    if (StringUtils.isNotBlank(callbackMethod)) {
                        presenter.evaluateJs(callbackMethod + "(true)");
                    }
                }
            });

        } else {
            // Without targets, the whole message array goes to the multi-message send screen as
            // one JSON string.
            Postcard postcard = ARouter.getInstance()
                    .build("/im/send_multi_msgs")
                    .withString("msgs", msgs.toString());
            String successCallback = jsonObject.optString("_send_success_url_callback");
            if (StringUtils.isNotBlank(successCallback)) {
                postcard.withString("_send_success_url_callback", successCallback);
            }
            if (StringUtils.isNotBlank(callbackMethod)) {
                postcard.withString("_callback_method", callbackMethod);
                // Uses the same request code 118 as single forwarding when a page callback is
                // given.
                postcard.navigation(context, 118);
            } else {
                postcard.navigation(context);
            }
        }

        return true;
    }

    /**
     * Shows the common share dialog for a goods item with an added email choice, then handles the
     * chosen entry: 2 and 3 go to WeChat, and 7 mails the item.
     */
    public static void dealDataShop(AppCompatActivity context, ZenmeToCommonShareDialog.ShareDataBean shareDataBean) {
        if (shareDataBean == null) {
            return;
        }
        // The order array gets 7 appended only when it already exists; a null array is left alone.
        // The bean is changed in place, so passing the same bean again appends another 7.
        if (shareDataBean.orders != null) {
            // Arrays.asList returns a fixed-size list, so it is copied into an ArrayList before
            // the add.
            List<Integer> tempOrders = new ArrayList<>(Arrays.asList(shareDataBean.orders));
            tempOrders.add(7);
            shareDataBean.orders = tempOrders.toArray(new Integer[0]);
        }
        try {
            ZenmeToCommonShareDialog zenmeToCommonShareDialog = new ZenmeToCommonShareDialog.Builder()
                    .addShareType(shareDataBean)
                    .setShareNoticeBoardType(5)
                    .setItemClickListener(type -> {
                        switch (type) {
                            case 2:
                                // WeChat installation is checked when the entry is clicked; the
                                // share itself runs on the global work thread, with 0 for case 2
                                // and 1 for case 3.
                                if (AbstractCommonWebActivity.isWeChatIsAvailable(context)) {
                                    HandlerThreadUtils.runOnGlobalWorkThread(() -> WXShareUtils.shareToOtherApp(context, shareDataBean.title, shareDataBean.desc, shareDataBean.imgUrl, shareDataBean.url, 0));
                                } else {
                                    ToastUtils.showShort(R.string.wechat_notinstall);
                                }
                                break;
                            case 3:
                                if (AbstractCommonWebActivity.isWeChatIsAvailable(context)) {
                                    HandlerThreadUtils.runOnGlobalWorkThread(() -> WXShareUtils.shareToOtherApp(context, shareDataBean.title, shareDataBean.desc, shareDataBean.imgUrl, shareDataBean.url, 1));
                                } else {
                                    ToastUtils.showShort(R.string.wechat_notinstall);
                                }
                                break;
                            case 7:
                                // Going through Float.toString keeps the float's short decimal
                                // form rather than its binary expansion. Dividing by 1 at scale 2
                                // with half-up rounding then formats it, e.g. 12.345f gives
                                // "12.345" and then "12.35", while 5f gives "5.00".
                                BigDecimal bigDecimal = new BigDecimal(Float.toString(shareDataBean.price.floatValue()));
                                String value = bigDecimal.divide(new BigDecimal(Integer.toString(1)), 2, BigDecimal.ROUND_HALF_UP).toString();
                                // The mail body's lines are joined with <br/> breaks: name, then
                                // price, then the link.
                                String shareContent = "商品名称：" + shareDataBean.title + "<br/>价格：" + value + "<br/>"+ shareDataBean.url;
                                // The mail goes out through the current chat server's id and the
                                // current user's chat account.
                                XHMailBizUtils.shareEmail(context, ChatServerService.getInstance().getCurrentChatServer().getChatServerId(), UserService.getInstance().getCurrentUser().getImUser(), shareContent);
                                break;
                        }
                    }).build();
            // Any exception thrown while building or showing the dialog is caught and dropped
            // without a message.
            zenmeToCommonShareDialog.show(context.getSupportFragmentManager(), "");
        } catch (Exception e) {

        }
    }


    @Keep
    public static class Data implements Serializable {
        public String title;
        public String desc;
        public String imageUrl;
        public String url;
        public String source;
    }
}
