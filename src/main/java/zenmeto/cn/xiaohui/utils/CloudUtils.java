/*
 * Static helpers for cloud accounts and power-device auth entries. They check whether an account
 * was shared with a validity window, join account ids, and pick out or remove the entries flagged
 * as host.
 */
package zenmeto.cn.xiaohui.utils;

import android.text.TextUtils;

import com.lanvalor.xhcommonlib.utils.CommonUtils;

import java.util.Iterator;
import java.util.List;

import zenmeto.cn.xiaohui.cloudaccount.AbstractCloudAccount;
import zenmeto.com.xhbizlib.model.PowerDeviceAuthPojo;

public class CloudUtils {



    /**
     * True only when a sender nickname is present and both validFrom and validUntil are positive.
     * The two times are not compared with each other or with the current time.
     */
    public static boolean isFromShareWithUntil(AbstractCloudAccount cloudAccount){
        return !TextUtils.isEmpty(cloudAccount.getFromNickName())&&cloudAccount.getValidUntil()>0&&cloudAccount.getValidFrom()>0;
    }

    /**
     * Joins ids with commas, then drops the trailing comma. Example: ids 3 and 7 give "3,7". A
     * list that CommonUtils.isListEmpty rejects gives "".
     */
    public static String getCloudIds(List<AbstractCloudAccount> cloudAccountList){
        if(CommonUtils.isListEmpty(cloudAccountList)){
            return "";
        }else{
            StringBuilder cloudIds = new StringBuilder();
            for (AbstractCloudAccount cloudAccount : cloudAccountList) {
                cloudIds.append(cloudAccount.getId()).append(",");
            }
            cloudIds.deleteCharAt(cloudIds.length()-1);
            return cloudIds.toString();
        }
    }

    /**
     * Returns the first entry whose getHost() is true, or null when there is none or the list is
     * empty.
     */
    public static PowerDeviceAuthPojo sortAuthPowerDevice(List<PowerDeviceAuthPojo> originList){
        if(CommonUtils.isListEmpty(originList)){
            return  null;
        }
        for (PowerDeviceAuthPojo powerDevice : originList) {
            if(powerDevice.getHost()){
                return powerDevice;
            }
        }
        return null;
    }

    /**
     * Removes host entries from the passed list in place through the iterator and returns that
     * same list, so the caller's list changes and must support removal.
     */
    public static List<PowerDeviceAuthPojo> sortAuthedPowerDevices(List<PowerDeviceAuthPojo> originList){
        if(CommonUtils.isListEmpty(originList)){
            return  null;
        }
        Iterator<PowerDeviceAuthPojo> iterator = originList.iterator();
        while(iterator.hasNext()){
            PowerDeviceAuthPojo powerDeviceAuthPojo = iterator.next();
            if(powerDeviceAuthPojo.getHost()){
                iterator.remove();
            }
        }
        return  originList;
    }

}
