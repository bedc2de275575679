/*
 * Scrolls the view that hosts a keyboard text field so the field stays visible above the keyboard
 * dialog, and sets up the key preview popup for the running Android version.
 * adjustKeyboardLayoutInternal picks the view to measure from the soft input mode and waits for
 * layout if the keyboard is not yet placed. It then reports the overlap to a callback and animates
 * the root view's scrollY. getAdjustDistance negates its offset in exactly the case where
 * adjustPreviewWindow takes its popup compat branch.
 */
package com.ixdato.safekeyboard.kit;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.ixdato.safekeyboard.IxdaToConfig;
import com.ixdato.safekeyboard.NKeyBoardTextField;
import com.ixdato.safekeyboard.constants.CommonConstant;
import com.ixdato.safekeyboard.interfaces.IKeyboardFieldHolder;
import com.ixdato.safekeyboard.test.ILove;

import java.lang.reflect.Method;

/**
 * 与dialog 范围相关的工具类 包括preview的
 */
public class AdjustUtil {

    /**
     * 调整键盘布局
     */
    public static int adjustKeyboardLayout(final Context context, final IKeyboardFieldHolder fieldHolder, final View dialogContentView, final Dialog dialog, final KeyboardHelper.KeyBoardViewHolder viewHolder, final Handler.Callback callback) {
        // Starts a first attempt. The result is 0 for SOFT_INPUT_ADJUST_NOTHING, -1 when the work
        // is deferred until layout, and otherwise the computed scroll distance.
        return adjustKeyboardLayoutInternal(context, fieldHolder, dialogContentView, dialog, viewHolder, callback, false);
    }

    public static int adjustKeyboardLayoutInternal(final Context context, final IKeyboardFieldHolder fieldHolder, final View dialogContentView, final Dialog dialog, final KeyboardHelper.KeyBoardViewHolder viewHolder, final Handler.Callback callback, final boolean isSecond) {
        final View rootView = fieldHolder.getMoveRootView();
        final View moveView;
        // PAN mode measures the field holder itself, so the holder must then be a View or the cast
        // throws ClassCastException. RESIZE mode measures the dialog content, falling back to the
        // root view with a warning. NOTHING returns 0 without scrolling, and any other mode
        // throws.
        if (fieldHolder.getSoftInputMode() == WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN) {
            //键盘移动的view 不使用dialog内容
            moveView = (View) fieldHolder;
        } else if (fieldHolder.getSoftInputMode() == WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE) {
            //使用用户自定义的
            moveView = dialogContentView != null ? dialogContentView : rootView;
            if (dialogContentView == null) {
                CommonConstant.logWarning("没有给此编辑框所在的父容器定义dialog内容区域 请确保id dialog_content是否定义,具体请参考demo设置");
            }
        } else if (fieldHolder.getSoftInputMode() == WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING) {
            return 0;
        } else {
            throw new RuntimeException(" softMode " + fieldHolder.getSoftInputMode() + " is not support!");
        }
        //复原状态
        rootView.scrollTo(0, 0);
        //键盘整体区域的高度
        int maxWindowHeight = viewHolder.rootLayout.getMeasuredHeight();

        int finalRealLocatingY = 0;
        //获取键盘在window 中的y 坐标值
        int[] outLocationInWindow = new int[2];
        if (viewHolder.bodyLayout.getVisibility() == View.VISIBLE) {
            viewHolder.bodyLayout.getLocationInWindow(outLocationInWindow);
        } else {
            viewHolder.headLayout.getLocationInWindow(outLocationInWindow);
        }
        //尚未完成布局时 等待布局完成后再次调整
        if (maxWindowHeight == 0 && !isSecond || outLocationInWindow[1] == 0 && outLocationInWindow[0] == 0) {
            // The listener removes itself on its first callback and posts the retry with zero
            // delay, so the retry runs from the message queue after this layout callback; the
            // caller gets -1 meanwhile.
            viewHolder.rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    viewHolder.rootLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    viewHolder.rootLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            adjustKeyboardLayoutInternal(context, fieldHolder, dialogContentView, dialog, viewHolder, callback, true);
                        }
                    }, 0L);
                }
            });
            return -1;
        }

        int[] moveViewLocation = new int[2];  //loc of move view in screen
        int[] keyboardLocation = new int[2];  //loc of keyboard root in screen
        //获取移动view 在屏幕中的位置
        moveView.getLocationOnScreen(moveViewLocation);
        if (viewHolder.rootLayout != null) {
            viewHolder.rootLayout.getLocationOnScreen(keyboardLocation);
        } else {
            dialog.getWindow().getDecorView().getLocationOnScreen(keyboardLocation);
        }
        //绝对位置到相对位置
        final int moveViewTop = moveViewLocation[1];
        // Overlap in screen pixels between the move view's bottom and the keyboard top. A view at
        // y 800 with height 200 over a keyboard at y 900 gives 800 + 200 - 900 = 100; a view
        // ending above the keyboard gives a negative value.
        finalRealLocatingY = moveViewTop + moveView.getMeasuredHeight() - keyboardLocation[1];

        // The callback receives the raw overlap synchronously, before any margin is added and
        // before the resource check below can throw.
        Message realYmessage = Message.obtain();
        realYmessage.arg1 = finalRealLocatingY;
        callback.handleMessage(realYmessage);
        final int animDurationId = ResourceUtilX.getIntegerId(context, "ixdato_adject_move_anim_ms");
        if (animDurationId == 0) {
            throw new RuntimeException("not found resource id [ixdato_adject_move_anim_ms]");
        }

        if (fieldHolder.getSoftInputMode() == WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN) {
            // In pan mode the scroll runs only when the view's bottom passes the keyboard top, yet
            // the raw overlap is still returned when it does not.
            if (moveViewTop + moveView.getMeasuredHeight() > keyboardLocation[1]) {
                ILove.log("ADjestUtil", "SCROLL DISTANCE " + finalRealLocatingY);
                ObjectAnimator animator = ObjectAnimator.ofInt(rootView, "scrollY", 0, finalRealLocatingY);
                animator.setDuration(context.getResources().getInteger(animDurationId));
                animator.start();
            }
        } else if (fieldHolder.getSoftInputMode() == WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE) {
            // Resize mode always animates and adds the holder's margin: with overlap 100, a 10 dp
            // margin and density 2, the scroll target becomes 100 + 20 = 120.
            finalRealLocatingY += IxdatoTool.dpToPx(context, fieldHolder.getMoveMarginDistance());
            if (IxdaToConfig.DEBUG) {
                ILove.log("ADjestUtil", "SCROLL DISTANCE " + finalRealLocatingY);
            }
            ObjectAnimator animator = ObjectAnimator.ofInt(rootView, "scrollY", 0, finalRealLocatingY);
            animator.setDuration(context.getResources().getInteger(animDurationId));
            animator.start();
        }
        return finalRealLocatingY;
    }

    /**
     * 针对第三方的页面布局,进行兼容
     */
    @SuppressWarnings("all")
    public static void adjustPreviewWindow(final Context context, final Dialog dialog, final PopupWindow previewPop, final NKeyBoardTextField textField, final boolean isSelfSelect) {
        // Every exception, including the null-popup check, is caught and logged, so this method
        // never throws to its caller.
        try {
            //预览不能为空
            if (previewPop == null) {
                throw new RuntimeException("preview pop null");
            }
            // Android P and later, or a field that asks for wrap-view adjustment, use
            // applyPopupWindowCompat. API 22 to 27 only detach the popup from the decor, and older
            // versions call setLayoutInsetDecor(true) through reflection.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P || textField.useWrapViewAdjectKeyboardPreview()) {
                applyPopupWindowCompat(previewPop);
            } else {
                //否则 是dialog 特性
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                    previewPop.setAttachedInDecor(false);
                } else {
                    Method method = PopupWindow.class.getMethod("setLayoutInsetDecor", boolean.class);
                    method.setAccessible(true);
                    method.invoke(previewPop, true);
                }
            }
        } catch (Exception e) {
            ILove.log("兼容性提示", "keyboard adject layout error" + Log.getStackTraceString(e));
            e.printStackTrace();
        }

    }

    @TargetApi(Build.VERSION_CODES.P)
    private static void applyPopupWindowCompat(PopupWindow previewPop) {
        previewPop.setAttachedInDecor(false);
        previewPop.setWindowLayoutType(WindowManager.LayoutParams.TYPE_APPLICATION);
    }

    /**
     * 如果你设置那样的跟随键盘跟着移位, 如果你设置了使用包裹的页面 ,可能稍微增加一点偏移
     */
    public static int getAdjustDistance(Context context, IKeyboardFieldHolder fieldHolder) {
        // With an 8 dp preview distance, a 20 dp dialog increase and density 2, this branch
        // returns 16 px and the other returns -(20 - 8) * 2 = -24 px.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P && !fieldHolder.useWrapViewAdjectKeyboardPreview()) {
            //dialog moved to up
            return IxdatoTool.dpToPx(context, fieldHolder.getPreviewViewDistanceKeySizeDp());
        } else {
            //view or dialog moved to down
            return -IxdatoTool.dpToPx(context, fieldHolder.getInCreaseDialogDistanceDp() - fieldHolder.getPreviewViewDistanceKeySizeDp());
        }
    }
}
