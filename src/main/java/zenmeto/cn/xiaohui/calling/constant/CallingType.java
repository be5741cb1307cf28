/*
 * Groups calling-related constants: one string code, three day intervals (1, 3 and 6), and two
 * string keys.
 */
package zenmeto.cn.xiaohui.calling.constant;

public class CallingType {

    public static final String JANUS = "1";
    public static final int NEXT_TIP_AFTER_ONE_DAY = 1;
    public static final int NEXT_TIP_AFTER_THREE_DAY = 3;
    public static final int NEXT_TIP_AFTER_SIX_DAY = 6;
    public static final String STEP_TIME = "step_time";
    public static final String LAST_TIP_TIME = "last_tip_time";
}
