/*
 * Control surface of a secure keyboard input: setting and reading text, toggling plaintext
 * display, choosing the encryption model, enforcing minimum and maximum lengths, and showing,
 * hiding, clearing and destroying the keyboard. A KeyBoardListener registered here receives key
 * and show/dismiss callbacks. The encryption model is an IEncryptTypeModel, the kind
 * EncryptTypeFactory builds and EncryptDo consumes.
 */
package com.ixdato.safekeyboard.interfaces;

import com.ixdato.safekeyboard.interfaces.encrypttype.IEncryptTypeModel;
import com.ixdato.safekeyboard.values.ArrayValues;

public interface IKeyBoardApi {
    public void setNKeyboardText(String text) ;
    public void setNKeyboardShowPlaintext(boolean showPlaintext);
    /**
     * Takes a model such as one built by EncryptTypeFactory; EncryptDo throws if the model is null
     * or of an unsupported class.
     */
    public void setNKeyboardEncryptTypeData(IEncryptTypeModel encryptTypeModel);
    public int getNKeyboardStrength();
    /**
     * Varargs, so callers may pass any number of strings, including none.
     */
    public boolean isNKeyboardContain(String... str);
    public void setNKeyboardMinInputLength(int minInputLength) ;
    public void setNKeyboardMaxInputLength(int maxInputLength);
    public void setDisableCaptureScreen(boolean disableCaptureScreen) ;
    public boolean keyboardIsShow();
    public void hideNKeyboard();
    public int getKeyBoardCount();
    public void setKeyBoardListener(KeyBoardListener listener);
    public void showNKeyboard();
    public void setNKeyboardEncryptionID(boolean is);
    public void setNKeyboardKeyEncryption(boolean en);
    public  void setNKeyboardPreviewFocus(ArrayValues val);
    public  void setNKeyboardRandom(ArrayValues val);
    public void setNKeyboardTouchBackground(ArrayValues val);
    public void destoryNKeyboard();
    /**
     * Returns a boolean, so a caller can find out whether the requested type was accepted.
     */
    public boolean setNkeyboardType( int type);
    public int getNKeyboardTextLength();
    public void clearNkeyboard();
    public String getNKeyboardText();
}
