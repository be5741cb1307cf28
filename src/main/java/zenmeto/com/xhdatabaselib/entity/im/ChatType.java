/*
 * Names the two chat kinds and parses them from strings, returning null and logging a warning for
 * unknown or null input.
 */
package zenmeto.com.xhdatabaselib.entity.im;

import com.orhanobut.logger.Logger;

import java.io.Serializable;

/**
 * 类型
 */
public enum ChatType implements Serializable{
    user,
    group,
    ;
    public static ChatType as(String chatType) {
        try {
            return ChatType.valueOf(chatType);
        }catch (Exception e){
            Logger.w("ChatType",e.getMessage(), e);
        }
        return null;
    }
}
