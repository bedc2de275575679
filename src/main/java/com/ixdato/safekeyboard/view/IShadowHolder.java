/*
 * Lets ShadowParentView reach a key's ShadowHelper to draw its shadow.
 */
package com.ixdato.safekeyboard.view;

/**
 * 持有阴影绘制辅助类的按键视图
 */
public interface IShadowHolder {
    ShadowHelper getShadowHelper();
}
