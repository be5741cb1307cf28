package zenmeto.cn.xiaohui.user.report;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import okhttp3.MultipartBody;
import retrofit2.http.Body;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import zenmeto.com.xhbizlib.model.BaseDataPojo;
import zenmeto.com.xhbizlib.model.BasePojo;

/**
 * The report (complaint) calls: the pictures are uploaded first and their URLs go into the
 * complaint that is submitted after.
 */
public interface ReportApi {

    /**
     * Uploads the report's pictures; the answer holds their URLs, in the order sent.
     */
    @Multipart
    @POST("complain/uploadPic")
    Observable<BaseDataPojo<ArrayList<String>>> uploadPic(@Part List<MultipartBody.Part> parts);

    /**
     * Submits the complaint.
     */
    @POST("complain/submit")
    Observable<BasePojo> submit(@Body ReportSubmitBean submitBean);
}
