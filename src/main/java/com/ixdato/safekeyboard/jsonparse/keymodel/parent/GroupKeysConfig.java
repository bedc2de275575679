/*
 * Describes one group of keys under a parent node: the list of KeyConfig entries, a random flag,
 * and the parent link that getParent returns.
 */
package com.ixdato.safekeyboard.jsonparse.keymodel.parent;

import com.ixdato.safekeyboard.fix.CloneableArrayList;
import com.ixdato.safekeyboard.jsonparse.interfaces.INode;
import com.ixdato.safekeyboard.jsonparse.keymodel.KeyConfig;

import java.io.Serializable;

/**
 * group of key
 */
public class GroupKeysConfig  implements INode, Serializable, Cloneable {
    /**
     * No setter exists, so parent must be assigned directly; until then getParent returns null.
     */
    public INode parent;
    /**
     * Package-private and null until setKeys is called.
     */
    CloneableArrayList<KeyConfig> keys;
    /**
     * 是否是随机 1 随机 2 不随机
     */
    public int isRandom;

    public CloneableArrayList<KeyConfig> getKeys() {
        return keys;
    }

    public void setKeys(CloneableArrayList<KeyConfig> keys) {
        this.keys = keys;
    }

    public void setIsRandom(int isRandom) {
        this.isRandom = isRandom;
    }

    public int getIsRandom() {
        return isRandom;
    }

    @Override
    public INode getParent() {
        return parent;
    }
}
