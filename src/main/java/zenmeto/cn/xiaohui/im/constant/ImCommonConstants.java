/*
 * Groups integer action-type codes, 0 and 1, for choosing a compressed image or the original
 * image.
 */
package zenmeto.cn.xiaohui.im.constant;

public class ImCommonConstants {

    public static class ActionType {
        /**
         * 压缩包图片
         */
        public static final int COMPRESS_IMAGE = 0;
        /**
         * 原图
         */
        public static final int SOURCE_IMAGE = 1;
    }
}
