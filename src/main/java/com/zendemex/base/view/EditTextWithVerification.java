/*
 * Wraps a single numeric EditText capped at CODE_LENGTH characters and forwards its text to the
 * callback. The watcher reports every change through onInputChanged and also calls onInputEnd once
 * the text reaches the full length; getText reads the inner input directly.
 */
package com.zendemex.base.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;

/** The box for an SMS code of CODE_LENGTH digits; the callback hears each change and the full code. */
public class EditTextWithVerification extends LinearLayout {
    /**
     * Also the limit of the length filter, so the text can never be longer than this.
     */
    public static final int CODE_LENGTH = 6;

    public interface OnInputEndCallBack {
        void onInputChanged(String text);

        void onInputEnd(String text);
    }

    private final EditText input;
    private OnInputEndCallBack callBack;

    public EditTextWithVerification(Context context) {
        this(context, null);
    }

    public EditTextWithVerification(Context context, AttributeSet attrs) {
        super(context, attrs);
        input = new EditText(context);
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Longer typed or pasted input is cut to six characters, which lets the equality check
        // below stand for a complete code.
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(CODE_LENGTH)});
        input.setGravity(Gravity.CENTER);
        input.setLetterSpacing(1f);
        input.setHint("······");
        addView(input, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Changes made before a callback is set are not reported later.
                if (callBack == null) {
                    return;
                }
                callBack.onInputChanged(s.toString());
                // Fires on each change that leaves exactly six characters, so deleting one digit
                // and typing another calls onInputEnd again with the new code.
                if (s.length() == CODE_LENGTH) {
                    callBack.onInputEnd(s.toString());
                }
            }
        });
    }

    /**
     * A null callback stops all reports.
     */
    public void setOnInputEndCallBack(OnInputEndCallBack callBack) {
        this.callBack = callBack;
    }

    /** The code typed so far. */
    public String getText() {
        return input.getText().toString();
    }
}
