/*
 * Deserializes just the response's "data" property into the TypeToken's type, then passes code,
 * message and object to callBack. When "data" is blank the object is null, but the callback still
 * runs.
 */
package zenmeto.cn.xiaohui.xhnetlib.deprecated;

import com.google.gson.reflect.TypeToken;
import com.lanvalor.xhcommonlib.utils.GsonUtil;

import zenmeto.cn.xiaohui.utils.StringUtils;

public abstract class AbstractReqCallBackWithCommonBean<T> implements ReqCallback{
    private TypeToken<T> mTypeToken;

    public AbstractReqCallBackWithCommonBean(TypeToken<T> typeToken) {
        mTypeToken = typeToken;
    }

    public abstract void callBack(int code, String message, T data);


    @Override
    public void callback(JsonRestResponse response) {
        int code = response.code();
        String message = response.message();
        String json = response.optString("data");
        T obj = null;
        if (StringUtils.isNotBlank(json)) {
            obj =  GsonUtil.gsonToBean(json, mTypeToken.getType());
        }
        callBack(code,message,obj);
    }
}
