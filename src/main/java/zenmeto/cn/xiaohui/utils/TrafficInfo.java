/*
 * Reads network byte counts for one app UID or for the whole device. Instance methods look up this
 * package's UID through PackageManager and pass it to the static methods. Those ask TrafficStats
 * for received or sent bytes and, when that figure is available, replace it with the value read
 * from the kernel file for that UID under /proc/uid_stat. A count of -1 marks an unavailable
 * figure and is carried through, including into the combined total.
 */
package zenmeto.cn.xiaohui.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.TrafficStats;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 流量显示实例类
 *
 */
public class TrafficInfo {


    private static final int DIRECTION_RECEIVED = 1;
    private static final int DIRECTION_SENT = 2;


    private Context context;


    public TrafficInfo(Context context) {
        this.context = context;
    }


    /**
     * Returns -1 when the package lookup fails, and the no-argument methods then pass that -1 on
     * as the uid.
     */
    public int getApplicationUid() {
        int uid = -1;

        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            uid = applicationInfo.uid;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return uid;
    }


    public long trafficBilateral() {
        return trafficBilateral(getApplicationUid());
    }


    public long trafficReceived() {
        return trafficReceived(getApplicationUid());
    }


    public long trafficSent() {
        return trafficSent(getApplicationUid());
    }


    private long traffic(int direction) {
        return traffic(getApplicationUid(), direction);
    }



    /**
     * Sums both directions only when neither is -1; otherwise it returns -1 rather than a partial
     * total.
     */
    public static long trafficBilateral(int uid) {
        long bilateral = -1;

        long received = trafficReceived(uid);
        long sent = trafficSent(uid);


        if(received != -1 && sent != -1)
            bilateral = received + sent;

        return bilateral;
    }


    public static long trafficReceived(int uid) {
        return traffic(uid, DIRECTION_RECEIVED);
    }


    public static long trafficSent(int uid) {
        return traffic(uid, DIRECTION_SENT);
    }


    private static long traffic(int uid, int direction) {
        // TrafficStats returns -1 when per-UID counts are unsupported; in that case the /proc file
        // is never opened and -1 is returned.
        long traffic = direction == DIRECTION_RECEIVED ? TrafficStats.getUidRxBytes(uid) : TrafficStats.getUidTxBytes(uid);
        RandomAccessFile rad = null;

        if(traffic != -1) {
            try {
                // The file holds one number on its first line; when the file exists, that value
                // replaces the TrafficStats count.
                rad = new RandomAccessFile("/proc/uid_stat/" + uid+ "/" + (direction == DIRECTION_RECEIVED ? "tcp_rcv" : "tcp_snd"), "r");
                traffic = Long.parseLong(rad.readLine());

            }  catch (FileNotFoundException e) {
                // A missing file keeps the TrafficStats count, as other IOExceptions do.

            }  catch(IOException e) {
                e.printStackTrace();

            } finally {
                // Closed in finally so the file handle is released however the read ends.
                if(rad != null) {
                    try {
                        rad.close();

                    } catch(IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return traffic;
    }


    /**
     * Device-wide totals across all apps, not limited to one UID.
     */
    public static long networkTrafficReceived() {
        return TrafficStats.getTotalRxBytes();
    }


    public static long networkTrafficSent() {
        return TrafficStats.getTotalTxBytes();
    }


}
