package zenmeto.cn.xiaohui.cloudaccount.desktop;

/**
 * The offline pass code of a desktop device and how many seconds it stays valid.
 */
public class VerifyCodeData {
    private String verifyCode;
    private int periodSec;

    public String getVerifyCode() {
        return verifyCode;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    public int getPeriodSec() {
        return periodSec;
    }

    public void setPeriodSec(int periodSec) {
        this.periodSec = periodSec;
    }
}
