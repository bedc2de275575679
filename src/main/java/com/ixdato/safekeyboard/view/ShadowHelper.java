/*
 * Holds shadow settings for one host view and draws with them. A Builder carries blur, offsets,
 * shadow colour and fill colour. build creates the helper, attaches that same Builder, and applies
 * a shadow when offsets are set, so later changes made through setShadow and setFillColor land in
 * the shared Builder. setShadow turns the shadow on only for a positive offset with a non-zero
 * colour. It configures shadowPaint and switches the host to a software layer. drawShadow fills a
 * circle or rounded rectangle with shadowPaint. drawBorder, which works only once enabled, paints
 * right and bottom edges inside the offsets. drawBackground fits an image into the area reduced by
 * twice the offsets and centres it when it is smaller.
 */
package com.ixdato.safekeyboard.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import junit.framework.Assert;

/**
 * 按键阴影绘制辅助类
 */
public class ShadowHelper implements ShadowParentView.ShadowI {
    private final View view;
    /**
     * Corner radius in pixels for drawShadow, also used as the circle radius. The default is 2.
     */
    private int radius = 2;
    private final Paint defaultPaint;
    private final Paint shadowPaint;
    private Builder builder;

    Builder getBuilder() {
        return builder;
    }

    /**
     * Opacity from 0 to 1, multiplied by 255 into the paint. It takes effect only at the next
     * setShadow or setFillColor call.
     */
    private double alpha = 1.0;
    private boolean enabled;
    private boolean circle = false;

    public boolean isEnabled() {
        return enabled;
    }

    public void setShadow(float density, float x, float y, int color) {
        setShadow(density, x, y, color, true);
    }

    public void setShadow(float density, float x, float y, int color, boolean invalidate) {
        // Needs some positive offset and a visible colour. x 0 and y 3 enables the shadow, while x
        // -2 and y 0 does not. The software layer and invalidation still happen either way.
        if ((x > 0 || y > 0) && color != 0) {
            this.enabled = true;
            this.builder.offsetX = x;
            this.builder.offsetY = y;
            this.builder.shadowColor = color;
            shadowPaint.setShadowLayer(density, x, y, color);
            shadowPaint.setColor(builder.fillColor);
            // Alpha is reapplied after setColor, which resets it.
            shadowPaint.setAlpha((int) (alpha * 255));
        }
        // Software rendering is set because Paint.setShadowLayer on shapes is not drawn on
        // hardware layers on older Android versions.
        this.view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        if (invalidate) {
            invalidateView();
        }
    }

    public void invalidateView() {
        this.view.postInvalidate();
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public void setBuilder(Builder builder) {
        this.builder = builder;
    }

    public Paint createPaint() {
        Paint paint = new Paint();
        paint.setColor(Color.GRAY);
        paint.setAntiAlias(true);/*抗锯齿*/
        return paint;
    }

    public void setAlpha(double alpha) {
        this.alpha = alpha;
    }

    public static class Builder {
        int blurRadius;
        float offsetX;
        float offsetY;
        int shadowColor;
        /**
         * Fill colour applied to shadowPaint by setShadow, and updated by setFillColor.
         */
        private int fillColor = 0xFF00ffff;

        public ShadowHelper build(Context context, View view) {
            ShadowHelper shadowHelper = new ShadowHelper(context, view);
            shadowHelper.setBuilder(this);
            // && binds tighter than ||, so this reads as offsetX > 0 || (offsetY > 0 &&
            // shadowColor != 0). setShadow then rechecks the colour. With a default Builder
            // everything is 0, so nothing is applied.
            if (this.offsetX > 0 || this.offsetY > 0 && this.shadowColor != 0) {
                shadowHelper.setShadow(blurRadius, offsetX, offsetY, shadowColor);
            }
            return shadowHelper;
        }
    }

    public Paint getShadowPaint() {
        return shadowPaint;
    }

    ShadowHelper(Context context, View view) {
        this.view = view;
        this.shadowPaint = new Paint();
        // Stays transparent until setShadow or setFillColor gives it a colour.
        this.shadowPaint.setColor(Color.TRANSPARENT);
        this.shadowPaint.setStyle(Paint.Style.FILL);
        this.shadowPaint.setStrokeWidth(1);
        this.defaultPaint = new Paint();
        this.defaultPaint.setColor(0xff00ffff);
    }


    public Bitmap drawableToBitmap(Drawable drawable, int width, int height) {
        System.out.println("Drawable转Bitmap");
        Bitmap bitmap = null;
        // The intrinsic size is used when both dimensions are positive, otherwise the requested
        // width and height. The two cases use ARGB_4444 and ARGB_8888 bitmaps.
        if (drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_4444);
        } else {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * 绘制阴影边框
     */
    public void drawBorder(Canvas canvas, View view) {
        // Does nothing until setShadow has enabled the shadow.
        if (!enabled) {
            return;
        }
        // The offsets are left free on the right and bottom for the shadow. A 100 by 60 view with
        // offsets 3 and 3 gives right 97 and bottom 57.
        int right = (int) (view.getMeasuredWidth() - builder.offsetX);
        int bottom = (int) (view.getMeasuredHeight() - builder.offsetY);
        Drawable drawable = view.getBackground();
        if (drawable != null) {
            if (drawable instanceof BitmapDrawable) { //如果是bitmap图片
                ((BitmapDrawable) drawable).getPaint().setColor(0xffff0000);
            }
            // The background is shrunk to the same inner area so it does not cover the shadow
            // strip.
            drawable.setBounds(0, 0, right, bottom);
            view.invalidate();
        }
        // setShadow enables the shadow only with a positive offset.
        Assert.assertTrue(builder.offsetX > 0 || builder.offsetY > 0);

        // With the stroke width of 1, 1 / 2.0 truncates to 0, so the vertical line sits exactly at
        // right.
        int lineWidth = (int) (shadowPaint.getStrokeWidth() / 2.0f);
        canvas.drawLine(right - lineWidth, 0, right - lineWidth, bottom, shadowPaint);
        // A strip one stroke width tall along the bottom. With bottom 57 it spans y 56 to 57.
        canvas.drawRect(new Rect(0, (int) (bottom - getShadowPaint().getStrokeWidth()), right, bottom), shadowPaint);
    }

    @Override
    public void drawShadow(Canvas canvas, int originX, int originY, float width, float height) {
        if (circle) {
            // The circle is centred in the box with radius taken from the radius field, not from
            // the box size.
            canvas.drawCircle(originX + width / 2.0f, originY + height / 2.0f, radius, shadowPaint);
        } else {
            canvas.drawRoundRect(new RectF(originX, originY, originX + width,
                    originY + height), radius, radius, shadowPaint);
        }
    }

    /**
     * 绘制背景图片，图片小于可用区域时居中绘制
     */
    public void drawBackground(Canvas canvas, View view, Drawable drawable, int paddingLeft, int paddingBottom, Paint defaultPaint,
                               boolean forceDraw) {
        if (drawable == null) {
            return;
        }
        // The usable area loses twice each offset. A 100 by 60 view with offsets 3 and 2 gives w
        // 94 and h 56, and drawing is clipped to it.
        int w = (int) (view.getMeasuredWidth() - 2 * builder.offsetX);
        int h = (int) (view.getMeasuredHeight() - 2 * builder.offsetY);
        canvas.clipRect(new Rect(0, 0, w, h));
        int drawableWidth, drawableHeight;
        int x = 0;
        int y = 0;
        // Only a positive intrinsic height selects the image's own size. Otherwise the image fills
        // the whole area at 0,0.
        boolean useIntrinsicSize = drawable.getIntrinsicHeight() > 0;
        if (useIntrinsicSize) {
            drawableWidth = drawable.getIntrinsicWidth();
            drawableHeight = drawable.getIntrinsicHeight();
        } else {
            drawableWidth = w;
            drawableHeight = h;
        }
        // Clamping keeps an oversized image within the area, so it is then drawn at the origin.
        drawableWidth = Math.min(drawableWidth, w);
        drawableHeight = Math.min(drawableHeight, h);

        // Centring example: a 40 by 20 image in 94 by 56 gives dx 54 and dy 36, so x 27 and y 18.
        if (useIntrinsicSize) {
            int dx = w - drawableWidth;
            int dy = h - drawableHeight;
            x = dx == 0 ? 0 : dx / 2;
            y = dy == 0 ? 0 : dy / 2;
        }

        // Bounds stay at the origin. Any centring offset is applied only when the image is drawn
        // as a bitmap.
        drawable.setBounds(0, 0, drawableWidth, drawableHeight);
        if (drawable.isStateful()) {
            // Stateful drawables such as selectors follow the host's pressed and focused state.
            int[] drawableState = view.getDrawableState();
            drawable.setState(drawableState);
        }
        // An image at the origin is drawn directly. Any non-zero offset goes through a bitmap
        // drawn at x,y with the given paint.
        if (x == 0 && y == 0) {
            drawable.draw(canvas);
        } else {
            Bitmap bitmap;
            if (drawable instanceof BitmapDrawable) {
                bitmap = ((BitmapDrawable) drawable).getBitmap();
            } else {
                bitmap = drawableToBitmap(drawable, w, h);
            }
            canvas.drawBitmap(bitmap, x, y, defaultPaint);
        }
    }

    public void setFillColor(int color) {
            // Updates the paint and Builder immediately, so a later setShadow keeps this fill. It
            // does not trigger a redraw.
            shadowPaint.setColor(color);
            shadowPaint.setAlpha((int) (alpha * 255));
            builder.fillColor = color;
    }
}
