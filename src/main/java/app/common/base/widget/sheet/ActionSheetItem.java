package app.common.base.widget.sheet;

/**
 * One entry of an action sheet or alert: its text and, optionally, bold, size (sp; 0 keeps the
 * default) and colour (0 keeps the default).
 */
public class ActionSheetItem {
    public final String text;
    public final boolean bold;
    public final float textSize;
    public final int textColor;

    public ActionSheetItem(String text) {
        this(text, false, 0, 0);
    }

    public ActionSheetItem(String text, boolean bold, float textSize, int textColor) {
        this.text = text;
        this.bold = bold;
        this.textSize = textSize;
        this.textColor = textColor;
    }
}
