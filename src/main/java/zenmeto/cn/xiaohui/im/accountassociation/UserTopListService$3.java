package zenmeto.cn.xiaohui.im.accountassociation;

import com.google.gson.reflect.TypeToken;

import zenmeto.cn.xiaohui.im.bean.UserTopAddBean;

/**
 * Gson type token for the add-top response body.
 */
class UserTopListService$3 extends TypeToken<UserTopAddBean> {
    final UserTopListService service;
    UserTopListService$3(UserTopListService service) {
        this.service = service;
    }
}
