/*
 * Int flags that default to 0. isPreview has a getter and setter, while isRandom is read and
 * written only as a public field.
 */
package com.ixdato.safekeyboard.jsonparse.keymodel;

/**
 * 含有子按键的节点配置, 子节点可继承这些值
 */
public class ParentKeyConfig extends BaseKeyConfig {
    /**
     * 按键预览 1 预览
     */
    public int isPreview;
    /**
     * 按键随机 1 随机
     */
    public int isRandom;

    public int getIsPreview() {
        return isPreview;
    }

    public void setIsPreview(int isPreview) {
        this.isPreview = isPreview;
    }
}
