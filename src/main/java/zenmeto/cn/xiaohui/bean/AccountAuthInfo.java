/*
 * Mutable holder for account fields: an int, three longs and two booleans, each with a plain
 * getter and setter and no validation. All fields keep Java defaults (0 or false) until set.
 * toString prints all six in declaration order.
 */
package zenmeto.cn.xiaohui.bean;

public class AccountAuthInfo {
    private int realName;
    private long realNameNumber;
    private long realNameTime;
    private long accountAuthTotalPerson;

    public int getRealName() {
        return realName;
    }

    public void setRealName(int realName) {
        this.realName = realName;
    }

    public long getRealNameNumber() {
        return realNameNumber;
    }

    public void setRealNameNumber(long realNameNumber) {
        this.realNameNumber = realNameNumber;
    }

    public long getRealNameTime() {
        return realNameTime;
    }

    public void setRealNameTime(long realNameTime) {
        this.realNameTime = realNameTime;
    }

    public long getAccountAuthTotalPerson() {
        return accountAuthTotalPerson;
    }

    public void setAccountAuthTotalPerson(long accountAuthTotalPerson) {
        this.accountAuthTotalPerson = accountAuthTotalPerson;
    }

    public boolean isEsignSate() {
        return esignSate;
    }

    public void setEsignSate(boolean esignSate) {
        this.esignSate = esignSate;
    }

    private boolean esignSate;

    /**
     * The accessors drop the is prefix from the property name, so isFromeBossIntf() reads it and
     * setFromeBossIntf writes it.
     */
    private boolean isFromeBossIntf;

    public boolean isFromeBossIntf() {
        return isFromeBossIntf;
    }

    public void setFromeBossIntf(boolean fromeBossIntf) {
        isFromeBossIntf = fromeBossIntf;
    }

    @Override
    public String toString() {
        return "AccountAuthInfo{" +
                "realName=" + realName +
                ", realNameNumber=" + realNameNumber +
                ", realNameTime=" + realNameTime +
                ", accountAuthTotalPerson=" + accountAuthTotalPerson +
                ", esignSate=" + esignSate +
                ", isFromeBossIntf=" + isFromeBossIntf +
                '}';
    }
}
