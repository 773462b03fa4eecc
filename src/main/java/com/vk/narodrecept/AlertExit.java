/*
 * Builds a two-button exit prompt around the given activity; only the positive button acts, and it
 * ends that activity rather than the whole process.
 */
package com.vk.narodrecept;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

/**
 * Asks whether to leave the app: yes finishes the activity, no closes the dialog.
 */
public class AlertExit extends AlertDialog {

    public AlertExit(Activity activity) {
        super(activity);
        setMessage("Выйти из приложения?");
        setButton(BUTTON_POSITIVE, "Да", (dialog, which) -> activity.finish());
        setButton(BUTTON_NEGATIVE, "Нет", (OnClickListener) null);
    }
}
