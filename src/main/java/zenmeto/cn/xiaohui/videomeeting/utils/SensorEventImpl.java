/*
 * Keeps one lazily created instance that pairs the proximity sensor with a proximity screen-off
 * wake lock, so the screen goes dark while something covers the sensor. Calls must run in order:
 * resistActivity sets up the services, lock and listener, and only then can startRegister and
 * stopRegister be used. destroyRegister stops and nulls everything, so resistActivity is needed
 * again afterwards. The two static helpers are separate: they work from any Context, wake the
 * screen and disable the keyguard.
 */
package zenmeto.cn.xiaohui.videomeeting.utils;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.PowerManager;
import android.util.Log;

import java.lang.ref.SoftReference;

public class SensorEventImpl {
    private LocalListener localListener;
    private PowerManager.WakeLock wakeLock;
    private SensorManager sensorManager;
    private Sensor sensor;
    private PowerManager powerManager;
    private static SensorEventImpl sensorEvent;
    private SoftReference<Activity> softReference;

    /**
     * Hands back the same object on every call and creates it only on the first, despite the name.
     */
    public static SensorEventImpl newInstance() {
        if (sensorEvent == null) {
            sensorEvent = new SensorEventImpl();
        }
        return sensorEvent;
    }

    /**
     * The activity is held only through a SoftReference. Each call builds a new sensor binding,
     * wake lock and listener for that activity.
     */
    public void resistActivity(Activity activity) {
        softReference = new SoftReference<>(activity);
        sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        powerManager = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, SensorEventImpl.class.toString());
        // Not reference-counted, so one release in stopRegister undoes any number of acquire calls
        // from repeated startRegister.
        wakeLock.setReferenceCounted(false);
        localListener = new LocalListener();
    }

    public void startRegister() {
        sensorManager.registerListener(localListener, sensor, SensorManager.SENSOR_DELAY_NORMAL);
        // The timeout is one day in milliseconds: 1*24*60*60*1000 = 86,400,000. The lock drops by
        // itself if stopRegister never runs.
        wakeLock.acquire(1 * 24 * 60 * 60 * 1000L);
    }

    public void stopRegister() {
        // Exceptions are swallowed so stopping does nothing harmful when called twice or after
        // destroyRegister has nulled the fields.
        try {
            sensorManager.unregisterListener(localListener);
            wakeLock.release();
        } catch (Exception e) {
        }
    }

    /**
     * The instance stays the singleton after this. If startRegister runs before resistActivity is
     * called again, it hits null fields and throws NullPointerException.
     */
    public void destroyRegister() {
        stopRegister();
        wakeLock = null;
        powerManager = null;
        sensorManager = null;
        sensor = null;
        if (softReference != null) {
            softReference.clear();
        }
        softReference = null;
        localListener = null;
    }

    /**
     * The screen is lit only if it is currently off. The keyguard is disabled in both cases.
     */
    public static void wakeUpAndUnlock(Context context) {
        PowerManager powerManager = (PowerManager) context.getApplicationContext().getSystemService(Context.POWER_SERVICE);
        boolean screenOn = powerManager.isScreenOn();
        Log.d("WakeScreen0", "screenOn: " + screenOn);
        if (!screenOn) {
            //获取 PowerManager.WakeLock 对象,后面的参数|表示同时传入两个值,最后的是LogCat里用的Tag
            PowerManager.WakeLock wl = powerManager.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.SCREEN_BRIGHT_WAKE_LOCK, SensorEventImpl.class.toString());
            //点亮屏幕
            wl.acquire(10000);
            //释放,释放后若到了屏幕超时的设定时间,屏幕还是会暗下来
            wl.release();
        }
        //屏幕解锁
        KeyguardManager keyguardManager = (KeyguardManager) context.getApplicationContext().getSystemService(Context.KEYGUARD_SERVICE);
        // The KeyguardLock is local and not kept, so nothing in this class re-enables the keyguard
        // later.
        KeyguardManager.KeyguardLock keyguardLock = keyguardManager.newKeyguardLock("unLock");
        keyguardLock.disableKeyguard(); //解锁
    }

    public static void unWakeUpAndUnlock(Context context) {
        PowerManager powerManager = (PowerManager) context.getApplicationContext().getSystemService(Context.POWER_SERVICE);
        //获取 PowerManager.WakeLock 对象,后面的参数|表示同时传入两个值,最后的是LogCat里用的Tag
        PowerManager.WakeLock wl = powerManager.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.SCREEN_BRIGHT_WAKE_LOCK, SensorEventImpl.class.toString());
        //释放,释放后若到了屏幕超时的设定时间,屏幕还是会暗下来
        if (wl.isHeld()) wl.release();
    }

    /**
     * An empty listener that only gives registerListener an object to register. Readings and
     * accuracy changes are ignored, and the wake lock alone turns the screen off.
     */
    static class LocalListener implements SensorEventListener {

        @Override
        public void onSensorChanged(SensorEvent event) {
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    }
}
