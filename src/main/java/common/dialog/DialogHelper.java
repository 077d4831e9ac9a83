/*
 * Builds a dialog in the app's Dialog style from a layout and lets the caller's Binder wire the
 * views. It then shows the dialog and returns it so the caller can dismiss it later.
 */
package common.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;

import com.norvino.sopan.R;

/** Shows a centred dialog made from a layout; binder wires its views. */
public class DialogHelper {

    public interface Binder {
        void bind(View view, Dialog dialog);
    }

    public static Dialog show(Activity activity, int layoutId, Binder binder) {
        Dialog dialog = new Dialog(activity, R.style.Dialog);
        View view = LayoutInflater.from(activity).inflate(layoutId, null);
        dialog.setContentView(view);
        // Binding runs before show, so listeners and texts are in place when the dialog first
        // appears.
        binder.bind(view, dialog);
        dialog.show();
        return dialog;
    }
}
