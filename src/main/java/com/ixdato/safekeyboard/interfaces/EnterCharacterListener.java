/*
 * Receives, after each key, the same value getNKeyboardStrength returns at that moment.
 */
package com.ixdato.safekeyboard.interfaces;

/**
 * 每次按键后回调当前输入匹配的密码规则类型
 */
public interface EnterCharacterListener {
    public void onEnterCharacter(int type);
}
