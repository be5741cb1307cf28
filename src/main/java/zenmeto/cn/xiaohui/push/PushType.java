/*
 * Source-retained int annotation listing push channel codes, where 0 is the default that
 * PushParam's type getters return on failure.
 */
package zenmeto.cn.xiaohui.push;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface PushType {
    int PUSH_TYPE_DEFAULT = 0;
    int PUSH_TYPE_XIAO_MI = 1;
    int PUSH_TYPE_HUA_WEI = 2;
    int PUSH_TYPE_OPPO = 3;
    int PUSH_TYPE_VIVO = 4;
}
