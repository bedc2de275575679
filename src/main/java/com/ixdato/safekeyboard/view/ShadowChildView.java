/*
 * TextView that paints a shadowed shape when a ShadowParentView asks it to through the ShadowI
 * drawShadow callback. Its settings come from the ixdatoShadowView styleable, which ResourceUtilX
 * looks up by name at runtime: down-right and up-left shadow offsets, blur, shadow colour, view
 * colour, corner radius and alpha. Missing attributes keep the defaults set in init. One
 * white-filled Paint carries the down-right shadow layer and alpha. The view's own background is a
 * gradient drawable in the view colour with the corner radius. drawShadow draws either a circle or
 * a rounded rectangle, and adds an up-left pass when those offsets are set.
 */
package com.ixdato.safekeyboard.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ixdato.safekeyboard.kit.IxdatoTool;
import com.ixdato.safekeyboard.kit.ResourceUtilX;
import com.ixdato.safekeyboard.kit.ShapeUtil;

/**
 * 以shadow和view为中心绘制画面
 */
public class ShadowChildView extends TextView implements ShadowParentView.ShadowI {
    /**
     * Corner radius in pixels for the rounded rectangle. In circle mode it is the circle's radius.
     */
    private float viewRadius;
    private int shadowColor;
    /**
     * Up-left shadow offsets in pixels. They are applied negated, and only when positive.
     */
    private float shadowLeft;
    private float shadowTop;
    private float shadowOffsetX;
    private float shadowOffsetY;
    private float blurRadius;
    /**
     * Replaced in init. Every constructor calls init, so this first instance is not the one drawn
     * with.
     */
    private Paint paint = new Paint();
    private boolean circle;

    public void setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
        // The shadow layer is rebuilt from the current blur and offsets. postInvalidate allows
        // this to be called from any thread.
        paint.setShadowLayer(blurRadius, shadowOffsetX, shadowOffsetY, shadowColor);
        postInvalidate();
    }

    public ShadowChildView(Context context) {
        super(context);
        init(context, null);
    }

    public void setCircle(boolean circle) {
        // Does not invalidate. The shape changes on the next drawShadow call.
        this.circle = circle;
    }

    private void init(Context context, AttributeSet attrs) {
        // Defaults are a black shadow offset 1 px right and down, blur 1, no up-left shadow,
        // square corners, a white view and full opacity.
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(1);
        viewRadius = 0;
        shadowColor = 0xff000000;
        this.shadowOffsetX = 1;
        shadowLeft = 0f;
        shadowTop = 0f;
        this.shadowOffsetY = 1;
        blurRadius = 1;
        int viewColor = 0xffffffff;
        float shadowAlpha = 1f;

        if (attrs != null) {
            // A null styleable, for example a missing resource, skips all attribute reading and
            // keeps the defaults.
            int[] styleable = ResourceUtilX.getStyleableArray(context, "ixdatoShadowView");
            if (styleable != null) {
                TypedArray a = context.obtainStyledAttributes(attrs, styleable);
                int xIndex = ResourceUtilX.getStyleableId(context, "ixdatoShadowView", "shadowX");
                int yIndex = ResourceUtilX.getStyleableId(context, "ixdatoShadowView", "shadowY");
                int yTopIndex = ResourceUtilX.getStyleableId(context, "ixdatoShadowView", "shadowYTop");
                int xLeftIndex = ResourceUtilX.getStyleableId(context, "ixdatoShadowView", "shadowXleft");

                int shadowColorIndex = ResourceUtilX.getStyleableId(context, "ixdatoShadowView", "ixdatoShadowColor");
                int viewColorIndex = ResourceUtilX.getStyleableId(context, "ixdatoShadowView", "viewColor");
                int shadowRadiusIndex = ResourceUtilX.getStyleableId(context, "ixdatoShadowView", "shadowRadius");

                int viewRadiusIndex = ResourceUtilX.getStyleableId(context, "ixdatoShadowView", "viewRadius");
                int shadowAlphaIndex = ResourceUtilX.getStyleableId(context, "ixdatoShadowView", "shadowAlpha");

                // Each hasValue guard keeps the default when the attribute is absent from the XML.
                if (a.hasValue(shadowColorIndex))
                    shadowColor = a.getColor(shadowColorIndex, shadowColor);

                if (a.hasValue(viewColorIndex))
                    viewColor = a.getColor(viewColorIndex, viewColor);
                if (a.hasValue(xIndex))
                    shadowOffsetX = a.getDimensionPixelSize(xIndex, (int) shadowOffsetX);
                if (a.hasValue(yIndex))
                    shadowOffsetY = a.getDimensionPixelSize(yIndex, (int) shadowOffsetY);
                // Blur is read as a float dimension. The offsets and radius are rounded to whole
                // pixels.
                if (a.hasValue(shadowRadiusIndex))
                    blurRadius = a.getDimension(shadowRadiusIndex, (int) blurRadius);
                if (a.hasValue(shadowAlphaIndex))
                    shadowAlpha = a.getFloat(shadowAlphaIndex, shadowAlpha);
                // These two are read without hasValue. An absent attribute returns the default,
                // which is the current 0.
                shadowTop = a.getDimensionPixelSize(yTopIndex, (int) shadowTop);
                shadowLeft = a.getDimensionPixelSize(xLeftIndex, (int) shadowLeft);
                // Out-of-range alpha falls back to opaque, so 1.5 becomes 1 and later 255.
                if(shadowAlpha>1f||shadowAlpha<0f){
                    shadowAlpha=1;
                }
                if (a.hasValue(viewRadiusIndex))
                    viewRadius = a.getDimensionPixelSize(viewRadiusIndex, (int) viewRadius);
            }
        }
        paint.setColor(Color.WHITE);
        paint.setShadowLayer(blurRadius, shadowOffsetX, shadowOffsetY, shadowColor);
        // setAlpha follows setColor because setColor replaces the alpha. An alpha of 0.5 gives
        // (int) 127.5 = 127.
        paint.setAlpha((int) (shadowAlpha*255));
        setBackgroundDrawable(ShapeUtil.createGradientDrawable(context, viewColor, 0.0, 0, 0, 0, 0,
                IxdatoTool.pxToDp(context, viewRadius)));
    }

    public ShadowChildView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ShadowChildView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @Override
    public void drawShadow(Canvas canvas,int x, int y, float width,  float height) {
        if(circle){
            // The circle is centred in the given box but sized by viewRadius, not the box. For x 0
            // and width 40, the centre x is 20.
            canvas.drawCircle(x+ width/2,y+ height/2, viewRadius, paint);
        }else{
            // The rectangle starts at x and y and spans width by height in canvas coordinates.
            RectF rectF=new RectF(x, y, x+width, y+height);
            // An up-left shadow needs a second pass: draw once with negated offsets, then restore
            // the down-right layer for the final draw. Both passes use the shadow's blur.
            if(shadowLeft>0f||shadowTop>0f){
                paint.setShadowLayer(blurRadius, -shadowLeft, -shadowTop, shadowColor);
                canvas.drawRoundRect(rectF, viewRadius, viewRadius, paint);
                paint.setShadowLayer(blurRadius, shadowOffsetX, shadowOffsetY, shadowColor);
            }
            canvas.drawRoundRect(rectF, viewRadius, viewRadius, paint);
        }
    }

}
