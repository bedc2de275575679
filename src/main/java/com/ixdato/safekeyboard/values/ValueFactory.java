/*
 * Each builder starts from a fresh ArrayValues, so two results never share state. The result of
 * put is returned directly, which lets the builders chain from create().
 */
package com.ixdato.safekeyboard.values;

/**
 * ArrayValues 工厂
 */
public class ValueFactory {
    public static ArrayValues create() {
        return new ArrayValues();
    }

    /**
     * 全部键盘页为 true
     */
    public static ArrayValues buildAllTrue() {
        return create().put(IValue.KEYBOARD_ALL, true);
    }

    /**
     * 全部键盘页为 false
     */
    public static ArrayValues buildAllFalse() {
        return create().put(IValue.KEYBOARD_ALL, false);
    }
}
