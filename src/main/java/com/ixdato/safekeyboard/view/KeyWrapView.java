/*
 * Key view built as a FrameLayout that stacks a stretched ImageView for the key background under a
 * single-line, centred label. Text and styling calls from ISetText are forwarded to the inner text
 * view. setDrawable puts an icon to the left or right of the label. applyConfig must run before
 * setText and setDrawable. It stores the KeyConfig, which supplies the type for string-reference
 * resolution and the icon side for FunKeyInfo keys. It also scales the config's spacing into the
 * gap between icon and label. Touches on the label mirror the pressed state onto the wrapper, and
 * focus stays on the wrapper rather than its children.
 */
package com.ixdato.safekeyboard.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdato.safekeyboard.constants.CommonConstant;
import com.ixdato.safekeyboard.jsonparse.DataParseUtil;
import com.ixdato.safekeyboard.jsonparse.interfaces.IPicBackground;
import com.ixdato.safekeyboard.jsonparse.interfaces.ITarget;
import com.ixdato.safekeyboard.jsonparse.keymodel.FunKeyInfo;
import com.ixdato.safekeyboard.jsonparse.keymodel.KeyConfig;
import com.ixdato.safekeyboard.kit.ContextCompatFix;
import com.ixdato.safekeyboard.kit.ScaleRatioKit;

/**
 * 带背景图片和文字的按键视图
 */
public class KeyWrapView extends FrameLayout implements IPicBackground, ITarget, ISetText, IShadowHolder {
    /**
     * Icon-to-label gap in pixels, computed in applyConfig from the config's spacing through
     * ScaleRatioKit.scaleWidth.
     */
    private int spacing;
    private ImageView imageView;
    private TextView textView;
    private android.widget.FrameLayout.LayoutParams textLayoutParams;
    KeyConfig keyConfig;
    private ShadowHelper shadowHelper;

    /**
     * 获取背景图片控件
     *
     * @return ImageView
     */
    public ImageView getImageView() {
        return imageView;
    }

    /**
     * 获取文字控件
     *
     * @return TextView
     */
    public TextView getTextView() {
        return textView;
    }

    /**
     * 代码中实现的 keyview
     *
     * @param context
     */
    public KeyWrapView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        imageView = new ImageView(context);
        // FIT_XY stretches the image to the full key size without keeping its aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        android.widget.FrameLayout.LayoutParams imageLayoutParams = new android.widget.FrameLayout.LayoutParams(android.widget.FrameLayout.LayoutParams.MATCH_PARENT,
                android.widget.FrameLayout.LayoutParams.MATCH_PARENT);
        // Stays hidden until setKeyImageBackgroud supplies an image.
        imageView.setVisibility(View.GONE);
        imageLayoutParams.gravity = Gravity.CENTER;
        imageView.setLayoutParams(imageLayoutParams);
        // Added before the text view, so it is drawn beneath it.
        addView(imageView);

        textView = new ProxyTextView(context);

        textView.setLines(1);
        textView.setSingleLine(true);
        // A label too long for the key is cut to one line ending in an ellipsis.
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setGravity(Gravity.CENTER);

        textView.setVisibility(View.VISIBLE);
        // Copies press and release from the label onto the wrapper so state-aware backgrounds on
        // the key react. Returning false leaves the event to the text view's own handling.
        textView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        KeyWrapView.this.setPressed(true);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        KeyWrapView.this.setPressed(false);
                        break;
                }
                invalidate();
                return false;
            }
        });
        // Wrap-content width keeps the label and its compound icon together as one block, centred
        // horizontally at full height.
        textLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        textLayoutParams.gravity = Gravity.CENTER;
        addView(textView, textLayoutParams);

        ShadowHelper.Builder builder = new ShadowHelper.Builder();
        shadowHelper = builder.build(context, this);
        // Children cannot take focus, so the whole key behaves as one focusable unit.
        setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    @Override
    protected void onDraw(Canvas canvas) {
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
    }

    @Override
    public void applyConfig(KeyConfig keyConfig, ScaleRatioKit scaleRatioKit) {
        this.keyConfig = keyConfig;
        spacing = (int) scaleRatioKit.scaleWidth((float) keyConfig.getSpacing());
        // Padding is set from the config's text at this moment only, so a later setText does not
        // change the gap.
        updateDrawablePadding(this.keyConfig);
    }

    public void setDrawableLeftOrRight(int drawableId) {
        Drawable drawable = ContextCompatFix.getDrawable(this.getContext(), drawableId);
        this.setDrawableLeftOrRight(drawable);
    }

    /**
     * 设置drawable在文字的左边或右边
     *
     * @param drawable
     */
    public void setDrawableLeftOrRight(Drawable drawable) {
        // The returned array holds the left, top, right and bottom slots. Slots not replaced below
        // are kept.
        Drawable[] drawables = textView.getCompoundDrawables();
        if (drawables == null) {
            drawables = new Drawable[4];
        }
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        KeyConfig keyInfo = this.getKeyInfo();
        int onLeft = 1;// 默认左边
        // Only FunKeyInfo configs read a position. Other configs, a null config, a null position
        // and unsupported values all keep the icon on the left, and unsupported values are also
        // logged.
        if (keyInfo instanceof FunKeyInfo) {
            if (keyInfo.getImgPosition() != null) {
                switch (keyInfo.getImgPosition()) {
                    case "right":
                        onLeft = 0;
                        break;
                    case "left":
                        onLeft = 1;
                        break;
                    default:
                        CommonConstant.logError("不支持设置 图片的依附方式" + keyInfo.getImgPosition());
                        break;
                }
            }
        }
        // onLeft 1 picks slot 0 (left) and 0 picks slot 2 (right). An icon already in the other
        // slot is left in place.
        drawables[onLeft!=0?0:2] = drawable;
        textView.setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1], drawables[2], drawables[3]);
    }

    @Override
    public KeyConfig getKeyInfo() {
        return keyConfig;
    }

    @Override
    public void setText(String text) {
        // Null or empty text clears the label without touching the config.
        if (TextUtils.isEmpty(text)) {
            textView.setText("");
        } else {
            // Without a config, the text is shown raw and an error is logged.
            if (keyConfig == null) {
                CommonConstant.logError("keyconfig must be set before text is set! ");
                textView.setText(text);
            } else {
                text=DataParseUtil.resolveStringRef(getContext(), keyConfig.getType(), text);
                textView.setText(text);
            }
        }

    }

    @Override
    public void setTypeface(Typeface font) {
        textView.setTypeface(font);
    }

    @Override
    public void setTextSize(int unit, float size) {
        this.textView.setTextSize(unit, size);
    }

    @Override
    public void setTextColor(ColorStateList color) {
        textView.setTextColor(color);
    }

    /**
     * 设置颜色
     */
    @Override
    public void setTextColor(int color) {
        textView.setTextColor(color);
    }

    @Override
    public void setGravity(int gravity) {
        textView.setGravity(gravity);
    }

    @Override
    public void setDrawable(Drawable drawable) {
        this.setDrawableLeftOrRight(drawable);
    }

    private void updateDrawablePadding(KeyConfig item) {
        // With no config text, the padding is 0 so a lone icon is not pushed off centre. Otherwise
        // the scaled spacing separates icon and label.
        if (TextUtils.isEmpty(item.getText())) {
            textView.setCompoundDrawablePadding(0);
        } else {
            textView.setCompoundDrawablePadding(spacing);
        }
    }

    @Override
    public void setBackgroundDrawable(Drawable background) {
        super.setBackgroundDrawable(background);
    }

    @Override
    public ShadowHelper getShadowHelper() {
        return shadowHelper;
    }

    @Override
    public void setKeyImageBackgroud(Drawable drawable) {
        // The image view becomes visible even when drawable is null.
        imageView.setImageDrawable(drawable);
        imageView.setVisibility(View.VISIBLE);
    }

    /**
     * Does nothing. Label alignment is set through setGravity.
     */
    @Deprecated
    public void setContentGravity(int grivity) {
        // nothing to do
    }
}
