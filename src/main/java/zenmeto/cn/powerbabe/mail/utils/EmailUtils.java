/*
 * Splits address strings of the form "Name <user@host>" into a display name, a bare address, or a
 * list of entries for a comma-separated field.
 */
package zenmeto.cn.powerbabe.mail.utils;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 提取邮箱的用户名、英文名字等。
 */

public class EmailUtils {
    public static String getEmailName(String mail) {
        if (TextUtils.isEmpty(mail)) {
            return "";
        } else {
            if (mail.contains("<")) {
                if (mail.startsWith("<")) {
                    int index = mail.indexOf("@");
                    return mail.substring(1, index < 1 ? mail.length() : index);
                } else {
                    return mail.substring(0, mail.indexOf("<"));
                }
            } else {
                int index = mail.indexOf("@");
                return mail.substring(0, index < 0 ? mail.length() : index);
            }
        }
    }

    public static String getEmail(String mail) {
        if (TextUtils.isEmpty(mail)) {
            return "";
        } else {
            if (!TextUtils.isEmpty(mail)) {
                if (mail.contains("<") && mail.contains(">")) {
                    return mail.substring(mail.indexOf("<") + 1, mail.lastIndexOf(">"));
                } else {
                    return mail;
                }
            } else {
                return mail;
            }
        }
    }

    public static List<Person> getMails(String mails) {
        List<Person> result = new ArrayList<>();
        if (!TextUtils.isEmpty(mails)) {
            String[] mail = mails.split(",");
            // Pieces are not trimmed, and empty ones from doubled commas are skipped. Each kept
            // piece, or its bracketed address, is passed as both Person arguments.
            for (String s : mail) {
                if (!TextUtils.isEmpty(s)) {
                    if (s.contains("<") && s.contains(">")) {
                        String ss = s.substring(s.indexOf("<") + 1, s.lastIndexOf(">"));
                        result.add(new Person(ss, ss));
                    } else {
                        result.add(new Person(s, s));
                    }
                }
            }
        }
        return result;
    }
}
