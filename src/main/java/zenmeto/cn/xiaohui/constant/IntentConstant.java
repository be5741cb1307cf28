/*
 * Holds the string keys under which screens put and read intent extras, with a nested KEY class
 * for invitation flags and for the parameters of the report screen.
 */
package zenmeto.cn.xiaohui.constant;

public class IntentConstant {

    public static class KEY{
        /**
         * These two keys use their own constant names as values, so the stored extra key reads the
         * same as the field name.
         */
        public static final String KEY_OF_IS_CONFIRM_BUTTON_SHOWN = "KEY_OF_IS_CONFIRM_BUTTON_SHOWN";
        public static final String KEY_OF_IS_FRIEND_INVITATION_MODE = "KEY_OF_IS_FRIEND_INVITATION_MODE";

        /**
         * 举报几种 参数
         */
        public static final String KEY_REPORT_TITLE = "report_title"    ;
        public static final String KEY_REPORT_FROM_GROUP = "is_from_group";
        public static final String KEY_REPORT_ROOM_ID = "report_room_id";
        public static final String KEY_REPORT_TYPE = "report_type";
        public static final String KEY_REPORT_IM_USER_NAME = "report_im_user_name";
        public static final String KEY_REPORT_TARGET_NAME = "report_target_name";
    }
}
