package com.ixdato.safekeyboard.jsonparse.interfaces;

/**
 * 带整体背景色的容器配置
 */
public interface IViewContainerBackground {
}
