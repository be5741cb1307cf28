/*
 * Maps ChatType to and from its constant name for database storage.
 */
package zenmeto.com.xhdatabaselib.entity.im;

import org.greenrobot.greendao.converter.PropertyConverter;

public class ChatTypeConverter implements PropertyConverter<ChatType,String> {

    @Override
    public ChatType convertToEntityProperty(String databaseValue) {
        // Unlike ChatType.as, this throws on an unknown name instead of returning null.
        return ChatType.valueOf(databaseValue);
    }

    @Override
    public String convertToDatabaseValue(ChatType entityProperty) {
        return entityProperty.name();
    }
}
