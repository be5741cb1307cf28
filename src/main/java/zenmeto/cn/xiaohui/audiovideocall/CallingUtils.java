/*
 * Formats a call duration in seconds as mm:ss, or as h:mm:ss from one hour up, and shows it in a
 * TextView.
 */
package zenmeto.cn.xiaohui.audiovideocall;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

public class CallingUtils {
    public static void setCallingTime(TextView timeTv, long time) {
        timeTv.setVisibility(View.VISIBLE);
        timeTv.setText(getCallingTime(time));
    }
    /**
     * For example, 125 s gives minutes 2 and seconds 5, so "02:05". 3725 s gives hour 1, minutes
     * 62 % 60 = 2 and seconds 5, so "1:02:05". The hour is never zero-padded.
     */
    public static String getCallingTime(long time){
        String sencondStr,minuteStr,hourStr;
        long minuteTmp=time/60;
        long sencondTmp=time%60;
        long hourTmp=time/3600;
        if (sencondTmp < 10) {
            sencondStr="0" + sencondTmp;
        } else {
            sencondStr = String.valueOf(sencondTmp);
        }
        if (minuteTmp < 10) {
            minuteStr = "0" + minuteTmp;
        } else if (minuteTmp >= 60) {
            long minuteOfHour = minuteTmp % 60;
            minuteStr = minuteOfHour < 10 ? "0" + minuteOfHour : String.valueOf(minuteOfHour);
        } else {
            minuteStr = String.valueOf(minuteTmp);
        }
        hourStr="";
        if(hourTmp>0){
            hourStr=String.valueOf(hourTmp);
        }
        String timeString;
        if(TextUtils.isEmpty(hourStr)){
            timeString=minuteStr+":"+sencondStr;
        }else{
            timeString=hourStr+":"+minuteStr+":"+sencondStr;
        }
        return timeString;
    }
}
