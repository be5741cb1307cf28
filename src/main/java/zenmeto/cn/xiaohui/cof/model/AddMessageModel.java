/*
 * Builds the network calls behind publishing a notice. addMessage posts the request bean together
 * with identifiers read from XiaohuiUtil's current object. publishToXhAssistant wraps the new
 * notice's id and title in nested JSON and sends it as a message for the mentioned users. The two
 * upload methods wrap a local file as a multipart part named "file" and post it to the same upload
 * endpoint, which returns the stored path as a string.
 */
package zenmeto.cn.xiaohui.cof.model;

import io.reactivex.Observable;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import zenmeto.cn.xiaohui.cof.base.BaseModel;
import zenmeto.cn.xiaohui.cof.ben.ReportMessageRequestBean;
import zenmeto.cn.xiaohui.cof.ben.ReportMessageResponseBean;
import zenmeto.cn.xiaohui.cof.ben.XiaoHuiBean;
import zenmeto.cn.xiaohui.cof.http.BaseResponse;
import zenmeto.cn.xiaohui.cof.http.NetworkManager;
import zenmeto.cn.xiaohui.cof.util.DateUtils;
import zenmeto.cn.xiaohui.cof.util.FileUtil;
import zenmeto.cn.xiaohui.cof.util.XiaohuiUtil;
import zenmeto.cn.xiaohui.utils.JSONConstructor;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.JsonRestResponse;

import org.json.JSONObject;

public class AddMessageModel extends BaseModel {
    /**
     * 发布公告数据上传
     */
    public Observable<BaseResponse<ReportMessageResponseBean>> addMessage(ReportMessageRequestBean requestBean) {
        XiaoHuiBean xiaoHuiBean = XiaohuiUtil.getMInstance().getXiaohui();
        return NetworkManager.getApiService().reportMessage(xiaoHuiBean.getXiaohui(), xiaoHuiBean.getCompany_id(), xiaoHuiBean.getCompany_name(), requestBean);
    }

    /**
     * Sends {"create_time": current millis, "data-type": "chat_cof_at", "data": {"cof_id",
     * "cof_title"}} as a string together with a fixed mention text; the remaining literal
     * arguments are passed through as they stand.
     */
    public Observable<JsonRestResponse> publishToXhAssistant(String imUserName, String cofId, String cofTitle) {

        JSONObject jsonData = JSONConstructor.builder()
                .put("cof_id", cofId)
                .put("cof_title", cofTitle)
                .build();

        JSONObject jsonObject = JSONConstructor.builder()
                .put("create_time", System.currentTimeMillis())
                .put("data-type", "chat_cof_at")
                .put("data", jsonData)
                .build();

        String content = "有公告@你";
        return NetworkManager.getApiService(false)
                .publishToXhAssistant(false, imUserName, 3, jsonObject.toString(), content, 7);
    }

    /**
     * 发布公告：上传图片
     */
    public Observable<BaseResponse<String>> uploadImages(String imgUrl) {
        File file = new File(imgUrl);

        String mediaType = "image/jpeg";
        // The media type defaults to image/jpeg and switches to image/png only when FileUtil
        // reports file type 2.
        if (FileUtil.getFileType(file.getName()) == 2) {
            mediaType = "image/png";
        }
        // The uploaded name comes from the current time rather than the local file name, so a time
        // of 12345 gives "12345.jpg".
        String filename = DateUtils.getCurrentTimeInLong() + ".jpg";
        RequestBody fileBody = RequestBody.create(MediaType.parse(mediaType), file);
        MultipartBody.Part body = MultipartBody.Part.createFormData("file", filename, fileBody);
        return NetworkManager.getApiService().uploadImage(body);
    }

    /**
     * 发布公告：上传文件
     */
    public Observable<BaseResponse<String>> uploadFile(String imgUrl, File file) {
        String mediaType = "file";
        // Unlike uploadImages, this keeps the file's own name and sends the literal media type
        // "file".
        String filename = file.getName();
        RequestBody fileBody = RequestBody.create(MediaType.parse(mediaType), file);
        MultipartBody.Part body = MultipartBody.Part.createFormData("file", filename, fileBody);
        return NetworkManager.getApiService().uploadImage(body);
    }
}
