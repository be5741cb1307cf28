/*
 * Provides ReqCallback bases that turn a JsonRestResponse into typed objects with Gson, reading
 * the target class from the generic argument the subclass supplies. The instance variant
 * deserializes either the whole response or one named property into a single object. The list
 * variant deserializes the "data" property into a list. The Parcelable and Serializable variants
 * only narrow T. Every one hands code, message and result to an abstract callBack.
 */
package zenmeto.cn.xiaohui.xhnetlib.deprecated;

import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.lanvalor.xhcommonlib.utils.GsonUtil;

import java.io.Serializable;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Collections;
import java.util.List;

/**
 * 泛型反射, 封装好数据解析类型.
 * 功能: 简化序列化成实例类的步骤.
 */
public abstract class AbstractReqCallBack<T> implements ReqCallback {

    Class<T> persistentClass;

    @SuppressWarnings("unchecked")
    AbstractReqCallBack() {
        ParameterizedType pType = (ParameterizedType) getClass().getGenericSuperclass();
        // The direct superclass must be parameterized with a concrete class. For example, new
        // AbstractReqInstanceCallBack<User>(){...} yields User.class. A raw subclass fails the
        // ParameterizedType cast, and a generic argument such as List<User> fails the Class cast.
        this.persistentClass = (Class<T>) pType.getActualTypeArguments()[0];
    }

    /**
     * 业务数据为特定实例
     */
    public static abstract class AbstractReqInstanceCallBack<T> extends AbstractReqCallBack<T> {
        /**
         * A null or empty name means the whole response text is deserialized.
         */
        private String innerPropertyName;

        AbstractReqInstanceCallBack(String innerPropertyName) {
            this.innerPropertyName = innerPropertyName;
        }

        AbstractReqInstanceCallBack() {
        }

        @Override
        public void callback(JsonRestResponse response) {
            int code = response.code();
            String message = response.message();
            String json;
            if (innerPropertyName == null || innerPropertyName.length() <= 0) {
                json = response.toString();
            } else {
                json = response.optString(innerPropertyName);
            }
            T obj = null;
            // A null string leaves obj null, and callBack still runs with the code and message.
            if (json != null) {
                obj = GsonUtil.gsonToBean(json, (Type) persistentClass);
            }
            callBack(code, message, obj);
        }

        /**
         * 具体的回调抽象接口
         *
         * @param code    响应码
         * @param message 回调消息(服务器约定的msg, 或者本局的网络错误)
         * @param t       序列化后的数据结果
         */
        public abstract void callBack(int code, String message, @Nullable T t);
    }

    /**
     * 业务数据为特定列表
     */
    public static abstract class AbstractReqListCallBack<T> extends AbstractReqCallBack<T> {
        AbstractReqListCallBack() {
        }

        @Override
        public void callback(JsonRestResponse response) {
            int code = response.code();
            String message = response.message();
            String json = response.optString("data");
            // A missing or empty "data" value yields an empty list, so callBack never receives
            // null here.
            List<T> obj = Collections.<T>emptyList();
            if (json != null && json.length() > 0) {
                obj = GsonUtil.gsonToList(json, persistentClass);
            }
            callBack(code, message, obj);
        }

        /**
         * 具体的回调抽象接口
         *
         * @param code    响应码
         * @param message 回调消息(服务器约定的msg, 或者本局的网络错误)
         * @param ts      序列化后的数据结果
         */
        public abstract void callBack(int code, String message, List<T> ts);
    }

    /**
     * 业务数据为Parcelable特定实例
     */
    public static abstract class AbstractWithParcelableInstance<T extends Parcelable> extends AbstractReqInstanceCallBack<T> {
        public AbstractWithParcelableInstance(String innerPropertyName) {
            super(innerPropertyName);
        }

        public AbstractWithParcelableInstance() {
        }
    }

    /**
     * 业务数据为Serializable特定实例
     */

    public static abstract class AbstractWithSerializableInstance<T extends Serializable> extends AbstractReqInstanceCallBack<T> {
        public AbstractWithSerializableInstance(String innerPropertyName) {
            super(innerPropertyName);
        }

        public AbstractWithSerializableInstance() {
        }
    }

    /**
     * 业务数据为Parcelable特定列表
     */

    public static abstract class AbstractWithParcelableList<T extends Parcelable> extends AbstractReqListCallBack<T> {

    }

    /**
     * 业务数据为Serializable特定列表
     */
    public static abstract class AbstractWithSerializableList<T extends Serializable> extends AbstractReqListCallBack<T> {
    }
}
