/*
 * Serializable holder of three wallet amounts kept as strings; each getter returns "0" instead of
 * null or an empty string.
 */
package zenmeto.cn.xiaohui.wallet.bean;

import android.text.TextUtils;

import java.io.Serializable;

public class NewNdbCashBean implements Serializable {
    public static final String NEWNDBCASHBEAN_KEY = "NewNdbCashBean_key";
    private String totalMoney;//钱包总金额
    private String cashOutMoney;//可提现金额
    private String withinMoney;//处理中金额

    public String getTotalMoney() {
        // TextUtils.isEmpty treats both null and "" as empty, so both give "0"; a blank value such
        // as "  " is returned unchanged.
        if(TextUtils.isEmpty(totalMoney)){
            return  "0";
        }
        return totalMoney;
    }

    public void setTotalMoney(String totalMoney) {
        this.totalMoney = totalMoney;
    }

    public String getCashOutMoney() {
        if(TextUtils.isEmpty(cashOutMoney)){
            return  "0";
        }
        return cashOutMoney;
    }

    public void setCashOutMoney(String cashOutMoney) {
        this.cashOutMoney = cashOutMoney;
    }

    public String getWithinMoney() {
        if(TextUtils.isEmpty(withinMoney)){
            return  "0";
        }
        return withinMoney;
    }

    public void setWithinMoney(String withinMoney) {
        this.withinMoney = withinMoney;
    }

    @Override
    public String toString() {
        // Prints the raw fields, so an unset amount shows as null here while its getter gives "0".
        return "NewNdbCashBean{" +
                "totalMoney='" + totalMoney + '\'' +
                ", cashOutMoney='" + cashOutMoney + '\'' +
                ", withinMoney='" + withinMoney + '\'' +
                '}';
    }
}
