/*
 * Decides whether message censoring is switched on for a user and a message type, and whether a
 * censor verdict counts as a violation, using settings stored as JSON in SharedPreferences.
 * getConfig parses and caches those settings in a static field. Each public check calls it first
 * and answers false when no settings exist. Censoring is on only if the user's chat server id, IM
 * user and message type all pass ComponentApiHelper's checks against the configured lists.
 */
package zenmeto.cn.xiaohui.helper;

import com.blankj.utilcode.util.SPUtils;
import com.lanvalor.xhcommonlib.utils.GsonUtil;

import java.io.Serializable;
import java.util.List;

import javax.annotation.Nullable;

import zenmeto.cn.xiaohui.im.censor.bean.DataBean;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.user.User;
import zenmeto.cn.xiaohui.utils.StringUtils;

public class SensitiveConfig implements Serializable {

    private static final String TAG = "CensorManager-config";


    /**
     * 文本消息
     */
    private static final String TYPE_TEXT = "text";
    /**
     * 图片
     */
    private static final String TYPE_IMAGE = "image";

    /**
     * 疑似
     */
    private static final String LEVEL_SUSPECTED = "suspected";
    /**
     * 违规
     */
    private static final String LEVEL_UNQUALIFIED = "unqualified";

    /**
     * Verdict codes compared with conclusionType: 2 is paired with the level unqualified, and 3
     * with suspected.
     */
    private static final int TYPE_UNQUALIFIED = 2;

    private static final int TYPE_SUSPECTED = 3;

    /**
     * Filled by getConfig. It stays null while no non-blank JSON is stored, so the preference is
     * read again on each call until then.
     */
    private static SensitiveApiBean sSensitiveConfig;

    public static boolean isOpenTextCensor(User user) {
        return isOpenCensor(user, TYPE_TEXT);
    }

    public static boolean isOpenImageCensor(User user) {
        return isOpenCensor(user, TYPE_IMAGE);
    }

    private static boolean isOpenCensor(User user, String type) {
        SensitiveApiBean config = getConfig();
        if (config == null) {
            return false;
        }

        String currDomain = String.valueOf(user.getChatServerId());
        boolean isDomainOpen = ComponentApiHelper.checkDomain(config.getDomain(), currDomain);
        if (!isDomainOpen) {
            return false;
        }
        String userId = user.getImUser();
        boolean isUserOpen = ComponentApiHelper.checkAllowed(config.getImUserName(), userId);
        if (!isUserOpen) {
            return false;
        }
        return ComponentApiHelper.checkAllowed(config.getMessageType(), type);
    }

    /**
     * Without a level list, only code 2 can count. With a list, code 2 needs unqualified and code
     * 3 needs suspected to be listed, and checkData must pass in every case. For example, code 3
     * with levels [unqualified] gives false.
     */
    public static boolean isUnqualified(int conclusionType, @Nullable List<DataBean> data) {
        SensitiveApiBean config = getConfig();
        if (config == null) {
            return false;
        }
        List<String> level = config.getSensitiveLevel();
        if (level == null || level.isEmpty()) {
            return conclusionType == TYPE_UNQUALIFIED && checkData(data);
        }
        if (conclusionType == TYPE_UNQUALIFIED) {
            return level.contains(LEVEL_UNQUALIFIED) && checkData(data);
        } else if (conclusionType == TYPE_SUSPECTED) {
            return level.contains(LEVEL_SUSPECTED) && checkData(data);
        }
        return false;
    }

    /**
     * Returns true as soon as an entry has type 12 and subType 1, 2 or 3. Null or empty data gives
     * false.
     */
    private static boolean checkData(@Nullable List<DataBean> data) {
        if (data == null || data.isEmpty()) {
            return false;
        }
        for (DataBean item : data) {
            if (item.getType() != 12) {
                continue;
            }
            switch (item.getSubType()) {
                case 1:
                case 2:
                case 3:
                    return true;
            }
        }
        return false;
    }

    @Nullable
    private static SensitiveApiBean getConfig() {
        if (sSensitiveConfig != null) {
            return sSensitiveConfig;
        }
        String json = SPUtils.getInstance().getString("sensitive_api");
        if (StringUtils.isNotBlank(json)) {
            sSensitiveConfig = GsonUtil.gsonToBean(json, SensitiveApiBean.class);
        }
        LogUtils.i(TAG, "SensitiveApiBean：" + sSensitiveConfig);
        return sSensitiveConfig;
    }
}
