/*
 * Converts sizes given in a 375 by 667 design space into pixels for the current screen. Widths
 * scale against the screen width, while heights scale against smartScreenHeight, which updateSize
 * derives from the shorter screen side. Until updateSize receives a positive width and height,
 * smartScreenHeight stays 0 and every height method returns 0. scaleKeyboardHeight further
 * rescales by a user-defined keyboard height when a KeyboardHelper supplies one.
 */
package com.ixdato.safekeyboard.kit;

import com.ixdato.safekeyboard.interfaces.IKeyboardFieldHolder;
import com.ixdato.safekeyboard.jsonparse.keymodel.parent.KeyBoardHeaderConfig;
import com.ixdato.safekeyboard.test.ILove;

public class ScaleRatioKit {

    // 设计图的基准尺寸
    private final float designWidth = 375f;
    private final float designHeight = 667f;
    private final KeyboardHelper.ScreenSize screenSize;
    private float ratio = 1.0f;
    private double scaleFactor;

    public float smartScreenHeight;

    public void setRatioEnabled(boolean ratioEnabled) {
        this.ratioEnabled = ratioEnabled;
    }

    public boolean isRatioEnabled() {
        return ratioEnabled;
    }

    private boolean ratioEnabled = true;

    /**
     * With no KeyboardHelper, scaleKeyboardHeight always falls back to scaleHeight.
     */
    public ScaleRatioKit(KeyboardHelper.ScreenSize screenSize) {
        this(screenSize, 1.0f);
        keyboardHelper = null;
    }

    public ScaleRatioKit(KeyboardHelper keyboardHelper, KeyboardHelper.ScreenSize screenSize) {
        this(screenSize, 1.0f);
        this.keyboardHelper = keyboardHelper;
    }



    /**
     * @param screenSize 屏幕尺寸
     * @param ratio      缩放比例
     */
    public ScaleRatioKit(KeyboardHelper.ScreenSize screenSize, float ratio) {
        this.screenSize = screenSize;
        this.ratio = ratio;
        init();
    }

    private void init() {
    }


    /**
     * Example: width 1080 and height 2340 take the shorter side 1080, giving smartScreenHeight ≈
     * 1920.96. Non-positive sizes leave the previous value in place, but the ratioEnabled flag is
     * still updated.
     */
    public void updateSize(KeyboardHelper.ScreenSize screenSize,boolean ratioEnabled){
        if(screenSize.width > 0 && screenSize.height > 0){


            smartScreenHeight = Math.min(screenSize.width, screenSize.height) * 1.7786666f;
            ILove.debug("CALC_HEIGHT",smartScreenHeight + " width:" + screenSize.width + " height:" + screenSize.height);
        }

        init();
        this.ratioEnabled = ratioEnabled;
    }



    public void setScaleFactor(double scaleFactor) {
        this.scaleFactor = scaleFactor;
    }


    private final int iosWidthPoint = 750;
    private final int iosHeightPoint = 1334;


    /**
     * Example: on a 1080-pixel-wide screen, 10 becomes 10 / 375 * 1080 = 28.8.
     */
    public float scaleWidth(float value) {
        return value / designWidth * screenSize.width;
    }

    /**
     * The value is doubled before dividing by 1334, so with smartScreenHeight ≈ 1920.96 an input
     * of 20 gives 40 / 1334 * 1920.96 ≈ 57.6.
     */
    public float scaleIosHeight(float value){

        value = value * 2.0f;

        if (isRatioEnabled())
            return value / iosHeightPoint * smartScreenHeight;
        else
            return value / iosHeightPoint * smartScreenHeight;
    }


    /**
     * Example: with smartScreenHeight ≈ 1920.96, 44 becomes 44 / 667 * 1920.96 ≈ 126.7.
     */
    public float scaleHeight(float value) {
        if (isRatioEnabled())
            return value / designHeight * smartScreenHeight;
        else
            return value / designHeight * smartScreenHeight;
    }



    private KeyboardHelper keyboardHelper;
    /**
     * The plain scaleHeight result is multiplied by (adjusted keyboard height / 667) only when a
     * helper, its field holder and a user-defined keyboard height are all present. A missing or
     * hidden header adds scaleHeight(44) to the user height, while a visible header subtracts its
     * own scaled height.
     */
    public float scaleKeyboardHeight(float value) {
        if(keyboardHelper == null){
            return scaleHeight(value);
        }else{
            IKeyboardFieldHolder fieldHolder = keyboardHelper.getFieldHolder();
            if(fieldHolder == null){
                return scaleHeight(value);
            }else{
                if(!fieldHolder.isUserDefinedKbHigh()){
                    return scaleHeight(value);
                }else{

                    KeyBoardHeaderConfig keyboardHeadConfig = keyboardHelper.getKeyConfig().getKeyboardHeadConfig();
                    ILove.debug("KeyWithViewHelper","iosPhoneHeightPoint " + designHeight + "...smartScreenHeight " + smartScreenHeight);

                    if(keyboardHeadConfig == null || keyboardHeadConfig.hidden == 1){
                        if (isRatioEnabled())
                            value = value / designHeight * smartScreenHeight * ((fieldHolder.getKeyboardHigh() + scaleHeight(44)) / designHeight);
                        else
                            value = value / designHeight * smartScreenHeight * ((fieldHolder.getKeyboardHigh() + scaleHeight(44)) / designHeight);
                    }else{
                        if (isRatioEnabled())
                            value = value / designHeight * smartScreenHeight * ((fieldHolder.getKeyboardHigh() - scaleHeight((float) keyboardHeadConfig.high)) / designHeight);
                        else
                            value = value / designHeight * smartScreenHeight * ((fieldHolder.getKeyboardHigh() - scaleHeight((float) keyboardHeadConfig.high)) / designHeight);
                    }
                    return value;
                }
            }
        }
    }
}
