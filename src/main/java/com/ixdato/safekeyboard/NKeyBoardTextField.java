/*
 * Provides an EditText that replaces the system input method with a custom keyboard run by a
 * KeyboardHelper, which holds the entered value, the key layout configuration and the keyboard
 * dialog. Construction turns off autofill, text selection and the soft input. It then routes
 * click, focus and key events to show or hide the keyboard. If the license status stored by
 * setNlicenseKey equals the success code, it also loads the configuration at once, unless the
 * autoLoad attribute is false. Most public methods forward to the helper, so they work only once
 * construction has created it. Several settings live in static fields and are shared by every
 * instance.
 */
package com.ixdato.safekeyboard;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.text.Editable;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.ixdato.crypto.StatusInfo;
import com.ixdato.safekeyboard.constants.CommonConstant;
import com.ixdato.safekeyboard.fieldinfo.FontInfo;
import com.ixdato.safekeyboard.fix.CloneableArrayList;
import com.ixdato.safekeyboard.interfaces.EnterCharacterListener;
import com.ixdato.safekeyboard.interfaces.IKeyBoardApi;
import com.ixdato.safekeyboard.interfaces.IKeyboardFieldHolder;
import com.ixdato.safekeyboard.interfaces.KeyBoardListener;
import com.ixdato.safekeyboard.interfaces.encrypttype.IEncryptTypeModel;
import com.ixdato.safekeyboard.jsonparse.keymodel.CommonFunKeyInfo;
import com.ixdato.safekeyboard.jsonparse.keymodel.JSONKeyConfig;
import com.ixdato.safekeyboard.jsonparse.keymodel.KeyConfig;
import com.ixdato.safekeyboard.jsonparse.keymodel.parent.KeyBoardHeaderConfig;
import com.ixdato.safekeyboard.jsonparse.keymodel.parent.KeyContainerBroadConfig;
import com.ixdato.safekeyboard.kit.IxdatoTool;
import com.ixdato.safekeyboard.kit.KeyboardHelper;
import com.ixdato.safekeyboard.kit.ResourceUtilX;
import com.ixdato.safekeyboard.kit.ScaleRatioKit;
import com.ixdato.safekeyboard.test.ILove;
import com.ixdato.safekeyboard.values.ArrayValues;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Map;

public class NKeyBoardTextField extends EditText implements IKeyBoardApi, IKeyboardFieldHolder {
    /**
     * Static, so one value serves every instance; it is read back through
     * getPreviewViewDistanceKeySizeDp.
     */
    private static int previewDistanceKeySizeDp = 13;
    private static int inCreaseDialogDistanceDp=75;
    /**
     * Although it is called on an instance, this writes the static field, so every field reports
     * the new distance from getInCreaseDialogDistanceDp.
     */
    public void setInCreaseDialogDistanceDp(int inCreaseDialogDistanceDp) {
        NKeyBoardTextField.inCreaseDialogDistanceDp = inCreaseDialogDistanceDp;
    }
    /**
     * 设置预览tips 至少距离键盘边缘距离
     */
    public static void setPreviewDistanceKeySizeDp(int dp) {
        previewDistanceKeySizeDp = dp;
    }
    public static char SHOW_PWD_CHAR = '*';
    @Override
    public boolean isDisableCatupreScreen() {
        return disableCaptureScreen;
    }
    /**
     * Defaults to false until setDisableCaptureScreen stores a value and passes it to the helper.
     */
    private boolean disableCaptureScreen;
    /**
     * 设置 licenseKey
     */
    public static StatusInfo setNlicenseKey(String licenseKey) {
        // Must run before fields are constructed. While the stored status code differs from the
        // success code, initAttributes skips the automatic load and showNKeyboard shows the
        // license dialog instead. The key, code and description are static, so one call covers all
        // instances, and a later call replaces the earlier result.
        IxdaToConfig.licenseKey=licenseKey;
        final StatusInfo statusInfo = IxdatoTool.verifyLicenseKey(IxdaToConfig.licenseKey);
        IxdaToConfig.statusCode = statusInfo.getStatusCode();
        IxdaToConfig.statusInfo=statusInfo.getStatusDescribe();
        return statusInfo;
    }

    @Override
    public String getJSONName() {
        return jsonName;
    }

    /**
     * 设置键盘配置文件名
     */
    public static void setJSONName(String jsonName) {
        // Static, so this renames the configuration file for every instance, as the json_name XML
        // attribute does in initAttributes; whichever runs last wins. The assignment alone does
        // not reload fields that are already configured.
        NKeyBoardTextField.jsonName = jsonName;
    }

    private boolean userDefinedKbHeader = false;


    @Override
    public boolean isUserDefinedKbHeader() {
        return userDefinedKbHeader;
    }

    private boolean userDefinedKbHigh = false;
    /**
     * Static while its flag is per instance; getNKeyboardHigh reports the measured height instead.
     */
    private static float keyboardHigh;

    @Override
    public boolean isUserDefinedKbHigh() {
        return userDefinedKbHigh;
    }

    /**
     * 设置键盘高度
     */
    public void setKeyboardHigh(float keyboardHigh) {
        // The height is shared, but the flag is set only on this field. Another field therefore
        // sees the new value from getKeyboardHigh while its isUserDefinedKbHigh still reports
        // false.
        NKeyBoardTextField.keyboardHigh = keyboardHigh;
        this.userDefinedKbHigh=true;
    }
    @Override
    public float getKeyboardHigh() {
        return keyboardHigh;
    }

    private CloneableArrayList<KeyConfig> keyboardHeaderComponent;

    @Override
    public CloneableArrayList<KeyConfig> getKeyboardHeaderComponent() {
        return keyboardHeaderComponent;
    }

    /**
     * 设置键盘头部总体布局
     */
    public void setKeyboardHeader(KeyBoardHeaderConfig config, ArrayList<CommonFunKeyInfo> headerComponent) {
        // Each entry gets the header config as both parent and parentSecond and goes into a fresh
        // list. The caller's objects are changed in place, and an earlier header list is replaced,
        // not extended. An empty list still marks the header as user defined, with no components.
        this.userDefinedKbHeader = true;
        this.keyboardHeaderComponent = new CloneableArrayList<>();
        for (KeyConfig keyConfig : headerComponent) {
            keyConfig.parent = config;
            keyConfig.parentSecond = config;
            this.keyboardHeaderComponent.add(keyConfig);
        }
    }

    /**
     * Default configuration file name, used until setJSONName or the json_name attribute
     * overwrites it.
     */
    private static String jsonName = "ixdato.bin";

    @Override
    public final void setDisableCaptureScreen(boolean disable) {
        // Kept locally for isDisableCatupreScreen and also handed to the helper, which applies the
        // blocking.
        this.disableCaptureScreen = disable;
        getKeyboardHelper().setScreenCaptureBlocked(disable);
    }

    private KeyboardHelper keyboardHelper;

    protected KeyboardHelper getKeyboardHelper() {
        return keyboardHelper;
    }
    /**
     * 键盘输入字符串 预先填充
     */
    public void presetText(CharSequence textContent){
        // String.valueOf turns a null argument into the four-character text "null", and the helper
        // receives that text.
        getKeyboardHelper().setInputText(String.valueOf(textContent));
    }

    public NKeyBoardTextField(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public NKeyBoardTextField(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public NKeyBoardTextField(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    /**
     * Shared by all three constructors, and the order matters. Input suppression comes first. The
     * helper is created before the listeners that call into it are registered. The license check
     * comes before loading, so an unlicensed field never loads its configuration.
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        //禁止自动填充
        setDisableFill();
        boolean autoLoad = true;
        if (null != attrs) {
            int[] declareStyleable =
                    ResourceUtilX.getStyleableArray(context, "NKeyBoardTextField");
            if (null != declareStyleable) {
                TypedArray a = context.obtainStyledAttributes(attrs, declareStyleable);
                int jsonNameResid =
                        ResourceUtilX.getStyleableId(context, "NKeyBoardTextField", "json_name");
                int autoLoadResid =
                        ResourceUtilX.getStyleableId(context, "NKeyBoardTextField", "autoLoad");
                if (a.hasValue(jsonNameResid)) {
                    // Writes the static jsonName, so an attribute on one field changes the
                    // configuration file for every instance.
                    jsonName = a.getString(jsonNameResid);
                }
                // Defaults to true when the attribute is not set in XML.
                autoLoad =
                        a.getBoolean(autoLoadResid, true);
            }
        }
        configureEditText(context);
        setFocusable(true);
        setFocusableInTouchMode(true);
        setSingleLine();
        setCompoundDrawablePadding(IxdatoTool.dpToPx(context, 5.0F));
        keyboardHelper = new KeyboardHelper(context, this);
        // A tap shows the custom keyboard instead of the system input method.
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showNKeyboard();
            }
        });
        initClearIcon(context);
        // Registered through super because this class makes setOnFocusChangeListener and
        // setOnKeyListener throw; calling them plainly here would abort construction.
        super.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                doOnFocusChange(v, hasFocus);
            }
        });
        super.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                return doOnKeyListener(v, keyCode, event);
            }
        });
        // Without a successful license status the configuration is not loaded; showNKeyboard later
        // shows the license dialog instead.
        if (!this.hasRegisterSucc()) {
            return;
        }
        //同步加载配置 也可改用 asyncloadDataFromAsset 异步加载
        if (autoLoad) {
            // Loads on the calling thread, which during inflation is the main thread.
            getKeyboardHelper().loadAndShow();
        }
    }
    /**
     * 异步加载 asset 中的键盘配置
     */
    @SuppressLint("StaticFieldLeak")
    public void asyncloadDataFromAsset(){
        // doInBackground reads the default configuration off the main thread. onPostExecute then
        // runs on the main thread, installs the configuration and only after that calls
        // onConfigLoaded, so the helper already holds the new config when notified. The anonymous
        // task keeps this view referenced until it completes.
        new AsyncTask<Object, Object, JSONKeyConfig>(){
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected JSONKeyConfig doInBackground(Object... params) {
                return getKeyboardHelper().getDefaultJsonConfig();
            }

            @Override
            protected void onPostExecute(JSONKeyConfig jsonKeyConfig) {
                getKeyboardHelper().setKeyConfig(jsonKeyConfig);
                getKeyboardHelper().onConfigLoaded();
                super.onPostExecute(jsonKeyConfig);
            }
        }.execute();
    }

    /**
     * Returns true to consume the key. Back is consumed only when it closes a visible keyboard.
     * Key codes below KEYCODE_0 (7) are consumed, so KEYCODE_CALL (5) is swallowed, while
     * KEYCODE_A (29) passes on to the view.
     */
    protected boolean doOnKeyListener(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (keyboardIsShow()) {
                hideNKeyboard();
                return true;
            }
            return false;
        }
        //KEYCODE_0 及之后的键码不拦截
        if (keyCode >= KeyEvent.KEYCODE_0) {
            return false;
        }
        return true;
    }

    /**
     * Losing focus hides the keyboard and gaining focus shows it, so moving focus between two such
     * fields swaps the keyboard.
     */
    protected void doOnFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            keyboardIsShow();
            hideNKeyboard();
        } else {
            showNKeyboard();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (IxdaToConfig.DEBUG){
            ILove.debug(NKeyBoardTextField.class.getSimpleName(),"屏幕方向:"+((newConfig.orientation==Configuration.ORIENTATION_LANDSCAPE)?"横屏":"竖屏"));
        }
        // The helper recomputes screen dimensions, so keyboard sizing follows the new orientation.
        getKeyboardHelper().refreshScreenSize();
    }

    @Deprecated
    @Override
    public final void setOnKeyListener(OnKeyListener l) {
        // Final and throwing, so key handling can only be extended by overriding doOnKeyListener;
        // the constructor registers its own listener through super.
        throw new RuntimeException("要实现监听请继承本类然后重写doOnKey()方法,务必调用super.doOnKeyListener()");
    }

    @Deprecated
    @Override
    public final void setOnFocusChangeListener(OnFocusChangeListener l) {
        throw new RuntimeException("要实现监听请继承本类然后重写doOnFocusChange()方法,务必调用super.doOnFocusChange()");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Enter is consumed and only closes the custom keyboard, so no newline or editor
            // action reaches the base class.
            case KeyEvent.KEYCODE_ENTER: {
                hideNKeyboard();
                return true;
            }
            case KeyEvent.KEYCODE_BACK: {
                if (keyboardIsShow()) {
                    hideNKeyboard();
                    return true;
                }
                return super.onKeyDown(keyCode, event);
            }
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    private boolean clearIconEnabled;

    private Drawable clearIconDrawable;

    private void initClearIcon(Context context) {
        // Index 2 of getCompoundDrawables is the right-hand drawable; the array order is left,
        // top, right, bottom.
        clearIconDrawable = getCompoundDrawables()[2];
        if (clearIconDrawable == null) {
            // Fallback resource looked up by name; an id of 0 means it was not found, and the
            // field then gets no clear icon.
            int id = ResourceUtilX.getDrawableId(context, "bcs_xicon_clear_logo");
            if (id > 0) {
                clearIconDrawable = getResources().getDrawable(id);
            }
        }
        if (clearIconDrawable == null) {
            return;
        }
        // setCompoundDrawables uses the drawable's existing bounds, so they must be set before the
        // icon is shown.
        clearIconDrawable.setBounds(0, 0, clearIconDrawable.getIntrinsicWidth(),
                clearIconDrawable.getIntrinsicHeight());
        // clearIconEnabled is still false at this point, so the icon is taken out of the right
        // slot until setEditClearIcon(true) is called.
        setEditClearIcon(clearIconEnabled);
    }

    /**
     * Routes this hook to the custom keyboard.
     */
    protected void viewClicked(InputMethodManager imm) {
        showNKeyboard();
    }

    private void configureEditText(Context context) {
        // Together with the selection callback and setTextIsSelectable(false), this keeps the
        // copy, cut and paste toolbar from appearing.
        setLongClickable(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setCustomSelectionActionModeCallback(new MyActionModeCallbackInterceptor());
        }
        setTextIsSelectable(false);
        // IME_FLAG_NO_EXTRACT_UI stops a full-screen extract editor from opening in landscape.
        setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        hideSoftInputMethod(context, this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only checked while the right drawable is shown, which updateClearIcon limits to
        // non-empty text with the icon enabled. A release over the icon clears the text through
        // the helper and consumes the event, so the same tap does not also run the click listener
        // that shows the keyboard.
        if (this.getCompoundDrawables()[2] != null) {
            if (clearIconDrawable != null) {
                if (event.getAction() == MotionEvent.ACTION_UP && isTouchOnClearIcon(
                        event, clearIconDrawable)) {
                    getKeyboardHelper().clearText();
                    return true;
                }
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        if (clearIconEnabled) {
            // The icon follows the text: it shows once text is present and hides when the text
            // becomes empty.
            updateClearIcon(text.length() != 0);
        }
    }

    private boolean isTouchOnClearIcon(MotionEvent event, Drawable drawable) {
        // Example: with width 600, right padding 20, drawable padding 10 and an icon 40 wide, left
        // is 530. If dpToPx(30) returns 60, right is 630, beyond the view width, so the area
        // reaches the right edge. With height 100 and icon height 40, top is 30 and bottom is 92.
        int left = getWidth() - (getPaddingRight() + getCompoundDrawablePadding() + drawable
                .getIntrinsicWidth());
        int right =
                getWidth() - (getPaddingRight() + getCompoundDrawablePadding()) + IxdatoTool
                        .dpToPx(getContext(), 30.0F);
        int top = getHeight() / 2 - drawable.getIntrinsicHeight() / 2;
        int bottom = getHeight() / 2 + drawable.getIntrinsicHeight() + 2;

        boolean isClick = ((event.getX() >= left)
                && (event.getX() <= right)
                && (event.getY() >= top)
                && (event.getY() <= bottom));

        return isClick;
    }

    @Override
    public String getNKeyboardText() {
        return getKeyboardHelper().getInputValue();
    }

    @Override
    public void setNKeyboardText(String plainText) {
        getKeyboardHelper().setInputText(plainText);
    }

    @Override
    public int getNKeyboardTextLength() {
        // Measures the view's own Editable, not the value the helper returns from
        // getNKeyboardText.
        return super.getText().length();
    }

    @Override
    public void setNKeyboardEncryptTypeData(IEncryptTypeModel encryptTypeModel) {
        getKeyboardHelper().setEncryptTypeModel(encryptTypeModel);
    }

    @Deprecated
    @Override
    public Editable getText() {
        // Still used internally by setEditClearIcon to decide whether the icon is shown.
        return super.getText();
    }

    /**
     * Returns the helper's result for switching to the keyboard page at index.
     */
    @Override
    public boolean setNkeyboardType(int index) {
        return getKeyboardHelper().showPageAt(index);
    }

    public void setNKeyboardTextFont(FontInfo fontInfo) {
        getKeyboardHelper().setKeyFont(fontInfo);
    }

    @Override
    public void destoryNKeyboard() {
        getKeyboardHelper().destroyKeyboard();
    }

    /**
     * The helper's measured height, as opposed to the configured value from getKeyboardHigh.
     */
    public float getNKeyboardHigh() {
        return this.getKeyboardHelper().getKeyboardMeasuredHeight();
    }

    @Override
    public void setNKeyboardTouchBackground(ArrayValues arrayValues) {
        getKeyboardHelper().setBackgroundEffects(arrayValues);
    }

    @Override
    public final void setNKeyboardRandom(ArrayValues arrayValues) {
        getKeyboardHelper().setRandomKeys(arrayValues);
    }

    @Override
    public final void setNKeyboardPreviewFocus(ArrayValues arrayValues) {
        getKeyboardHelper().setPreviewKeys(arrayValues);
    }

    @Override
    public final void setNKeyboardKeyEncryption(boolean keyEncryption) {
        getKeyboardHelper().setEncryptionEnabled(keyEncryption);
    }

    @Override
    public final void setNKeyboardShowPlaintext(boolean showPlaintext) {
        getKeyboardHelper().setSettingEncryption(showPlaintext);
    }

    @Override
    public final void setNKeyboardEncryptionID(boolean encryptionID) {
        getKeyboardHelper().setEidEnabled(encryptionID);
    }

    @Override
    public void showNKeyboard() {
        if (!this.hasRegisterSucc()) {
            // Taps and focus changes can both reach this point, so dialogShowing keeps a second
            // license dialog from stacking; the dismiss listener clears the flag.
            if (dialogShowing) {
                return;
            }
            AlertDialog alertDialog = IxdatoTool.createLicenseDialog(getContext(),IxdaToConfig.statusInfo);
            alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    dialogShowing = false;
                }
            });
            dialogShowing = true;
            alertDialog.show();
            return;
        }
        // requestFocus fires the focus listener, which calls showNKeyboard again while the field
        // is now focused. The helper's showKeyboard can therefore be reached twice in one call.
        if (!this.isFocused()) {
            this.requestFocus();
        }
        // Hides the system input method first, so it and the custom keyboard do not appear
        // together.
        hideSystemSoftInput();
        getKeyboardHelper().showKeyboard();
    }



    public void hideSystemSoftInput() {
        // Without a window token the view is not attached and there is nothing to hide.
        if (getWindowToken() != null) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(this.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public final boolean reloadConfigFromAsset() {
        return getKeyboardHelper().loadAndShow();
    }

    public final boolean reloadConfigFromJSONStr(String jsonstr) {
        return getKeyboardHelper().loadConfigFromJson(jsonstr);
    }

    public boolean reloadConfigFromJSONStrAndShow(String jsonstr) {
        // The keyboard is shown only when the JSON text was accepted; a rejected string leaves it
        // hidden.
        if (this.reloadConfigFromJSONStr(jsonstr)) {
            this.showNKeyboard();
            return true;
        }
        return false;
    }

    public boolean reloadConfigFromAssetAndShow() {
        boolean reloadresult = this.reloadConfigFromAsset();
        if (reloadresult) {
            this.showNKeyboard();
        }
        return reloadresult;
    }
    @Override
    public void setKeyBoardListener(KeyBoardListener keyBoardListener) {
        getKeyboardHelper().setKeyBoardListener(keyBoardListener);
    }

    @Override
    public final int getKeyBoardCount() {
        return getKeyboardHelper().getPageCount();
    }
    public ViewGroup getKeyBoardHeader(){
        // Both accessors return views held by the helper's view holder, so they are valid only
        // after its views exist.
        return getKeyboardHelper().getViewHolder().headLayout;
    }
    public ViewGroup getKeyBoardBody(){
        return getKeyboardHelper().getViewHolder().bodyLayout;
    }

    @Override
    public void hideNKeyboard() {
        getKeyboardHelper().dismissKeyboard();
    }

    @Override
    public boolean keyboardIsShow() {
        return getKeyboardHelper().getKeyboardDialog().isShowing();
    }

    @Override
    public String getIxdatoKeyboardWrap() {
        return "ixdato_keyboard_dialog_wrap";
    }


    public int getCurrentKeyboardIndex() {
        return getKeyboardHelper().getCurrentIndex();
    }

    public boolean currentIsRandom() {
        return getKeyboardHelper().currentIsRandom();
    }

    public boolean currentIsLight() {
        return getKeyboardHelper().isBackgroundPressEffect();
    }

    public boolean currentIsPreview() {
        return getKeyboardHelper().isPreviewEnabled();
    }

    public boolean hasInitConfig() {
        return getKeyboardHelper().hasConfig();
    }

    @Override
    public int getMoveMarginDistance() {
        return 10;
    }

    @Override
    public Window getActivityWindow() {
        // Requires the view's context to be an Activity; any other context makes this cast throw
        // ClassCastException.
        return ((Activity) getContext()).getWindow();
    }

    public int getNKeyboardKeyEncryption() {
        // Returns 0 until a configuration is loaded, then returns the configuration's default
        // flag.
        return this.hasInitConfig() ? this.getKeyboardHelper().getKeyConfig().getDefaultconfig().isEncryption : 0;
    }

    public int getNKeyboardEncryptionID() {
        return this.hasInitConfig() ? this.getKeyboardHelper().getKeyConfig().getDefaultconfig().isEID : 0;
    }

    private boolean dialogShowing = false;


    @Override
    public boolean hasRegisterSucc() {
        // Compares the static status code, so one license result applies to every instance.
        return IxdaToConfig.statusCode == CommonConstant.STATUS_SUCCESS;
    }

    @Override
    public void clearNkeyboard() {
        getKeyboardHelper().clearText();
    }

    /**
     * 未加载配置时尝试加载
     */
    public void ifNotLoadJsonTry() {
        getKeyboardHelper().ensureConfigLoaded();
    }

    public ScaleRatioKit getScaleRatioKit() {
        return getKeyboardHelper().getScaleRatioKit();
    }

    @Override
    public void setNKeyboardMaxInputLength(int maxInputLength) {
        getKeyboardHelper().getKeyBoardSetting().setMaxLength(maxInputLength);
    }

    @Override
    public View getMoveRootView() {
        String model = Build.MODEL;
        String board = Build.BOARD;
        //部分机型使用不同的根视图
        if (model.equals("m1") && (board.equals("Meizu") || board.equals("m1"))) {
            ViewGroup viewGroup = (ViewGroup) this.getActivityWindow().findViewById(android.R.id.content);
            if (viewGroup.getChildCount() > 0) {
                return viewGroup.getChildAt(0);
            } else {
                return this.getActivityWindow().getDecorView();
            }
        }
        return this.getActivityWindow().findViewById(android.R.id.content);
    }

    @Override
    public boolean enableAdustView() {
        return true;
    }


    @Override
    public Context getDialogContext() {
        return getContext();
    }

    @Override
    public int getInCreaseDialogDistanceDp() {
        return inCreaseDialogDistanceDp;
    }

    @Override
    public int getPreviewViewDistanceKeySizeDp() {
        return previewDistanceKeySizeDp;
    }

    @Override
    public boolean useWrapViewAdjectKeyboardPreview() {
        return false;
    }

    protected CharSequence getCurrentKeyboardRemark() {
        return getKeyboardRemark(getCurrentKeyboardIndex());
    }

    public CharSequence getKeyboardRemark(int index) {
        KeyContainerBroadConfig container = this.getKeyboardHelper().getKeyContainer(index);
        // Returns null when the helper has no container at index.
        return container != null ? container.getRemark() : null;
    }

    private boolean popUpKeyboardAgainRandom = false;
    /**
     * 弹框是否二次刷新键盘随机状态
     */
    public void setPopUpNKeyboardAgainRandom(boolean popUpKeyboardAgainRandom) {
        // Only stored here and exposed through popUpKeyboardAgainRandom.
        this.popUpKeyboardAgainRandom = popUpKeyboardAgainRandom;
    }

    @Override
    public boolean popUpKeyboardAgainRandom() {
        return this.popUpKeyboardAgainRandom;
    }

    public void setOnEnterCharacterListener(EnterCharacterListener listener) {
        // Uses the field directly, so this is valid only once the constructor has created the
        // helper.
        this.keyboardHelper.setEnterCharacterListener(listener);
    }

    public void addValidationPolicy(int policyID, String regexExpression) {
        this.keyboardHelper.addValidationPolicy(policyID, regexExpression);
    }

    public String removeValidationPolicy(int policyID) {
        return this.keyboardHelper.removeValidationPolicy(policyID);
    }

    public Map<Integer, String> getAllValidationPolicy() {
        return this.keyboardHelper.getValidationPolicies();
    }

    @Override
    public int getNKeyboardStrength() {
        return this.keyboardHelper.matchPolicyType();
    }

    @Override
    public void setNKeyboardMinInputLength(int minInputLength) {
        this.keyboardHelper.getKeyBoardSetting().setMinLength(minInputLength);
    }
    @Override
    public boolean isNKeyboardContain(String... defaultFilters){
        return this.keyboardHelper.containsAnyInput(defaultFilters);
    }

    public IEncryptTypeModel getEncryptTypeData(){
        return this.keyboardHelper.getEncryptTypeModel();
    }

    /**
     * Values for setSoftInputMode; the field defaults to SOFT_INPUT_KEEP_EDIT_VISIBLE (0x20).
     */
    public interface SoftInputMode {
        //不做任何设置
        int SOFT_INPUT_NOT_THING = 0x30;
        int SOFT_INPUT_ADJECT_AT_DIALOG = 0x10;
        int SOFT_INPUT_KEEP_EDIT_VISIBLE = 0x20;
    }

    @SuppressLint("NewApi")
    private static class MyActionModeCallbackInterceptor implements ActionMode.Callback {

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // Returning false cancels the action mode, so no selection menu is ever shown.
            return false;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
        }
    }

    /**
     * Does nothing unless the context is an Activity. When it is, the window's soft input state is
     * set to always hidden and showing on focus is turned off. From Lollipop this uses the direct
     * API; on older releases it uses reflection, and it falls back to clearing the input type when
     * no method name applies or the method is missing.
     */
    public static void hideSoftInputMethod(Context context, EditText ed) {
        if (context instanceof Activity) {
            ((Activity) context).getWindow()
                    .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                ed.setShowSoftInputOnFocus(false);
                return;
            }
            int currentVersion = Build.VERSION.SDK_INT;
            String methodName = null;
            if (currentVersion >= Build.VERSION_CODES.JELLY_BEAN) {
                // 4.1
                methodName = "setShowSoftInputOnFocus";
            } else if (currentVersion >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                // 4.0
                methodName = "setSoftInputShownOnFocus";
            } else {
                ed.setInputType(InputType.TYPE_NULL);
            }
            if (methodName == null) {
                ed.setInputType(InputType.TYPE_NULL);
                return;
            }
            try {
                // getMethod finds only public methods; the reflected call is then invoked with
                // false.
                Method setShowSoftInputOnFocus = EditText.class.getMethod(methodName, boolean.class);
                setShowSoftInputOnFocus.setAccessible(true);
                setShowSoftInputOnFocus.invoke(ed, false);
            } catch (NoSuchMethodException e) {
                // When the method is absent, clearing the input type keeps the system keyboard
                // from opening.
                ed.setInputType(InputType.TYPE_NULL);
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public boolean onTextContextMenuItem(int id) {
        // Empties the clipboard before the default paste runs, so pasting inserts nothing and the
        // clipboard stays empty afterwards.
        if (id == android.R.id.paste) {
            ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(
                    Context.CLIPBOARD_SERVICE);
            clipboard.setText("");
        }
        return super.onTextContextMenuItem(id);
    }

    /**
     * 设置是否显示输入框清除图标
     */
    public void setEditClearIcon(boolean visible) {
        // Reads the view's current text, so a field that already has text shows the icon at once.
        this.clearIconEnabled = visible;
        if (clearIconEnabled) {
            updateClearIcon(getText().length() != 0);
        } else {
            updateClearIcon(false);
        }
    }

    /**
     * Rebuilds the compound drawables keeping left, top and bottom, and swaps only the right slot
     * between the saved icon and null.
     */
    private void updateClearIcon(boolean visible) {
        Drawable updateDrawable;
        if (visible) {
            updateDrawable = clearIconDrawable;
        } else {
            updateDrawable = null;
        }
        setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], updateDrawable,
                getCompoundDrawables()[3]);
    }

    @Override
    public int getSoftInputMode() {
        return softInputMode;
    }

    /**
     * Only stored here and reported through getSoftInputMode.
     */
    private int softInputMode = SoftInputMode.SOFT_INPUT_KEEP_EDIT_VISIBLE;

    /**
     * 设置显示模式
     *
     * @param softInputMode 使用 SoftInputMode 内的常量设置
     */
    public void setSoftInputMode(int softInputMode) {
        this.softInputMode = softInputMode;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Tears down the helper's keyboard whenever a dialog exists, so cleanup is tied to leaving
        // the window. Reattaching does not rebuild it here, since onAttachedToWindow only calls
        // super.
        if (getKeyboardHelper() != null && getKeyboardHelper().getKeyboardDialog() != null) {
            getKeyboardHelper().destroyKeyboard();
        }
    }
    @Deprecated
    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
    }

    /**
     * 获取sdk版本号
     */
    public String getVersion() {
        return this.getKeyboardHelper().getVersion();
    }
    /**
     * 禁用自动填充
     */
    @TargetApi(Build.VERSION_CODES.O)
    public void setDisableFill() {
        // IMPORTANT_FOR_AUTOFILL_NO exists only from API 26, so older releases are left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){//禁止自动填充
            setImportantForAutofill(IMPORTANT_FOR_AUTOFILL_NO);//  禁止自动填充
        }
    }
}
