package com.ixdato.safekeyboard;

@Deprecated
public class NContainInputKeyBoardTextField extends NKeyBoardTextField {

    /**
     * Returns an empty wrap name instead of the parent's value.
     */
    @Override
    public String getIxdatoKeyboardWrap() {
        return "";
    }
}
