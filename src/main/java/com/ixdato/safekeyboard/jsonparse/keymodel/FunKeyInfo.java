/*
 * A KeyConfig extended with a second set of values, the fields suffixed _b, for a key that has two
 * states. It also adds touch text, two target ids and a switching flag. The second-state
 * background getters fall back to the base background fields when their own value is empty. The
 * image and target getters return fields as stored.
 */
package com.ixdato.safekeyboard.jsonparse.keymodel;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 具备两态key的信息
 */
public class FunKeyInfo extends KeyConfig implements Serializable {
    /**
     * Empty or null background_b falls back to the inherited background. For example, background
     * "#FFFFFF" with no background_b returns "#FFFFFF".
     */
    public String getBackground_b() {
        if (TextUtils.isEmpty(background_b)) {
            return background;
        }
        return background_b;
    }

    public void setBackground_b(String background_b) {
        this.background_b = background_b;
    }

    /**
     * Falls back to the inherited background_touch, not to background_b, when background_b_touch
     * is empty.
     */
    public String getBackground_b_touch() {
        if (TextUtils.isEmpty(background_b_touch)) {
            return background_touch;
        }
        return background_b_touch;
    }

    public void setBackground_b_touch(String background_b_touch) {
        this.background_b_touch = background_b_touch;
    }

    public int getTargetID() {
        return targetID;
    }

    public void setTargetID(int targetID) {
        this.targetID = targetID;
    }

    public int getTargetID_Turn() {
        return targetID_Turn;
    }

    public void setTargetID_Turn(int targetID_Turn) {
        this.targetID_Turn = targetID_Turn;
    }

    /**
     * Never returns null: empty or missing touch text becomes an empty string.
     */
    public String getText_touch() {
        if (TextUtils.isEmpty(text_touch)) {
            return "";
        }
        return text_touch;
    }

    public void setText_touch(String text_touch) {
        this.text_touch = text_touch;
    }

    // 底层切换数据
    public String background_b;
    public String background_b_touch;
    public int targetID;
    public int targetID_Turn;
    public String text_touch;
    public String imag_b;
    public String imag_b_touch;
    /**
     * switching has package access, unlike the other fields, so outside the package it is reached
     * only through isSwitching and setSwitching.
     */
    boolean switching;
    public String getImag_b() {
        return imag_b;
    }

    public void setImag_b(String imag_b) {
        this.imag_b = imag_b;
    }

    public String getImag_b_touch() {
        return imag_b_touch;
    }

    public void setImag_b_touch(String imag_b_touch) {
        this.imag_b_touch = imag_b_touch;
    }

    public boolean isSwitching() {
        return switching;
    }

    public void setSwitching(boolean switching) {
        this.switching = switching;
    }
}
