package zenmeto.cn.xiaohui.im.enterprisecontact;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.LinkedHashMap;
import java.util.Map;

import zenmeto.cn.xiaohui.main.LoginRule;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.xhnetlib.route.ChatServerRule;

/**
 * Test helper: an enterprise user ("me") of a local chat server whose company has one department,
 * Sales, with one colleague, Amy Lee ("amy"). {@link #answer(String, String)} changes or adds the
 * answer for paths holding a part; other paths get a plain success.
 */
public class EnterpriseDirectoryRule extends ChatServerRule {
    private final Map<String, String> answers = new LinkedHashMap<>();

    public EnterpriseDirectoryRule() {
        super("/chat");
        answers.put("/branch/list", "{\"code\":0,\"data\":{\"name\":\"Co\",\"isBranch\":true,\"children\":[{\"name\":\"Sales\",\"isBranch\":true,\"num\":1,"
                + "\"children\":[{\"name\":\"Amy Lee\",\"isBranch\":false,\"im_user_name\":\"amy\"}]}]}}");
        answers.put("/friend/list", "{\"code\":0,\"data\":[{\"id\":5,\"nick_name\":\"Amy Lee\",\"jg_im_uname\":\"amy\",\"nick_name_letter\":\"amy\"}]}");
    }

    /** Answers the paths holding the given part with the given JSON body. */
    public EnterpriseDirectoryRule answer(String pathPart, String body) {
        answers.put(pathPart, body);
        return this;
    }

    @Override
    protected void before() throws Throwable {
        super.before();
        logInMe(request -> {
            for (Map.Entry<String, String> answer : answers.entrySet()) {
                if (request.getPath().contains(answer.getKey())) {
                    return answer.getValue();
                }
            }
            return "{\"code\":0}";
        }).getCurrentUserDao().save(UserService.CHAT_SERVER_ENTERPRISE, "true");
    }

    /** Waits until the screen, laid out on a phone's size, shows a text holding the given one; that view, or null. */
    public static TextView waitForText(Activity activity, String text) throws InterruptedException {
        TextView[] found = new TextView[1];
        LoginRule.await(() -> {
            View root = activity.getWindow().getDecorView();
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            return (found[0] = find(root, text)) != null;
        });
        return found[0];
    }

    private static TextView find(View view, String text) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE && ((TextView) view).getText().toString().contains(text)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
