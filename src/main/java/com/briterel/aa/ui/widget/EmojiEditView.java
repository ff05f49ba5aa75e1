package com.briterel.aa.ui.widget;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/** The text box of the chat input, where emoji are put in and taken out whole. */
public class EmojiEditView extends AppCompatEditText {

    public EmojiEditView(Context context) {
        super(context);
    }

    public EmojiEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmojiEditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Puts the emoji in place of the selection, or at the cursor. */
    public void insertEmoji(String emoji) {
        Editable text = getText();
        // The selection is -1 when there is no cursor, so it is clamped to 0.
        int start = Math.max(getSelectionStart(), 0);
        int end = Math.max(getSelectionEnd(), 0);
        // A selection made backwards has start after end; min/max puts them in order.
        text.replace(Math.min(start, end), Math.max(start, end), emoji);
    }

    /** Deletes the selection, or the character (a whole emoji) before the cursor. */
    public void deleteEmoji() {
        Editable text = getText();
        int start = Math.max(getSelectionStart(), 0);
        int end = Math.max(getSelectionEnd(), 0);
        if (start != end) {
            text.delete(Math.min(start, end), Math.max(start, end));
        } else if (start > 0) {
            // Steps back one code point, so both chars of a surrogate pair are deleted together.
            text.delete(Character.offsetByCodePoints(text, start, -1), start);
        }
    }
}
