/*
 * Abstract, mutable base for encryption-type models. It holds either an SM2 public key or an x/y
 * key pair, plus a random-order flag and the order string that goes with it. Each constructor
 * fills one key set and leaves the other null; the no-arg constructor leaves every key null and
 * the flag false. EncryptDo reads these values through the getters on each call, so setter changes
 * take effect on the next encryption.
 */
package com.ixdato.safekeyboard.interfaces.encrypttype;

/**
 * 类名称:       BaseEncryptionType     <br>
 * 类描述:    公共属性组建类                                               <br>
 */
public abstract class BaseEncryptionType implements IEncryptTypeModel {
    private String  publicKey; // 公钥 sm2类型使用
    private String key_x; // 安全键盘异或算法x值
    private String key_y; // 安全键盘异或算法y值
    private boolean encrypt_random; // 是否使用乱序密码加密
    private String encrypt_random_str; // 使用乱序密码加密时，服务下发的乱序无规则的顺序字符串

    /**
     * key_x and key_y stay null; if such a model reaches the XY branch, EncryptDo treats them as
     * empty and uses its default key.
     */
    public BaseEncryptionType(String publicKey, boolean encrypt_random, String encrypt_random_str) {
        this.publicKey = publicKey;
        this.encrypt_random = encrypt_random;
        this.encrypt_random_str = encrypt_random_str;
    }

    /**
     * publicKey stays null; the public-key branch of EncryptDo skips encryption when it is empty
     * and appends nothing.
     */
    public BaseEncryptionType(String key_x, String key_y, boolean encrypt_random, String encrypt_random_str) {
        this.key_x = key_x;
        this.key_y = key_y;
        this.encrypt_random = encrypt_random;
        this.encrypt_random_str = encrypt_random_str;
    }

    /**
     * All strings are null and encrypt_random is false until setters fill them.
     */
    public BaseEncryptionType() {
    }

    public String getPublicKey() {
        return publicKey;
    }
    // 设置sm2公钥
    public void setPublicKey(String publicKey) {
        this.publicKey = publicKey;
    }
    // xy异或类型的key_x
    public String getKey_x() {
        return key_x;
    }

    public void setKey_x(String key_x) {
        this.key_x = key_x;
    }
    // xy异或类型的key_y
    public String getKey_y() {
        return key_y;
    }

    public void setKey_y(String key_y) {
        this.key_y = key_y;
    }
    // 监测该值配置是否使用乱序加密
    public boolean isEncrypt_random() {
        return encrypt_random;
    }

    /**
     * Only stores the flag; the order string is set separately, so keep the two consistent.
     */
    public void setEncrypt_random(boolean encrypt_random) {
        this.encrypt_random = encrypt_random;
    }
    // 获取使用乱序密码加密时，服务下发的乱序无规则的顺序字符串
    public String getEncrypt_random_str() {
        return encrypt_random_str;
    }

    public void setEncrypt_random_str(String encrypt_random_str) {
        this.encrypt_random_str = encrypt_random_str;
    }
}
