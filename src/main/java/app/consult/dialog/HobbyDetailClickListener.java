package app.consult.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

/** A tap on one entry of a dialog: closes it and tells listener the entry's index. */
public class HobbyDetailClickListener implements View.OnClickListener {
    public final Dialog dialog;
    public final int index;
    public final DialogInterface.OnClickListener listener;

    public HobbyDetailClickListener(Dialog dialog, int index, DialogInterface.OnClickListener listener) {
        this.dialog = dialog;
        this.index = index;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        if (listener != null) {
            listener.onClick(dialog, index);
        }
    }
}
