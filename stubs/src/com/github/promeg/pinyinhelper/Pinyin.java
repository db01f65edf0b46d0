/*
 * Stand-in for TinyPinyin's Pinyin (com.github.promeg.pinyinhelper.Pinyin), handing on to pinyin4j:
 * upper-case pinyin without tones, ü written as V, word readings (e.g. 重庆 CHONGQING) where pinyin4j
 * knows them.
 */
package com.github.promeg.pinyinhelper;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public final class Pinyin {

    private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

    static {
        FORMAT.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        FORMAT.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    public static boolean isChinese(char c) {
        String[] readings = PinyinHelper.toHanyuPinyinStringArray(c);
        return readings != null && readings.length > 0;
    }

    /** The separator goes between words; characters without pinyin are kept as they are. */
    public static String toPinyin(String str, String separator) {
        try {
            return PinyinHelper.toHanYuPinyinString(str, FORMAT, separator, true);
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            throw new IllegalStateException(e);
        }
    }
}
