/*
 * Prefills two EditTexts from the given article and, on save, builds a new KonstArt from their
 * current text for the listener; cancel just closes.
 */
package com.vk.narodrecept.alerts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.vk.narodrecept.KonstArt;
import com.vk.narodrecept.R;
import com.vk.narodrecept.listener.ChangeTextArticleListener;

/**
 * Edits an article's title and text. Saving hands an article with the new ones to the listener.
 */
public class AlertEditText extends AlertDialog {

    public AlertEditText(Context context, ChangeTextArticleListener listener, KonstArt konstArt) {
        super(context);
        // Inflated with a null parent because the dialog, not a view group, hosts it through
        // setView.
        View view = LayoutInflater.from(context).inflate(R.layout.alert_edit_text, null);
        EditText etTitle = view.findViewById(R.id.etTitle);
        EditText etText = view.findViewById(R.id.etText);
        etTitle.setText(konstArt.getTitle());
        etText.setText(konstArt.getTxt());
        setView(view);
        setButton(BUTTON_POSITIVE, "Сохранить", (dialog, which) -> {
            // Only title and text are set on this new object; id and the other fields of konstArt
            // are not copied, so the listener must apply them to the article it holds.
            KonstArt edited = new KonstArt();
            edited.setTitle(etTitle.getText().toString());
            edited.setTxt(etText.getText().toString());
            listener.changeText(edited);
        });
        setButton(BUTTON_NEGATIVE, "Отмена", (OnClickListener) null);
    }
}
