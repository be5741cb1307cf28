package zenmeto.cn.xiaohui.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * The pinyin of a name, for searching it by its spelling.
 */
public class Pinyin4jUtil {

    /**
     * Each Chinese character as its lower-case pinyin without tones (the whole syllable when full,
     * else its first letter); other characters stay as they are. Null gives "".
     */
    public static String getSpellPinYin(String text, boolean full) {
        if (text == null) {
            return "";
        }
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        StringBuilder sb = new StringBuilder();
        for (char c : text.toCharArray()) {
            String[] readings = null;
            try {
                readings = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                // the format above is a valid one
            }
            if (readings == null || readings.length == 0) {
                sb.append(c);
            } else {
                sb.append(full ? readings[0] : readings[0].substring(0, 1));
            }
        }
        return sb.toString();
    }
}
