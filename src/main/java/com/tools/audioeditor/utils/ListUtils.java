/*
 * Deals the elements of a list into splitNumber lists round-robin, so element k goes to list k %
 * splitNumber. It returns null for a null or empty source.
 */
package com.tools.audioeditor.utils;

import java.util.ArrayList;
import java.util.List;

public class ListUtils {

    /**
     * 将一个数组分为多个数组
     *
     * @param source      需要分割的列表
     * @param splitNumber 分割个数
     */
    public static <T> List<List<T>> splitArray(List<T> source, int splitNumber) {
        if (source == null || source.isEmpty()) return null;
        int splitLength = splitNumber;
        List<List<T>> min = new ArrayList<>();
        for (int i = 0; i < splitNumber; i++) {
            List<T> sourceTemp = new ArrayList<>();
            min.add(sourceTemp);
        }
        int size = source.size();
        // The source is walked in chunks of splitNumber, and element j of each chunk goes to list
        // j; with [a,b,c,d,e] and 2, the chunks [a,b], [c,d] and [e] give [a,c,e] and [b,d], the
        // last chunk being shortened to size - i.
        for (int i = 0; i < size; i += splitLength) { //i每次循环变大splitLength
            if (i + splitLength > size) {  //如果数组越界了，就将结束位置，置为数组大小
                splitLength = size - i;
            }
            List<T> subList = source.subList(i, i + splitLength);
            for (int j = 0; j < min.size(); j++) {//min中每个数组增加一个值
                if (subList.size() >= j + 1) {
                    min.get(j).add(subList.get(j));
                }
            }
        }
        return min;
    }

}
