/*
 * Keeps sensitive-message reports in a process-wide concurrent map keyed by message id, with a
 * database behind it. init loads the current user's stored entries on the IO pool. save puts the
 * body in the map at once and persists it on the IO pool. get reads only the map, so it can return
 * null for a stored message until init's background load has finished.
 */
package zenmeto.cn.xiaohui.im.censor.report;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import zenmeto.cn.xiaohui.im.censor.db.AbstractSensitiveDB;
import zenmeto.cn.xiaohui.im.censor.db.BeanTransformer;
import zenmeto.cn.xiaohui.im.censor.db.SensitiveEntity;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.ThreadPoolUtils;

public class SensitiveMessageCache {
    private static final String TAG = "SensitiveMessageCache";
    /**
     * Touched by the IO tasks and by callers of save and get on other threads, hence a
     * ConcurrentHashMap.
     */
    private static final Map<String, SensitiveBody> SENSITIVE_MAP = new ConcurrentHashMap<>();

    public static void init() {
        ThreadPoolUtils.executeOnIo(() -> {
            LogUtils.i(TAG, "init sensitive cache");
            String userId = UserService.getInstance().getCurrentUser().getXiaohuiHao();
            // Without a current user id nothing is loaded and the map is left as it is.
            if (TextUtils.isEmpty(userId)) {
                return;
            }
            List<SensitiveEntity> entities = AbstractSensitiveDB.getInstance().sensitiveDao().loadByUserId(userId);
            if (entities != null && !entities.isEmpty()) {
                for (SensitiveEntity entity : entities) {
                    SensitiveBody body = BeanTransformer.toSensitiveBody(entity);
                    // Entities that BeanTransformer turns into null are skipped rather than
                    // stored.
                    if (body != null) {
                        SENSITIVE_MAP.put(entity.getMessageId(), body);
                    }
                }
                LogUtils.i(TAG, "init sensitive cache done");
            } else {
                LogUtils.i(TAG, "no sensitive cache");
            }
        });
    }

    public static void save(@NonNull String messageId, @NonNull SensitiveBody sensitiveBody) {
        // The map is updated before the asynchronous insert is queued, so get sees the body at
        // once even if the database write has not run yet.
        SENSITIVE_MAP.put(messageId, sensitiveBody);
        ThreadPoolUtils.executeOnIo(() -> {
            SensitiveEntity entity = BeanTransformer.toSensitiveEntity(sensitiveBody);
            AbstractSensitiveDB.getInstance().sensitiveDao().insertOrUpdate(entity);
        });
    }

    @Nullable
    public static SensitiveBody get(String messageId) {
        return SENSITIVE_MAP.get(messageId);
    }
}
