/*
 * A dialog with the custom dialog theme, one text field and an OK button that writes the field
 * back to the sticker most recently passed to setUpdateText.
 */
package com.dalladex.couplephotoframes;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

/**
 * Edits the text of one sticker: setUpdateText names the sticker and fills the field, OK puts the
 * edited text on that sticker and closes.
 */
public class DialogView_Window extends Dialog {
    private final EditText editText;
    private StickerTextView sticker;

    public DialogView_Window(Context context) {
        super(context, R.style.Theme_DialogCustom);
        setContentView(R.layout.dialog_edit_text);
        editText = findViewById(R.id.edit_text);
        findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // sticker stays null until setUpdateText has run, so setUpdateText must come
                // before the dialog is shown, or OK throws.
                sticker.setText(editText.getText().toString());
                dismiss();
            }
        });
    }

    public void setUpdateText(StickerTextView sticker) {
        this.sticker = sticker;
        // Pre-fills the field with the current text, so OK without typing leaves the sticker
        // unchanged.
        editText.setText(sticker.getText());
    }
}
