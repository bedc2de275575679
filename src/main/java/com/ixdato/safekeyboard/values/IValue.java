/*
 * Shared constants: the negative page keys for all pages and for the keyboard header, plus boolean
 * aliases.
 */
package com.ixdato.safekeyboard.values;

/**
 * 一些常量 控制n序数字和键盘头部
 */
public interface IValue {

    int KEYBOARD_ALL = -1;
    int KEYBOARD_KEYBOARD_HEAD = -2;

    boolean YES = true;
    boolean NO = false;
}
