package com.ixdato.safekeyboard.jsonparse.keymodel;

/**
 * 键盘头部的功能按键, 在 targetID 和 targetID_Turn 之间切换
 */
public class CommonFunKeyInfo extends FunKeyInfo {
}
