/*
 * Builds a bottom sheet in onCreate from a Builder's settings: an optional title, one clickable
 * entry per item, and an optional cancel entry, all styled by the shared styled helper, which
 * UIAlert also uses. Each item's click reports its index to the listener and then dismisses;
 * cancel only dismisses. The window is pinned to the bottom at full width after the content is
 * set.
 */
package com.zendemex.base.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.common.base.widget.sheet.ActionSheetItem;

/**
 * An action sheet at the bottom of the screen: an optional title, the items, and a cancel entry.
 * A tap on item i tells the listener (dialog, i) and closes the sheet.
 */
public class UIAlertController extends Dialog {

    private final Builder builder;

    private UIAlertController(Builder builder) {
        super(builder.context);
        this.builder = builder;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFFFFFFF);
        if (builder.title != null) {
            // The title has no click listener, so it is only a label.
            root.addView(entry(builder.title));
        }
        // A null items array adds no entries, leaving only the title and cancel.
        if (builder.items != null) {
            for (int i = 0; i < builder.items.length; i++) {
                // The lambda needs an effectively final copy of the loop index.
                final int which = i;
                TextView item = entry(builder.items[i]);
                item.setOnClickListener(v -> {
                    if (builder.listener != null) {
                        // The index passed is the item's position in the array, for example 2 for
                        // the third item.
                        builder.listener.onClick(this, which);
                    }
                    // Dismisses even without a listener, so an item tap always closes the sheet.
                    dismiss();
                });
                root.addView(item);
            }
        }
        if (builder.cancelItem != null) {
            TextView cancel = entry(builder.cancelItem);
            // Cancel closes the sheet without calling the listener.
            cancel.setOnClickListener(v -> dismiss());
            root.addView(cancel);
        }
        setContentView(root);
        // Window changes come after setContentView so they apply to the dialog's final layout.
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            // Full screen width, with the height following the entries.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Package-private so UIAlert can build its text views the same way.
     */
    static TextView styled(Context context, ActionSheetItem item) {
        TextView view = new TextView(context);
        view.setText(item.text);
        view.setGravity(Gravity.CENTER);
        // bold, textSize and textColor are applied only when set; otherwise the TextView defaults
        // stay.
        if (item.bold) {
            view.setTypeface(Typeface.DEFAULT_BOLD);
        }
        // A size of 0 or less keeps the default text size; positive values are in sp.
        if (item.textSize > 0) {
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.textSize);
        }
        // A color of 0 means unset, so a fully transparent color cannot be chosen this way.
        if (item.textColor != 0) {
            view.setTextColor(item.textColor);
        }
        // 14 dp on every side; at density 2 this is 28 px.
        int padding = (int) (14 * context.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        return view;
    }

    private TextView entry(ActionSheetItem item) {
        return styled(getContext(), item);
    }

    public static class Builder {
        private final Context context;
        private ActionSheetItem title;
        private ActionSheetItem[] items;
        private ActionSheetItem cancelItem;
        private DialogInterface.OnClickListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(ActionSheetItem title) {
            this.title = title;
            return this;
        }

        public Builder setItems(ActionSheetItem[] items) {
            this.items = items;
            return this;
        }

        public Builder setCancelItem(ActionSheetItem cancelItem) {
            this.cancelItem = cancelItem;
            return this;
        }

        public Builder setOnItemClickListener(DialogInterface.OnClickListener listener) {
            this.listener = listener;
            return this;
        }

        public UIAlertController build() {
            // Builds but does not show the sheet.
            return new UIAlertController(this);
        }
    }
}
