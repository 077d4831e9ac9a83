package shared.app.core.listener;

/** A tap on a "no content" placeholder; type says which placeholder. */
public interface OnNoContentClickListener {
    void onNoContentClick(int type);
}
