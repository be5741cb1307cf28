/*
 * Submits a tracking apply request to the analytics host and passes the caller's own success and
 * error consumers straight through toSubscribe.
 */
package zenmeto.cn.xiaohui.mvvm.viewmodel;

import io.reactivex.functions.Consumer;

import zenmeto.cn.xiaohui.mvvm.bean.dataanalyst.TrackApplyInputBean;
import zenmeto.cn.xiaohui.mvvm.model.DataAnalystModel;
import zenmeto.com.xhbizlib.network.RetrofitServiceGenerator;

public class DataAnalystViewModel extends BaseViewModel {
    public static String HOST = "https://analytics-test.example";
    private static final String RELEASEHOST = "https://analytics.example";
    private DataAnalystModel dataAnalystModel;
    private DataAnalystModel getDataAnalystModel(){
        if (dataAnalystModel == null) {
            String newHost;
            // build type is fixed at compile time
            if ("rc".equalsIgnoreCase("release")) {
                newHost = RELEASEHOST;
            } else {
                newHost = HOST;
            }
            // Built once and cached; changes to HOST after this point are not seen by this
            // instance.
            dataAnalystModel = RetrofitServiceGenerator.create(DataAnalystModel.class, newHost,true,true);
        }
        return dataAnalystModel;
    }

    public void apply(TrackApplyInputBean trackInputBean, Consumer consumer, Consumer errorConsumer) {
        DataAnalystModel dataAnalystModel = getDataAnalystModel();
        this.toSubscribe(dataAnalystModel.apply(trackInputBean),consumer,errorConsumer);
    }
}
