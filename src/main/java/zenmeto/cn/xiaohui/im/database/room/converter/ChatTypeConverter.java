/*
 * Stores ChatType values as their constant names and reads them back with valueOf, so renaming a
 * constant leaves existing rows unreadable.
 */
package zenmeto.cn.xiaohui.im.database.room.converter;

import androidx.room.TypeConverter;

import zenmeto.com.xhdatabaselib.entity.im.ChatType;

public class ChatTypeConverter {
    @TypeConverter
    public ChatType convertToEntityProperty(String databaseValue) {
        return ChatType.valueOf(databaseValue);
    }

    @TypeConverter
    public String convertToDatabaseValue(ChatType entityProperty) {
        return entityProperty.name();
    }
}
