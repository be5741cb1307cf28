/*
 * Fetches experience desktops from the chat server and adds a chosen one to the current user's
 * desktops, through one lazily created shared instance. require sends a GET with the user's token
 * and a count, turns the response's "data" array into ExperienceDesktop objects through getData,
 * and hands that list to the success listener. saveExperienceDesktop posts the chosen id and
 * reports only whether the call succeeded. Both calls pass server failures to the fail listener as
 * a code and a message.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop;

import com.lanvalor.xhcommonlib.utils.Log;

import java.util.ArrayList;
import java.util.List;

import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizIgnoreResultListener;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ChatServerRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExperienceDesktopService {
    private static ExperienceDesktopService instance;
    private static final String TAG = ExperienceDesktopService.class.getName();

    /**
     * Creates the instance on the first call and checks for null again under the class lock, so
     * two threads that both pass the first check do not each build one.
     */
    public static ExperienceDesktopService getInstance() {
        if (instance == null) {
            synchronized (ExperienceDesktopService.class) {
                if (instance == null) {
                    instance = new ExperienceDesktopService();
                }
            }
        }
        return instance;
    }

    private ExperienceDesktopService() {
    }

    /**
     * The token is read when the call is made, so it belongs to whichever user is current at that
     * moment; num is sent unchanged.
     */
    void require(int num, ExperienceDesktopListener successListener, BizFailListener failListener) {
        ChatServerRequest.build()
                .url("/business/sys/desktop/require")
                .param("token", UserService.getInstance().getCurrentUserToken())
                .param("num", num)
                .success(response -> {
                    JSONArray data = response.optJSONArray("data");
                    List<ExperienceDesktop> experienceDesktops = getData(data);
                    successListener.callback(experienceDesktops);
                })
                .fail(response -> failListener.callback(response.code(), response.message()))
                .get();
    }

    /**
     * Returns an empty list when data is null or has no elements. Each element needs id, name,
     * valid_from and valid_until; a missing or mistyped key throws JSONException, which ends the
     * loop, so the list keeps only the entries parsed before the bad one.
     */
    private List<ExperienceDesktop> getData(JSONArray data) {
        List<ExperienceDesktop> experienceDesktops = new ArrayList<>();
        if (data != null) {
            try {
                if (data.length() > 0) {
                    for (int i = 0; i < data.length(); i++) {
                        ExperienceDesktop experienceDesktop = new ExperienceDesktop();
                        JSONObject jsonObject = data.getJSONObject(i);
                        experienceDesktop.setId(jsonObject.getInt("id"));
                        experienceDesktop.setName(jsonObject.getString("name"));
                        experienceDesktop.setValidFrom(jsonObject.getLong("valid_from"));
                        experienceDesktop.setValidUntil(jsonObject.getLong("valid_until"));
                        experienceDesktops.add(experienceDesktop);
                    }
                }
            } catch (JSONException e) {
                Log.e(TAG, e.getMessage(), e);
            }
        }
        return experienceDesktops;
    }

    /**
     * Sent as a POST, and the response body is ignored, so the success listener receives nothing.
     */
    void saveExperienceDesktop(String sysDesktopId, BizIgnoreResultListener successListener, BizFailListener failListener) {
        ChatServerRequest.build()
                .url("/business/user/desktop/addsys")
                .param("token", UserService.getInstance().getCurrentUserToken())
                .param("sys_desktop_id", sysDesktopId)
                .success(response -> successListener.callback())
                .fail(response -> failListener.callback(response.code(), response.message()))
                .post();
    }


    /**
     * Receives the parsed list, which may be empty but is never null.
     */
    interface ExperienceDesktopListener {
        void callback(List<ExperienceDesktop> experienceDesktops);
    }
}
