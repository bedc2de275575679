/*
 * Small predicates over key config values: whether a color string should be drawn, whether a key
 * has an image name, and whether a key of an other type carries no text.
 */
package com.ixdato.safekeyboard.jsonparse;

import android.text.TextUtils;

import com.ixdato.safekeyboard.jsonparse.keymodel.KeyConfig;
import com.ixdato.safekeyboard.kit.KeyTypeUtil;

public class JSONTypeUtil {

    /**
     * The all-zero ARGB string has alpha 00, so it is fully transparent. Any other non-empty
     * string counts as visible without being parsed.
     */
    public static boolean isVisibleColor(String color) {
        if ("#00000000".equals(color)) {
            return false;
        }
        if (TextUtils.isEmpty(color)) {
            return false;
        }
        return true;
    }

    public static boolean hasImage(KeyConfig key) {
        String img = key.getImag();
        return !TextUtils.isEmpty(img);
    }

    /**
     * getText returns an empty string for null text, so both null and empty text make a qualifying
     * key textless.
     */
    public static boolean isTextlessKey(KeyConfig key) {
        if (KeyTypeUtil.isOtherType(key.getType())) {
            if (TextUtils.isEmpty(key.getText())) {
                return true;
            }
        }
        return false;
    }

}
