/*
 * Turns server subscription records into Info rows, copying id, title, link, icon and name one to
 * one and formatting the creation time as text.
 */
package zenmeto.cn.xiaohui.home;

import com.lanvalor.xhcommonlib.utils.DateFormatUtil;

import java.util.ArrayList;
import java.util.List;

import zenmeto.cn.xiaohui.bean.SubscribeItemInfo;

public class SubscribeItemUtils {

    public static List<Info> convert(List<SubscribeItemInfo> subscribeList) {
        // Null or empty input yields null rather than an empty list, so callers must check for
        // null.
        if (subscribeList == null || subscribeList.size() <= 0) return null;
        List<Info> infoList = new ArrayList<>();
        for (SubscribeItemInfo itemInfo : subscribeList){
            Info info = new Info();
            info.setBusinessId(itemInfo.id);
            info.setType(-10);
            info.setContent(itemInfo.title);
            info.setUrl(itemInfo.subscribeLink);
            info.setIcon(itemInfo.iconPath);
            info.setIconText(itemInfo.name);
            // A missing createTime becomes an empty string.
            info.setCreateAtStr(itemInfo.createTime == null ? "" : DateFormatUtil.formatYYYY_MM_DD_HH_MM(itemInfo.createTime));

            infoList.add(info);
        }
        return infoList;
    }
}
