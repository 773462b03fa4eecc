/*
 * Confirmation dialog for signing out; the positive button passes 1 to the listener, which does
 * the actual sign-out, and the dialog itself changes no state.
 */
package com.vk.narodrecept.alerts;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.vk.narodrecept.listener.MyListener;

/**
 * Asks whether to sign out: yes reports 1 to the listener, no closes the dialog.
 */
public class AlertLogOut extends AlertDialog {

    public AlertLogOut(Context context, MyListener listener) {
        super(context);
        setMessage("Выйти из аккаунта?");
        setButton(BUTTON_POSITIVE, "Да", (dialog, which) -> listener.onclick(1));
        setButton(BUTTON_NEGATIVE, "Нет", (OnClickListener) null);
    }
}
