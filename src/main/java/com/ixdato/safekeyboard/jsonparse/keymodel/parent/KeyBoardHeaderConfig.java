/*
 * Models the keyboard's top header area as a BaseKeyConfig that is also an INode: its own list of
 * KeyConfig components, a height, a hidden flag, a background string and a switch for the
 * background press effect, which isSupportBackgroundPressEffect reads.
 */
package com.ixdato.safekeyboard.jsonparse.keymodel.parent;

import com.ixdato.safekeyboard.jsonparse.interfaces.INode;
import com.ixdato.safekeyboard.jsonparse.interfaces.ISupportPressEffect;
import com.ixdato.safekeyboard.jsonparse.interfaces.IViewContainerBackground;
import com.ixdato.safekeyboard.jsonparse.keymodel.BaseKeyConfig;
import com.ixdato.safekeyboard.jsonparse.keymodel.KeyConfig;

import java.util.List;

/**
 * 顶部模块的配置
 */
public class KeyBoardHeaderConfig extends BaseKeyConfig implements INode, ISupportPressEffect, IViewContainerBackground {
    /**
     * A plain List rather than the CloneableArrayList used for the key lists of the group and
     * container configs; it is null until set.
     */
    public List<KeyConfig> component;
    public double high;
    /**
     * 隐藏头部 1 隐藏 2显示
     */
    public int hidden;
    /**
     * 背景
     */
    public String viewBackground;

    public List<KeyConfig> getComponent() {
        return component;
    }

    public void setComponent(List<KeyConfig> component) {
        this.component = component;
    }


    public double getHigh() {
        return high;
    }

    public void setHigh(double high) {
        this.high = high;
    }

    public int getHidden() {
        return hidden;
    }

    public void setHidden(int hidden) {
        this.hidden = hidden;
    }

    public String getViewBackground() {
        return viewBackground;
    }

    public void setViewBackground(String viewBackground) {
        this.viewBackground = viewBackground;
    }

    /**
     * Starts true, so the press effect stays on unless setSupportBackgroundEffect(false) is
     * called; hidden and high start at 0.
     */
    private boolean supportBackgroundEffect = true;

    public void setSupportBackgroundEffect(boolean b) {
        this.supportBackgroundEffect = b;
    }

    @Override
    public boolean isSupportBackgroundPressEffect() {
        return supportBackgroundEffect;
    }
}
