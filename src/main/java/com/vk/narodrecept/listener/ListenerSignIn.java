/*
 * Implemented by AlertSignIn's owner; each method matches one button of that dialog.
 */
package com.vk.narodrecept.listener;

/**
 * The three actions of the sign-in dialog.
 */
public interface ListenerSignIn {
    void SignGoogle();

    void SignEmail(String email, String passwd);

    void RegEmail(String email, String passwd);
}
