/*
 * Holds on/off flags per keyboard page, keyed by page number, for configuration callbacks. The
 * negative constants from IValue stand for "all pages" and "keyboard header". put adds one entry
 * and returns the same object so calls can be chained, puts copies from two parallel arrays, and
 * clear empties the map so one instance can be reused. isAll, getAllKeyValue and getHeaderKeyValue
 * read the two special keys.
 */
package com.ixdato.safekeyboard.values;

import android.util.Log;

import java.util.LinkedHashMap;

/**
 * 数组的值。 配置回调 使用
 */
public class ArrayValues  implements IValue{

    /**
     * Insertion order is kept. Putting the same page again replaces its value but keeps its
     * original position.
     */
    LinkedHashMap<Integer, Boolean> infos = new LinkedHashMap<>();

    public ArrayValues() {
    }

    /**
     * 获取 infos
     *
     * @return 返回infos
     */
    public LinkedHashMap<Integer, Boolean> getInfos() {
        return infos;
    }

    /**
     * 赋值一个key value
     */
    public ArrayValues put(int page, boolean value) {
        infos.put(page, value);
        return this;
    }

    /**
     * 从数组中拷贝到values
     *
     * @param pageArray    page 数组
     * @param valuesArrays valuse 数组，需要和page数组容量相等。
     */
    public void puts(int[] pageArray, boolean[] valuesArrays) {
        // A length mismatch is only logged. The loop still runs over every page index and skips
        // those without a value.
        if (pageArray.length != valuesArrays.length) {
            Log.e("ixdato_WARING", "puts error ,please check, pages index length:" + pageArray.length + ","
                    + "vlaues length " + valuesArrays.length + ",is not equal!");
        }
        for (int i = 0; i < pageArray.length; i++) {
            int page = pageArray[i];
            // 先做数组越界检测
            if (i < valuesArrays.length) {
                put(page, valuesArrays[i]);
                // Once the KEYBOARD_ALL entry is stored, the rest of the arrays is ignored. Pages
                // {0, -1, 2} with values {true, false, true} store 0 to true and -1 to false, then
                // return.
                if (page == KEYBOARD_ALL) {
                    return;
                }
            } else {
                Log.e("ixdato_WARING", "ignore page " + page + ", is not found index " + i + " at values,"
                        + "vlaues length is " + valuesArrays.length);
            }

        }
    }

    /**
     * 清除values，以免重复使用的问题。
     *
     * @return this
     */
    public ArrayValues clear() {
        infos.clear();
        return this;
    }

    /**
     * 产生values
     */
    public static ArrayValues genereateValues() {
        return new ArrayValues();
    }

    /**
     * 是否包含全体的值
     *
     * @return true or false
     */
    public boolean isAll() {
        return infos.keySet().contains(KEYBOARD_ALL);
    }

    /**
     *  获取全体的值
     *
     * @return true or false
     */
    public boolean getAllKeyValue() {
        // get returns null when the key is absent, and unboxing that null throws
        // NullPointerException, so check isAll first.
        return infos.get(KEYBOARD_ALL);
    }

    /**
     * 获取头部
     *
     * @return true or false
     */
    public boolean getHeaderKeyValue() {
        // No presence check exists for the header key, so it must have been put before this is
        // called or unboxing throws.
        return infos.get(KEYBOARD_KEYBOARD_HEAD);
    }

}
