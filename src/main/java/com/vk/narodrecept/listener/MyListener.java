/*
 * Single-int callback; AlertCategory passes an index or -1, AlertLogOut passes 1.
 */
package com.vk.narodrecept.listener;

/**
 * Reports one int: an index, an id or a result code, as each caller documents.
 */
public interface MyListener {
    void onclick(int i);
}
