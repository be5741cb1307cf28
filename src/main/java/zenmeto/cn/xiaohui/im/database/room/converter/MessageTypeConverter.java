/*
 * Stores MessageType as its constant name and restores it with valueOf, so a stored string must
 * match a current constant exactly.
 */
package zenmeto.cn.xiaohui.im.database.room.converter;

import androidx.room.TypeConverter;

import zenmeto.com.xhdatabaselib.entity.im.MessageType;

public class MessageTypeConverter {
    @TypeConverter
    public MessageType convertToEntityProperty(String databaseValue) {
        return MessageType.valueOf(databaseValue);
    }

    @TypeConverter
    public String convertToDatabaseValue(MessageType entityProperty) {
        return entityProperty.name();
    }
}
