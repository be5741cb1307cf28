/*
 * Asks the server, through NetworkManager's API service, for a page of the notices a user has
 * published.
 */
package zenmeto.cn.xiaohui.cof.model;

import java.util.Map;

import io.reactivex.Observable;
import zenmeto.cn.xiaohui.cof.base.BaseModel;
import zenmeto.cn.xiaohui.cof.ben.MainMessageBean;
import zenmeto.cn.xiaohui.cof.http.BasePageResponse;
import zenmeto.cn.xiaohui.cof.http.BaseResponse;
import zenmeto.cn.xiaohui.cof.http.NetworkManager;
import zenmeto.cn.xiaohui.cof.util.XiaohuiUtil;

/**
 * The notices one user has published, a page at a time.
 */
public class UserPersonalNoticeListModel extends BaseModel {

    public Observable<BaseResponse<BasePageResponse<MainMessageBean>>> getNoticeList(Map<String, Object> params) {
        // The first argument comes from XiaohuiUtil's shared instance, so that instance must be
        // set up before this call.
        return NetworkManager.getApiService().getUserNoticeList(XiaohuiUtil.getMInstance().getXiaohui().getXiaohui(), params);
    }
}
