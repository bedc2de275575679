/*
 * A child supplies its shadow in one of two ways: by being a ShadowI itself, or through an enabled
 * ShadowHelper from IShadowHolder. FrameLayout's own drawing then paints each child over its
 * shadow.
 */
package com.ixdato.safekeyboard.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 按键的容器, 在绘制子控件之前绘制每个子控件的阴影
 */
public class ShadowParentView extends FrameLayout {

    /**
     * 在父容器的画布上, 按子控件的位置和大小绘制阴影
     */
    public interface ShadowI {
        void drawShadow(Canvas canvas, int x, int y, float width, float height);
    }

    public ShadowParentView(Context context) {
        super(context);
    }

    public ShadowParentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ShadowI shadow = null;
            // A child that is itself a ShadowI is used as is; its IShadowHolder helper is checked
            // only otherwise.
            if (child instanceof ShadowI) {
                shadow = (ShadowI) child;
            } else if (child instanceof IShadowHolder) {
                ShadowHelper helper = ((IShadowHolder) child).getShadowHelper();
                if (helper != null && helper.isEnabled()) {
                    shadow = helper;
                }
            }
            // Invisible and gone children get no shadow. Left and top give the child's position
            // inside this container, which is where the canvas draws.
            if (shadow != null && child.getVisibility() == VISIBLE) {
                shadow.drawShadow(canvas, child.getLeft(), child.getTop(), child.getWidth(), child.getHeight());
            }
        }
        super.dispatchDraw(canvas);
    }
}
