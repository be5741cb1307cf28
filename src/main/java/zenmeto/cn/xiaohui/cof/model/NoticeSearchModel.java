/*
 * Runs a notice search by posting the caller's parameter map together with the getXiaohui() value
 * of XiaohuiUtil's current object. The result is one page of MainMessageBean items wrapped in a
 * BaseResponse.
 */
package zenmeto.cn.xiaohui.cof.model;

import io.reactivex.Observable;

import java.util.Map;

import zenmeto.cn.xiaohui.cof.base.BaseModel;
import zenmeto.cn.xiaohui.cof.ben.MainMessageBean;
import zenmeto.cn.xiaohui.cof.http.BasePageResponse;
import zenmeto.cn.xiaohui.cof.http.BaseResponse;
import zenmeto.cn.xiaohui.cof.http.NetworkManager;
import zenmeto.cn.xiaohui.cof.util.XiaohuiUtil;

public class NoticeSearchModel extends BaseModel {

    /**
     * 搜索公告
     */
    public Observable<BaseResponse<BasePageResponse<MainMessageBean>>> noticeSearch(Map<String, String> map) {
        return NetworkManager.getApiService().postNoticeSearch(XiaohuiUtil.getMInstance().getXiaohui().getXiaohui(), map);
    }

}
