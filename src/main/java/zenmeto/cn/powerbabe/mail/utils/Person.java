package zenmeto.cn.powerbabe.mail.utils;

import java.io.Serializable;

/**
 * A recipient token in the address fields: a display name and the mail address.
 */
public class Person implements Serializable {
    private final String name;
    private final String email;

    public Person(String name, String email) {
        this.name = name;
        this.email = email;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    @Override
    public String toString() {
        return email;
    }
}
