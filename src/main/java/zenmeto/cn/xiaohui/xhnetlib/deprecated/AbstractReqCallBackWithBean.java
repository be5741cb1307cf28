/*
 * Deserializes the entire response text into the TypeToken's type and passes only that object to
 * callBack, without the code or message.
 */
package zenmeto.cn.xiaohui.xhnetlib.deprecated;

import com.google.gson.reflect.TypeToken;
import com.lanvalor.xhcommonlib.utils.GsonUtil;

public abstract class AbstractReqCallBackWithBean<T> implements ReqCallback{
    private TypeToken<T> mTypeToken;

    public AbstractReqCallBackWithBean(TypeToken<T> typeToken) {
        mTypeToken = typeToken;
    }

    public abstract void callBack(T bean);

    @Override
    public void callback(JsonRestResponse response) {
        callBack(GsonUtil.gsonToBean(response.toString(), mTypeToken.getType()));
    }
}
