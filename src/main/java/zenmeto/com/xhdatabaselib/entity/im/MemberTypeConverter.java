/*
 * Maps MemberType to and from its constant name for database storage.
 */
package zenmeto.com.xhdatabaselib.entity.im;

import org.greenrobot.greendao.converter.PropertyConverter;

public class MemberTypeConverter implements PropertyConverter<MemberType, String> {

    @Override
    public MemberType convertToEntityProperty(String databaseValue) {
        // Throws when the stored text matches no constant name, so renaming a constant leaves old
        // rows unreadable.
        return MemberType.valueOf(databaseValue);
    }

    @Override
    public String convertToDatabaseValue(MemberType entityProperty) {
        return entityProperty.name();
    }
}
