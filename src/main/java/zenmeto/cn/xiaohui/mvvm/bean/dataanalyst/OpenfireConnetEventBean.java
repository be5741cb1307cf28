/*
 * User event bean for an Openfire connection, recording when connecting started and finished. The
 * start time is whatever the data_analyst key-value store returns under start_connect_time. The
 * finish time is the current time when addDataAnalystBean runs, and that method then saves the
 * bean through DataAnalystUtil.
 */
package zenmeto.cn.xiaohui.mvvm.bean.dataanalyst;

import zenmeto.cn.xiaohui.mvvm.Utils.DataAnalystUtil;
import zenmeto.cn.xiaohui.system.KeyValueDao;

/**
 * 链接openfire的bean
 */

public class OpenfireConnetEventBean extends BaseDataAnalystUserBean {

    /**
     * Public key under which the start time is read from the data_analyst store.
     */
    public static final String START_CONNECT_TIME = "start_connect_time";
    private long startConnectTime;

    private long finishConnectTime;

    public OpenfireConnetEventBean() {
        init();
    }

    public long getStartConnectTime() {
        return startConnectTime;
    }

    public long getFinishConnectTime() {
        return finishConnectTime;
    }

    public void setStartConnectTime(long startConnectTime) {
        this.startConnectTime = startConnectTime;
    }

    public void setFinishConnectTime(long finishConnectTime) {
        this.finishConnectTime = finishConnectTime;
    }

    @Override
    public String initEventCode() {
        return "app_openfire_connect";
    }

    @Override
    public int getType() {
        return 10;
    }


    public static void addDataAnalystBean() {
        long startConnectTime = KeyValueDao.getDao("data_analyst").getLong(START_CONNECT_TIME);
        OpenfireConnetEventBean openfireConnetEventBean = new OpenfireConnetEventBean();
        openfireConnetEventBean.setStartConnectTime(startConnectTime);
        // Finish minus start gives the connect duration, e.g. a start of 1000 and a finish of 3500
        // give 2500 ms.
        openfireConnetEventBean.setFinishConnectTime(System.currentTimeMillis());
        DataAnalystUtil.saveEvent(openfireConnetEventBean);
    }

    @Override
    public String toString() {
        // Leaves out brand, system and SDK versions, even though init() fills them.
        return "OpenfireConnetEventBean{" +
                "userName='" + userName + '\'' +
                ", device='" + device + '\'' +
                ", startConnectTime=" + startConnectTime +
                ", finishConnectTime=" + finishConnectTime +
                '}';
    }
}
