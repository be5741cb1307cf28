/*
 * Builds uppercase pinyin keys so that names mixing Chinese, letters and digits can be sorted and
 * indexed. getAllLetter turns a whole string into a key, adding a separator after each Chinese
 * syllable. ocPinYinCompare compares two such keys piece by piece and puts keys that start with
 * '#' last. getOnePinyinFirstCase and ocPinYinFirstLetterCompare do the same work for a single
 * index letter. Every method is static and keeps no state.
 */
package zenmeto.cn.xiaohui.utils;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class OcPinYinUtil {


    /**
     * 获取所有汉语中的字符的拼音（大写）
     *
     * @param chinaLanguage 有中文的字符串
     * @param deco          每个汉字拼音后拼接的分隔符
     * @return 拼成的新的字符串
     */
    public static String getAllLetter(String chinaLanguage, String deco) {
        char[] cl_chars;
        if (chinaLanguage == null) {
            cl_chars = new char[]{};
        } else {
            cl_chars = chinaLanguage.trim().toCharArray();
        }
        String hanyupinyin = "";
        try {
            HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat();
            defaultFormat.setCaseType(HanyuPinyinCaseType.UPPERCASE);
            defaultFormat.setToneType(HanyuPinyinToneType.WITH_TONE_NUMBER);    // 用数字表示声调
            for (int i = 0; i < cl_chars.length; i++) {
                String str = String.valueOf(cl_chars[i]);
                //如果字符是中文,则将中文转为汉语拼音
                if (str.matches("^[\u2E80-\u9FFF]+$")) {
                    // For a character with several readings arr[0] is used, so the first reading
                    // decides the sort position.
                    String[] arr = PinyinHelper.toHanyuPinyinStringArray(cl_chars[i], defaultFormat);
                    if (arr == null) {
                        // An unconvertible character becomes "#".
                        hanyupinyin += "#";
                        continue;
                    }
                    hanyupinyin += arr[0];
                    hanyupinyin += deco;
                }
                //首字符是数字时,数字记为#
                else if (String.valueOf(cl_chars[0]).matches("[0-9]+") && str.matches("[0-9]+")) {
                    hanyupinyin += "#";
                }
                //首字符不是数字时,保留数字
                else if (!String.valueOf(cl_chars[0]).matches("[0-9]+") && str.matches("[0-9]+")) {

                    hanyupinyin += str;
                }
                //如果字符是字母,拼接该字母
                else if (str.matches("[a-zA-Z]+")) {

                    hanyupinyin += str;
                    //转换为大写
                    hanyupinyin = hanyupinyin.toUpperCase();
                } else {
                    hanyupinyin += "#";
                }
            }
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            // On a format error the partial key built so far is returned.
            System.out.println("字符不能转成汉语拼音");
        }
        return hanyupinyin;
    }

    /**
     * Prints a sample key and sorts sample strings with ocPinYinCompare, as a manual check from
     * the console.
     */
    public static void main(String[] args) {
        List<String> link = new LinkedList<>();
        link.add("034");
        link.add("031");
        link.add("011");
        link.add("022");
        link.add("12456");
        link.add("dasha12335");
        link.add("89");
        link.add("9614星河企业");
        System.out.println(getAllLetter("9614星河企业", ","));
        Collections.sort(link, (f1, f2) -> ocPinYinCompare(f1, f2));
        System.out.println(link);
    }

    /**
     * Returns one uppercase index letter for the first character, "#" when it is not a Chinese or
     * Latin letter, and "" for null or blank input.
     */
    public static String getOnePinyinFirstCase(String chinaLanguage) {
        char[] cl_chars;
        if (chinaLanguage == null) {
            cl_chars = new char[]{};
        } else {
            cl_chars = chinaLanguage.trim().toCharArray();
        }
        String hanyupinyin = "";
        if (cl_chars.length == 0) {
            return hanyupinyin;
        }
        try {
            HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat();
            defaultFormat.setCaseType(HanyuPinyinCaseType.UPPERCASE);
            defaultFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);    // 不带声调

            String str = String.valueOf(cl_chars[0]);
            //如果字符是中文,则将中文转为汉语拼音
            if (str.matches("^[\u2E80-\u9FFF]+$")) {
                String[] arr = PinyinHelper.toHanyuPinyinStringArray(cl_chars[0], defaultFormat);
                if (arr == null) {
                    hanyupinyin = "#";
                } else {
                    // Only the first letter of the first reading is kept, so "#" or A to Z are the
                    // only possible results.
                    hanyupinyin = arr[0].substring(0, 1).toUpperCase();
                }
            }
            //如果字符是字母,取第一个字符
            else if (str.matches("[a-zA-Z]+")) {

                hanyupinyin = str.substring(0, 1).toUpperCase();
            } else {
                hanyupinyin = "#";
            }

        } catch (BadHanyuPinyinOutputFormatCombination e) {
            System.out.println("字符不能转成汉语拼音");
        }

        return hanyupinyin;
    }

    public static int ocPinYinCompare(String o1, String o2) {
        // Only pinyin syllables end in ',', so letters and digits stay joined in one piece, and
        // split drops the trailing empty piece.
        String c = getAllLetter(o1, ",");
        String d = getAllLetter(o2, ",");
        String[] asplit = c.split(",");
        String[] bsplit = d.split(",");
        //字典序 # 在汉字字母之前所以（逻辑相反）
        if (c.startsWith("#") && d.startsWith("#")) {
            return 0;
        } else if (c.equals(d)) {
            return 0;
        } else if (c.startsWith("#") && !d.startsWith("#")) {
            return 1;
        } else if (!c.startsWith("#") && d.startsWith("#")) {
            return -1;
        } else {
            // Example: pieces [A, B] against [A] are equal up to the shorter length, so the longer
            // key returns 1 and sorts after the shorter one.
            if (asplit.length > bsplit.length) {
                for (int i = 0; i < bsplit.length; i++) {
                    if (i == bsplit.length - 1) {
                        if (asplit[i].compareTo(bsplit[i]) == 0) {
                            return 1;
                        }
                    }
                    if (asplit[i].compareTo(bsplit[i]) != 0) {
                        return asplit[i].compareTo(bsplit[i]);
                    }
                }
            } else {
                for (int i = 0; i < asplit.length; i++) {
                    if (i == asplit.length - 1) {
                        if (asplit[i].compareTo(bsplit[i]) == 0) {
                            // When every piece matches, a shorter first key returns -1; with equal
                            // lengths the whole keys are compared as strings.
                            return asplit.length < bsplit.length ? -1 : c.compareTo(d);
                        }
                    }
                    if (asplit[i].compareTo(bsplit[i]) != 0) {
                        return asplit[i].compareTo(bsplit[i]);
                    }
                }
            }
            return 0;
        }
    }

    /**
     * '#' sorts after every other character, and the remaining characters compare by their char
     * value.
     */
    public static int ocPinYinFirstLetterCompare(Character a, Character b) {
        //字典序 # 在汉字字母之前所以逻辑相反
        if (a == '#' && b == '#') {
            return 0;
        } else if (a == '#') {
            return 1;
        } else if (b == '#') {
            return -1;
        } else {
            if (a == b) {
                return 0;
            } else {
                return a.compareTo(b);
            }
        }

    }


}
