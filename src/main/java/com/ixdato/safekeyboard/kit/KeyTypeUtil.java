/*
 * Sorts integer key type codes into 0-or-1, 2-or-3 and everything else, for callers that choose
 * parsing and view building by type.
 */
package com.ixdato.safekeyboard.kit;

public class KeyTypeUtil {
    public static boolean isTypeTwoOrThree(int type) {
        if (type == 3 ||
                type == 2) {
            return true;
        }
        return false;
    }

    public static boolean isTypeZeroOrOne(int type) {
        if (type == 1 ||
                type == 0) {
            return true;
        }
        return false;
    }

    /**
     * True for any value outside 0 to 3, such as 7 or -1.
     */
    public static boolean isOtherType(int type) {
        if (!isTypeZeroOrOne(type) && !isTypeTwoOrThree(type)) {
            return true;
        }
        return false;
    }

    public static boolean isTypeThree(int type) {
        return type == 3;
    }
}
