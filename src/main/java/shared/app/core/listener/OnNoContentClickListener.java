package shared.app.core.listener;

/**
 * A tap on an empty-content placeholder; index tells which placeholder (1: the bulletin).
 */
public interface OnNoContentClickListener {
    void onNoContentClick(int index);
}
