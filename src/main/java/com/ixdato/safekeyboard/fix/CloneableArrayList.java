package com.ixdato.safekeyboard.fix;

import java.util.ArrayList;

/**
 * 可复制的列表
 */
public class CloneableArrayList<E> extends ArrayList<E> {
}
