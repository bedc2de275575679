/*
 * Single accessor for climbing the configuration tree one level at a time.
 */
package com.ixdato.safekeyboard.jsonparse.interfaces;

/**
 * 配置树的节点, 取值时沿父节点继承
 */
public interface INode {
    INode getParent();
}
