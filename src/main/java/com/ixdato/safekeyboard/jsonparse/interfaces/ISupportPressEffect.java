/*
 * A single yes-or-no query that a container answers for all its child keys.
 */
package com.ixdato.safekeyboard.jsonparse.interfaces;

/**
 * 子按键是否显示按压背景效果
 */
public interface ISupportPressEffect {
    boolean isSupportBackgroundPressEffect();
}
