/*
 * Holds the top-level keyboard settings as a ParentKeyConfig subclass: an encryption flag, an EID
 * flag, the keyboard height, a show flag and a background string. Each is a public field with a
 * matching getter and setter, and neither path checks values, so any int or double is stored as
 * given.
 */
package com.ixdato.safekeyboard.jsonparse.keymodel.parent;

import com.ixdato.safekeyboard.jsonparse.interfaces.IViewContainerBackground;
import com.ixdato.safekeyboard.jsonparse.keymodel.ParentKeyConfig;

/**
 * 默认的键盘配置(一级节点)
 */
public class DefaultKeyConfig extends ParentKeyConfig implements IViewContainerBackground {
    /**
     * 键盘是否加密
     * 1 - 不加密
     * 2 - 加密
     */
    public int isEncryption;
    /**
     * app远程安全键盘用于在当值为1时使用超级安全模式
     */
    public int isEID = 1;
    /**
     * 键盘高度
     */
    public double keyBoardHigh;
    /**
     * Has no initializer, so it stays 0 until the parser or a caller sets it.
     */
    public int showKeyBoard; //是否隐藏cmd键


    /**
     * 背景
     */
    public String viewBackground;

    public int getIsEncryption() {
        return isEncryption;
    }

    public void setIsEncryption(int isEncryption) {
        this.isEncryption = isEncryption;
    }

    /**
     * Returns 1 when never set, because the field starts at 1, unlike the other int flags here,
     * which start at 0.
     */
    public int getIsEID() {
        return isEID;
    }

    public void setIsEID(int isEID) {
        this.isEID = isEID;
    }

    public double getKeyBoardHigh() {
        return keyBoardHigh;
    }

    public void setKeyBoardHigh(double keyBoardHigh) {
        this.keyBoardHigh = keyBoardHigh;
    }


    public int getShowKeyBoard() {
        return showKeyBoard;
    }

    public void setShowKeyBoard(int showKeyBoard) {
        this.showKeyBoard = showKeyBoard;
    }

    public String getViewBackground() {
        return viewBackground;
    }

    public void setViewBackground(String viewBackground) {
        this.viewBackground = viewBackground;
    }
}
