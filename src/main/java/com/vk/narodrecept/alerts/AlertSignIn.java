/*
 * Inflates a form and wires its own buttons to ListenerSignIn; because they are plain views, not
 * dialog buttons, tapping them never dismisses the dialog.
 */
package com.vk.narodrecept.alerts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.vk.narodrecept.R;
import com.vk.narodrecept.listener.ListenerSignIn;

/**
 * E-mail, password and three buttons: Google sign-in, sign-in and registration. It stays open
 * after a button; the caller dismisses it once the sign-in succeeds.
 */
public class AlertSignIn extends AlertDialog {

    public AlertSignIn(Context context, ListenerSignIn listenerSignIn) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.alert_sign_in, null);
        EditText etEmail = view.findViewById(R.id.etEmail);
        EditText etPasswd = view.findViewById(R.id.etPasswd);
        view.findViewById(R.id.btnGoogle).setOnClickListener(v -> listenerSignIn.SignGoogle());
        // Both fields are read at click time, so after a failed attempt the user edits and taps
        // again in the same dialog; the text is passed as typed, possibly empty.
        view.findViewById(R.id.btnSignIn).setOnClickListener(v ->
                listenerSignIn.SignEmail(etEmail.getText().toString(), etPasswd.getText().toString()));
        view.findViewById(R.id.btnReg).setOnClickListener(v ->
                listenerSignIn.RegEmail(etEmail.getText().toString(), etPasswd.getText().toString()));
        setView(view);
    }
}
