/*
 * Stores IMMessageStatus as the constant's name; reading uses valueOf, which throws for a null
 * string or a name that no current constant has.
 */
package zenmeto.cn.xiaohui.im.database.room.converter;

import androidx.room.TypeConverter;

import zenmeto.com.xhdatabaselib.entity.im.IMMessageStatus;

public class MessageStatusConverter {
    @TypeConverter
    public IMMessageStatus convertToEntityProperty(String databaseValue) {
        return IMMessageStatus.valueOf(databaseValue);
    }

    @TypeConverter
    public String convertToDatabaseValue(IMMessageStatus entityProperty) {
        return entityProperty.name();
    }
}
