/*
 * Wraps the company-membership HTTP calls and builds H5 page addresses. Each request method on the
 * shared instance from getInstance posts one request through ChatServerRequest to a fixed path
 * with the given parameters, and hands the reply to the caller's success or fail callback.
 * applyJoinCompany sends a join request, viewJoinCompanyApply and verifyJoinCompany let a reviewer
 * list and decide requests, and getJoinCompanyVerify and configJoinCompanyVerify read the status
 * and set the review requirement. The getUrlFor methods only assemble strings and send nothing.
 */
package zenmeto.cn.xiaohui.gongfu.api;

import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizIgnoreResultListener;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ChatServerRequest;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ReqCallback;

public class GongFuApiService {
    private static String TAG = GongFuApiService.class.getName();

    /**
     * volatile makes the instance written inside the lock visible to threads that read it in the
     * unlocked first check.
     */
    private static volatile GongFuApiService instance;

    public static GongFuApiService getInstance(){
        // Double-checked locking: the lock is taken only while no instance exists, and the second
        // check stops two threads that both passed the first check from each creating an instance.
        if (instance == null){
            synchronized (GongFuApiService.class){
                if (instance == null){
                    instance = new GongFuApiService();
                }
            }
        }
        return instance;
    }

    public void applyJoinCompany(String token,String mobile,String companyName,String code,ReqCallback success,ReqCallback fail){
        String url ="/business/ps/company/apply";

        // If either callback is null, the method returns without sending anything and without
        // reporting it. The other request methods below that take ReqCallback follow the same
        // rule.
        if (success == null || fail == null){
            return;
        }

          ChatServerRequest.build().url(url)
                    .param("token", token)
                    .param("mobile", mobile)
                    .param("companyName", companyName)
                    .param("code", code)
                    .successOnMainThread(true)
                    .success(success)
                    .fail(fail)
                    .post();
    }

    /**
     * 查看加入企业审核列表
     */
    public void viewJoinCompanyApply(String token,int pageNum,int pageSize,ReqCallback successCallback,ReqCallback failCallback){
        String url ="/business/ps/company/view/apply";
        if (successCallback == null || failCallback == null){
            return;
        }

        // pageNum and pageSize are forwarded unchanged; this class does not check their range.
        ChatServerRequest.build().url(url)
                .param("token", token)
                .param("pageNum", pageNum)
                .param("pageSize", pageSize)
                .successOnMainThread(true)
                .success(successCallback)
                .fail(failCallback)
                .post();
    }

    public void verifyJoinCompany(String token,
                                  long id,
                                  int status,
                                  ReqCallback successCallback,
                                  ReqCallback failCallback){
        String url ="/business/ps/company/verify";
        if (successCallback == null || failCallback == null){
            return;
        }

        // id selects the application being decided and status carries the decision; both are
        // forwarded as given.
        ChatServerRequest.build().url(url)
                .param("token", token)
                .param("id", id)
                .param("status", status)
                .successOnMainThread(true)
                .success(successCallback)
                .fail(failCallback)
                .post();
    }

    public void getJoinCompanyVerify(String token,
                                     ReqCallback successCallback,
                                     ReqCallback failCallback){
        String url ="/business/ps/company/status/verify";
        if (successCallback == null || failCallback == null){
            return;
        }

        ChatServerRequest.build().url(url)
                .param("token", token)
                .successOnMainThread(true)
                .success(successCallback)
                .fail(failCallback)
                .post();
    }

    public void getContract(String token,
                            long branchId,
                            ReqCallback successCallback,
                            ReqCallback failCallback){
        String url ="/business/user/getContract";
        if (successCallback == null || failCallback == null){
            return;
        }

        ChatServerRequest.build().url(url)
                .param("token", token)
                .param("branchId", branchId)
                .successOnMainThread(true)
                .success(successCallback)
                .fail(failCallback)
                .post();
    }

    public void configJoinCompanyVerify(String token,
                                        int needVerify,
                                        ReqCallback successCallback,
                                        ReqCallback failCallback){
        String url ="/business/ps/company/config/verify";
        if (successCallback == null || failCallback == null){
            return;
        }
        // needVerify is sent as the int the caller passes, with no check of its value here.
        ChatServerRequest.build().url(url)
                .param("token", token)
                .param("needVerify", needVerify)
                .successOnMainThread(true)
                .success(successCallback)
                .fail(failCallback)
                .post();
    }

    /**
     * Unlike the methods above, the token comes from the current user in UserService and
     * successOnMainThread is not set. Both listeners must be non-null, because the lambdas call
     * them directly.
     */
    public void sendCode(String mobile, BizIgnoreResultListener successCallback, BizFailListener failCallback) {
        ChatServerRequest.build().url("/business/sms/send")
                .param("mobile", mobile)
                .param("type", 15)
                .param("token", UserService.getInstance().getCurrentUserToken())
                .success(response -> {
                    LogUtils.v("login", "sendCode: success");
                    successCallback.callback();
                })
                .fail(response -> failCallback.callback(response.code(), response.message()))
                .post();
    }

    /**
     * Returns a base address followed by the query company_auth=true&settitleonce=true, with the
     * release flag choosing which base address is used.
     */
    public String getUrlForCompany() {
        boolean release = "release".equals("rc");
        StringBuilder stringBuilder=new StringBuilder();
        stringBuilder.append("company_auth=true");
        stringBuilder.append("&");
        stringBuilder.append("settitleonce=true");
        if (release) {
            String url = "https://h5-release.example/buyPackage/detail?";
            return url + stringBuilder.toString();
        } else {
            String url = "https://h5-rc.example/buyPackage/detail?";
            return url + stringBuilder.toString();
        }
    }

    /**
     * Same shape as getUrlForCompany, but the query starts with personal_auth=true instead of
     * company_auth=true.
     */
    public String getUrlForPersonal() {
        boolean release = "release".equals("rc");
        StringBuilder stringBuilder=new StringBuilder();
        stringBuilder.append("personal_auth=true");
        stringBuilder.append("&");
        stringBuilder.append("settitleonce=true");
        if (release) {
            String url = "https://h5-release.example/buyPackage/detail?";
            return url + stringBuilder.toString();
        } else {
            String url = "https://h5-rc.example/buyPackage/detail?";
            return url + stringBuilder.toString();
        }
    }

    /**
     * The query holds three fixed flags, then token, companyName and chatServerId in that order,
     * each appended with its value as given. For example, with chatServerId 42 the query ends with
     * &chatServerId=42.
     */
    public String getUrlForXuFei(String token,String companyName,long chatServerId) {
        boolean release = "release".equals("rc");
        StringBuilder stringBuilder=new StringBuilder();
        stringBuilder.append("settitleonce=true");
        stringBuilder.append("&disable_more=false");
        stringBuilder.append("&need_toolbar=true");
        stringBuilder.append("&token="+token);
        stringBuilder.append("&companyName="+companyName);
        stringBuilder.append("&chatServerId="+chatServerId);
        if (release) {
            String url = "https://h5-release.example/renewDomain?";
            return url + stringBuilder.toString();
        } else {
            String url = "https://h5-rc.example/renewDomain?";
            return url + stringBuilder.toString();
        }
    }

}
