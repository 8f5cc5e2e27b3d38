/*
 * Attached to an EditText, it checks only after each change and trims the Editable in place; the
 * other two callbacks do nothing.
 */
package app.helper;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.Toast;

import com.jalvidor.ms.R;

/**
 * Keeps an input at most maxLength characters: longer text is cut back and the user told.
 */
public class LimitLengthTextWatcher implements TextWatcher {
    private final Context context;
    private final EditText editText;
    private final int maxLength;

    public LimitLengthTextWatcher(Context context, EditText editText, int maxLength) {
        this.context = context;
        this.editText = editText;
        this.maxLength = maxLength;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s.length() > maxLength) {
            // Deleting changes the text again and calls this method once more, but the length then
            // equals maxLength, so it stops there. Example: 15 characters pasted with a limit of
            // 10 keep the first 10.
            s.delete(maxLength, s.length());
            // Moves the cursor to the end of what is left.
            editText.setSelection(s.length());
            Toast.makeText(context, context.getString(R.string.hint_weibo_content_limit, maxLength),
                    Toast.LENGTH_SHORT).show();
        }
    }
}
