package zenmeto.cn.xiaohui.im.accountassociation;

import com.google.gson.reflect.TypeToken;

import zenmeto.cn.xiaohui.im.bean.UserTopDeleteBean;

/**
 * Gson type token for the delete-top response body.
 */
class UserTopListService$5 extends TypeToken<UserTopDeleteBean> {
    final UserTopListService service;
    UserTopListService$5(UserTopListService service) {
        this.service = service;
    }
}
