/*
 * Wraps a list dialog builder whose two callbacks feed one MyListener: a tap passes the row index,
 * a cancel passes -1.
 */
package com.vk.narodrecept.alerts;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.vk.narodrecept.R;
import com.vk.narodrecept.listener.MyListener;

/**
 * Lists the categories of R.array.rubr. Picking one reports its index; closing without a choice
 * reports -1.
 */
public class AlertCategory {

    private final AlertDialog.Builder builder;

    public AlertCategory(Context context, String autor, MyListener listener) {
        // Picking an item dismisses rather than cancels, so each opening reports either an index
        // or -1, never both.
        builder = new AlertDialog.Builder(context)
                .setItems(R.array.rubr, (dialog, which) -> listener.onclick(which))
                .setOnCancelListener(dialog -> listener.onclick(-1));
    }

    public void show() {
        builder.show();
    }
}
