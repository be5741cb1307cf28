/*
 * Wipes local data on a device-cleanup request. On one IO thread it first deletes the messages and
 * resets the per-account flags for each account listed in the bean. It then deletes the external
 * image, files and video directories and both caches, and clears the stored local file paths of
 * chat history.
 */
package zenmeto.cn.xiaohui.mvvm.Utils;

import android.content.Context;

import zenmeto.cn.xiaohui.im.IMChatDataDao;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.mvvm.bean.devicemanager.LoginCleanCheckBean;
import zenmeto.cn.xiaohui.system.KeyValueDao;
import zenmeto.cn.xiaohui.utils.CleanDataUtils;
import zenmeto.cn.xiaohui.utils.FileUtil;
import zenmeto.cn.xiaohui.utils.ThreadPoolUtils;

public class DeviceCleanUtils {
    public static void delectMessageAndFile(final Context context , final LoginCleanCheckBean loginCleanCheckBean){
        //头像资源文件怎么删除
        ThreadPoolUtils.executeOnIo(new Runnable() {
            @Override
            public void run() {
                delectMessage(loginCleanCheckBean);
                delectFile(context);
            }
        });

    }

    /**
     * A null bean, null data or an empty list skips only this step; file deletion still runs
     * afterwards.
     */
    private static void delectMessage(final LoginCleanCheckBean loginCleanCheckBean){
        if (loginCleanCheckBean == null || loginCleanCheckBean.data == null || loginCleanCheckBean.data.size() <= 0){
            return;
        }
        for (LoginCleanCheckBean.LoginCleanCheckBeanItem item:loginCleanCheckBean.data) {
            LogUtils.i("DeviceCleanUtils","delectMessage item.im_user_name="+item.im_user_name+" item.chatserver_id="+item.chatserver_id);
            IMChatDataDao.getInstance().delectMsgFroDeviceManage(item.im_user_name, item.chatserver_id);
            //缓存设备是否加减标志位
            KeyValueDao.getDao("transfer_data").save("key_device_add"+item.im_user_name, false);

            // chatserver_id arrives as a string. A value that cannot be parsed is logged and skips
            // only the unread-count reset; that account's messages were already deleted.
            try{
                long id = Long.parseLong(item.chatserver_id);
                IMChatDataDao.getInstance().clearConversationUnreadCount(item.im_user_name , id);
            }catch (NumberFormatException e){
                LogUtils.i("DeviceCleanUtils",e.toString());
            }

        }
    }



    private static void delectFile(Context context){
        FileUtil.deleteFiles(context.getExternalFilesDir("image"));
        FileUtil.deleteFiles(context.getExternalFilesDir("files"));
        FileUtil.deleteFiles(context.getExternalFilesDir("video"));
        CleanDataUtils.cleanInternalCache(context);
        CleanDataUtils.cleanExternalCache(context);
        IMChatDataDao.getInstance().removeAllChatHistoryLocalFilePath();
    }

}
