/*
 * Builds Android views for keyboard keys from parsed KeyConfig data and restyles existing ones.
 * buildKeyView scales the config's frame through ScaleRatioKit into FrameLayout size and margins,
 * and picks an image view or a text wrap view by key type. It then sets font, text color,
 * background and shadow through the shared helpers. applyViewGroupStyles reapplies backgrounds and
 * text colors to the children of an existing group, reading each child's config back through
 * ITarget. Background colors end in applyBackgroundStates, which builds a two-state list or a
 * single shape depending on the config's touch-effect flag.
 */
package com.ixdato.safekeyboard.kit;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdato.safekeyboard.IxdaToConfig;
import com.ixdato.safekeyboard.constants.CommonConstant;
import com.ixdato.safekeyboard.fieldinfo.FontInfo;
import com.ixdato.safekeyboard.fix.Except;
import com.ixdato.safekeyboard.jsonparse.JSONFetchUtil;
import com.ixdato.safekeyboard.jsonparse.JSONTypeUtil;
import com.ixdato.safekeyboard.jsonparse.interfaces.INode;
import com.ixdato.safekeyboard.jsonparse.interfaces.IPicBackground;
import com.ixdato.safekeyboard.jsonparse.interfaces.ITarget;
import com.ixdato.safekeyboard.jsonparse.keymodel.BaseKeyConfig;
import com.ixdato.safekeyboard.jsonparse.keymodel.FunKeyInfo;
import com.ixdato.safekeyboard.jsonparse.keymodel.KeyConfig;
import com.ixdato.safekeyboard.jsonparse.keymodel.parent.KeyContainerBroadConfig;
import com.ixdato.safekeyboard.test.ILove;
import com.ixdato.safekeyboard.view.ISetText;
import com.ixdato.safekeyboard.view.IShadowHolder;
import com.ixdato.safekeyboard.view.KeyImageView;
import com.ixdato.safekeyboard.view.KeyWrapView;
import com.ixdato.safekeyboard.view.ShadowHelper;

import java.io.File;

public class KeyWithViewHelper {
    /**
     * Shared by every call and thread, it holds the typeface loaded most recently and is read only
     * right after being set.
     */
    private static Typeface typeface;

    public static View createKeyView(Context context, KeyConfig keyConfig,ScaleRatioKit scaleRatioKit) {
        // Single-key path: page -1 and indexes 0 appear only in log text, and the null container
        // means the switching background is never chosen.
        return buildKeyView(context, keyConfig,scaleRatioKit,-1, 0, 0, null);
    }

    public static View buildKeyView(final Context context, KeyConfig keyConfig,ScaleRatioKit scaleRatioKit, int pageIndex,
                                    int keyIndex, int groupIndex,
                                    KeyContainerBroadConfig keyContainerBroadConfig) {
        View keyView = null;
        // Widths and x positions scale with scaleWidth, heights and y positions with
        // scaleKeyboardHeight, and each result is truncated to int.
        int keyWidth = (int) scaleRatioKit.scaleWidth((float) keyConfig.getWidth());
        int keyHeight = (int) scaleRatioKit.scaleKeyboardHeight((float) keyConfig.getHeight());
        int left = (int) scaleRatioKit.scaleWidth((float) keyConfig.getX());
        int top = (int) scaleRatioKit.scaleKeyboardHeight((float) keyConfig.getY());

        //	文字wrap_content需要
        int alignWidth = keyWidth;
        // Type 0 keys size their width to content, but only when a textAlign is set; without one
        // the scaled key width is used.
        if (keyConfig.getType() == 0) {
            alignWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
        }

        FrameLayout.LayoutParams keyViewLayoutParams = null;
        //	对齐方式
        if (keyConfig.getTextAlign() != null) {
            keyViewLayoutParams = new FrameLayout.LayoutParams(alignWidth, keyHeight);
            // "left" uses x as the left margin, "right" reuses x as the distance from the right
            // edge, "center" centers horizontally with no side margins. An unknown value sets no
            // gravity or side margin, so the key sits at the left edge. For example, "right" with
            // x 20 and a width ratio of 2 gives rightMargin 40.
            switch (keyConfig.getTextAlign()) {
                case "left":
                    keyViewLayoutParams.gravity = Gravity.LEFT;
                    keyViewLayoutParams.leftMargin = left;
                    break;
                case "right":
                    keyViewLayoutParams.gravity = Gravity.RIGHT;
                    keyViewLayoutParams.rightMargin = left;
                    break;
                case "center":
                    keyViewLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                    keyViewLayoutParams.rightMargin = 0;
                    keyViewLayoutParams.leftMargin = 0;
                    break;
                default:
                    break;
            }
            keyViewLayoutParams.topMargin = top;
        } else {
            keyViewLayoutParams = new FrameLayout.LayoutParams(keyWidth, keyHeight);
            keyViewLayoutParams.leftMargin = left;
            keyViewLayoutParams.topMargin = top;
        }

        //	类型1
        if (keyConfig.getType() == 1) {
            // Type 1 keys get only an image; unlike the textless branch, no background or shadow
            // is applied to them here.
            KeyImageView imageView = new KeyImageView(context);
            imageView.applyConfig(keyConfig,scaleRatioKit);
            keyView = imageView;
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            Drawable keyBkg = JSONFetchUtil.getImage(context, keyConfig);
            if (keyBkg != null) {
                imageView.setImageDrawable(keyBkg);
            }
        } else if (JSONTypeUtil.isTextlessKey(keyConfig)) {
            // Reached only for types other than 1, so a type-1 key never takes this branch even if
            // it has no text.
            KeyImageView imageView = new KeyImageView(context);
            imageView.applyConfig(keyConfig,scaleRatioKit);
            keyView = imageView;

            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            Drawable keyBkg = JSONFetchUtil.getImage(context, keyConfig);
            if (keyBkg != null) {
                imageView.setImageDrawable(keyBkg);
            }
            applyBackgroundForState(context, keyConfig, pageIndex, keyIndex, groupIndex, keyView,
                    keyContainerBroadConfig != null && keyContainerBroadConfig.isSwithing());

            applyShadow(context, keyConfig,scaleRatioKit, pageIndex, keyIndex, groupIndex, keyView);
        } else {
            ISetText keyWrapView ;
            // In both branches keyView and keyWrapView refer to the same KeyWrapView: keyView is
            // used for layout and background, keyWrapView for text calls.
            if (keyConfig instanceof FunKeyInfo && JSONTypeUtil.hasImage(keyConfig)) {
                KeyWrapView wrapView = new KeyWrapView(context);
                wrapView.applyConfig(keyConfig,scaleRatioKit);
                keyView = wrapView;
                keyWrapView = wrapView;

                Drawable drawable = JSONFetchUtil.getImage(context, keyConfig);
                if (drawable != null) {
                    wrapView.setDrawableLeftOrRight(drawable);
                }
            } else {
                KeyWrapView wrapView = new KeyWrapView(context);
                wrapView.applyConfig(keyConfig,scaleRatioKit);

                Drawable drawable = JSONFetchUtil.getImage(context, keyConfig);
                if (drawable != null) {
                    wrapView.setDrawableLeftOrRight(drawable);
                }

                keyView = wrapView;
                keyWrapView = wrapView;
            }

            ((ITarget) keyView).applyConfig(keyConfig,scaleRatioKit);
            // Text size is scaled with scaleIosHeight and applied in pixels; a config with no font
            // only logs a warning and keeps the view's default size and typeface.
            FontInfo fontInfo = keyConfig.getFont();
            if (fontInfo != null) {
                float textSize = (float) (keyConfig.getFont().getSize());
                if (!TextUtils.isEmpty(fontInfo.getName())) {
                    try {
                        // The font path is FONT_PATH, a separator, the name and ".ttf", so name
                        // "bold" gives FONT_PATH/bold.ttf; a load failure logs a warning and the
                        // text size is still set below.
                        typeface = FontCacheUtil.getTypeface(IxdaToConfig.FONT_PATH + File.separator + fontInfo.getName() + ".ttf",
                                context);
                        keyWrapView.setTypeface(typeface);
                    } catch (Exception e) {
                        String msg = keyConfig.getText() +
                                "控件设置的字体/assets/fonts/" + fontInfo.getName() + ".ttf" + "加载失败" +
                                describePosition(pageIndex, keyIndex, groupIndex) + e.toString();
                        CommonConstant.logWarning(msg);
                    }
                }
                keyWrapView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleRatioKit.scaleIosHeight(textSize));
            } else {
                String errorLog = describePosition(pageIndex, keyIndex, groupIndex);
                String msg = keyConfig.getText() +
                        "控件没有设置字体," + errorLog;
                CommonConstant.logWarning(msg);
            }

            applyTextColor(keyConfig, keyWrapView);

            // A null or empty text is replaced by "" before it reaches the view.
            keyWrapView.setText(TextUtils.isEmpty(keyConfig.getText()) ? "" : keyConfig.getText());
            keyWrapView.setGravity(Gravity.CENTER);
            // The switching flag is true only when a container is given and reports switching.
            applyBackgroundForState(context, keyConfig, pageIndex, keyIndex, groupIndex, keyView,
                    keyContainerBroadConfig != null && keyContainerBroadConfig.isSwithing());

            applyShadow(context, keyConfig,scaleRatioKit, pageIndex, keyIndex, groupIndex, keyView);
        }

        // Every branch assigns keyView, so these run on a created view, and the layout params
        // chosen above are attached last.
        keyView.setClickable(true);
        keyView.setLayoutParams(keyViewLayoutParams);

        return keyView;
    }

    /**
     * With a touch-press text effect both colors go into a ColorStateList; otherwise only the
     * normal color is set and textColor_touch is ignored.
     */
    private static void applyTextColor(KeyConfig keyConfig, ISetText keyWrapView) {
        if (keyConfig.hasTouchPressTextColorEffect()) {
            String textColor = keyConfig.getTextColor();
            String textColor_touch = keyConfig.getTextColor_touch();

            keyWrapView.setTextColor(ShapeUtil.createColorStateList(
                    Except.parseColorWithConfig(textColor, keyConfig),
                    Except.parseColorWithConfig(textColor_touch, keyConfig)
            ));
        } else {
            //	设置按键文字颜色
            keyWrapView.setTextColor(Except.parseColorWithConfig(keyConfig.getTextColor(), keyConfig));
        }
    }

    /**
     * 设置按键的背景图片和背景色,切换状态时使用background_b
     */
    public static void applyBackgroundForState(Context context, KeyConfig keyConfig, int pageIndex,
                                               int keyIndex, int groupIndex, View keyView, boolean isSwithing) {
        // A background picture and a background color can both be applied: the picture goes
        // through IPicBackground, the color through setBackgroundDrawable below.
        if (JSONTypeUtil.isVisibleColor(keyConfig.getBackgroundImag())) {
            String msg = "无法设置背景图片,因为当前空间不只支持哈!uiName:" +
                    keyView.getClass().getName() + describePosition(pageIndex, keyIndex, groupIndex);
            applyBackgroundPicture(context, keyConfig, keyView, msg);
        }

        // A type-7 key in a switching container uses the background_b pair, and its config must be
        // a FunKeyInfo or the cast throws. If background_b is not a visible color, no color is set
        // even when the normal background is visible.
        if (isSwithing && keyConfig.getType() == 7) {
            FunKeyInfo funKeyInfo = (FunKeyInfo) keyConfig;
            if (JSONTypeUtil.isVisibleColor(funKeyInfo.getBackground_b())) {
                applyBackgroundStates(context, keyConfig, keyView, funKeyInfo.getBackground_b(),
                        funKeyInfo.getBackground_b_touch());
            }
        } else if (JSONTypeUtil.isVisibleColor(keyConfig.getBackground())) {
            applyBackgroundDrawable(context, keyConfig, keyView);
        }
    }

    /**
     * 设置shadow
     */
    private static void applyShadow(Context context, KeyConfig keyConfig,ScaleRatioKit scaleRatioKit,int pageIndex, int keyIndex, int groupIndex, View keyView) {
        //	设置了背景图片时不设置阴影
        if (!TextUtils.isEmpty(keyConfig.getBackgroundImag())) {
            return;
        }

        // Shadows need a view implementing IShadowHolder; any other view only gets an error log.
        if (keyConfig.hasShadow()) {
            if (keyView instanceof IShadowHolder) {
                ShadowHelper shadowHelper = ((IShadowHolder) keyView).getShadowHelper();
                // Shadow size and y offset scale with keyboard height, x offset with width; for
                // example size 4 at a height ratio of 1.5 gives 6 px after truncation.
                int add = (int) scaleRatioKit.scaleKeyboardHeight((float) keyConfig.getShadow().getSize());
                int offsetx = (int) scaleRatioKit.scaleWidth(keyConfig.getShadow().getX());
                int offsety = (int) scaleRatioKit.scaleKeyboardHeight(keyConfig.getShadow().getY());
                //	填充的颜色(背景色)
                String background = keyConfig.getBackground();
                // The fill comes from the key's own background. Without one, a fill is set only
                // when the key's parent chain ends at a BaseKeyConfig, and then it is opaque
                // white. With no parent, or a root of another type, no fill color is set.
                if (!TextUtils.isEmpty(background)) {
                    shadowHelper.setFillColor(Except.parseColor(background));
                } else if (keyConfig.getParent() != null) {
                    INode iNode = keyConfig.getParent();
                    while (iNode.getParent() != null) {
                        iNode = iNode.getParent();
                    }
                    if (iNode instanceof BaseKeyConfig) {
                        String bkColor = keyConfig.getBackground();
                        if (!TextUtils.isEmpty(bkColor)) {
                            int color = Except.parseColorWithConfig(bkColor, keyConfig);
                            shadowHelper.setFillColor(color);
                        } else {
                            //	没有背景色时使用白色
                            int color = 0xFFFFFFFF;
                            shadowHelper.setFillColor(color);

                            String msg = "not set background color, so set color wrhite,ignore ," + keyConfig
                                    + describePosition(pageIndex, keyIndex, groupIndex);
                            ILove.logInfo("KeyWithViewHelper", msg);
                        }
                    }
                }

                // Corner radius is converted from dp to pixels, while the shadow size and offsets
                // above go through ScaleRatioKit.
                shadowHelper.setRadius(IxdatoTool.dpToPx(context, keyConfig.getCornerRadius()));
                shadowHelper.setAlpha(keyConfig.getShadow().getAlpha());
                shadowHelper.setShadow(add, offsetx, offsety,
                        Except.parseColor(keyConfig.getShadow().getColor()), false);
            } else {
                String msg = "无法设置shadow,因为" + keyView.getClass().getName() + "不是IShadowHolder的实例" +
                        describePosition(pageIndex, keyIndex, groupIndex);
                CommonConstant.logError(msg);
            }
        }
    }

    /**
     * With a touch-press background effect the drawable comes from getBackgroundImage, which is
     * given the whole config; otherwise only backgroundImag is loaded. A null drawable is skipped
     * silently, and msg is logged only when the view cannot take a picture background.
     */
    private static void applyBackgroundPicture(Context context, KeyConfig keyConfig,
                                               View keyView, String msg) {
        Drawable drawable = null;
        if (keyConfig.hasTouchPressBackgroundEffect()) {
            drawable = JSONFetchUtil.getBackgroundImage(context, keyConfig);
        } else {
            drawable = JSONFetchUtil.loadDrawable(context, keyConfig.getBackgroundImag(), null);
        }

        if (drawable != null) {
            if (keyView instanceof IPicBackground) {
                IPicBackground picBackground = (IPicBackground) keyView;
                picBackground.setKeyImageBackgroud(drawable);
            } else {
                CommonConstant.logError(msg);
            }
        }
    }

    /**
     * 重新设置子控件的背景和文字颜色
     */
    public static void applyViewGroupStyles(ViewGroup viewGroup) {
        // Visits only direct children; nested groups and children that are not ITarget are left
        // alone.
        int childCount = viewGroup.getChildCount();
        for (int index = 0; index < childCount; index++) {
            View view = viewGroup.getChildAt(index);

            if (view instanceof ITarget) {
                ITarget target = (ITarget) view;
                KeyConfig keyConfig = target.getKeyInfo();

                // Types 0 and 1 are skipped entirely, so they keep their current background and
                // text color.
                if (KeyTypeUtil.isTypeZeroOrOne(keyConfig.getType())) {
                    //	文字或图片控件可以为透明色
                } else {
                    // Unlike applyBackgroundForState, a background picture here excludes the
                    // background color.
                    if (JSONTypeUtil.isVisibleColor(keyConfig.getBackgroundImag())) {
                        String msg = "无法设置背景图片,因为当前空间不只支持哈 " + "父view " +
                                viewGroup.getClass().getName() + ",childIndex:" + index;
                        applyBackgroundPicture(view.getContext(), keyConfig, view, msg);
                    } else if (JSONTypeUtil.isVisibleColor(keyConfig.getBackground())) {
                        boolean isSwithing = false;
                        // Only type-7 keys look for a switching flag, taken from the nearest
                        // KeyContainerBroadConfig ancestor; with no such ancestor the normal
                        // background is used.
                        if (keyConfig.getType() == 7) {
                            INode iNode = keyConfig.getParent();
                            while (iNode != null && !(iNode instanceof KeyContainerBroadConfig)) {
                                iNode = iNode.getParent();
                            }
                            if (iNode != null) {
                                isSwithing = ((KeyContainerBroadConfig) iNode).isSwithing();

                            }
                        }
                        // A switching key that is not a FunKeyInfo falls back to the normal
                        // background instead of failing on a cast.
                        if (isSwithing && keyConfig instanceof FunKeyInfo) {
                            FunKeyInfo funKeyInfo = (FunKeyInfo) keyConfig;
                            applyBackgroundStates(view.getContext(), keyConfig, view,
                                    funKeyInfo.getBackground_b(), funKeyInfo.getBackground_b_touch());
                        } else {
                            applyBackgroundDrawable(view.getContext(), keyConfig, view);
                        }
                    }

                    //	设置文字颜色
                    if (keyConfig.getType() != 1 &&
                            !JSONTypeUtil.isTextlessKey(keyConfig)) {
                        // Text color is reapplied only to KeyWrapView children, and only when
                        // their inner TextView implements ISetText.
                        if (target instanceof KeyWrapView) {
                            TextView textView = ((KeyWrapView) view).getTextView();
                            if (textView instanceof ISetText) {
                                applyTextColor(keyConfig, (ISetText) textView);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Uses the normal background and background_touch pair of the config.
     */
    public static void applyBackgroundDrawable(Context context, KeyConfig keyConfig, View keyView) {
        applyBackgroundStates(context, keyConfig, keyView,
                keyConfig.getBackground(), keyConfig.getBackground_touch());
    }

    public static void applyBackgroundStates(Context context, KeyConfig keyConfig, View keyView,
                                             String normal, String touch) {
        // Border width, color, alpha and corner radius are the same in both shapes, so only the
        // fill differs between the normal and touch states. Without the touch effect a single
        // shape with the normal color is set and touch is ignored.
        if (keyConfig.hasTouchPressBackgroundEffect()) {
            double borderWidth = keyConfig.getBorderWidth();
            int borderColor = keyConfig.getBorderColor();
            int borderAlpha = keyConfig.getBorderColorAlpha255();
            //	正常的
            int color = Except.parseColor(normal);
            GradientDrawable normalDrawable = ShapeUtil.createGradientDrawable(
                    context,
                    color,
                    borderWidth,
                    borderColor, borderAlpha,
                    0, 0, keyConfig.getCornerRadius()
            );

            //	按压触摸
            GradientDrawable touchDrawable = ShapeUtil.createGradientDrawable(
                    context,
                    Except.parseColor(touch),
                    (float) keyConfig.getBorderWidth(),
                    keyConfig.getBorderColor(),//设置描边颜色
                    keyConfig.getBorderColorAlpha255(),//设置alpha
                    0, 0, keyConfig.getCornerRadius()
            );

            StateListDrawable stateListDrawable = ShapeUtil.createStateListDrawable(
                    normalDrawable,
                    touchDrawable
            );
            keyView.setBackgroundDrawable(stateListDrawable);
        } else {
            keyView.setBackgroundDrawable(ShapeUtil.createGradientDrawable(context,
                    Except.parseColor(normal), keyConfig.getBorderWidth(), keyConfig.getBorderColor(),
                    keyConfig.getBorderColorAlpha255(), 0, 0, keyConfig.getCornerRadius()));
        }
    }

    /**
     * Builds the location suffix for log messages from page, key and group indexes;
     * createKeyView's calls report page -1, key 0, group 0.
     */
    private static String describePosition(int pageIndex, int keyIndex, int groupIndex) {
        return "在键盘第" + pageIndex + "页第" + keyIndex + "个键盘" +
                ",第" + groupIndex + "组";
    }
}
