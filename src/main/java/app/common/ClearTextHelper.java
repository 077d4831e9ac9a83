/*
 * Ties a view's enabled state to whether an EditText holds text. start sets the state once from
 * the current text, then adds a text watcher that updates it after each edit.
 */
package app.common;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

/** Keeps a button (next, login, ...) enabled only while its input holds text. */
public class ClearTextHelper {
    private final View view;
    private final EditText editText;

    public ClearTextHelper(View view, EditText editText) {
        this.view = view;
        this.editText = editText;
    }

    public void start() {
        // This is set before the watcher is added, so text already in the field counts without
        // waiting for an edit.
        view.setEnabled(!TextUtils.isEmpty(editText.getText()));
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only afterTextChanged acts. Each call to start adds another watcher.
                view.setEnabled(!TextUtils.isEmpty(s));
            }
        });
    }
}
