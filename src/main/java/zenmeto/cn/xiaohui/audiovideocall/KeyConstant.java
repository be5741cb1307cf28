/*
 * Shared string keys under which call and person data are stored.
 */
package zenmeto.cn.xiaohui.audiovideocall;

public class KeyConstant {
    public static final String CALL_EXTRA = "call_extra";
    public static final String PERSON_EXTRA = "person_extra";
}
