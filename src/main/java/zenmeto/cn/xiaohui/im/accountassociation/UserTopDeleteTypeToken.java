/*
 * Gson type token that sets UserTopDeleteBean as the parse target for pin-delete replies.
 */
package zenmeto.cn.xiaohui.im.accountassociation;

import com.google.gson.reflect.TypeToken;

import zenmeto.cn.xiaohui.im.bean.UserTopDeleteBean;

class UserTopDeleteTypeToken extends TypeToken<UserTopDeleteBean> {
    final UserTopListService service;
    UserTopDeleteTypeToken(UserTopListService service) {
        this.service = service;
    }
}
