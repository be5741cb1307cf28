package zenmeto.cn.xiaohui.utils;

/**
 * The full pinyin of a text, for sorting and searching contacts.
 */
public class PinyinUtils {

    public static String getPingYin(String text) {
        return Pinyin4jUtil.getSpellPinYin(text, true);
    }
}
