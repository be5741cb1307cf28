// Stand-in for the log helper of Huawei's HMS Agent (see HMSAgent): the agent's lines go to
// Android's log under the tag "HMSAgent".
package zenmeto.cn.xiaohui.push.huaweipush.agent.common;

import android.util.Log;

public final class HMSAgentLog {
    private HMSAgentLog() {
    }

    public static void d(String message) {
        Log.d("HMSAgent", message);
    }
}
