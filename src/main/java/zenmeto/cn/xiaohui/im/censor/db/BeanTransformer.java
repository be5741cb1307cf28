package zenmeto.cn.xiaohui.im.censor.db;

import androidx.annotation.Nullable;

import com.lanvalor.xhcommonlib.utils.GsonUtil;

import zenmeto.cn.xiaohui.im.censor.report.SensitiveBody;

/**
 * Between a report body and its stored row; the row's user is the body's uid.
 */
public class BeanTransformer {
    public static SensitiveEntity toSensitiveEntity(SensitiveBody body) {
        return new SensitiveEntity(body.getId(), body.getUid(), GsonUtil.objToJsonStr(body));
    }

    @Nullable
    public static SensitiveBody toSensitiveBody(SensitiveEntity entity) {
        try {
            return GsonUtil.gsonToBean(entity.getBody(), SensitiveBody.class);
        } catch (Exception e) {
            return null;
        }
    }
}
