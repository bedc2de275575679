/*
 * Key view that shows only an image. applyConfig stores the KeyConfig, which getKeyInfo returns,
 * setDrawable shows the key's picture through setImageDrawable, and setText does nothing. A
 * ShadowHelper built from a default Builder is created for IShadowHolder callers. Background
 * drawables pass to ImageView unless ShadowUtil reports a shadow and forceDrawBg is false.
 */
package com.ixdato.safekeyboard.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.ixdato.safekeyboard.jsonparse.interfaces.ITarget;
import com.ixdato.safekeyboard.jsonparse.keymodel.KeyConfig;
import com.ixdato.safekeyboard.kit.ScaleRatioKit;
import com.ixdato.safekeyboard.kit.ShadowUtil;

/**
 * 没有文字的按键
 */
public class KeyImageView extends ImageView implements ITarget, IShadowHolder {
    KeyConfig keyConfig;
    private ShadowHelper shadowHelper;
    private boolean forceDrawBg;
    private Drawable backgroundDrawable;


    public KeyImageView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        shadowHelper = new ShadowHelper.Builder().build(context, this);
        // With forceDrawBg true, the check in setBackgroundDrawable passes whatever
        // ShadowUtil.hasShadow returns.
        forceDrawBg = true;
    }

    @Override
    public ShadowHelper getShadowHelper() {
        return shadowHelper;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public void setBackgroundDrawable(Drawable background) {
        this.backgroundDrawable = background;
        if (!ShadowUtil.hasShadow(this) || forceDrawBg) {
            super.setBackgroundDrawable(background);
        }
    }

    /**
     * An image key has no label, so text is ignored.
     */
    @Override
    public void setText(String text) {

    }

    @Override
    public void applyConfig(KeyConfig keyConfig, ScaleRatioKit scaleRatioKit) {
        this.keyConfig = keyConfig;
    }

    @Override
    public KeyConfig getKeyInfo() {
        return keyConfig;
    }

    @Override
    public void setDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
    }

}
