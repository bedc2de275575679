/*
 * Models one keyboard page container: loose keys, key groups, function key info, height,
 * background, a few flags, and a lazily created tag map for attaching arbitrary values.
 * currentPageHasSetRandom scans the groups to tell whether any of them asks for random key order.
 * The press-effect switch defaults to on and is read through isSupportBackgroundPressEffect.
 */
package com.ixdato.safekeyboard.jsonparse.keymodel.parent;

import com.ixdato.safekeyboard.fix.CloneableArrayList;
import com.ixdato.safekeyboard.jsonparse.interfaces.ISupportPressEffect;
import com.ixdato.safekeyboard.jsonparse.interfaces.IViewContainerBackground;
import com.ixdato.safekeyboard.jsonparse.keymodel.FunKeyInfo;
import com.ixdato.safekeyboard.jsonparse.keymodel.KeyConfig;
import com.ixdato.safekeyboard.jsonparse.keymodel.ParentKeyConfig;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/**
 * 键盘容器的布局配置 也就是多层级的容器布局
 */
public class KeyContainerBroadConfig extends ParentKeyConfig implements ISupportPressEffect, IViewContainerBackground, Serializable {
    /**
     * Both lists are package-private and null until their setters run; currentPageHasSetRandom
     * treats a null keygroups as having no random group.
     */
    CloneableArrayList<KeyConfig> keys;
    CloneableArrayList<GroupKeysConfig> keygroups;
    /**
     * 是否用于切换页面
     */
    private boolean swithing;
    public List<FunKeyInfo> getFunKeyInfos() {
        return funKeyInfos;
    }

    public void setFunKeyInfos(List<FunKeyInfo> funKeyInfos) {
        this.funKeyInfos = funKeyInfos;
    }
    /**
     * Declared after its accessors and starts null, so getFunKeyInfos returns null until
     * setFunKeyInfos is called.
     */
    public List<FunKeyInfo> funKeyInfos = null;

    /**
     * 背景
     */
    public String viewBackground;
    /**
     *  键盘高度
     */
    public double keyBoardHigh;

    /**
     * 1没有输入和删除的键
     * 2 有
    */
    public int isNumber;
    /**
     * 一些备注 或者说一些软总要提醒的内容
     */
    private String remark;
    private HashMap<Object, Object> tags;

    /**
     * Only makes clone public and returns the superclass result; no field is copied or replaced
     * here.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public String getRemark() {
        return remark;
    }

    public int getIsNumber() {
        return isNumber;
    }

    public void setIsNumber(int isNumber) {
        this.isNumber = isNumber;
    }

    public HashMap<Object, Object> getTags() {
        // Created on first access, so getTags never returns null; after setTags(null) the next
        // call makes a fresh empty map.
        if (null == tags) {
            tags = new HashMap<>();
        }
        return tags;
    }

    public void setTags(HashMap<Object, Object> tags) {
        this.tags = tags;
    }

    public CloneableArrayList<KeyConfig> getKeys() {
        return keys;
    }

    public void setKeys(CloneableArrayList<KeyConfig> keys) {
        this.keys = keys;
    }

    public CloneableArrayList<GroupKeysConfig> getKeygroups() {
        return keygroups;
    }

    public void setKeygroups(CloneableArrayList<GroupKeysConfig> keygroups) {
        this.keygroups = keygroups;
    }

    /**
     * Defaults to true, keeping the press effect on until setSupportBackgroundEffect(false) is
     * called.
     */
    private boolean supportBackgroundEffect = true;

    public void setSupportBackgroundEffect(boolean b) {
        this.supportBackgroundEffect = b;
    }

    @Override
    public boolean isSupportBackgroundPressEffect() {
        return supportBackgroundEffect;
    }

    public boolean isSwithing() {
        return swithing;
    }

    public void setSwithing(boolean swithing) {
        this.swithing = swithing;
    }

    public String getViewBackground() {
        return viewBackground;
    }

    public void setViewBackground(String viewBackground) {
        this.viewBackground = viewBackground;
    }

    public void setKeyBoardHigh(double keyBoardHigh) {
        this.keyBoardHigh = keyBoardHigh;
    }

    public double getKeyBoardHigh() {
        return keyBoardHigh;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * Only a value of exactly 1 counts; 2, 0 or any other number does not. With groups whose flags
     * are 2, 1, 2, the loop stops at the second group and returns true; with no groups or a null
     * list, it returns false.
     */
    public boolean currentPageHasSetRandom() {
        // 任意一组按键设置了随机即返回 true
        boolean randomKey = false;
        if (null != keygroups) {
            for (GroupKeysConfig config : keygroups) {
                if (config.getIsRandom() == 1) {
                    randomKey = true;
                    break;
                }
            }
        }
        return randomKey;
    }
}
