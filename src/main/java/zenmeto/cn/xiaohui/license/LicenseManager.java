/*
 * Holds the current user's chat room member cap in a lazily created singleton. requestLicense
 * posts the user's token, and on success the first entry of the returned list replaces the cap. A
 * failure or an empty list keeps the previous value. Until a response is parsed, the getter
 * reports no limit.
 */
package zenmeto.cn.xiaohui.license;

import com.lanvalor.xhcommonlib.utils.GsonUtil;

import zenmeto.cn.xiaohui.license.bean.LicenseInfo;
import zenmeto.cn.xiaohui.license.bean.LicenseResp;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ChatServerRequest;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.JsonRestResponse;

public class LicenseManager {

    private static final String TAG = "LicenseManager";

    /**
     * Starts at Integer.MAX_VALUE, meaning no limit. The success callback writes it, and it is
     * read without synchronization.
     */
    private int chatRoomMemberMax = Integer.MAX_VALUE;


    /**
     * volatile, so the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private static volatile LicenseManager sInstance;

    private LicenseManager() {
    }

    public static LicenseManager getInstance() {
        if (sInstance == null) {
            synchronized (LicenseManager.class) {
                if (sInstance == null) {
                    sInstance = new LicenseManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * 获取聊天房间人数上限，负数视为不限
     */
    public int getChatRoomMemberMax() {
        // Example: a stored -1 returns Integer.MAX_VALUE, while 0 and positive values come back
        // unchanged.
        return chatRoomMemberMax < 0 ? Integer.MAX_VALUE : chatRoomMemberMax;
    }


    /**
     * 更新最新的聊天房间人数上限限制
     */
    public void requestLicense() {
        LogUtils.d(TAG, "requestLicense");
        // If getCurrentUser() returns null, this throws a NullPointerException before any request
        // is sent. The result arrives later through the two callbacks.
        ChatServerRequest.build()
                .url("/business/enterprise/license/getbyuser")
                .param("token", UserService.getInstance().getCurrentUser().getToken())
                .success(this::onLicenseSuccess)
                .fail(this::onLicenseFail)
                .post();
    }

    private void onLicenseSuccess(JsonRestResponse response) {
        String respJson = response.getBody();
        LogUtils.d(TAG, "respJson = " + respJson);
        LicenseResp licenseResp = GsonUtil.gsonToBean(respJson, LicenseResp.class);
        if (licenseResp == null
                || licenseResp.getData() == null
                || licenseResp.getData().getList() == null
                || licenseResp.getData().getList().isEmpty()) {
            LogUtils.d(TAG, "no license info :" + licenseResp);
            return;
        }
        // Only the first license in the list is used; any later entries are ignored.
        LicenseInfo licenseInfo = licenseResp.getData().getList().get(0);
        chatRoomMemberMax = licenseInfo.getChatRoomMemberMax();
        LogUtils.i(TAG, "update success chatRoomMemberMax = " + chatRoomMemberMax);
    }


    /**
     * The cap is left as it was, so a value fetched earlier, or the unlimited default, stays in
     * effect.
     */
    private void onLicenseFail(JsonRestResponse response) {
        LogUtils.w(TAG, "updateLicense failed. curChatRoomMemberMax=" + chatRoomMemberMax);
        LogUtils.w(TAG, "response = " + response);
    }


    // 全量的聊天房间人数限制
    private final int allLimitRoomMember = 500;

    public int getAllLimitRoomMember() {
        return allLimitRoomMember;
    }
}
