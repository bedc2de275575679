/*
 * Contract for a view that shows one key: it takes text and a drawable, exposes its shadow helper,
 * applies a KeyConfig scaled by a ScaleRatioKit, and reports that config.
 */
package com.ixdato.safekeyboard.jsonparse.interfaces;

import android.graphics.drawable.Drawable;

import com.ixdato.safekeyboard.jsonparse.keymodel.KeyConfig;
import com.ixdato.safekeyboard.kit.ScaleRatioKit;
import com.ixdato.safekeyboard.view.ShadowHelper;

/**
 * Target需要更新的View组件
 */

public interface ITarget {
    void setText(String text);

    void setDrawable(Drawable drawable);

    ShadowHelper getShadowHelper();

    void applyConfig(KeyConfig key, ScaleRatioKit scaleRatioKit);


    KeyConfig getKeyInfo();
}
