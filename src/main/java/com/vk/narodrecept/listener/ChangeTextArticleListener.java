/*
 * Called on save by AlertEditText with an article holding only title and text.
 */
package com.vk.narodrecept.listener;

import com.vk.narodrecept.KonstArt;

/**
 * Receives an article holding the edited title and text.
 */
public interface ChangeTextArticleListener {
    void changeText(KonstArt konstArt);
}
