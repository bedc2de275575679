/*
 * Root of a parsed keyboard: a default config, a header config shared by all pages, and a list of
 * page configs. currentIndex selects one page. getCurrentKeyBoardConfig indexes the page list with
 * it directly, so the list must be set and the index in range before that call.
 */
package com.ixdato.safekeyboard.jsonparse.keymodel;

import com.ixdato.safekeyboard.jsonparse.keymodel.parent.DefaultKeyConfig;
import com.ixdato.safekeyboard.jsonparse.keymodel.parent.KeyBoardHeaderConfig;
import com.ixdato.safekeyboard.jsonparse.keymodel.parent.KeyContainerBroadConfig;

import java.util.List;

/**
 * 键盘总数据模型
 */
public class JSONKeyConfig {

    DefaultKeyConfig defaultconfig;
    KeyBoardHeaderConfig keyboardHeadConfig;            //键盘顶层  公共


   List<KeyContainerBroadConfig> keyboardPage;         //分页数据

   /**
    * setCurrentIndex stores any value without a bounds check; a range error only appears later, in
    * getCurrentKeyBoardConfig.
    */
   private int currentIndex;

    public DefaultKeyConfig getDefaultconfig() {
        return defaultconfig;
    }

    public void setDefaultconfig(DefaultKeyConfig defaultconfig) {
        this.defaultconfig = defaultconfig;
    }

    public KeyBoardHeaderConfig getKeyboardHeadConfig() {
        return keyboardHeadConfig;
    }

    public void setKeyboardHeadConfig(KeyBoardHeaderConfig keyboardHeadConfig) {
        this.keyboardHeadConfig = keyboardHeadConfig;
    }

    public List<KeyContainerBroadConfig> getKeyboardPage() {
        return keyboardPage;
    }

    public void setKeyboardPage(List<KeyContainerBroadConfig> keyboardPage) {
        this.keyboardPage = keyboardPage;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    @Override
    public String toString() {
        return "JSONKeyConfig{" +
                "defaultconfig=" + defaultconfig +
                ", keyboardHeadConfig=" + keyboardHeadConfig +
                ", keyboardPage=" + keyboardPage +
                ", currentIndex=" + currentIndex +
                '}';
    }

    /**
     * This throws NullPointerException while keyboardPage is unset and IndexOutOfBoundsException
     * when currentIndex is negative or not below the page count.
     */
    public KeyContainerBroadConfig getCurrentKeyBoardConfig() {
        return getKeyboardPage().get(currentIndex);
    }
}
