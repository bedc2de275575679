/*
 * Text key view that paints an optional key background image itself. setKeyImageBackgroud only
 * stores the drawable. draw then paints it through ShadowHelper.drawBackground before TextView's
 * normal drawing, so the label lands on top. setText resolves the text through DataParseUtil using
 * the key type once applyConfig has stored a KeyConfig. Before that the raw string is shown, so
 * applyConfig should come first.
 */
package com.ixdato.safekeyboard.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.ixdato.safekeyboard.jsonparse.DataParseUtil;
import com.ixdato.safekeyboard.jsonparse.interfaces.IPicBackground;
import com.ixdato.safekeyboard.jsonparse.interfaces.ITarget;
import com.ixdato.safekeyboard.jsonparse.keymodel.KeyConfig;
import com.ixdato.safekeyboard.kit.ScaleRatioKit;

/**
 * 每个key的 textview
 */
public class KeyTextView extends TextView implements IPicBackground, ITarget, ISetText, IShadowHolder {
    KeyConfig keyConfig;
    private ShadowHelper shadowHelper;
    private Drawable backgroundDrawable;
    private boolean forceDrawBg;

    public KeyTextView(Context context) {
        super(context);
        // A default Builder has zero offsets and colour, so build does not enable a shadow and
        // drawBackground sees offsets of 0.
        shadowHelper = new ShadowHelper.Builder().build(context, this);
    }

    public void setForceDrawBg(boolean forceDrawBg) {
        this.forceDrawBg = forceDrawBg;
    }

    @Override
    public ShadowHelper getShadowHelper() {
        return shadowHelper;
    }


    @Override
    public void setBackground(Drawable background) {
        super.setBackground(background);
    }

    @Override
    public void draw(Canvas canvas) {
        if (backgroundDrawable!=null){
            // Runs before super.draw so the image sits under the text. The gray anti-aliased paint
            // from createPaint is used only when drawBackground has to centre the image as a
            // bitmap.
            shadowHelper.drawBackground(canvas,this,backgroundDrawable,(int)shadowHelper.getBuilder().offsetX,(int)shadowHelper.getBuilder().offsetY,shadowHelper.createPaint(),false);
        }
        super.draw(canvas);
    }

    @Override
    public void setBackgroundDrawable(Drawable background) {
        super.setBackgroundDrawable(background);
    }

    @Override
    public void setDrawable(Drawable drawable) {
        // 空实现
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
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
    public void setText(String text) {
        // A null keyConfig shows the string unchanged. Otherwise the key type picks how the string
        // reference is resolved.
        super.setText(keyConfig == null ? text : DataParseUtil.resolveStringRef(getContext(), keyConfig.getType(), text));
    }

    /**
     * 保存背景图，在draw中绘制
     */
    @Override
    public void setKeyImageBackgroud(Drawable drawable) {
        backgroundDrawable=drawable;
    }
}
