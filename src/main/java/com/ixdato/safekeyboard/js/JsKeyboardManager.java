/*
 * Keeps one native secure-keyboard field per HTML input id and drives those fields from requests
 * that may arrive off the main thread. The public request methods only enqueue messages on a
 * main-looper Handler. onHandleMessageOnMainThrad then creates, shows, hides, configures or closes
 * fields, so every change to a field happens on the main thread. Fields are created lazily into
 * the keyboards table, and each one sends its text changes back to the page through the bridge.
 * Query methods read the table directly on the caller's thread. Pending show and hide requests
 * replace each other, while configure, close and bulk requests are never cancelled.
 */
package com.ixdato.safekeyboard.js;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.ixdato.safekeyboard.IxdaToConfig;
import com.ixdato.safekeyboard.NKeyBoardTextField;
import com.ixdato.safekeyboard.encrypt.EncryptTypeFactory;
import com.ixdato.safekeyboard.interfaces.IKeyBoardApi;
import com.ixdato.safekeyboard.interfaces.encrypttype.BaseEncryptionType;
import com.ixdato.safekeyboard.interfaces.encrypttype.EncryptType;
import com.ixdato.safekeyboard.interfaces.encrypttype.IrreversibleXYEncryptionType;
import com.ixdato.safekeyboard.interfaces.encrypttype.PubKeyEncryptionType;
import com.ixdato.safekeyboard.values.ArrayValues;
import com.ixdato.safekeyboard.values.ValueFactory;

import java.util.Hashtable;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressWarnings({"unchecked"})
public class JsKeyboardManager {

    private final KeyboardJavaScriptBridge bridge;
    // Delay in milliseconds used by requestShowKeepOne; requestShow uses a fixed 200 instead.
    public static final long SHOW_DELAY_TIME = 10;
    // Message codes for _handler. They are instance fields, but as final ints with constant
    // initialisers they are still constant expressions, so they can serve as case labels.
    public final int SHOW = 0;
    public final int HIDDEN = 1;
    public final int CLOASE = 2;
    public final int REMOVE_ALL = 3;
    public final int HIDDEN_ALL = 4;
    public final int CONFIG_INPUT = 5;

    public final int SHOW_HIDE_OTHER = 6;

    public Handler gethandler()
    {
        return this._handler;
    }

    // Maps an input id to its field, with at most one entry per id. Handler code on the main
    // thread writes it, while the query methods read it on the caller's thread; Hashtable locks
    // each single call.
    volatile Hashtable<String, IKeyBoardApi> keyboards = new Hashtable<>();

    // Every message is handled on the main looper. Returning true marks a message as consumed, so
    // the Handler's own handleMessage is skipped; false lets unknown codes fall through.
    protected Handler _handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (onHandleMessageOnMainThrad(msg)) {
                return true;
            }
            return false;
        }

    });

    // A Message carries only one object, so this pairs an input id with its raw config JSON as
    // msg.obj for CONFIG_INPUT.
    protected class Bean {
        public Bean(String inputId,String json)
        {
            this.inputId=inputId;
            this.json=json;
        }
        public String inputId;
        public String json;
    }

    // Runs on the main thread for every code that the request methods queue, and returns true for
    // each code listed here. CONFIG_INPUT parses the JSON and applies it. Any exception, such as a
    // malformed JSON string or an unsupported encryption type, is logged, and the rest of that
    // config is not applied.
    protected boolean onHandleMessageOnMainThrad(Message msg) {
        switch (msg.what) {
        case SHOW:
        case SHOW_HIDE_OTHER:

            String inputId=(String)msg.obj;

            // Every other field is hidden before the target is created or shown, so after this
            // message the target is the only field that is up.
            if (msg.what == SHOW_HIDE_OTHER) {
                for (Map.Entry<String, IKeyBoardApi> e : keyboards.entrySet()) {
                    if (!e.getKey().equals(inputId)) {
                        e.getValue().hideNKeyboard();
                    }
                }
            }

            IKeyBoardApi keyboard = getOrCreateApi(inputId);

            // If the field is already visible, the method returns early and showNKeyboard is not
            // called a second time when focus repeats.
            if(keyboard.keyboardIsShow())
                return true;
            keyboard.showNKeyboard();
            return true;
        case CONFIG_INPUT:
            Bean bean=(Bean) msg.obj;
            String json=bean.json;
            try {
                JSONObject jsonobj=new JSONObject(json);
                onSetInputAttrib(bean.inputId, jsonobj);
            }
            catch (Exception e)
            {
                e.printStackTrace();
                Log.w(KeyboardJavaScriptBridge.TAG,"json:"+json+",inputId:"+bean.inputId,e);
            }
            return true;
        case HIDDEN:
            // HIDDEN never creates a field, so a blur for an unknown id does nothing.
            IKeyBoardApi _keyboard = keyboards.get((String) msg.obj);
            if(_keyboard != null)
            {
                _keyboard.hideNKeyboard();
            }
            return true;
        case CLOASE:
            closeKeyboard((String)msg.obj,true);
            return true;
        // Each field is only hidden here, not destroyed, and then the whole table is emptied.
        // Passing false means closeKeyboard does not remove entries while the key set is being
        // iterated.
        case REMOVE_ALL:
            for (String removeInputId : keyboards.keySet()) {
                closeKeyboard(removeInputId,false);
            }
            keyboards.clear();
            return true;
        case HIDDEN_ALL:
            // hideNKeyboard is called on every field, visible or not, and the table is left
            // unchanged.
            for (String removeInputId : keyboards.keySet()) {
                hideKeyboardIfShown(removeInputId,false);
            }
            return true;
        default:
            break;

        }
        return false;
    }

    // Applies one JSON config to the field for inputId, creating the field first if needed. Each
    // recognised key is applied only when it is present with the expected JSON type; a missing or
    // mistyped key leaves that setting as it was. Example: {"maxLength":6,"random":[0,2]} sets a
    // maximum length of 6 and randomises only keyboards 0 and 2.
    protected void onSetInputAttrib(String inputId,JSONObject config)
    {
        final IKeyBoardApi api = getOrCreateApi(inputId);

        Object encryptTypeData=getJsonValue("encryptTypeData", config);
        if(encryptTypeData !=null && encryptTypeData instanceof JSONObject)
        {
            JSONObject json=((JSONObject)encryptTypeData);

            String keyX=json.optString("keyX");
            // When encryptType is absent or not numeric, optInt returns the public-key type.
            int encryptType = json.optInt("encryptType",EncryptType.PUBLIC_KEY_ENCRYPT);
            int fillAlgo=json.optInt("fillAlgo");
            String publicKey = json.optString("publicKey");
                String keyY=json.optString("keyY");
                boolean random=json.optBoolean("random");
                String random_seed_Str=json.optString("random_seed_Str");
                if(keyX != null && keyY != null && random_seed_Str != null) {

                    BaseEncryptionType encryptionType =null;
                    // The public-key type uses publicKey and fillAlgo, and Irreversible_XY uses
                    // keyX, keyY and an optional salt. Any other code goes to
                    // onConfigOtherEncryptType, which may throw and so skip every setting below.
                    if (encryptType == EncryptType.PUBLIC_KEY_ENCRYPT) {
                        encryptionType = new PubKeyEncryptionType(publicKey, random, random_seed_Str,fillAlgo);
                    } else if (encryptType == EncryptType.Irreversible_XY) {
                        String salt = json.optString("salt");
                        encryptionType = new IrreversibleXYEncryptionType(keyX, keyY, random, random_seed_Str, salt);
                    }else{
                       encryptionType= this.onConfigOtherEncryptType(json,encryptType,keyX, keyY,random, random_seed_Str);
                    }
                    api.setNKeyboardEncryptTypeData(encryptionType);
                }else{
                    Log.w(KeyboardJavaScriptBridge.TAG,"encryptKeyXY json error Ensure that there are no null values:"+json+",inputId:"+inputId);
                }

        }
        // random, keyPreview and pressEffect share one format: true or false applies to all
        // keyboards, and an array of indexes turns on only those keyboards. Other values and
        // missing keys are ignored.
        parseParam("random", config, new OnParseValueListener() {
            @Override
            public void onBoolean(boolean data) {
                api.setNKeyboardRandom(data ? ValueFactory
                        .buildAllTrue() : ValueFactory.buildAllFalse());

            }

            @Override
            public void onArray(JSONArray jsonArray) {
                ArrayValues values = buildValues(jsonArray, api);

                api.setNKeyboardRandom(values);

            }

            @Override
            public void onMissing() {

            }

            @Override
            public void onOther(Object data) {

            }

        });

        parseParam("keyPreview", config, new OnParseValueListener() {
            @Override
            public void onBoolean(boolean data) {
                api.setNKeyboardPreviewFocus(data ? ValueFactory
                        .buildAllTrue() : ValueFactory.buildAllFalse());
            }

            @Override
            public void onArray(JSONArray jsonArray) {
                ArrayValues values = buildValues(jsonArray, api);
                api.setNKeyboardPreviewFocus(values);
            }

            @Override
            public void onMissing() {

            }

            @Override
            public void onOther(Object data) {

            }

        });

        parseParam("pressEffect", config, new OnParseValueListener() {
            @Override
            public void onBoolean(boolean data) {
                api.setNKeyboardTouchBackground(data ? ValueFactory
                        .buildAllTrue() : ValueFactory.buildAllFalse());
            }

            @Override
            public void onArray(JSONArray jsonArray) {
                ArrayValues values = buildValues(jsonArray, api);
                api.setNKeyboardTouchBackground(values);
            }

            @Override
            public void onMissing() {

            }

            @Override
            public void onOther(Object data) {

            }

        });

        // These settings are applied only when the value is a real JSON boolean; a string such as
        // "true" is ignored.
        Object disableCaptureValue = getJsonValue("disableCapture", config);
        if (disableCaptureValue != null
                && (disableCaptureValue instanceof Boolean)) {
            api.setDisableCaptureScreen(
                    ((Boolean) disableCaptureValue)
                    );
        }
        Object encryptionValue = getJsonValue("encryption", config);

        if (encryptionValue != null && (encryptionValue instanceof Boolean)) {
            api.setNKeyboardKeyEncryption((Boolean) encryptionValue);
        }

        Object showPlaintextValue = getJsonValue("showPlaintext", config);
        
        if (showPlaintextValue != null && (showPlaintextValue instanceof Boolean)) {
            api.setNKeyboardShowPlaintext((Boolean) showPlaintextValue);
        }

        // optString with a null fallback returns null when the key is absent. isEmpty skips both
        // null and an empty string, so an empty defaultText never clears existing text.
        String defaultText=config.optString("defaultText",null);

        if(!TextUtils.isEmpty(defaultText))
        {
            api.setNKeyboardText(defaultText);
        }

        Object encryptionIDValue = getJsonValue("encryptionID",config);
        if (encryptionIDValue != null && (encryptionIDValue instanceof Boolean)) {
            api.setNKeyboardEncryptionID((Boolean) encryptionIDValue);
        }

        // Only an Integer is used. A value of 6 is applied, but 6.5, or a number too large for an
        // int, parses to another Number type and is skipped.
        Object maxLengthValue=getJsonValue("maxLength", config);
        if(maxLengthValue!=null &&(maxLengthValue instanceof Integer))
        {
            int maxLength=(Integer) maxLengthValue;
            api.setNKeyboardMaxInputLength(maxLength);
        }

        Object minLengthValue=getJsonValue("minLength", config);
        if(minLengthValue!=null && (minLengthValue instanceof Integer))
        {
            int minLength=(Integer) minLengthValue;
            api.setNKeyboardMinInputLength(minLength);
        }

        // A page value that is present but not numeric becomes 0 through optInt.
        if(config.has("page")) {
            api.setNkeyboardType(config.optInt("page"));
        }

    }

    // Protected, so a subclass can override it to support more encryption types. This version
    // builds only LOGIN_ENCRYPT and TRADE_ENCRYPT, and only when the configured branch is
    // BRANCH_BANK and the code is at most TRADE_ENCRYPT. Every other case throws a
    // RuntimeException that names the code, and the CONFIG_INPUT handler catches and logs it.
    protected BaseEncryptionType onConfigOtherEncryptType(JSONObject json,int encryptType,String keyX,String keyY,boolean random,String random_seed_Str) {
        if (IxdaToConfig.getBranchName().equals(IxdaToConfig.BRANCH_BANK)&&encryptType<=EncryptType.TRADE_ENCRYPT){
        if (encryptType == EncryptType.LOGIN_ENCRYPT) {
            return EncryptTypeFactory.genereateLoginEncryptionType(keyX, keyY, random, random_seed_Str);
        }else if(encryptType == EncryptType.TRADE_ENCRYPT){
              return EncryptTypeFactory.generateTradeEncryptionType(keyX, keyY, random, random_seed_Str);
         } else{
            throw new RuntimeException("不支持的加密类型:" + encryptType);
        }
        }else{
            throw new RuntimeException("不支持的加密类型:" + encryptType + ",如果属于支持的类型，请继承本类"+JsKeyboardManager.class.getSimpleName()+"复写本方法");
        }
    }

    // Returns null when the key is absent. An explicit JSON null returns JSONObject.NULL instead,
    // which fails the callers' instanceof checks and is therefore ignored.
    private static Object getJsonValue(String attr,JSONObject json)
    {
         if(json.has(attr))
            return json.opt(attr);
         return null;
    }
    
    // Builds per-keyboard flags: every index from 0 to getKeyBoardCount()-1 starts as false, then
    // each index listed in the array is set to true. Example: a count of 3 with [0,2] gives
    // 0=true, 1=false, 2=true. A non-numeric entry reads as 0 through optInt, and an index outside
    // the range is still put as given.
    private ArrayValues buildValues(JSONArray jsonArray, IKeyBoardApi api) {
        int length = jsonArray.length();

        ArrayValues values = ValueFactory.create();
        int keyBoardCount = api.getKeyBoardCount();
        for (int i = 0; i < keyBoardCount; i++) {
            values.put(i, false);
        }

        for (int i = 0; i < length; i++) {
            values.put(jsonArray.optInt(i), true);
        }
        return values;
    }

    // Callbacks for parseParam; exactly one method runs per lookup.
    interface OnParseValueListener {

        void onBoolean(boolean data);

        void onArray(JSONArray jsonArray);

        void onOther(Object data);

        void onMissing();

    }

    // Dispatches on the JSON type of attrName: a Boolean goes to onBoolean and a JSONArray to
    // onArray. Anything else, including numbers, strings and JSONObject.NULL, goes to onOther, and
    // an absent key goes to onMissing.
    private static void parseParam(String attrName, JSONObject json,
            OnParseValueListener parseValue) {
        Object value = json.opt(attrName);
        if (value != null) {
            if (value instanceof Boolean) {
                parseValue.onBoolean(((Boolean) value).booleanValue());
            } else if (value instanceof JSONArray) {
                parseValue.onArray((JSONArray) value);
            } else {
                parseValue.onOther(value);
            }
        } else {
            parseValue.onMissing();
        }
    }

    // Creates the field for an id on first use and caches it, so later requests for the same id
    // reuse one field.
    private IKeyBoardApi getOrCreateApi(String inputId) {
        IKeyBoardApi keyboard = keyboards.get(inputId);
        if (keyboard == null) {
            keyboard = createInputField(inputId);
            keyboards.put(inputId, keyboard);
        }
        return keyboard;
    }

    // With remove false, the field is only hidden and stays in the table. With true, it is also
    // destroyed, its listener is cleared and its entry is dropped; the drop happens even when no
    // field existed for the id.
    private void closeKeyboard(String inputId,boolean remove) {
        IKeyBoardApi view = keyboards.get(inputId);
        if (view != null) {

            view.hideNKeyboard();
            if (remove) {
                view.destoryNKeyboard();
                view.setKeyBoardListener(null);
            }
        }

        if (remove) {
            keyboards.remove(inputId);
        }

    }

    private void hideKeyboardIfShown(String inputId,boolean remove) {
        IKeyBoardApi view = keyboards.get(inputId);
        if (view != null) {
            view.hideNKeyboard();
        }
    }

    // Builds a new field, passes it to the host's create listener if one is set, then sends every
    // text change back to the page. Nebula H5 bridges use the reflective H5 path and plain bridges
    // use the WebView path; both post the update to the main handler.
    private NKeyBoardTextField createInputField(final String inputId) {
        NKeyBoardTextField field = new NKeyBoardTextField(bridge.getContext());
        if(bridge.createInputListener!=null)
        {
            bridge.createInputListener.onCreate(inputId, field);
        }
        if(bridge.checkIsNebulaH5App())
        {
            field.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before,
                                          int count) {
                    bridge.setNebulH5JSInputValue(inputId, s);

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {


                }

                @Override
                public void afterTextChanged(Editable s) {


                }
            });
        }   else{
            field.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before,
                                          int count) {
                    bridge.setJSInputValue(inputId, s);

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {


                }

                @Override
                public void afterTextChanged(Editable s) {


                }
            });

        }
        return field;
    }

    public JsKeyboardManager(KeyboardJavaScriptBridge bridge) {
        this.bridge = bridge;

    }

    // Cancels any pending show or hide, then shows after 200 ms, so only the latest of these
    // requests takes effect.
    public void requestShow(String inputId) {
        cancelPendingMessages();

        Message msg = _handler.obtainMessage(SHOW, inputId);

        _handler.sendMessageDelayed(msg, 200);
    }
    
    // Like requestShow, but waits SHOW_DELAY_TIME and hides every other field when it runs.
    public void requestShowKeepOne(String inputId) {
        cancelPendingMessages();

        Message msg = _handler.obtainMessage(SHOW_HIDE_OTHER, inputId);

        _handler.sendMessageDelayed(msg, SHOW_DELAY_TIME);
    }
    // Hides the system soft input for the editor's window; flags 0 sets no extra conditions.
    public static void hideSoftKeyboard(Context ctx, View editor) {

        InputMethodManager imm = (InputMethodManager)ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
        // 隐藏软键盘
        imm.hideSoftInputFromWindow(editor.getWindowToken(), 0);

    }
    // Pending show and hide requests are cancelled first, and the new message is stamped 100 ms in
    // the past so it sorts ahead of anything already queued. Example: focus on B followed by blur
    // on A within the show delay leaves only HIDDEN(A), because the cancel drops B's pending show.
    public void requestDismiss(String inputId) {
        cancelPendingMessages();

        Message msg = _handler.obtainMessage(HIDDEN, inputId);

        //当前显示的是 inputId 也需要隐藏
        _handler.sendMessageAtTime(msg, SystemClock.uptimeMillis() - 100);
    }

    // Only the show and hide codes are dropped; configure, close and bulk requests stay queued.
    private void cancelPendingMessages() {
        _handler.removeMessages(SHOW);
        _handler.removeMessages(HIDDEN);
        _handler.removeMessages(SHOW_HIDE_OTHER);
    }

    // Queued at once and never cancelled. On the main thread, it hides, destroys and forgets the
    // field.
    public void requestClose(String inputId) {

        Message msg = _handler.obtainMessage(CLOASE, inputId);

        msg.sendToTarget();

    }
    // REMOVE_ALL hides every field and empties the table; the handler never reads the "all"
    // object.
    public void requestDestoryAll() {


        Message msg = _handler.obtainMessage(REMOVE_ALL, "all");

        msg.sendToTarget();

    }
    public void requestHideAll() {

        Message msg = _handler.obtainMessage(HIDDEN_ALL, "all");

        msg.sendToTarget();

    }
    public boolean keyboardHasShow() {
        return findShowInputField() != null;
    }
    // Returns the first visible field in the table's iteration order, which is unspecified, or
    // null when no field is visible.
    public IKeyBoardApi findShowInputField() {

        IKeyBoardApi found=null;

        for (String i : keyboards.keySet()) {

            
           if( keyboards.get(i).keyboardIsShow()) {
         
               found=keyboards.get(i);
               break;
            }
        }

        return found;
    }
    public boolean keyboardHasShow(String inputId) {
        boolean found = false;
        IKeyBoardApi keyboard = keyboards.get(inputId);
        if (keyboard != null && keyboard.keyboardIsShow()) {
            found = true;
        }
        return found;
    }

    // Returns null for an unknown id; the prompt path in the bridge turns that into an empty
    // string.
    public String getKeyboardTextByInputId(String inputId) {
        String text = null;
        IKeyBoardApi keyboard = keyboards.get(inputId);
        if (keyboard != null) {
            text = keyboard.getNKeyboardText();
        }
        return text;
    }

    // Returns the length as a decimal string, for example "8", or null for an unknown id.
    public String getKeyboardLengthByInputId(String inputId) {
        String length = null;
        IKeyBoardApi keyboard = keyboards.get(inputId);
        if (keyboard != null) {
            int len = keyboard.getNKeyboardTextLength();
            length = String.valueOf(len);
        }
        return length;
    }

    public void setKeyboardEmptyByInputId(String inputId) {
        IKeyBoardApi keyboard = keyboards.get(inputId);
        if (keyboard != null) {
            keyboard.clearNkeyboard();

        }
    }

    public void setKeyboardHideByInputId(String inputId) {
        IKeyBoardApi keyboard = keyboards.get(inputId);
        if (keyboard != null) {
            keyboard.hideNKeyboard();

        }
    }

    public boolean inputHasInit(String inputId) {
        IKeyBoardApi keyboard = keyboards.get(inputId);
        return keyboard != null;

    }

    // Every field in the table is built by createInputField, so the cast returns that field;
    // returns null for an unknown id.
    public NKeyBoardTextField getInput(String inputId) {
        IKeyBoardApi keyboard = keyboards.get(inputId);
        return (NKeyBoardTextField) keyboard;

    }
    // A small string-keyed query API. getNKeyboardStrength returns the strength as a string, and
    // isNKeyboardContain returns "1" or "0" for the given params. Unknown ids and unknown actions
    // return null.
    public String getNativeConfigByAction(String inputId,String action,String...params) {
        final IKeyBoardApi api=keyboards.get(inputId);
        if(api ==null)
            return null;
        switch (action) {
        case "getNKeyboardStrength":
            return String.valueOf(api.getNKeyboardStrength());
        case "isNKeyboardContain":
            if(params==null){
                Log.w(KeyboardJavaScriptBridge.TAG,inputId+"action:"+action+"参数错误"+params);
                return null;
            }
            return String.valueOf(api.isNKeyboardContain(params)?1:0);
        default:
          return null;
        }
    }
    public boolean getNativeQueryContain(String inputId,String text) {
        IKeyBoardApi keyboard = keyboards.get(inputId);
        return keyboard != null && keyboard.isNKeyboardContain(text);
    }
    // Queued without delay and not cleared by cancelPendingMessages. A config sent right after a
    // focus request is therefore applied before the delayed show runs.
    public void setInputConfig(String inputId,String json)
    {
        Bean msgJson=new Bean(inputId, json);
        final Message msg = _handler.obtainMessage(CONFIG_INPUT, msgJson);

        msg.sendToTarget();

    }

}
