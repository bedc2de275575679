/*
 * Key view built as a FrameLayout holding a single-line, centred label that fills the key. onDraw
 * asks its ShadowHelper to paint the right and bottom shadow border. The helper starts from a
 * default Builder, so nothing is painted until a caller enables a shadow through getShadowHelper
 * and setShadow. applyConfig only stores the KeyConfig. Text is set as given, and setDrawable
 * places an icon to the left of the label.
 */
package com.ixdato.safekeyboard.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixdato.safekeyboard.jsonparse.interfaces.ITarget;
import com.ixdato.safekeyboard.jsonparse.keymodel.KeyConfig;
import com.ixdato.safekeyboard.kit.ContextCompatFix;
import com.ixdato.safekeyboard.kit.ScaleRatioKit;

/**
 * 带阴影边框的按键视图
 */
public class ShadowKeyWrapView extends FrameLayout implements ITarget {
    private ShadowHelper shadowHelper;
    private TextView textView;
    KeyConfig keyConfig;

    public ShadowKeyWrapView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        textView = new TextView(context);
        textView.setLines(1);
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setGravity(Gravity.CENTER);
        FrameLayout.LayoutParams textLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        addView(textView, textLayoutParams);
        // With a default Builder the shadow starts disabled, and drawBorder returns at once.
        shadowHelper = new ShadowHelper.Builder().build(context, this);
    }

    @Override
    public ShadowHelper getShadowHelper() {
        return shadowHelper;
    }

    public TextView getTextView() {
        return textView;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A ViewGroup skips onDraw unless it has a background or setWillNotDraw(false) has been
        // called, so the border is painted only then.
        shadowHelper.drawBorder(canvas, this);
    }

    @Override
    public void applyConfig(KeyConfig keyConfig, ScaleRatioKit scaleRatioKit) {
        this.keyConfig = keyConfig;
    }

    public void setDrawableLeft(int drawableId) {
        Drawable drawable = ContextCompatFix.getDrawable(this.getContext(), drawableId);
        this.setDrawableLeft(drawable);
    }

    /**
     * Only the left slot is replaced. The top, right and bottom icons already on the label are
     * kept.
     */
    public void setDrawableLeft(Drawable drawable) {
        Drawable[] drawables = textView.getCompoundDrawables();
        if (drawables == null) {
            drawables = new Drawable[4];
        }
        textView.setCompoundDrawablesWithIntrinsicBounds(drawable, drawables[1], drawables[2], drawables[3]);
    }

    @Override
    public KeyConfig getKeyInfo() {
        return keyConfig;
    }

    @Override
    public void setText(String text) {
        // Unlike KeyWrapView, the text is shown as given, without string-reference resolution.
        textView.setText(text);
    }

    @Override
    public void setDrawable(Drawable drawable) {
        this.setDrawableLeft(drawable);
    }
}
