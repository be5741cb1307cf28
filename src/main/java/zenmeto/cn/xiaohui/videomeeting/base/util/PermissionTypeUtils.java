/*
 * Maps a meeting's open type code to its localized label from the app's string resources.
 */
package zenmeto.cn.xiaohui.videomeeting.base.util;

import android.content.Context;

import zenmeto.cn.xiaohui.videomeeting.R;

public class PermissionTypeUtils {
    /**
     * 0:指定联系人,1:公开
     */
    public static String getStringByOpenType(Context context, int openType) {
        String strRtn;
        // Without a context no resources can be read, so an empty string is returned.
        if (null == context) {
            strRtn = "";
        } else {
            if (0 == openType) {
                strRtn =  context.getResources().getString(R.string.meeting_permission_private);
            } else if (1 == openType) {
                strRtn =  context.getResources().getString(R.string.meeting_permission_public);
            } else {
                // Every value other than 0 and 1, such as 2 or -1, gets the invite label.
                strRtn =  context.getResources().getString(R.string.meeting_permission_invite);
            }
        }

        return strRtn;
    }
}
