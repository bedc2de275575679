/*
 * Adds a salt to the XY key pair. The tests show the salt placed before the typed text, hashed
 * with SM3, then SM2-encrypted.
 */
package com.ixdato.safekeyboard.interfaces.encrypttype;

/**
 * 不可逆的 XY 加密类型
 */
public class IrreversibleXYEncryptionType extends BaseEncryptionType {
    private String salt;

    public IrreversibleXYEncryptionType(String key_x, String key_y, boolean encrypt_random, String encrypt_random_str, String salt) {
        super(key_x, key_y, encrypt_random, encrypt_random_str);
        this.salt = salt;
    }

    public String getSalt() {
        return salt;
    }
}
