/*
 * Fetches the paged notice message list and marks messages as read, each as one Observable from
 * NetworkManager's API service with the same XiaohuiUtil value appended.
 */
package zenmeto.cn.xiaohui.noticeboard.model;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

import zenmeto.cn.xiaohui.cof.base.BaseModel;
import zenmeto.cn.xiaohui.cof.ben.NoticeMessageBean;
import zenmeto.cn.xiaohui.cof.http.BasePageResponse;
import zenmeto.cn.xiaohui.cof.http.BaseResponse;
import zenmeto.cn.xiaohui.cof.http.NetworkManager;
import zenmeto.cn.xiaohui.cof.util.XiaohuiUtil;

public class NoticeMessageModel extends BaseModel {
    /**
     * 获取公告消息列表
     */
    public Observable<BaseResponse<BasePageResponse<NoticeMessageBean>>> getCommentList(int pageSize,int pageNum) {
        // Paging values go out as strings; e.g. pageSize 20 and pageNum 2 become "20" and "2".
        return NetworkManager.getApiService().getCommentList(pageSize+"",pageNum+"",XiaohuiUtil.getMInstance().getXiaohui().getXiaohui());
    }

    public Observable<BaseResponse<Object>> allRead(String id,String awesomeId) {
        // Body keys are "id" and "awesomeIds"; the awesomeId argument is sent under the plural key
        // exactly as given.
        Map<String, String> bodyParams = new HashMap<>();
        bodyParams.put("id", id);
        bodyParams.put("awesomeIds", awesomeId);
        return NetworkManager.getApiService().allRead(bodyParams,XiaohuiUtil.getMInstance().getXiaohui().getXiaohui());
    }
}
