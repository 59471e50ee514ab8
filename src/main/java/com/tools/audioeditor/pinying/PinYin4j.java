/*
 * Builds every spelling a text can match in a pinyin search. Full pinyin and first letters are
 * grown side by side, one character at a time, as lists of prefixes. Each Chinese reading of a
 * character multiplies the prefixes, and other characters are appended to all of them. The output
 * format is set once in the constructor and read by every lookup.
 */
package com.tools.audioeditor.pinying;

import android.text.TextUtils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * 汉字转拼音，供搜索时按拼音过滤：返回一个字符串所有读音的组合（全拼和首字母），
 * 多音字的每个读音都算，非汉字原样保留
 */
public class PinYin4j {

    /**
     * 多音字组合数的上限，超过后其余的字只取第一个读音
     */
    private static final int MAX_COMBINATIONS = 64;

    /**
     * Configured once: lowercase, no tone marks, ü written as "v". Readings that differ only by
     * tone therefore collapse into one string.
     */
    private final HanyuPinyinOutputFormat mFormat;

    public PinYin4j() {
        mFormat = new HanyuPinyinOutputFormat();
        mFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        mFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        mFormat.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    /**
     * 例如"重庆" → {chongqing, zhongqing, cq, zq}；"abc" → {abc}
     */
    public Set<String> getPinyin(String text) {
        // LinkedHashSet keeps the full spellings before the initials and drops duplicates. For
        // "abc", both lists end as "abc", which is stored once.
        Set<String> result = new LinkedHashSet<>();
        if (TextUtils.isEmpty(text)) {
            return result;
        }
        // Each list starts with one empty prefix, so the first character's readings become the
        // first entries. Because combine stops multiplying past 64, each list stays at no more
        // than 64 entries.
        List<String> full = new ArrayList<>();
        List<String> initials = new ArrayList<>();
        full.add("");
        initials.add("");
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            Set<String> readings = readings(c);
            if (readings.isEmpty()) {
                // 非汉字原样拼接
                String s = String.valueOf(c);
                full = join(full, s);
                initials = join(initials, s);
                continue;
            }
            // Collected in a set, so two readings with the same first letter add only one initial.
            Set<String> firsts = new LinkedHashSet<>();
            for (String r : readings) {
                firsts.add(r.substring(0, 1));
            }
            full = combine(full, readings);
            initials = combine(initials, firsts);
        }
        result.addAll(full);
        result.addAll(initials);
        return result;
    }

    /**
     * 一个字的所有读音（去掉声调后去重），不是汉字时为空
     */
    private Set<String> readings(char c) {
        Set<String> set = new LinkedHashSet<>();
        try {
            // pinyin4j returns null for characters it has no reading for, which leaves the set
            // empty and sends the caller down the non-Chinese branch.
            String[] array = PinyinHelper.toHanyuPinyinStringArray(c, mFormat);
            if (array != null) {
                for (String s : array) {
                    if (!TextUtils.isEmpty(s)) {
                        set.add(s);
                    }
                }
            }
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            e.printStackTrace();
        }
        return set;
    }

    private static List<String> join(List<String> prefixes, String s) {
        List<String> list = new ArrayList<>(prefixes.size());
        for (String p : prefixes) {
            list.add(p + s);
        }
        return list;
    }

    /**
     * With 2 prefixes and 3 readings there are 6 results, all built. With 32 prefixes and 3
     * readings, 96 exceeds 64, so only the first reading is appended and the list stays at 32.
     */
    private static List<String> combine(List<String> prefixes, Set<String> parts) {
        // 组合太多时只取第一个读音
        if (prefixes.size() * parts.size() > MAX_COMBINATIONS) {
            return join(prefixes, parts.iterator().next());
        }
        // Duplicates are removed while insertion order is kept, with the set doing the checking
        // and the list keeping the order.
        Set<String> set = new HashSet<>();
        List<String> list = new ArrayList<>();
        for (String p : prefixes) {
            for (String s : parts) {
                String joined = p + s;
                if (set.add(joined)) {
                    list.add(joined);
                }
            }
        }
        return list;
    }
}
