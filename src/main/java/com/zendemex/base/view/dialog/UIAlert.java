/*
 * Builds its layout in onCreate from the settings a Builder collected: a white vertical column
 * with the title, the message and a row for the buttons, each made by UIAlertController.styled.
 * Any part left null is not added, and the two buttons share the row equally when both are
 * present.
 */
package com.zendemex.base.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.common.base.widget.sheet.ActionSheetItem;

/**
 * A centred alert: title, message, and a negative (closes) and a positive button (tells its
 * listener, then closes).
 */
public class UIAlert extends Dialog {

    /**
     * Read in onCreate, so builder settings changed before the dialog is first shown still apply.
     */
    private final Builder builder;

    private UIAlert(Builder builder) {
        super(builder.context);
        this.builder = builder;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFFFFFFF);
        // A null title or message adds no view, so no empty space is left.
        if (builder.title != null) {
            root.addView(UIAlertController.styled(getContext(), builder.title));
        }
        if (builder.message != null) {
            root.addView(UIAlertController.styled(getContext(), builder.message));
        }
        LinearLayout buttons = new LinearLayout(getContext());
        // The negative button only closes the dialog and has no listener.
        if (builder.negative != null) {
            TextView negative = UIAlertController.styled(getContext(), builder.negative);
            negative.setOnClickListener(v -> dismiss());
            // Zero width with weight 1: with both buttons each gets half the row, and a single
            // button takes all of it.
            buttons.addView(negative, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        if (builder.positive != null) {
            TextView positive = UIAlertController.styled(getContext(), builder.positive);
            positive.setOnClickListener(v -> {
                // The listener is optional; without it the positive button only closes the dialog.
                if (builder.positiveListener != null) {
                    // Called before dismiss, so the listener still sees a showing dialog.
                    builder.positiveListener.onClick(this, DialogInterface.BUTTON_POSITIVE);
                }
                dismiss();
            });
            buttons.addView(positive, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        root.addView(buttons);
        // An empty buttons row is still added when neither button is set.
        setContentView(root);
    }

    public static class Builder {
        private final Context context;
        private ActionSheetItem title;
        private ActionSheetItem message;
        private ActionSheetItem negative;
        private ActionSheetItem positive;
        private DialogInterface.OnClickListener positiveListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(ActionSheetItem title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(ActionSheetItem message) {
            this.message = message;
            return this;
        }

        public Builder setNegativeButton(ActionSheetItem negative) {
            this.negative = negative;
            return this;
        }

        /**
         * The listener goes with the positive button only.
         */
        public Builder setPositiveButton(ActionSheetItem positive, DialogInterface.OnClickListener listener) {
            this.positive = positive;
            this.positiveListener = listener;
            return this;
        }

        public UIAlert create() {
            // Builds but does not show the dialog; the caller still calls show.
            return new UIAlert(this);
        }
    }
}
