/*
 * Maps Date to and from epoch milliseconds; null stays null, and a stored value of zero or below
 * reads back as null, so 0 gives null, not the epoch.
 */
package zenmeto.cn.xiaohui.im.database.room.converter;

import androidx.room.TypeConverter;

import java.util.Date;

public class DateConverter {
    @TypeConverter
    public Date convertToEntityProperty(Long databaseValue) {
        if (databaseValue != null && databaseValue > 0){
            return new Date(databaseValue);
        }
        return null;
    }

    @TypeConverter
    public Long convertToDatabaseValue(Date entityProperty) {
        if (entityProperty == null){
            return null;
        }
        return entityProperty.getTime();
    }
}
