package lib.ui.window;

import android.app.Activity;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;

/** Window set-up shared by the base screens, done before their content is set. */
public class WindowHelper {

    private static final WindowHelper instance = new WindowHelper();

    public static WindowHelper getInstance() {
        return instance;
    }

    /** The decor view keeps the focus away from the first EditText until it is touched. */
    public void setupView(View decorView) {
        decorView.setFocusableInTouchMode(true);
    }

    /** Screens draw their own title bars. */
    public void setupActivity(Activity activity) {
        if (activity instanceof AppCompatActivity) {
            ((AppCompatActivity) activity).supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        }
    }
}
