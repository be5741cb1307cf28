/*
 * Gson type token that sets UserTopListResponseBean as the parse target for the full pin-list
 * reply.
 */
package zenmeto.cn.xiaohui.im.accountassociation;

import com.google.gson.reflect.TypeToken;

import zenmeto.cn.xiaohui.im.bean.UserTopListResponseBean;

class UserTopListTypeToken extends TypeToken<UserTopListResponseBean> {
    final UserTopListService service;
    UserTopListTypeToken(UserTopListService service) {
        this.service = service;
    }
}
