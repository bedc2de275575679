/*
 * Drives a custom on-screen keyboard shown in a bottom Dialog for an IKeyboardFieldHolder field.
 * It loads a JSON layout (from assets or a string) into a JSONKeyConfig, renders one page of key
 * views into the layouts held by KeyBoardViewHolder, and turns touches or accessibility clicks on
 * those views into edits. Typed characters go through KeyBoardValueHepler, which keeps an
 * XOR-transformed copy of the real text in a buffer the same length as the field's editable; the
 * field shows mask characters or the raw characters depending on MyKeyBoardSetting. getInputValue
 * reverses the XOR with the per-instance cryptKey and can pass the result to EncryptDo, while
 * matchPolicyType tests the same plain text against regex policies after each change and reports
 * the type to EnterCharacterListener. A config must be loaded (loadAndShow, loadConfigFromJson, or
 * ensureConfigLoaded via showKeyboard) before most page and key methods are called.
 */
package com.ixdato.safekeyboard.kit;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixdato.safekeyboard.IxdaToConfig;
import com.ixdato.safekeyboard.NKeyBoardTextField;
import com.ixdato.safekeyboard.constants.CheckCharactersType;
import com.ixdato.safekeyboard.constants.CommonConstant;
import com.ixdato.safekeyboard.encrypt.EncryptDo;
import com.ixdato.safekeyboard.fieldinfo.FontInfo;
import com.ixdato.safekeyboard.fix.Except;
import com.ixdato.safekeyboard.fix.CloneableArrayList;
import com.ixdato.safekeyboard.interfaces.EnterCharacterListener;
import com.ixdato.safekeyboard.interfaces.IKeyboardFieldHolder;
import com.ixdato.safekeyboard.interfaces.KeyBoardListener;
import com.ixdato.safekeyboard.interfaces.encrypttype.IEncryptTypeModel;
import com.ixdato.safekeyboard.jsonparse.DataParseUtil;
import com.ixdato.safekeyboard.jsonparse.JSONFetchUtil;
import com.ixdato.safekeyboard.jsonparse.interfaces.ITarget;
import com.ixdato.safekeyboard.jsonparse.keymodel.CommonFunKeyInfo;
import com.ixdato.safekeyboard.jsonparse.keymodel.FunKeyInfo;
import com.ixdato.safekeyboard.jsonparse.keymodel.JSONKeyConfig;
import com.ixdato.safekeyboard.jsonparse.keymodel.KeyConfig;
import com.ixdato.safekeyboard.jsonparse.keymodel.parent.DefaultKeyConfig;
import com.ixdato.safekeyboard.jsonparse.keymodel.parent.GroupKeysConfig;
import com.ixdato.safekeyboard.jsonparse.keymodel.parent.KeyBoardHeaderConfig;
import com.ixdato.safekeyboard.jsonparse.keymodel.parent.KeyContainerBroadConfig;
import com.ixdato.safekeyboard.test.ConsumeTimeUtil;
import com.ixdato.safekeyboard.test.ILove;
import com.ixdato.safekeyboard.values.ArrayValues;
import com.ixdato.safekeyboard.values.IValue;
import com.ixdato.safekeyboard.view.ShadowParentView;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.regex.Pattern;

/**
 * des: 我的自定义键盘帮助类
 */
public class KeyboardHelper {

  private  final Context context;
  /**
   * Scales key sizes, key positions and the header height (scaleWidth, scaleKeyboardHeight) and
   * supplies smartScreenHeight for the keyboard height; updateSize is called from applyConfig and
   * refreshScreenSize.
   */
  private final ScaleRatioKit scaleRatioKit;
  /**
   * Created once and kept across config reloads; its limits and display flag are read by
   * appendChar and matchPolicyType.
   */
  private final MyKeyBoardSetting keyBoardSetting;
  private final IKeyboardFieldHolder fieldHolder;
  private final KeyBoardViewHolder viewHolder;
  /**
   * Owns the buffer of typed text; it is assigned last in the constructor, and
   * deleteRepeatRunnable reads it only when it runs, which is after construction has finished.
   */
  private final KeyBoardValueHepler valueHelper;
  /**
   * Pixel width and height of the display, filled by initDisplayMetrics and refreshScreenSize and
   * passed to scaleRatioKit.
   */
  private final ScreenSize screenSize;
  public MyKeyBoardSetting getKeyBoardSetting() {
    return keyBoardSetting;
  }

  public KeyBoardViewHolder getViewHolder() {
    return viewHolder;
  }


  /**
   * Maps a policy type to a regex template. TreeMap iterates in ascending type order, which is the
   * order matchPolicyType tries them in, so the smallest matching type is the one reported.
   */
  private TreeMap<Integer ,String >  validationPolicies=new TreeMap<>();

  /**
   * Inflated once in the constructor from the layout named by the field holder; it becomes the
   * dialog's content and the anchor of the preview popup.
   */
  private ViewGroup keyboardView;
  private Dialog dialog;
  private final int designWidth=750, designHeight=1334;
  private PopupWrapper popupWrapper;
  /**
   * Scroll that AdjustUtil applied to bring the input into view, reported through the callback in
   * enableAdjustView; -1 means no scroll is in effect, which isScrollAdjusted checks when the
   * dialog is dismissed.
   */
  private int scrollOffset = -1;
  private KeyBoardListener keyBoardListener;
  private EnterCharacterListener enterCharacterListener;

  /**
   * Bound to the main looper so delete repeats run on the UI thread, where the field's editable is
   * changed.
   */
  Handler handler;//用于按住后台删除定时
  Runnable deleteRepeatRunnable;//定时器回调

  public void setEnterCharacterListener(EnterCharacterListener enterCharacterListener) {
    this.enterCharacterListener = enterCharacterListener;
  }
  /**
   * Appended before and after the encrypted value in getInputValue when the config's isEID flag is
   * 1.
   */
  private String dialog13 = "";
  private JSONKeyConfig keyConfig;


  private View inputRootView;
  /**
   * Random key chosen per helper for xorTransform; the buffer holds the typed text XOR-ed with it,
   * so every reader of the buffer must XOR it again with this same key to get the typed text.
   */
  private int cryptKey = new SecureRandom().nextInt();

  public JSONKeyConfig getKeyConfig() {
    return keyConfig;
  }

  /**
   * 0 when no config is loaded or it has no page list; getKeyContainer uses this value as its
   * upper bound.
   */
  public int getPageCount() {
    return (hasConfig() && keyConfig.getKeyboardPage() != null) ? keyConfig.getKeyboardPage().size() : 0;
  }

  /**
   * Replaces the config without scaling, notifying or rendering; onConfigLoaded or
   * loadConfigFromJson also apply and show it.
   */
  public void setKeyConfig(JSONKeyConfig keyConfig) {
    this.keyConfig = keyConfig;
  }

  public ScaleRatioKit getScaleRatioKit() {
    return scaleRatioKit;
  }


  public Dialog getKeyboardDialog() {
    return dialog;
  }

  /**
   * Wires the helper in a fixed order: policies first, then the delete-repeat timer, screen
   * metrics before scaleRatioKit, the inflated view before the view holder, popup and dialog, and
   * the value helper last. createDialog needs keyboardView and screenSize to be set, and the
   * dialog's dismiss listener reads popupWrapper when it fires.
   */
  public KeyboardHelper(Context context, IKeyboardFieldHolder iKeyboardFieldHolder) {
    // Only this policy and ALL_DIGHTER get a non-empty template here. The ##{min,-1} placeholder
    // is filled by formatPattern at match time, so with minLength 8 it becomes ^.{0,7}$.
    addValidationPolicy(CheckCharactersType.LENGTH_ILLEGAL,"^.{0,##{min,-1}}$");


    addValidationPolicy(CheckCharactersType.SEQUENCE,"");
    addValidationPolicy(CheckCharactersType.REPEAT,"");

    addValidationPolicy(CheckCharactersType.ALL_DIGHTER,"^[0-9]+$");
    addValidationPolicy(CheckCharactersType.ALL_SPECITALSYMBOL,"");
    addValidationPolicy(CheckCharactersType.ALL_LOWER_LETTER,"");

    addValidationPolicy(CheckCharactersType.ALL_UPPER_LETTER,"");
    addValidationPolicy(CheckCharactersType.MIX_TWO_LETTER_AND_DIGHT,"");
    addValidationPolicy(CheckCharactersType.MIX_TWO_UPPER_LOWER_LETTER,"");
    addValidationPolicy(CheckCharactersType.MIX_TWO_OTHER_WITH_SPECIALSYMBOL,"");
    addValidationPolicy(CheckCharactersType.MIX_THREE_NUMBER_LETTER,"");
    addValidationPolicy(CheckCharactersType.MIX_THREE_OTHER,"");

    addValidationPolicy(CheckCharactersType.MIX_ALL_NUMBER_LETTER_SEPICAL,"");
    handler = new Handler(Looper.getMainLooper());
    // Each run deletes the character before the cursor and posts itself again 200 ms later as long
    // as deleteLastChar reports a deletion. Holding the delete key therefore keeps deleting until
    // the field is empty or the cursor reaches the start, unless touch up or cancel removes the
    // callback first.
    deleteRepeatRunnable=new Runnable() {
      @Override
      public void run() {
        if(valueHelper.deleteLastChar()){
          handler.postDelayed(this,200);
        }
      }
    };
    this.context = context;
    this.fieldHolder = iKeyboardFieldHolder;
    screenSize = new ScreenSize();
    scaleRatioKit = new ScaleRatioKit(this, screenSize);
    // Ratio scaling is enabled only when the context reports portrait orientation at construction;
    // refreshScreenSize and applyConfig pass the orientation again later.
    scaleRatioKit.setRatioEnabled(IxdatoTool.isPortrait(this.context));
    keyBoardSetting = new MyKeyBoardSetting();
    initDisplayMetrics(context);

    // The layout name comes from the field holder, so each field can use its own wrapper layout;
    // it must contain the three views that KeyBoardViewHolder looks up.
    keyboardView = (ViewGroup) LayoutInflater.from(context).inflate(ResourceUtilX.getLayoutId(context, getKeyboardWrapName()), null, false);
    // The view holder finds the root, header and body layouts in the inflated view. The empty
    // click listener set on the root just below makes the root consume taps that land between
    // keys.
    viewHolder = new KeyBoardViewHolder(context, keyboardView);
    //防止键盘区域穿透点击
    viewHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
      }
    });

    // The preview popup is anchored to the keyboard view and applies the holder's capture setting
    // when its window is added.
    popupWrapper = new PopupWrapper(context, keyboardView, fieldHolder);
    createDialog(context);
    // Preview-window adjustment is applied only for NKeyBoardTextField holders, after both the
    // dialog and the popup exist.
    if (this.fieldHolder instanceof NKeyBoardTextField) {
      AdjustUtil.adjustPreviewWindow(context, dialog, popupWrapper.popupWindow, (NKeyBoardTextField) this.fieldHolder, true);
    }
    valueHelper = new KeyBoardValueHepler(fieldHolder);
  }

  private String getKeyboardWrapName() {
    return fieldHolder.getIxdatoKeyboardWrap();
  }

  public IKeyboardFieldHolder getFieldHolder() {
    return fieldHolder;
  }

  private void createDialog(Context context) {
    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
    // MATCH_PARENT is overwritten with the pixel width read by initDisplayMetrics, so the content
    // width is fixed to the width captured at construction.
    layoutParams.width = (int) screenSize.width;
    dialog = new Dialog(fieldHolder.getDialogContext(), ResourceUtilX.getStyleId(context, "ixdato_keyboard_Dialog"));

    dialog.getWindow().setWindowAnimations(ResourceUtilX.getStyleId(context, "ixdato_keyboard_DialogAnim"));
    dialog.getWindow().setGravity(Gravity.BOTTOM);
    // requestWindowFeature must come before setContentView; Android throws if a feature is
    // requested after content has been added.
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    // FLAG_NOT_FOCUSABLE keeps input focus in the window of the edited field while the keyboard
    // dialog is shown.
    dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    dialog.setContentView(keyboardView, layoutParams);
    dialog.setCancelable(true);
    dialog.setCanceledOnTouchOutside(true);
    dialog.setTitle("");
    // Dismissing by any route (touch outside, back, or dismissKeyboard) closes the preview, tells
    // the listener, clears the popup's secure flag, and scrolls the moved root back if AdjustUtil
    // had scrolled it.
    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
      @Override
      public void onDismiss(DialogInterface dialogInterface) {
        popupWrapper.dismissPreview();
        if (keyBoardListener != null) {
          keyBoardListener.onDismiss(dialogInterface);
        }
        popupWrapper.setFlagSecure(false);
        if (isScrollAdjusted()) {
          resetScrollAnimation();
        }
      }
    });
    dialog.setOnShowListener(new DialogInterface.OnShowListener() {
      @Override
      public void onShow(DialogInterface dialogInterface) {
        if (keyBoardListener != null) {
          keyBoardListener.onShow(dialogInterface);
        }
        // The capture setting is applied on every show, both to the window parameters captured by
        // the popup and to the dialog's window.
        if (fieldHolder.isDisableCatupreScreen()) {
          popupWrapper.setFlagSecure(true);
          KeyboardHelper.applyWindowSecureFlag(dialog.getWindow(), true);
        }
      }
    });
  }


  private void initDisplayMetrics(Context context) {
    screenSize.width = context.getResources().getDisplayMetrics().widthPixels;
    screenSize.height = context.getResources().getDisplayMetrics().heightPixels;
  }

  /**
   * Shows the preview popup with the key's text; image keys and views that are not ITarget never
   * get a preview.
   */
  private void handleKeyPreview(MotionEvent event, final View view) {
    if (popupWrapper == null) {
      return;
    }
    if (view instanceof ImageView) {
      ILove.verbose("KeyboardDialogWrapper", " current key is pic ui , not support showKeyBoard ");
      return;
    }
    if (!(view instanceof ITarget)) {
      return;
    }
    KeyConfig keyInfo = ((ITarget) view).getKeyInfo();
    popupWrapper.showPreview(view, event, keyInfo.getText());
  }

  private void hideKeyPreview(final View view) {
    if (popupWrapper == null) {
      return;
    }
    popupWrapper.hidePreview();
  }

  /**
   * Animates the holder's move-root view from its current scrollY back to 0 over a duration read
   * from an integer resource, then marks the scroll as undone. The holder's getContext() must be
   * an Activity, because it is cast before the resource lookup.
   */
  private void resetScrollAnimation() {
    Activity activity = (Activity) fieldHolder.getContext();
    ObjectAnimator scrollAnimator = ObjectAnimator
        .ofInt(fieldHolder.getMoveRootView(), "scrollY", fieldHolder.getMoveRootView().getScrollY(), 0);
    int intergerId = ResourceUtilX.getIntegerId(activity, "ixdato_adject_move_anim_ms");
    int animDuration = activity.getResources().getInteger(intergerId);
    scrollAnimator.setDuration(animDuration);
    scrollAnimator.start();
    scrollOffset = -1;
  }

  /**
   * needShowAgain is set on every dismiss, so a later showKeyboard reshuffles the keys when the
   * holder asks for that.
   */
  public void dismissKeyboard() {
    needShowAgain = true;
    popupWrapper.dismissPreview();
    if (dialog != null) {
      dialog.dismiss();
    }
  }

  /**
   * Loads the default asset config and renders its start page only when nothing is loaded; a
   * config that is already present, including one set from JSON, is kept.
   */
  public void ensureConfigLoaded() {
    if (!hasConfig()) {
      loadAndShow();
    }
  }


  private boolean needShowAgain;

  /**
   * Calls are ignored while the dialog is visible, so repeated requests neither reload the config
   * nor reshuffle the keys.
   */
  public void showKeyboard() {

    if(dialog.isShowing()){
      return;
    }
    ensureConfigLoaded();
    dialog.setCanceledOnTouchOutside(true);
    dialog.show();
    if(fieldHolder.enableAdustView()){
      enableAdjustView(true);

    }

    // On the first show needShowAgain is still false; random groups were already shuffled when
    // showPageAt rendered the page. Nothing here resets the flag, so every show after a dismiss
    // reshuffles when popUpKeyboardAgainRandom allows it.
    if (needShowAgain && fieldHolder.popUpKeyboardAgainRandom()) {
      randomizeKeys();
    }

  }

  private void updateKeyboardHeight() {
    if (!hasConfig()) {
      onKeyboardUnavailable();
      return;
    }

    // A holder-defined height overrides the config; the root gets the screen width and that height
    // in pixels.
    if(fieldHolder.isUserDefinedKbHigh()){
      int userDefinedKbHigh= (int) fieldHolder.getKeyboardHigh();
      FrameLayout.LayoutParams linearLayoutParams = new FrameLayout.LayoutParams((int) screenSize.width,userDefinedKbHigh);
      viewHolder.rootLayout.setLayoutParams(linearLayoutParams);
      viewHolder.bodyLayout.setPadding(0,0,0,0);
      return;
    }

    double keyBoardHigh = keyConfig.getCurrentKeyBoardConfig().getKeyBoardHigh();
    // A missing, zero, negative or NaN fraction leaves the current root size unchanged.
    if (!(keyBoardHigh > 0)) {
      return;
    }
    // The fraction is applied to the larger of smartScreenHeight and the screen width; for
    // example, width 1080, smartScreenHeight 1920 and fraction 0.4 give 768 px.
    int keyboardHeight = (int) (Math.max(scaleRatioKit.smartScreenHeight, screenSize.width) * keyBoardHigh);

    // Wide landscape screens, where width divided by height is above 1.8 (2340 by 1080 gives about
    // 2.17), use smartScreenHeight alone instead of the larger value.
    float ratio = screenSize.width / screenSize.height;
    if (screenSize.width > screenSize.height && ratio > 1.8f) {
      keyboardHeight = (int) (scaleRatioKit.smartScreenHeight * keyBoardHigh);
    }
    ILove.debug("KeyboardDialogWrapper", "updateKeyboardHeight: " + keyboardHeight + ", " + scaleRatioKit.smartScreenHeight + "," + screenSize.height + "," + screenSize.width);
    FrameLayout.LayoutParams linearLayoutParams = new FrameLayout.LayoutParams((int) screenSize.width, keyboardHeight);
    viewHolder.rootLayout.setLayoutParams(linearLayoutParams);
    viewHolder.bodyLayout.setPadding(0, 0, 0, 0);
  }

  /**
   * Hook for subclasses, called when a height update is attempted with no config loaded; it does
   * nothing here.
   */
  protected void onKeyboardUnavailable() {
  }

  /**
   * Lets AdjustUtil move the input into view. The callback stores the scroll it applied from
   * msg.arg1 so the dismiss listener can animate it back, and returning false lets the Handler
   * process the message as well.
   */
  private void enableAdjustView(boolean onShow) {
    Context activity = fieldHolder.getContext();
    findInputRootView();
    AdjustUtil.adjustKeyboardLayout(activity,
        fieldHolder,
        inputRootView,
        dialog,
        viewHolder,
        new Handler.Callback() {
          @Override
          public boolean handleMessage(Message msg) {
            scrollOffset = msg.arg1;
            return false;
          }
        });
  }

  /**
   * Looks up and caches the root view of the holder's activity window, but only when the holder
   * uses SOFT_INPUT_ADJUST_RESIZE; otherwise inputRootView stays null when it is passed to
   * AdjustUtil.
   */
  private void findInputRootView() {
    if (inputRootView == null && fieldHolder.getSoftInputMode() == WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE) {
      int viewId = ResourceUtilX.getViewId(context, "");
      inputRootView = fieldHolder.getActivityWindow().findViewById(viewId);
    }
  }

  private boolean isScrollAdjusted() {
    return scrollOffset != -1;
  }

  /**
   * Dismisses the keyboard, empties both key layouts and drops the config, so the next
   * showKeyboard reloads the default asset config through ensureConfigLoaded.
   */
  public void destroyKeyboard() {
    dismissKeyboard();
    viewHolder.bodyLayout.removeAllViews();
    viewHolder.headLayout.removeAllViews();
    keyConfig = null;
  }

  /**
   * Returns 0 until the root has been measured, that is, before the keyboard is first laid out.
   */
  public float getKeyboardMeasuredHeight() {
    return viewHolder.rootLayout.getMeasuredHeight();
  }

  /***
   *
   * @param values Integer 键盘模式对应的ID,Boolean 对应改ID是否设置特效
   */
  public void setBackgroundEffects(final IValue values) {
    // ArrayValues carries either one value for everything (isAll) or a map from page index to
    // value, which may also hold IValue.KEYBOARD_KEYBOARD_HEAD for the header; any other IValue
    // type is ignored. A config must be loaded. Only layouts whose styling changed are restyled,
    // and the body is restyled only when the current page was among those changed.
    boolean needPageRestyle = false;
    boolean needHeaderRestyle = false;
    if (values instanceof ArrayValues) {
      ArrayValues temp = (ArrayValues) values;
      if (temp.isAll()) {
        final boolean allKeyValue = temp.getAllKeyValue();
        for (KeyContainerBroadConfig broadConfig : keyConfig.getKeyboardPage()) {
          broadConfig.setSupportBackgroundEffect(allKeyValue);
        }
        if (keyConfig.getKeyboardHeadConfig() != null) {
          keyConfig.getKeyboardHeadConfig().setSupportBackgroundEffect(allKeyValue);
        }
        needPageRestyle = true;
        needHeaderRestyle = true;
      } else {
        if (temp.getInfos().containsKey(IValue.KEYBOARD_KEYBOARD_HEAD)) {
          if (keyConfig.getKeyboardHeadConfig() != null) {
            keyConfig.getKeyboardHeadConfig().setSupportBackgroundEffect(temp.getHeaderKeyValue());
          }
          needHeaderRestyle = true;
        }
        for (final Map.Entry<Integer, Boolean> entry : temp.getInfos().entrySet()) {
          final Integer key = entry.getKey();
          final Boolean supportEffect = entry.getValue();
          // Entries whose key is not a valid page index are skipped in this loop.
          if (key >= 0 && key < keyConfig.getKeyboardPage().size()) {
            keyConfig.getKeyboardPage().get(key).setSupportBackgroundEffect(supportEffect);
            if (key == keyConfig.getCurrentIndex()) {
              needPageRestyle = true;
            }
          }
        }
      }

      if (needHeaderRestyle) {
        KeyWithViewHelper.applyViewGroupStyles(viewHolder.headLayout);
      }
      if (needPageRestyle) {
        KeyWithViewHelper.applyViewGroupStyles(viewHolder.bodyLayout);
      }
    }
  }

  /**
   * Sets the isRandom flag on every key group of the selected pages (all pages when isAll). If the
   * current page is affected it is laid out again with needRelayout true, so its random groups are
   * shuffled and every character key's layout is re-read from its KeyConfig.
   */
  public void setRandomKeys(final IValue values) {
    boolean needUpdateUI = false;
    if (values instanceof ArrayValues) {
      ArrayValues temp = (ArrayValues) values;
      if (temp.isAll()) {
        final boolean allKeyValue = temp.getAllKeyValue();
        final List<KeyContainerBroadConfig> keyboardPage = keyConfig.getKeyboardPage();
        if (keyboardPage != null) {
          for (KeyContainerBroadConfig broadConfig : keyboardPage) {
            final CloneableArrayList<GroupKeysConfig> keygroups = broadConfig.getKeygroups();
            if (keygroups != null) {
              for (GroupKeysConfig groupKeysConfig : keygroups) {
                groupKeysConfig.setIsRandom(allKeyValue ? 1 : 0);
              }
            }

          }
        }
        needUpdateUI = true;
      } else {
        for (final Map.Entry<Integer, Boolean> entry : temp.getInfos().entrySet()) {
          final Integer key = entry.getKey();
          final Boolean randomKeys = entry.getValue();
          // Page indices outside the page list are skipped.
          if (key < 0 || keyConfig == null || key >= keyConfig.getKeyboardPage().size()) {
            continue;
          }
          final CloneableArrayList<GroupKeysConfig> keygroups = keyConfig.getKeyboardPage().get(key).getKeygroups();
          if (keygroups != null) {
            for (GroupKeysConfig groupKeysConfig : keygroups) {
              groupKeysConfig.setIsRandom(randomKeys ? 1 : 0);
            }
          }
          if (key == keyConfig.getCurrentIndex()) {
            needUpdateUI = true;
          }
        }
      }

      if (needUpdateUI) {
        relayoutRandomKeys(keyConfig.getCurrentKeyBoardConfig(), true);
      }
    }
  }


  /**
   * Updates the per-page isPreview flag (all pages when isAll) without redrawing. The flag takes
   * effect at the next ACTION_DOWN, where shouldShowPreview reads it for the current page. Returns
   * at once when no config is loaded.
   */
  public void setPreviewKeys(final IValue values) {
    if (!hasConfig()) {
      return;
    }
    boolean needUpdateUI = false;
    if (values instanceof ArrayValues) {
      ArrayValues temp = (ArrayValues) values;
      if (temp.isAll()) {
        final boolean allKeyValue = temp.getAllKeyValue();
        if (keyConfig != null && keyConfig.getKeyboardPage() != null) {
          for (KeyContainerBroadConfig broadConfig : keyConfig.getKeyboardPage()) {
            broadConfig.setIsPreview(allKeyValue ? 1 : 0);
          }
        }
        needUpdateUI = true;
      } else {
        for (final Map.Entry<Integer, Boolean> entry : temp.getInfos().entrySet()) {
          final Integer key = entry.getKey();
          final Boolean isPreview = entry.getValue();
          if (key >= 0 && keyConfig != null && key < keyConfig.getKeyboardPage().size()) {
            keyConfig.getKeyboardPage().get(key).setIsPreview(isPreview ? 1 : 0);
            if (key == keyConfig.getCurrentIndex()) {
              needUpdateUI = true;
            }
          }

        }
      }
    }
  }

  /**
   * Sets the isEncryption flag read by getInputValue. Without a config the call has no effect, and
   * an error is logged only if the holder has not registered successfully.
   */
  public void setEncryptionEnabled(boolean encryption) {
    //设置文件的状态标识
    if (getKeyConfig() != null) {
      getKeyConfig().getDefaultconfig().isEncryption = encryption ? 1 : 0;
    } else {
      warnIfUnregistered();
    }
  }

  /**
   * Sets MyKeyBoardSetting.secureFlag, which appendChar reads for the field display: when true the
   * typed characters are inserted into the field as they are, and when false each one is replaced
   * by the mask character. Like the other setters, it has no effect without a config.
   */
  public void setSettingEncryption(boolean encryption) {
    if (getKeyConfig() != null) {
      getKeyBoardSetting().setSecureFlag(encryption);
    } else {
      warnIfUnregistered();
    }

  }

  /**
   * Sets isEID, which makes getInputValue wrap the encrypted value in dialog13 on both sides.
   */
  public void setEidEnabled(boolean eid) {
    final DefaultKeyConfig defaultconfig = getKeyConfig() == null ? null : getKeyConfig().getDefaultconfig();
    if (defaultconfig != null) {
      defaultconfig.isEID = eid ? 1 : 0;
    } else {
      warnIfUnregistered();
    }
  }

  private void warnIfUnregistered() {
    if (!fieldHolder.hasRegisterSucc()) {
      Log.e("KeyboardDialogWrapper", "SetConfig fail,please check licenseKey  !");
    }
  }

  /**
   * With no config loaded, this method and isPreviewEnabled report true, while currentIsRandom
   * reports false.
   */
  public boolean isBackgroundPressEffect() {
    if (hasConfig()) {
      return getKeyConfig().getCurrentKeyBoardConfig().isSupportBackgroundPressEffect();
    } else {
      return true;
    }
  }

  public boolean currentIsRandom() {
    return hasConfig() && getKeyConfig().getCurrentKeyBoardConfig().currentPageHasSetRandom();
  }

  public boolean isPreviewEnabled() {

    if (hasConfig()) {
      return (getKeyConfig().getCurrentKeyBoardConfig().getIsPreview() == 1);
    } else {

      return true;
    }
  }


  public void setKeyBoardListener(KeyBoardListener keyBoardListener) {
    this.keyBoardListener = keyBoardListener;
  }


  /**
   * Call after the display changes, for example on rotation. It re-reads the pixel metrics,
   * updates scaleRatioKit with the new orientation and, if a config is loaded, rebuilds the header
   * and the current page at the new size.
   */
  public void refreshScreenSize() {

    DisplayMetrics dm = context.getResources().getDisplayMetrics();
    screenSize.width = dm.widthPixels;
    screenSize.height = dm.heightPixels;
    scaleRatioKit.updateSize(screenSize, IxdatoTool.isPortrait(context));
    if (hasConfig()) {
      rebuildHeader();
      redrawCurrentPage();
    }
  }

  /**
   * Replaces the whole input with inputText, going through appendChar so its selection and length
   * checks apply.
   */
  public void setInputText(String inputText) {
    valueHelper.replaceText(inputText);
  }

  /**
   * The buffer is XOR-ed back with cryptKey and returned as it is; when isEncryption is 1 it is
   * instead passed to EncryptDo.appendEncrypted with encryptTypeModel and, if isEID is 1, wrapped
   * in dialog13. Empty input or no config gives an empty string.
   */
  public String getInputValue() {
    if (!TextUtils.isEmpty(valueHelper.toString()) && hasConfig()) {
      if (getKeyConfig().getDefaultconfig().isEncryption == 1) {

        StringBuilder resultBuilder =
            new StringBuilder();
        if (getKeyConfig().getDefaultconfig().isEID == 1) {
          resultBuilder.append(dialog13);
        }
        String plainValue = xorTransform(valueHelper.toString(), cryptKey);
        EncryptDo.appendEncrypted(
            encryptTypeModel,
            resultBuilder,
            plainValue);
        if (getKeyConfig().getDefaultconfig().isEID == 1) {
          resultBuilder.append(dialog13);
        }
        return resultBuilder.toString();

      } else {
        return xorTransform(valueHelper.toString(), cryptKey);
      }

    } else {
      return "";
    }
  }

  /**
   * @param blocked true：禁用截屏 false:允许截屏
   */
  public void setScreenCaptureBlocked(boolean blocked) {
    applyWindowSecureFlag(dialog.getWindow(), blocked);
  }

  /**
   * Static so that the dialog's show listener and setScreenCaptureBlocked share one rule; every
   * decision here is made from Build.BRAND and Build.MODEL, not from the window.
   */
  private static void applyWindowSecureFlag(Window window, boolean secure) {
    String brand = Build.BRAND;
    String model = Build.MODEL;
    if (brand.equals("") && model.equals("")) {
      return;
    }

    if (!TextUtils.isEmpty(brand) && !brand.contains("nubia") && !brand.contains("UIMI_U5") && !brand.contains("")) {
      if (secure) {
        window.addFlags(WindowManager.LayoutParams.FLAG_SECURE);
      } else {
        if (brand.equals("Nexus 5")) {
          return;
        }
        window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
      }
    }

  }

  /**
   * Sets the font on the character keys (those accepted by KeyTypeUtil.isTypeTwoOrThree) of every
   * page, then redraws only the current page; other pages use the font when they are next shown.
   */
  public void setKeyFont(FontInfo fontInfo) {
    if (!hasConfig()) {
      return;
    }
    final List<KeyContainerBroadConfig> keyboardPage = keyConfig.getKeyboardPage();

    if (keyboardPage != null) {
      for (KeyContainerBroadConfig broadConfig : keyboardPage) {
        final CloneableArrayList<KeyConfig> keys = broadConfig.getKeys();
        for (KeyConfig key : keys) {
          if (KeyTypeUtil.isTypeTwoOrThree(key.getType())) {
            key.setFont(fontInfo);
          }
        }
      }
      redrawCurrentPage();
    }
  }


  /**
   * Installed on key views instead of ViewTouchListener when TalkBack is on. Key presses then
   * arrive as accessibility clicks, and ACTION_CLICK repeats the touch listener's ACTION_UP
   * handling without the touch-slop check.
   */
  public class ViewAccessibilityDelegate extends View.AccessibilityDelegate {
    AccessibilityManager accessibilityManager;
    View view;

    public ViewAccessibilityDelegate(View view) {
      this.view = view;
      this.accessibilityManager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
    }

    @Override
    public void sendAccessibilityEvent(View host, int eventType) {
      super.sendAccessibilityEvent(host, eventType);
      // After the normal event, an extra TYPE_ANNOUNCEMENT event is sent through the
      // AccessibilityManager, which is fetched again here if it was null at construction.
      if (accessibilityManager == null) {
        accessibilityManager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
      }

      final AccessibilityEvent event = AccessibilityEvent.obtain();
      event.setEventType(AccessibilityEvent.TYPE_ANNOUNCEMENT);
      event.setClassName(getClass().getName());
      event.setPackageName(context
          .getPackageName());
      final KeyConfig keyInfo = ((ITarget) host).getKeyInfo();
      event.getText().add(
          "");

      if (accessibilityManager != null) {
        accessibilityManager.sendAccessibilityEvent(event);
      }
    }

    /**
     * host must be an ITarget key view, because its KeyConfig is read before the type checks.
     */
    @Override
    public boolean performAccessibilityAction(View host, int action, Bundle args) {
      final KeyConfig keyInfo = ((ITarget) host).getKeyInfo();
      Log.e("KeyboardDialogWrapper",
          "performAccessibilityAction: click " + action + " " + keyInfo.text);
      switch (action) {
        case AccessibilityNodeInfo.ACTION_CLICK:
          //do actionUp
          View view = host;
          if (!(view instanceof ITarget)) {
            return false;
          }

          Log.e("KeyboardDialogWrapper", "onTouch: MotionEvent.ACTION_UP ");
          view.setPressed(false);

          hideKeyPreview(view);
          // Types 0 and 1 do nothing on click.
          if (KeyTypeUtil.isTypeZeroOrOne(keyInfo.getType())){
            break;

          }

          // Character keys append their content, and the new text is checked and reported through
          // notifyEnterCharacter.
          if (KeyTypeUtil.isTypeTwoOrThree(keyInfo.getType())) {
            valueHelper.appendChar(keyInfo.getkeyContent());
            hideKeyPreview(view);
            notifyEnterCharacter();

            break;
          }
          switch (keyInfo.getType()) {
            case 4:
              if (keyBoardListener != null) {
                if (!keyBoardListener.onCompleteKeyboardKeepShow()) {
                  dismissKeyboard();
                }
              } else {
                dismissKeyboard();
              }
              view.setPressed(false);
              break;
            // A click has no down phase, so unlike the touch path the deletion happens here;
            // removing the repeat callback keeps any pending repeat from deleting more.
            case 5:
              valueHelper.deleteLastChar();
              handler.removeCallbacks(deleteRepeatRunnable);
              notifyEnterCharacter();
              break;
            // Page-switch keys first toggle case when the current page's isSwithing flag is set,
            // then switch page.
            case 6:
            case 8:
            case 15:
              if (getKeyContainer(getCurrentIndex()).isSwithing()) {
                toggleCase((ITarget) view, keyInfo);
              }
              switchPage((ITarget) view, keyInfo);
              break;
            case 7:
              toggleCase((ITarget) view, keyInfo);
              break;
            // Clearing returns at once, skipping both the listener's onKey and the super call.
            case 9:
              valueHelper.clearBuffer();
              return true;
            case 10:
              view.setPressed(false);

              dismissKeyboard();
              break;
          }
          // Function keys, meaning FunKeyInfo or any type above 2, are reported to the listener
          // after the built-in action has run.
          if (keyBoardListener != null) {
            if (keyInfo instanceof FunKeyInfo || keyInfo.getType() > 2) {
              //功能键
              keyBoardListener.onKey(keyInfo.getType());
            }
          }
          break;
      }
      return super.performAccessibilityAction(host, action, args);
    }

  }

  /**
   * Limits and display flag kept per helper. maxLength caps the field in appendChar and fills
   * ##{max} placeholders; minLength makes shorter input report LENGTH_ILLEGAL and fills ##{min}.
   * The defaults are 8 and 16.
   */
  public static class MyKeyBoardSetting {
    private boolean secureFlag = false;
    private boolean eidFlag = true;

    public void setMaxLength(int maxLength) {
      this.maxLength = maxLength;
    }

    public int getMinLength() {
      return minLength;
    }

    public void setMinLength(int minLength) {
      this.minLength = minLength;
    }

    private int minLength = 8, maxLength = 16;

    public int getMaxLength() {
      return maxLength;
    }

    public boolean isSecureFlag() {
      return secureFlag;
    }

    public void setSecureFlag(boolean secureFlag) {
      this.secureFlag = secureFlag;
    }
  }

  /**
   * Turns touches on a key view into keyboard actions: ACTION_DOWN presses the key and shows its
   * preview or starts delete-repeat, ACTION_UP performs the key's action only when the finger is
   * lifted near the key, and MOVE and CANCEL keep the pressed state and the repeat timer
   * consistent. It returns true for the events it handles on ITarget views, so it keeps receiving
   * the whole gesture.
   */
  public class ViewTouchListener implements View.OnTouchListener {

    View view;

    public ViewTouchListener(View view) {
      this.view = view;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

      ViewConfiguration config =
          ViewConfiguration.get(context);
      int touchSlop = config.getScaledTouchSlop();
      View view = v;
      if (!(view instanceof ITarget)) {
        return false;
      }
      KeyConfig keyInfo = ((ITarget) view).getKeyInfo();
      int action = event.getAction();
      switch (action) {
        case MotionEvent.ACTION_DOWN:
          view.setPressed(true);
          // Character keys other than type 3, as classified by KeyTypeUtil, only press and may
          // preview on down; the character is added on up.
          if (KeyTypeUtil.isTypeTwoOrThree(keyInfo.getType()) && keyInfo.getType() != 3) {
            if (shouldShowPreview()) {
              handleKeyPreview(event, view);
            }
            break;
          }
          switch (keyInfo.getType()) {
            case 2:
            // Delete removes one character right away and arms the 200 ms repeat. ACTION_UP for
            // type 5 only cancels the repeat and notifies, so the first deletion is not done
            // twice.
            case 5://删除键
              valueHelper.deleteLastChar();
              handler.postDelayed(deleteRepeatRunnable,200);
              return true;
            default:
              return true;
          }
        case MotionEvent.ACTION_UP:
          Log.e("KeyboardDialogWrapper", "onTouch: MotionEvent.ACTION_UP ");
          view.setPressed(false);

          hideKeyPreview(view);
          handler.removeCallbacks(deleteRepeatRunnable);
          // Actions fire only when the finger is released inside the key's bounds widened by the
          // system touch slop, so sliding off the key and releasing cancels the press.
          if (isWithinTouchSlop(event.getX(), event.getY(), touchSlop)) {

            if (KeyTypeUtil.isTypeZeroOrOne(keyInfo.getType())) {
              break;
            }
            if (KeyTypeUtil.isTypeTwoOrThree(keyInfo.getType())) {
              valueHelper.appendChar(keyInfo.getkeyContent());
              hideKeyPreview(view);
              notifyEnterCharacter();

              break;
            }
            switch (keyInfo.getType()) {
              case 4:
                if (keyBoardListener != null) {
                  if (!keyBoardListener.onCompleteKeyboardKeepShow()) {
                    dismissKeyboard();
                  }
                } else {
                  dismissKeyboard();
                }
                view.setPressed(false);
                break;
              case 5:
                handler.removeCallbacks(deleteRepeatRunnable);
                notifyEnterCharacter();
                break;
              case 6:
              case 8:
              case 15:
                if (getKeyContainer(getCurrentIndex()).isSwithing()) {//英文和符号是要切换特殊字符的，
                  toggleCase((ITarget) view, keyInfo);
                }
                switchPage((ITarget) view, keyInfo);

                break;
              case 7:
                toggleCase((ITarget) view, keyInfo);
                break;
              case 9:
                valueHelper.clearBuffer();
                return true;
              case 10:
                view.setPressed(false);
                dismissKeyboard();
                break;
            }
            if (keyBoardListener != null) {
              if (keyInfo instanceof FunKeyInfo || keyInfo.getType() > 2) {
                //功能键
                keyBoardListener.onKey(keyInfo.getType());
              }
            }
          }

          break;
        case MotionEvent.ACTION_MOVE:
          // The pressed state follows the finger: it is cleared while the finger is outside the
          // slop area and restored when it comes back.
          boolean withinTouchSlop = isWithinTouchSlop(event.getX(), event.getY(), touchSlop);
          if (withinTouchSlop) {
            view.setPressed(true);

          } else {
            view.setPressed(false);
          }
          break;
        // A cancelled gesture, such as one taken over by a parent view, stops delete-repeat; the
        // preview is hidden only for type 2 keys.
        case MotionEvent.ACTION_CANCEL:
          handler.removeCallbacks(deleteRepeatRunnable);
          if (keyInfo.getType() == 2) {
            hideKeyPreview(view);
          }
          view.setPressed(false);
          break;
      }
      return true;
    }

    /**
     * Coordinates are relative to the view. For a 100 by 80 px key with a 16 px slop, x from -16
     * up to but not including 116 and y from -16 up to but not including 96 count as inside.
     */
    public boolean isWithinTouchSlop(float x, float y, float touchSlop) {
      return x >= -touchSlop && y >= -touchSlop
          && x < (view.getRight() - view.getLeft()) + touchSlop
          && y < (view.getBottom() - view.getTop()) + touchSlop;
    }


  }


  /**
   * Called after each character change from a key: computes the policy type of the current text
   * and passes it to the listener, and does nothing when no listener is set.
   */
  private void notifyEnterCharacter() {
    if (enterCharacterListener != null) {

      final int i = matchPolicyType();

      enterCharacterListener.onEnterCharacter(i);

    }

  }

  private String getPasswordChar() {
    return NKeyBoardTextField.SHOW_PWD_CHAR + "";
  }

  /**
   * Keeps the real input in buffer, XOR-ed with cryptKey, while the field's Editable holds the
   * visible form. The two are kept the same length, so a cursor position in the field is also an
   * index into the buffer. Each edit is applied to both at the same position, and a length
   * mismatch found by appendChar wipes both.
   */
  private class KeyBoardValueHepler {
    StringBuffer buffer = new StringBuffer();//用于真实值存放
    IKeyboardFieldHolder fieldHolder;
    volatile int cursorPosition;

    public KeyBoardValueHepler(IKeyboardFieldHolder fieldHolder) {
      this.fieldHolder = fieldHolder;
    }

    /**
     * Removes the character before the field's cursor from both the buffer and the field. Returns
     * false when the field is empty, the cursor is at 0 or the buffer is empty, which also stops
     * the delete-repeat runnable.
     */
    public boolean deleteLastChar() {
      cursorPosition = fieldHolder.getSelectionStart();
      Editable sText = fieldHolder.getEditableText();
      if (sText != null && sText.length() > 0) {
        if (buffer != null && cursorPosition > 0 && buffer.length() > 0) {
          buffer.delete(cursorPosition - 1, cursorPosition);
          sText.delete(cursorPosition - 1, cursorPosition);
        } else {
          return false;
        }
      } else {
        return false;
      }
      return true;
    }

    /**
     * Inserts a key's content at the cursor in both the buffer and the field. The insert is
     * refused when a range is selected, when the field is already at maxLength, or when the buffer
     * and field lengths differ (which also clears both). A loaded config is required, because the
     * encryption flag is read from it.
     */
    public void appendChar(CharSequence keyContent) {

      int maxLength = keyBoardSetting.getMaxLength();
      final Editable sText = fieldHolder.getEditableText();
      int selectionEnd = fieldHolder.getSelectionEnd();
      if (selectionEnd != fieldHolder.getSelectionStart()) {
        ILove.warn("KeyboardDialogWrapper", "select mulit return insert invalid");
        return;
      }
      String inputText = fieldHolder.getText().toString();
      String bufferValueStr = buffer.toString();
      if (bufferValueStr.length() != inputText.length()) {
        //同步错误
        clearBuffer();
        return;
      }
      int length = KeyboardHelper.this.fieldHolder.getText().length();
      if (length == maxLength) {
        return;
      }

      // A cursor past the end of the buffer is moved to the end of the field; if it is still past
      // the buffer, both are cleared and the key is dropped.
      if (selectionEnd > buffer.length()) {
        fieldHolder.setSelection(fieldHolder.length());
        selectionEnd = fieldHolder.getSelectionEnd();
        if (!(selectionEnd <= buffer.length())) {
          buffer.setLength(0);
          sText.clear();
          return;
        }
      }
      //每次插入到光标当前位置即可
      if (keyConfig.getDefaultconfig().getIsEncryption() == 1) {
        // In either encryption setting the buffer stores the XOR form; getInputValue is where
        // isEncryption changes the output.
        String s = xorTransform(keyContent.toString(), cryptKey);
        buffer.insert(selectionEnd, s);

      } else {
        String s = xorTransform(keyContent.toString(), cryptKey);
        buffer.insert(selectionEnd, s);
      }
      if (keyBoardSetting.isSecureFlag()) {
        sText.insert(selectionEnd, keyContent);
      } else {
        // Multi-character content gets one mask character per character so the field and the
        // buffer stay the same length; for example, content "00" adds two characters to each.
        if (keyContent.length() > 1) {
          StringBuilder stringBuilder = new StringBuilder();
          for (int j = 0; j < keyContent.length(); j++) {
            stringBuilder.append(getPasswordChar());
          }
          sText.insert(selectionEnd, stringBuilder.toString());
        } else {
          sText.insert(selectionEnd, getPasswordChar());
        }
      }
    }

    /**
     * Empties the buffer and the field together; the field's TextWatchers see the deletion.
     */
    public void clearBuffer() {
      buffer.setLength(0);
      fieldHolder.getEditableText().delete(0, fieldHolder.getEditableText().length());
    }

    /**
     * Clears with the field's TextWatchers detached, then reattaches them and inserts str through
     * appendChar, so the watchers see only the insertion. The fieldHolder must be a TextView for
     * the reflective access to mListeners. If the field lookup fails, the clear runs with the
     * watchers attached.
     */
    public void replaceText(String str) {

      Field mListenersField = null;
      ArrayList<TextWatcher> mListeners = null;
      try {
        mListenersField = TextView.class.getDeclaredField("mListeners");
        mListenersField.setAccessible(true);
        mListeners = (ArrayList<TextWatcher>) mListenersField.get(fieldHolder);
        mListenersField.set(fieldHolder, null);
      } catch (NoSuchFieldException e) {
        e.printStackTrace();
      } catch (IllegalAccessException e) {
        e.printStackTrace();
      }

      clearBuffer();
      if (mListenersField != null) {
        try {
          mListenersField.set(fieldHolder, mListeners);
        } catch (IllegalAccessException e) {
          e.printStackTrace();
        }
      }

      appendChar(str);
    }

    public StringBuffer getBuffer() {
      return buffer;
    }

    @Override
    public String toString() {
      return getBuffer().toString();
    }
  }

  /**
   * 清除输入
   */
  public void clearText() {
    valueHelper.clearBuffer();

  }

  /**
   * Flips the current page between upper and lower case. The "case" tag on the page config marks
   * upper case; every body key whose text is a single letter gets its view text and its KeyConfig
   * text converted, and the page's isSwithing flag is inverted. The pressed function key then
   * shows its touch text and images when switching, or its normal ones otherwise. Always returns
   * true.
   */
  private boolean toggleCase(
      ITarget v,
      KeyConfig keyInfo) {
    KeyContainerBroadConfig keyBoardConfig = keyConfig.getCurrentKeyBoardConfig();
    Object prev = keyBoardConfig.getTags().get("case");
    final boolean needToLower = prev != null;

    if (prev == null) {
      keyBoardConfig.getTags().put("case", true);
    } else {
      keyBoardConfig.getTags().remove("case");
    }

    int childCount = viewHolder.bodyLayout.getChildCount();
    for (int i = 0; i < childCount; i++) {
      View linearLayout = viewHolder.bodyLayout.getChildAt(i);
      if (linearLayout instanceof ITarget) {
        ITarget linearTarget = (ITarget) linearLayout;
        String keyText = linearTarget.getKeyInfo().getText();
        String keyValue = "";
        if (keyText == null) {
          CommonConstant.reportWarning(
              "按键文本为空，不能转换大小写 width:" + linearTarget.getKeyInfo().getHeight()
                  + ",height:" + linearTarget.getKeyInfo().getWidth());
        }
        if (IxdatoTool.isSingleLetter(keyText)) {
          if (needToLower) {
            keyValue = keyText.toLowerCase();
          } else {
            keyValue = keyText.toUpperCase();
          }
          linearTarget.setText(keyValue);
          linearTarget.getKeyInfo().setText(keyValue);
        }
      }
    }
    //设置按键上部的切换文案
    keyBoardConfig.setSwithing(!keyBoardConfig.isSwithing());

    if (keyInfo instanceof FunKeyInfo) {
      FunKeyInfo funKeyInfo = (FunKeyInfo) keyInfo;
      if (keyBoardConfig.isSwithing()) {
        v.setText(funKeyInfo.getText_touch());
        Drawable drawable = JSONFetchUtil.loadDrawable(context, funKeyInfo.getImag_b(), funKeyInfo.getImag_b_touch());
        v.setDrawable(drawable);
        KeyWithViewHelper.applyBackgroundForState(context, keyInfo, getCurrentIndex(), 0, 0, (View) v, true);

      } else {
        v.setText(funKeyInfo.getText());
        //        还原drawable，还原text
        Drawable drawable = null;
        if (TextUtils.isEmpty(funKeyInfo.getImag_touch())) {
          drawable = JSONFetchUtil.loadDrawable(context, funKeyInfo.getImag(), funKeyInfo.getImag_touch());
        } else {
          drawable = JSONFetchUtil.loadDrawable(context, funKeyInfo.getImag(), funKeyInfo.getImag_touch());
        }
        KeyWithViewHelper.applyBackgroundForState(context, keyInfo, getCurrentIndex(), 0, 0, (View) v, false);

        v.setDrawable(drawable);

      }
    } else {
      ILove.warn("KeyboardDialogWrapper", "出现了不可能出现的错误了!");
    }

    return true;
  }


  /**
   * Stores the switch flag on the key config and shows text_touch while switched, or text
   * otherwise.
   */
  private void setSwitchState(CommonFunKeyInfo keyInfo, ITarget v, boolean isSwith) {
    //切换状态，同时ui更新
    keyInfo.setSwitching(isSwith);
    if (keyInfo.isSwitching()) {
      v.setText(keyInfo.getText_touch());

    } else {
      v.setText(keyInfo.getText());
    }
  }

  /**
   * Shows the page a function key points to. A CommonFunKeyInfo key alternates: when unswitched it
   * goes to TargetID and becomes switched, and when switched it goes to TargetID_Turn and becomes
   * unswitched, so a key with TargetID 1 and TargetID_Turn 0 moves between pages 1 and 0 on
   * successive presses. When it becomes switched, every other switched CommonFunKeyInfo key in the
   * header is reset. Returns false for keys that are not function keys and for targets past the
   * last page.
   */
  private boolean switchPage(ITarget v, KeyConfig keyInfo) {
    if (!(keyInfo instanceof FunKeyInfo)) {
      ILove.warn("KeyboardDialogWrapper", "cannot switch keyboard fun ,because type not instanceof FunKeyInfo");
      return false;
    }
    FunKeyInfo funKeyInfo = (FunKeyInfo) keyInfo;
    int targetIndex = -1;
    if (keyInfo instanceof CommonFunKeyInfo) {
      targetIndex = ((CommonFunKeyInfo) funKeyInfo).isSwitching() ? funKeyInfo.getTargetID_Turn() : funKeyInfo.getTargetID();
      if (targetIndex >= keyConfig.getKeyboardPage().size()) {
        CommonConstant.reportError("switch error index more than keyboardpage,keyboardpage size:" + keyConfig.getKeyboardPage().size() + ",current expect index:" + targetIndex);
        return false;
      }
      setSwitchState((CommonFunKeyInfo) keyInfo, v, !((CommonFunKeyInfo) keyInfo).isSwitching());
      //更新大小写 切换按钮状态
      if (((CommonFunKeyInfo) keyInfo).isSwitching()) {
        int childCount = viewHolder.headLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
          View childAt = viewHolder.headLayout.getChildAt(i);
          if (childAt instanceof ITarget && ((ITarget) childAt).getKeyInfo() instanceof CommonFunKeyInfo && childAt != v) {
            //是按键且不是当前按键，则切换状态切换
            ITarget otherView = (ITarget) childAt;
            CommonFunKeyInfo otherKeyInfo = (CommonFunKeyInfo) otherView.getKeyInfo();
            if (otherKeyInfo.isSwitching()) {
              setSwitchState(otherKeyInfo, otherView, false);
            }
          }
        }
      }
    } else {
      targetIndex = funKeyInfo.getTargetID();
    }
    return showPageAt(targetIndex);
  }

  /**
   * XORs each UTF-16 unit with the low 16 bits of key, because the cast to char drops the rest.
   * Applying it twice restores the input: 'a' (0x61) with low bits 0x0005 becomes 0x64 'd', and
   * then 0x61 again.
   */
  private static String xorTransform(String input, int key) {
    char[] array = input.toCharArray();
    for (int i = 0; i < array.length; i++) {
      array[i] = (char) (array[i] ^ key);
    }
    return new String(array);
  }

  /**
   * Loads the default asset config for this field and renders its start page; returns false when
   * loading fails or the page cannot be shown.
   */
  public boolean loadAndShow() {
    keyConfig = getDefaultJsonConfig();
    return onConfigLoaded();
  }

  /**
   * 配置已读入 keyConfig 后应用它并显示第一页
   */
  public boolean onConfigLoaded() {
    // applyConfig assigns keyConfig to itself here; it is called for its scaling and listener side
    // effects.
    applyConfig(keyConfig);
    if (!hasConfig()) {
      return false;
    }
    final DefaultKeyConfig layout = keyConfig.getDefaultconfig();
    // Starts on the page named by the default config's showKeyBoard; an invalid index is reported
    // by showPageAt and leaves the body empty.
    return showPage(layout.getShowKeyBoard());
  }

  /**
   * Stores the config, sets the scale factor from the default config's keyBoardHigh, updates the
   * screen sizes and notifies the listener; a null config is stored and nothing else happens.
   */
  private void applyConfig(JSONKeyConfig json) {
    keyConfig = json;
    if (keyConfig != null) {
      if (keyConfig.getDefaultconfig() != null) {
        scaleRatioKit.setScaleFactor(keyConfig.getDefaultconfig().getKeyBoardHigh());
      }
      scaleRatioKit.updateSize(screenSize, IxdatoTool.isPortrait(context));
      if (keyBoardListener != null) {
        keyBoardListener.onConfigLoadSucc();
      }
    }
  }

  public JSONKeyConfig getDefaultJsonConfig() {
    // The path is the assets folder from IxdaToConfig followed by the holder's JSON name.
    return loadConfigFromAsset(IxdaToConfig.KEYBOARD_FILE_FROM_ASSETS_DEFAULT + File.separator + fieldHolder.getJSONName());
  }

  public JSONKeyConfig loadConfigFromAsset(String path) {
    return parseConfigFile(context, path);
  }

  /**
   * Reads and parses an asset into a config; an IOException is reported and gives null. With a
   * holder-defined header, the KeyBoardHeaderConfig parent of the holder's first header component
   * is placed under the parsed default config, given the holder's components, and used in place of
   * the parsed header.
   */
  private JSONKeyConfig parseConfigFile(Context context, String path) {
    // Sets the static IxdaToConfig.MUST_D_J to true if it is not already, so from then on it is
    // true for every helper.
    if(!IxdaToConfig.MUST_D_J){
      IxdaToConfig.MUST_D_J=true;
    }

    JSONKeyConfig json = null;
    try {
      if (IxdaToConfig.DEBUG) {
        ConsumeTimeUtil.start();
      }
      json = DataParseUtil.parseKeyConfig(DataParseUtil.readAssetText(context, path));

      if (fieldHolder.isUserDefinedKbHeader()) {
        KeyBoardHeaderConfig keyBoardHeaderConfig = (KeyBoardHeaderConfig) fieldHolder.getKeyboardHeaderComponent().get(0).parent;
        keyBoardHeaderConfig.parent = json.getDefaultconfig();
        keyBoardHeaderConfig.setComponent(fieldHolder.getKeyboardHeaderComponent());
        json.setKeyboardHeadConfig(keyBoardHeaderConfig);
      }



      if (IxdaToConfig.DEBUG) {
        ILove.debug("KeyboardDialogWrapper", "parse json from asset Consume time:" + ConsumeTimeUtil.end() + "");
      }
    } catch (IOException e) {
      CommonConstant.reportException(e, "json文件打开失败" + path);
    }
    return json;
  }

  /**
   * Parses a config from a JSON string and shows it. A null result, or one with neither pages nor
   * a default config, is rejected before any state changes. The start page is the default config's
   * showKeyBoard when that is a valid page index; otherwise the index parsed with the config is
   * kept, and showPage reports it if it is also invalid.
   */
  public boolean loadConfigFromJson(String body) {
    if (IxdaToConfig.DEBUG) {
      ConsumeTimeUtil.start();
    }
    JSONKeyConfig json = DataParseUtil.parseKeyConfig(body);
    if (IxdaToConfig.DEBUG) {
      ILove.debug("KeyboardDialogWrapper", "parse json from json str:" + ConsumeTimeUtil.end() + "");
    }
    if (json == null || (json.getKeyboardPage() == null && json.getDefaultconfig() == null)) {
      return false;
    }
    if (fieldHolder.isUserDefinedKbHeader()) {
      KeyBoardHeaderConfig keyBoardHeaderConfig = (KeyBoardHeaderConfig) fieldHolder.getKeyboardHeaderComponent().get(0).parent;
      keyBoardHeaderConfig.parent = json.getDefaultconfig();
      keyBoardHeaderConfig.setComponent(fieldHolder.getKeyboardHeaderComponent());
      json.setKeyboardHeadConfig(keyBoardHeaderConfig);
    }
    applyConfig(json);
    if (keyConfig == null) {
      return false;
    }
    final DefaultKeyConfig layout = keyConfig.getDefaultconfig();
    int keyBoardId = layout == null ? -1 : layout.showKeyBoard;
    if (keyBoardId < 0 || keyConfig.getKeyboardPage() == null || keyBoardId >= keyConfig.getKeyboardPage().size()) {//不做兼容处理
    } else {

      keyConfig.setCurrentIndex(keyBoardId);
    }

    return showPage(keyConfig.getCurrentIndex());


  }

  public boolean hasConfig() {
    return keyConfig != null;
  }

  /**
   * Rebuilds the header and body at the stored index; returns false when nothing is loaded.
   */
  public boolean showCurrentPage() {
    if (keyConfig == null) {
      return false;
    }
    int currentIndex = keyConfig.getCurrentIndex();
    return showPage(currentIndex);
  }

  /**
   * onBeforeShow runs first as an empty hook, then the header is rebuilt before the body is
   * rendered at the index.
   */
  private boolean showPage(int currentIndex) {
    if (!hasConfig()) {
      return false;
    }
    onBeforeShow();
    rebuildHeader();
    return showPageAt(currentIndex);
  }

  private void onBeforeShow() {
  }

  /**
   * Re-renders only the body and leaves the header as it was built; keyConfig must be non-null.
   */
  private void redrawCurrentPage() {
    int currentIndex = keyConfig.getCurrentIndex();
    showPageAt(currentIndex);
  }

  /**
   * Old header views are removed first, so rebuilding never duplicates keys. A header with hidden
   * 0 is shown with its background colour and either its configured height, scaled by
   * scaleKeyboardHeight, or wrap-content when high is not positive; any other header, or no
   * header, hides the layout.
   */
  private void rebuildHeader() {
    //remove first
    viewHolder.headLayout.removeAllViews();
    KeyBoardHeaderConfig keyBoardHeaderConfig = keyConfig.getKeyboardHeadConfig();
    if (null != keyBoardHeaderConfig && keyBoardHeaderConfig.getHidden() == 0) {
      //需要显示
      viewHolder.headLayout.setBackgroundColor(Except.parseColor(keyBoardHeaderConfig.getViewBackground()));
      viewHolder.headLayout.setVisibility(View.VISIBLE);
      if (keyBoardHeaderConfig.getHigh() > 0) {
        //指定高度
        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            (int) scaleRatioKit.scaleKeyboardHeight((float) keyBoardHeaderConfig.getHigh()));
        viewHolder.headLayout.setLayoutParams(linearLayoutParams);
      } else {
        //高度自适应
        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        viewHolder.headLayout.setLayoutParams(linearLayoutParams);
      }

      final List<KeyConfig> component = keyBoardHeaderConfig.getComponent();

      for (KeyConfig keyInfo : component) {
        View view = KeyWithViewHelper.createKeyView(context, keyInfo, scaleRatioKit);
        addKeyView(viewHolder.headLayout, view, keyInfo);
      }

    } else {
      viewHolder.headLayout.removeAllViews();
      viewHolder.headLayout.setVisibility(View.GONE);
    }
  }

  /**
   * -1 without a config; getKeyContainer treats that as out of range and returns null.
   */
  public int getCurrentIndex() {
    if (hasConfig()) {
      return keyConfig.getCurrentIndex();
    } else {
      return -1;
    }

  }

  public KeyContainerBroadConfig getKeyContainer(int currentIndex) {
    if (!hasConfig()) {
      return null;
    }
    if (currentIndex >= getPageCount() || currentIndex < 0) {
      return null;
    }
    return keyConfig.getKeyboardPage().get(currentIndex);

  }

  /**
   * Clears the body and renders the page at the index. Returns false for a missing or empty page
   * list or an out-of-range index, after which the body stays empty. keyConfig must be non-null.
   */
  public boolean showPageAt(int currentIndex) {

    int count = 0;
    viewHolder.bodyLayout.removeAllViews();
    List<KeyContainerBroadConfig> keyboardPage = keyConfig.getKeyboardPage();
    if (keyboardPage == null || keyboardPage.isEmpty() || currentIndex >= keyboardPage.size() || currentIndex < 0) {
      CommonConstant.reportError("load keyboardpage fail maxSize:" + (keyboardPage == null ? "null" : (keyboardPage.size())) + ",expect index: " + currentIndex);
      return false;
    }
    // The index is stored before updateKeyboardHeight, because that method reads the height
    // fraction from the current page config.
    keyConfig.setCurrentIndex(currentIndex);
    KeyContainerBroadConfig currentKeyConfig = keyboardPage.get(currentIndex);
    if (currentKeyConfig == null) {
      return false;
    }
    //update for change keyboard height
    updateKeyboardHeight();
    viewHolder.rootLayout.setBackgroundColor(Except.parseColor(currentKeyConfig.getViewBackground()));
    int firstGroupIdx = 0;
    for (GroupKeysConfig groupKeysConfig : currentKeyConfig.getKeygroups()) {
      final CloneableArrayList<KeyConfig> keygroup;
      // Random groups are shuffled each time they are rendered, so every redraw of the page, for
      // example by refreshScreenSize or setKeyFont, places their keys again.
      if (groupKeysConfig.getIsRandom() == 1) {
        keygroup = resolveGroupKeys(currentKeyConfig, groupKeysConfig);
      } else {
        keygroup = groupKeysConfig.getKeys();
      }
      for (int keyIndex = 0; keyIndex < keygroup.size(); keyIndex++) {

        KeyConfig keyInfo = keygroup.get(keyIndex);
        // count numbers keys across all groups of the page, and firstGroupIdx numbers the groups;
        // groups of 10 and 9 keys give counts 0 to 18 with group indices 0 and 1.
        final View keyView = KeyWithViewHelper.buildKeyView(
            context, keyInfo, scaleRatioKit, currentIndex, count, firstGroupIdx, currentKeyConfig);
        addKeyView(viewHolder.bodyLayout, keyView, keyInfo);
        count++;
      }
      firstGroupIdx++;
    }
    return true;
  }


  /**
   * Reshuffles the random groups of the current page by moving the existing views instead of
   * rebuilding them; a page with no random group is left as it is.
   */
  public void randomizeKeys() {
    KeyContainerBroadConfig currentKeyConfig = keyConfig.getCurrentKeyBoardConfig();
    if (!currentKeyConfig.currentPageHasSetRandom()) {
      return;
    }
    randomizePage(currentKeyConfig);
  }

  private void randomizePage(KeyContainerBroadConfig keyConfig) {
    relayoutRandomKeys(keyConfig, false);
  }

  /**
   * Groups the body's type 2 key views by their KeyConfig group index, swaps the location data of
   * keys in random groups, then resets layout params from each key's scaled x, y, width and
   * height. With needRelayout false only random groups get new params; with true every collected
   * group does. The views keep their order in the layout, and only their margins and sizes change.
   */
  private void relayoutRandomKeys(KeyContainerBroadConfig pageKeyConfig, boolean needRelayout) {
    //如果是false，则只更新随机分组的布局
    final int childCount = viewHolder.bodyLayout.getChildCount();
    //按分组收集字符键及其视图
    Map<Integer, Pair<List<KeyConfig>, List<View>>> groupKeys = new HashMap<>();
    for (int i = 0; i < childCount; i++) {
      View child = viewHolder.bodyLayout.getChildAt(i);
      if (child instanceof ITarget) {
        KeyConfig keyInfo = ((ITarget) child).getKeyInfo();
        if (keyInfo.getType() == 2) {
          Pair<List<KeyConfig>, List<View>> keysAndViews = groupKeys.get(keyInfo.getGroupIndex());
          if (keysAndViews == null) {
            keysAndViews = new Pair<List<KeyConfig>, List<View>>(new ArrayList<KeyConfig>(), new ArrayList<View>());
            groupKeys.put(keyInfo.getGroupIndex(), keysAndViews);
          }

          keysAndViews.first.add(keyInfo);
          keysAndViews.second.add(child);

        }
      }
    }

    for (Map.Entry<Integer, Pair<List<KeyConfig>, List<View>>> keyConfigListEntry : groupKeys.entrySet()) {
      // Each key's group index must be a valid index into the page's key groups.
      GroupKeysConfig groupKeysConfig = pageKeyConfig.getKeygroups().get(keyConfigListEntry.getKey());
      if (groupKeysConfig.getIsRandom() == 1) {
        shuffleSwapKeys(pageKeyConfig, keyConfigListEntry.getValue().first);
      }
    }

    for (Map.Entry<Integer, Pair<List<KeyConfig>, List<View>>> keyConfigListEntry : groupKeys.entrySet()) {
      GroupKeysConfig groupKeysConfig = pageKeyConfig.getKeygroups().get(keyConfigListEntry.getKey());
      if (groupKeysConfig.getIsRandom() != 1 && !needRelayout) {
        continue;
      }
      for (View keyView : keyConfigListEntry.getValue().second) {
        if (keyView instanceof ITarget) {
          ITarget itarget = (ITarget) keyView;

          KeyConfig keyInfo = itarget.getKeyInfo();
          int keyW = (int) scaleRatioKit.scaleWidth((float) (keyInfo.getWidth()));
          int keyH = (int) scaleRatioKit.scaleKeyboardHeight((float) keyInfo.getHeight());
          FrameLayout.LayoutParams keyLayoutParams = new FrameLayout.LayoutParams(keyW, keyH);
          int keyX = (int) scaleRatioKit.scaleWidth((float) keyInfo.getX());
          int keyY = (int) scaleRatioKit.scaleKeyboardHeight((float) keyInfo.getY());
          keyLayoutParams.leftMargin = keyX;
          keyLayoutParams.topMargin = keyY;
          keyView.setLayoutParams(keyLayoutParams);
        }
      }
    }
  }

  /**
   * Shuffles a random group's key list in place and returns that same list; non-random groups are
   * returned untouched.
   */
  private CloneableArrayList<KeyConfig> resolveGroupKeys(KeyContainerBroadConfig keyPageConfig, GroupKeysConfig groupKeysConfig) {
    if (groupKeysConfig.getIsRandom() == 1) {

      CloneableArrayList<KeyConfig> groupKeys = groupKeysConfig.getKeys();
      //做list，全部随机
      shuffleSwapKeys(keyPageConfig, groupKeys);
      return groupKeys;
    } else {
      return groupKeysConfig.getKeys();
    }
  }

  /**
   * Sets each key's parent to the page config, collects the type 2 keys, and builds a random order
   * with SecureRandom by drawing without replacement from a copy. It then calls swapLocationConfig
   * between each key and the key drawn for its slot; for 3 keys the draws are from 3, then 2, then
   * 1 remaining entries. Keys of other types keep their positions.
   */
  private void shuffleSwapKeys(KeyContainerBroadConfig pageConfig, List<KeyConfig> groupKeys) {
    List<KeyConfig> realList = new LinkedList<KeyConfig>();
    List<KeyConfig> tempList = new LinkedList<KeyConfig>();
    for (KeyConfig keyInfo : groupKeys) {
      keyInfo.parent = pageConfig;
      if (keyInfo.getType() == 2) {
        realList.add(keyInfo);
        tempList.add(keyInfo);
      }
    }
    List<KeyConfig> newIndexList = new ArrayList<KeyConfig>(realList.size());
    int listSize = realList.size();
    Random rnd = new SecureRandom();
    while (listSize > 0) {
      int randomIndex = rnd.nextInt(listSize);
      KeyConfig picked = tempList.get(randomIndex);
      tempList.remove(randomIndex);
      newIndexList.add(picked);
      listSize--;
    }
    for (int i = 0; i < newIndexList.size(); i++) {
      realList.get(i).swapLocationConfig(newIndexList.get(i));
    }

  }

  /**
   * Adds the view, applies the key config when the view is an ITarget, and attaches input
   * handling: ViewTouchListener normally, or ViewAccessibilityDelegate when TalkBack is on and the
   * API level is at least 14. In the TalkBack case no touch listener is set.
   */
  protected void addKeyView(ViewGroup viewGroup, View keyView, KeyConfig keyInfo) {
    viewGroup.addView(keyView);
    if (keyView instanceof ITarget) {
      ((ITarget) keyView).applyConfig(keyInfo, scaleRatioKit);
    }
    if (!TalkBackTool.isTalkBackEnabled(context)) {
      keyView.setOnTouchListener(
          new ViewTouchListener(keyView));
    } else {

      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
        keyView.setAccessibilityDelegate(
            new ViewAccessibilityDelegate(keyView));
      }
    }
  }

  /**
   * Previews are shown only on pages with isPreview 1 and isNumber 0.
   */
  protected boolean shouldShowPreview() {
    if (keyConfig == null) {
      return false;
    }
    final KeyContainerBroadConfig keyContainerBroadConfig = keyConfig.getKeyboardPage().get(keyConfig.getCurrentIndex());
    return keyContainerBroadConfig.getIsPreview() == 1 && keyContainerBroadConfig.getIsNumber() == 0;
  }

  /**
   * References to the three layouts found by resource name in the inflated keyboard view: the
   * root, which is sized per page, and the header and body, which hold the key views.
   */
  public static class KeyBoardViewHolder {

    public FrameLayout rootLayout;

    public FrameLayout headLayout;

    public ShadowParentView bodyLayout;

    public KeyBoardViewHolder(Context context, ViewGroup view) {
      rootLayout = (FrameLayout) view.findViewById(ResourceUtilX.getViewId(context, "ixdato_keyboard_layout_root"));
      bodyLayout = (ShadowParentView) view.findViewById(ResourceUtilX.getViewId(context, "ixdato_keyboard_body_layout"));
      headLayout = (FrameLayout) view.findViewById(ResourceUtilX.getViewId(context, "ixdato_keyboard_head_layout"));
    }
  }


  /**
   * Owns the key preview PopupWindow, its content view, and the window parameters captured when
   * the popup window is added, so that the capture flag can be set on them.
   */
  private static class PopupWrapper {

    private final Context context;

    private final View popupView;
    private View anchorView;

    private PopupWindow popupWindow;
    private TextView previewText;


    private int popupX, popupY;
    private final IKeyboardFieldHolder fieldHolder;
    private WindowManager.LayoutParams windowLayoutParams;
    private Object windowView;

    static Handler handler = new Handler() {
      @Override
      public void handleMessage(Message msg) {
        switch (msg.what) {
          default:
            return;
        }
      }
    };

    /**
     * The PopupWindow's internal mWindowManager is replaced by a proxy that forwards every call
     * unchanged. On a two-argument addView it first keeps the view and its LayoutParams and sets
     * FLAG_SECURE on them according to the holder, so the flag is already in the parameters the
     * popup window is added with. If reflection fails, the stack trace is printed and the popup
     * works without this step.
     */
    public PopupWrapper(Context context, View rootView, final IKeyboardFieldHolder holder) {
      popupWindow = new PopupWindow(context);

      this.context = context;
      try {
        Field windowManagerField = PopupWindow.class.getDeclaredField("mWindowManager");
        windowManagerField.setAccessible(true);
        final Object realWindowManager = windowManagerField.get(popupWindow);
        Object windowManager = Proxy.newProxyInstance(Handler.class.getClassLoader(), new Class<?>[]{WindowManager.class}, new InvocationHandler() {
          @Override
          public Object invoke(Object proxy, Method method, Object[] arg)
              throws IllegalAccessException, InvocationTargetException {
            if (method.getName().equals("addView") && arg.length == 2) {
              if (holder != null) {
                windowView = arg[0];
                windowLayoutParams = (WindowManager.LayoutParams) arg[1];
                setFlagSecure(holder.isDisableCatupreScreen());
              }
            }
            ILove.verbose("KeyboardDialogWrapper", "Thread:" + Thread.currentThread().getName());
            return method.invoke(realWindowManager, arg);
          }
        });
        windowManagerField.set(popupWindow, windowManager);
      } catch (Exception e) {
        e.printStackTrace();
      }

      LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      View popupView = layoutInflater.inflate(ResourceUtilX.getLayoutId(context, "ixdato_preview_keyboard"), (ViewGroup) rootView, false);
      if (popupView instanceof TextView) {
        previewText = (TextView) popupView;
      } else {
        previewText = (TextView) popupView.findViewById(ResourceUtilX.getViewId(context, ""));
      }
      popupWindow.setContentView(popupView);

      // The popup takes neither touches nor focus, so key touches keep reaching the key views
      // underneath it.
      popupWindow.setTouchable(false);
      popupWindow.setFocusable(false);
      popupWindow.setBackgroundDrawable(null);
      fieldHolder = holder;

      this.popupView = popupView;
      anchorView = rootView;
    }

    /**
     * Shows text above key v, centred horizontally on it, and updates the popup in place if it is
     * already showing. The content is measured only while its measured width is still 0, so later
     * texts reuse that first size.
     */
    public void showPreview(View v, MotionEvent motionEvent, String text) {
      previewText.setText(text);
      if (popupView.getMeasuredWidth() == 0) {
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0, 0);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, 0);
        popupView.measure(widthSpec, heightSpec);
      }
      int popupMeasuredWidth = popupView.getMeasuredWidth();
      int popupMeasuredHeight = popupView.getMeasuredHeight();
      ViewGroup.LayoutParams layoutParams = popupView.getLayoutParams();
      if (layoutParams != null) {
        layoutParams.width = popupMeasuredWidth;
        layoutParams.height = popupMeasuredHeight;
        popupView.setLayoutParams(layoutParams);
      } else {
        popupView.setLayoutParams(
            new ViewGroup.LayoutParams(popupMeasuredWidth, popupMeasuredHeight));
      }

      Rect visiableRect = new Rect();
      v.getLocalVisibleRect(visiableRect);


      ILove.verbose("KeyboardDialogWrapper", "visiableRect-view left " + visiableRect.left + ",right:" + visiableRect
          .right + ",bottom:" + visiableRect.bottom + ",top:" + visiableRect.top + ",");
      int[] previewViewLocationInDialog = new int[2];
      v.getLocationOnScreen(previewViewLocationInDialog);

      int[] rootLocation = new int[2];
      anchorView.getLocationOnScreen(rootLocation);
      int xround = previewViewLocationInDialog[0];
      int yround = previewViewLocationInDialog[1] - rootLocation[1];
      // Centring offset: a 120 px popup over a 90 px key gives 15, so the popup starts 15 px left
      // of the key.
      int difference = (popupMeasuredWidth - v.getMeasuredWidth()) / 2;
      ILove.verbose("KeyboardDialogWrapper", xround + "" + yround + ",measuredWidth:" + v.getMeasuredWidth() + ",difference:" + difference);
      popupX = xround - difference;

      int popWindowAdjectDistance = AdjustUtil.getAdjustDistance(v.getContext(), fieldHolder);
      ILove.verbose("KeyboardDialogWrapper", "popWindowAdjectDistance:" + popWindowAdjectDistance);

      // From API 28 the y is absolute: the root's top on screen plus the key's offset from it,
      // minus the popup height; root at 1200, offset 40 and height 150 give 1090. Earlier versions
      // use the offset within the root minus the AdjustUtil distance and the popup height.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        //定位需要转换成全局坐标
        popupY = rootLocation[1] - popupView.getMeasuredHeight() + yround;
      } else {
        popupY = yround - (popWindowAdjectDistance ) - popupMeasuredHeight;
      }

      if (popupMeasuredWidth > 0 && popupMeasuredHeight > 0) {
        ILove.verbose("KeyboardDialogWrapper", "mPopupPreviewX:" + popupX + ",mPopupPreviewy:" + popupY + ",popwidth:" + popupMeasuredWidth + ",popheight:" + popupMeasuredHeight + "" + xround + "" + yround);

        if (popupWindow.isShowing()) {
          popupWindow.update(popupX, popupY, popupMeasuredWidth, popupMeasuredHeight);

        } else {
          popupWindow.setWidth(popupMeasuredWidth);
          popupWindow.setHeight(popupMeasuredHeight);
          popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, popupX, popupY);
        }
        popupView.setVisibility(View.VISIBLE);
      } else {
        // A popup that measures zero in either dimension throws RuntimeException instead of being
        // shown.
        throw new RuntimeException("popup size error");
      }
    }


    /**
     * Hides only the content and keeps the popup window, so the next showPreview can update it in
     * place; dismissPreview removes the window.
     */
    public void hidePreview() {
      popupView.setVisibility(View.INVISIBLE);
    }

    public void dismissPreview() {
      if (popupWindow.isShowing()) {
        popupWindow.dismiss();
      }
    }


    /**
     * Called from the addView proxy, from the dialog's show listener with true, and from its
     * dismiss listener with false.
     */
    public void setFlagSecure(boolean secure) {
      if (secure) {
        addWindowFlags(WindowManager.LayoutParams.FLAG_SECURE);
      } else {
        clearWindowFlags(WindowManager.LayoutParams.FLAG_SECURE);
      }
    }

    public WindowManager.LayoutParams getWindowLayoutParams() {
      return windowLayoutParams;
    }

    public void clearWindowFlags(int flags) {
      updateWindowFlags(0, flags);
    }

    /**
     * Replaces the bits in mask with those in flags on the captured parameters; flags 0x0100 with
     * FLAG_SECURE (0x2000) set gives 0x2100, and clearing it gives 0x0100 again. Before the popup
     * window has been added there are no parameters, so nothing changes.
     */
    public void updateWindowFlags(int flags, int mask) {
      WindowManager.LayoutParams params = getWindowLayoutParams();
      if (params == null) {
        return;
      }
      params.flags = (params.flags & ~mask) | (flags & mask);
    }

    public void addWindowFlags(int flags) {
      updateWindowFlags(flags, flags);
    }

  }

  //正则表达式初始化
  private static StringBuilder formatPattern(int maxLen, int minLen, int length, String pattern) {
    // Replaces each ##{key} or ##{key,offset} placeholder with max, min or length plus the offset,
    // clamped at 0. Unknown keys count as 0, a non-numeric offset throws NumberFormatException,
    // and an unclosed placeholder ends the scan. For example, ^.{0,##{min,-1}}$ with minLen 8
    // becomes ^.{0,7}$.
    StringBuilder stringBuilder = new StringBuilder(pattern);
    String prefix = "##{";
    String postfix = "}";
    int index = 0;
    int start;
    while ((start = stringBuilder.indexOf(prefix, index)) != -1) {
      int end = stringBuilder.indexOf(postfix, start + 1);
      // The search resumes just after the placeholder's start, which by then holds the substituted
      // number.
      index = start + 1;
      if (end != -1) {
        String key = "";
        int add = 0;
        String content = stringBuilder.substring(start + prefix.length(), end);
        int index2 = content.indexOf(",");
        if (index2 == -1) {
          key = content;
        } else {
          key = content.substring(0, index2);
          add = Integer.parseInt(content.substring(index2 + 1, content.length()));
        }
        int val = 0;
        switch (key) {
          case "max":
            val = maxLen;
            break;
          case "min":
            val = minLen;
            break;
          case "length":
            val = length;
            break;
        }
        val = val + add;
        if (val < 0) {
          val = 0;
        }
        stringBuilder.replace(start, end + 1, val + "");
      } else {
        break;
      }
    }
    return stringBuilder;
  }

  /**
   * Returns LENGTH_ILLEGAL for empty plain text or text shorter than minLength. Otherwise it
   * returns the type of the first policy, in ascending type order, whose filled-in pattern finds a
   * match anywhere in the text, or 0 if none does. With minLength 8, "12345678" passes the length
   * guard, cannot match ^.{0,7}$, and matches ALL_DIGHTER's ^[0-9]+$; that type is returned unless
   * a policy with a smaller type matches first.
   */
  public int matchPolicyType() {
    String value = valueHelper.toString();
    String plainText = xorTransform(value, cryptKey);
    if(TextUtils.isEmpty(plainText)||plainText.length()<keyBoardSetting.getMinLength()){
      return CheckCharactersType.LENGTH_ILLEGAL;
    }

    for (Map.Entry<Integer, String> integerStringEntry : validationPolicies.entrySet()) {
     final  String pattern=integerStringEntry.getValue();
      // Patterns are filled in and compiled on every call, so added or removed policies apply at
      // once; the ##{length} value is the buffer length, which equals the length of the plain
      // text.
      Pattern compile = Pattern.compile(formatPattern(keyBoardSetting.getMaxLength(),
          keyBoardSetting.getMinLength(), value.length(), pattern).toString());
    if(compile.matcher(plainText).find()){
      return integerStringEntry.getKey();
    }
    }
    return 0;

  }

  /**
   * Matches containment in both directions: input "abc123" matches "abc" because the input
   * contains it, and "xabc123y" because it contains the input. Empty input never matches.
   */
  public boolean containsAnyInput(String ... values){
    String plainText = xorTransform(valueHelper.toString(), cryptKey);
    if (TextUtils.isEmpty(plainText) ) {
      return  false;
    }
    for (String value : values) {
      if (plainText.contains(value)|| value.contains(plainText)) {
        return true;
      }//模糊匹配
    }
    return  false;
  }

  /**
   * Display size in pixels as floats, so width divided by height gives a fractional aspect ratio
   * in updateKeyboardHeight.
   */
  public static class ScreenSize {
    public float width;
    public float height;
  }
  /**
   * Returns the live map, so changes made through it affect matchPolicyType directly.
   */
  public Map<Integer,String> getValidationPolicies(){
    return validationPolicies;
  }
  /**
   * Throws VerifyError if the type already has a pattern; to replace a pattern, remove it first
   * with removeValidationPolicy. The constructor registers the built-in types through this method.
   */
  public void addValidationPolicy(int type,String pattern){
    final Map<Integer, String> validationPolicies = getValidationPolicies();
    final String o = validationPolicies.get(type);
    if(o!=null){
     throw new VerifyError("type:"+type+" 已存在,请更换其它int值,或者先调用removeValidationPolicy()移除, 用户自定义建议从1开始(系统自带从1000-2000为保留)");
    }
    validationPolicies.put(type,pattern);


  }
  /**
   * Returns the removed pattern, or null when the type had none.
   */
  public String removeValidationPolicy(int type){
    final Map<Integer, String> validationPolicies =getValidationPolicies();
    return  validationPolicies.remove(type);

  }


  /**
   * Used by getInputValue when isEncryption is 1; nothing in this class assigns a default.
   */
  private IEncryptTypeModel encryptTypeModel;

  /*应用可自己设置加密方式*/
  public void setEncryptTypeModel(IEncryptTypeModel encryptTypeModel) {
    this.encryptTypeModel = encryptTypeModel;
  }

  public IEncryptTypeModel getEncryptTypeModel() {
    return encryptTypeModel;
  }



  /**
   * get the version of nkeyboard
   *
   * @return the version of nkeyboard
   */
  public String getVersion() {
    return "4.1.1";
  }
}
