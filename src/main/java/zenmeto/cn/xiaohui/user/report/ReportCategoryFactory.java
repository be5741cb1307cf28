/*
 * Loads the complaint category list from the chat server and maps it into parent and child row
 * beans. It also uploads evidence pictures and submits a complaint through the wisdom API.
 * ReportCategorySelectActivity calls getInstance, then getComplainList, then initCategory on the
 * result. submitComplain either submits at once or first uploads the pictures and attaches the
 * returned URLs to the submit bean. The ReportApi fields are static and shared, and getInstance
 * replaces them on every call. Results and failures reach callers through the listener objects
 * they pass in.
 */
package zenmeto.cn.xiaohui.user.report;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.gson.reflect.TypeToken;
import com.lanvalor.xhcommonlib.utils.Cxt;
import com.lanvalor.xhcommonlib.utils.GsonUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import okhttp3.MultipartBody;

import org.json.JSONObject;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.user.model.ReportComplainBean;
import zenmeto.cn.xiaohui.user.report.callback.ReportGetTypeListCallBack;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizIgnoreResultListener;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizResultListener;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ChatServerRequest;
import zenmeto.com.xhbizlib.model.BasePojo;
import zenmeto.com.xhbizlib.network.RxRetrofitEnhancer;
import zenmeto.com.xhbizlib.network.RxSubscriber;

public class ReportCategoryFactory {
    /**
     * JSON keys used by getComplainList: the response holds an object under "data", and that
     * object holds the list under "list".
     */
    public static final String DATA = "data";
    public static final String LIST = "list";
    private static final String TAG = "ReportCategoryFactory";
    /**
     * These titles are resolved through Cxt when the class loads, so the string resources must be
     * reachable at that point.
     */
    private static final String TYPE_HARASSMENT_STR = Cxt.getStr(R.string.report_harassment);//骚扰
    private static final String TYPE_ILLEGAL_STR = Cxt.getStr(R.string.report_illegal);//违法
    private static final String TYPE_DEFRAUD_STR = Cxt.getStr(R.string.report_defraud);//诈骗
    private static final String TYPE_TORT_STR = Cxt.getStr(R.string.report_tort);//侵权
    private static final String TYPE_COUNTERFEIT_STR = Cxt.getStr(R.string.report_counterfeit);//盗版
    private static final String TYPE_INCORRECT_VALUES_STR = Cxt.getStr(R.string.report_incorrect_values);//价值观不正确
    private static final String TYPE_JUVENILES_STR = Cxt.getStr(R.string.report_juveniles);//未成年人不良内容
    private static final String TYPE_OTHER_STR = Cxt.getStr(R.string.report_other);//其他
    /**
     * LinkedHashMap keeps insertion order, so iterating it gives the categories in the order the
     * static block adds them.
     */
    private static final LinkedHashMap<String, String[]>
            REPORT_CATEGORY_MAP = new LinkedHashMap<>();
    /**
     * Both fields are set once at class load and again on every getInstance call.
     */
    private static ReportApi reportApi = ReportApiService.getInstance().getReportApi();
    private static ReportApi wisdomReportApi = ReportApiService.getInstance().getWisdomReportApi();
    /**
     * Public and created eagerly, so code that reads it directly skips the API refresh that
     * getInstance performs.
     */
    public static ReportCategoryFactory instance = new ReportCategoryFactory();

    static {
        // Maps each category title to its string array of sub-options, in display order.
        REPORT_CATEGORY_MAP.put(TYPE_HARASSMENT_STR,
                Cxt.getStrArray(R.array.report_harassment_group));
        REPORT_CATEGORY_MAP.put(TYPE_ILLEGAL_STR,
                Cxt.getStrArray(R.array.report_illegal_group));
        REPORT_CATEGORY_MAP.put(TYPE_DEFRAUD_STR,
                Cxt.getStrArray(R.array.report_defraud_group));
        REPORT_CATEGORY_MAP.put(TYPE_TORT_STR,
                Cxt.getStrArray(R.array.report_tort_group));
        REPORT_CATEGORY_MAP.put(TYPE_COUNTERFEIT_STR,
                Cxt.getStrArray(R.array.report_counterfeit_group));
        REPORT_CATEGORY_MAP.put(TYPE_INCORRECT_VALUES_STR,
                Cxt.getStrArray(R.array.report_incorrect_values_group));
        REPORT_CATEGORY_MAP.put(TYPE_JUVENILES_STR,
                Cxt.getStrArray(R.array.report_juveniles_group));
        // The "other" category gets an empty array and so has no sub-options.
        REPORT_CATEGORY_MAP.put(TYPE_OTHER_STR,
                new String[]{});
    }

    /**
     * Rebuilds both ReportApi instances before returning the shared factory, so later calls use
     * newly generated services.
     */
    public static ReportCategoryFactory getInstance() {
        reportApi = ReportApiService.getInstance().getReportApi();
        wisdomReportApi = ReportApiService.getInstance().getWisdomReportApi();
        return instance;
    }

    /**
     * 初始化数据到数据bean中对象
     *
     * @param reportComplainBeans
     * @return
     */
    public static List<AbstractReportCategoryBean> initCategory(
            List<ReportComplainBean> reportComplainBeans) {
        // Returns an empty, non-null list when the input is null. An empty input also yields an
        // empty list.
        List<AbstractReportCategoryBean> categoryBeans = new ArrayList<>();
        ReportCategoryBean categoryBean;
        int index = 0;
        if (reportComplainBeans == null) {
            return categoryBeans;
        }
        // Indices follow input order. Three source items become rows with indices 0, 1 and 2.
        for (ReportComplainBean reportComplainBean : reportComplainBeans) {
            categoryBean = new ReportCategoryBean();
            categoryBean.setIndex(index);
            categoryBean.setSelectionTitle(reportComplainBean.getName());
            categoryBean.setId(reportComplainBean.getId());
            categoryBean.setType(reportComplainBean.getType());
            // The parent's name is passed down so each child row records which category it belongs
            // to.
            categoryBean.setSubSelectionBeans(getSubCategoryBean(reportComplainBean.getName(), reportComplainBean.getChildren()));
            index++;
            categoryBeans.add(categoryBean);
        }
        return categoryBeans;
    }

    /**
     * 填充子项数据到父对象中
     *
     * @param reportComplainBeans
     * @return
     */
    private static ArrayList<ReportCategoryBean.ReportSubCategoryBean> getSubCategoryBean(
            String parentTitle, List<ReportComplainBean> reportComplainBeans) {
        // A null children list gives an empty list, so every parent row gets a non-null child
        // list.
        ArrayList<ReportCategoryBean.ReportSubCategoryBean> subCategoryBeanArrayList = new ArrayList<>();
        ReportCategoryBean.ReportSubCategoryBean subCategoryBean;
        if (reportComplainBeans == null) {
            return subCategoryBeanArrayList;
        }
        for (ReportComplainBean reportComplainBean : reportComplainBeans) {
            subCategoryBean = new ReportCategoryBean.ReportSubCategoryBean();
            subCategoryBean.setSelectionTitle(reportComplainBean.getName());
            subCategoryBean.setId(reportComplainBean.getId());
            subCategoryBean.setParentTitle(parentTitle);
            subCategoryBean.setType(reportComplainBean.getType());
            subCategoryBeanArrayList.add(subCategoryBean);
        }
        return subCategoryBeanArrayList;
    }

    /**
     * Posts the current user's token to the complaint list endpoint. On success it reads data.list
     * as a JSON string and parses it with Gson into ReportComplainBean objects.
     */
    public void getComplainList(ReportGetTypeListCallBack callBack,
                                final BizFailListener failListener) {
            ChatServerRequest.build()
                        .url("/business/complain/list")
                .param("token",UserService.getInstance().getCurrentUserToken())
                .success(response -> {
                    JSONObject data = response.optJSONObject(DATA);
                    String listJson = data.optString(LIST);
                    List<ReportComplainBean> reportComplainBeans=GsonUtil.gsonToBean(listJson, new TypeToken<List<ReportComplainBean>>() {
                    }.getType());
                        // The parsed list may be null if Gson gets an empty or null string. The
                        // activity's callback checks for null before using it.
                        callBack.callBack(reportComplainBeans);
                }).fail(response -> {
                    // Passes on the failed response's code and message. failListener is called
                    // without a null check here, unlike in the Rx methods below.
                    failListener.callback(response.code(),response.message());
            }).post();
    }

    /**
     * Uploads the multipart picture parts to the wisdom API and hands the list of URLs it returns
     * to the listener.
     */
    public void uploadReportPic(Context context,
                                List<MultipartBody.Part> parts,
                                BizResultListener<ArrayList<String>> listener,
                                BizFailListener failListener) {
        // Built with errorToastShown(false); a failure reaches the caller only through
        // failListener in onError. Work runs on the IO scheduler, and callbacks are delivered on
        // the Android main thread.
        RxRetrofitEnhancer.Builder.newBuilder(context).errorToastShown(false).build()
                .loadData(wisdomReportApi.uploadPic(parts))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<ArrayList<String>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        // Only delegates to RxSubscriber, so its own subscription handling still
                        // runs.
                        super.onSubscribe(d);
                    }

                    @Override
                    public void onNext(@NonNull ArrayList<String> urlList) {
                        // Both listeners may be null and are skipped when they are.
                        if (listener != null) {
                            listener.callback(urlList);
                        }
                    }

                    @Override
                    public void onError(int code, @NonNull String msg) {
                        if (failListener != null) {
                            failListener.callback(code, msg);
                        }
                    }
                });
    }

    /**
     * Chooses a path by whether there are picture parts: with none, it submits straight away;
     * otherwise it uploads first and submits only after the upload succeeds.
     */
    public void submitComplain(Context context,
                               ReportSubmitBean submitBean,
                               List<MultipartBody.Part> parts,
                               BizIgnoreResultListener listener,
                               BizFailListener failListener) {
        if (parts.isEmpty()) {
            submitComplainWithoutPic(context, submitBean, parts, listener, failListener);
        } else {
            // For example, two parts that upload to two URLs give two FileObject entries, each
            // holding one URL as filePath. An upload failure goes to failListener, and no submit
            // is made.
            uploadReportPic(context, parts, urls -> {
                ArrayList<ReportSubmitBean.FileObject> fileObjects = new ArrayList<>();
                for (String s : urls) {
                    ReportSubmitBean.FileObject fileObject = new ReportSubmitBean.FileObject();
                    fileObject.filePath = s;
                    fileObjects.add(fileObject);
                }
                // Replaces any files the caller already put on submitBean with the uploaded URLs.
                submitBean.files = fileObjects;
                submitComplainWithoutPic(context, submitBean, parts, listener, failListener);
            }, (code, msg) -> {
                if (failListener != null) {
                    failListener.callback(code, msg);
                }
            });
        }
    }

    /**
     * Sends submitBean to the wisdom submit endpoint. It uses load with a BasePojo result, so
     * success carries no data and the listener is called with no arguments.
     */
    private void submitComplainWithoutPic(Context context,
                                          ReportSubmitBean submitBean,
                                          List<MultipartBody.Part> parts,
                                          BizIgnoreResultListener listener,
                                          BizFailListener failListener) {
        RxRetrofitEnhancer.Builder.newBuilder(context).errorToastShown(false).build()
                .load(wisdomReportApi.submit(submitBean))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<BasePojo>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        super.onSubscribe(d);
                    }

                    @Override
                    public void onNext(@NonNull BasePojo basePojo) {
                        if (listener != null) {
                            listener.callback();
                        }
                    }

                    @Override
                    public void onError(int code, @NonNull String msg) {
                        if (failListener != null) {
                            failListener.callback(code, msg);
                        }
                    }
                });
    }
}
