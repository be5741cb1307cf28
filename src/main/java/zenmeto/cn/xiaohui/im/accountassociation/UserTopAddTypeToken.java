/*
 * Gson type token that sets UserTopAddBean as the parse target for pin-add replies.
 */
package zenmeto.cn.xiaohui.im.accountassociation;

import com.google.gson.reflect.TypeToken;

import zenmeto.cn.xiaohui.im.bean.UserTopAddBean;

class UserTopAddTypeToken extends TypeToken<UserTopAddBean> {
    final UserTopListService service;
    UserTopAddTypeToken(UserTopListService service) {
        this.service = service;
    }
}
