/*
 * Holds two call timeouts, ringTimeout and waitRingTimeout, as plain longs that default to 0, with
 * no checks and no unit conversion.
 */
package zenmeto.cn.xiaohui.audiovideocall.model;

public class CallingConfig {

    private long ringTimeout;

    public long getRingTimeout() {
        return ringTimeout;
    }

    public void setRingTimeout(long ringTimeout) {
        this.ringTimeout = ringTimeout;
    }

    public long getWaitRingTimeout() {
        return waitRingTimeout;
    }

    public void setWaitRingTimeout(long waitRingTimeout) {
        this.waitRingTimeout = waitRingTimeout;
    }

    private long waitRingTimeout;
}
