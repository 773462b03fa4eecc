/*
 * Callback pair for an upload: success and failure each pass one string.
 */
package com.vk.narodrecept.listener;

/**
 * Receives the download URL of an uploaded image, or the error message.
 */
public interface ListenerBack {
    void back(String data);

    void error(String data);
}
