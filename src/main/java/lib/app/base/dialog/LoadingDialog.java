/*
 * A dialog whose content is a centred row built in code: a ProgressBar followed by a TextView
 * whose text can be changed while the dialog is shown.
 */
package lib.app.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** A spinner with an optional message, shown while a request runs. */
public class LoadingDialog extends Dialog {

    private final TextView message;

    public LoadingDialog(Context context) {
        this(context, null);
    }

    public LoadingDialog(Context context, String text) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER);
        // setPadding takes pixels, so the 48 is not scaled to the screen density.
        layout.setPadding(48, 48, 48, 48);
        layout.addView(new ProgressBar(context));
        message = new TextView(context);
        layout.addView(message);
        setContentView(layout);
        // This runs only after message is assigned; a null text leaves the TextView empty.
        setMessage(text);
    }

    public void setMessage(String text) {
        message.setText(text);
    }
}
