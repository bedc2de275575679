/*
 * Hands a single public key to the one-key base constructor and keeps a fill mode. The tests pass
 * an uncompressed SM2 point in hex with mode 0.
 */
package com.ixdato.safekeyboard.interfaces.encrypttype;

/**
 * 自定义公钥的 SM2 加密类型
 */
public class PubKeyEncryptionType extends BaseEncryptionType {
    /**
     * 0 不填充,1 填充头部,2填充尾部
     */
    private int fillAlgo;

    public PubKeyEncryptionType(String publicKey, boolean encrypt_random, String encrypt_random_str, int fillAlgo) {
        super(publicKey, encrypt_random, encrypt_random_str);
        this.fillAlgo = fillAlgo;
    }

    public int getFillAlgo() {
        return fillAlgo;
    }
}
