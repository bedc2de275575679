package com.ixdato.safekeyboard.interfaces.encrypttype;

/**
 * 加密类型数据
 */
public interface IEncryptTypeModel {
}
