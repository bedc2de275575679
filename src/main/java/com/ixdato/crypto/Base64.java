/*
 * Screens the text for Base64 letters, digits, '+', '/', '=' and whitespace only, then decodes it
 * with android.util.Base64 in DEFAULT mode.
 */
package com.ixdato.crypto;

public class Base64 {
    /**
     * Base64 文本转字节, 含有 Base64 以外字符的文本抛出 IllegalArgumentException
     */
    public static byte[] decode(String text) {
        if (!text.matches("[A-Za-z0-9+/=\\s]*")) {
            throw new IllegalArgumentException("not base64 text");
        }
        return android.util.Base64.decode(text, android.util.Base64.DEFAULT);
    }
}
