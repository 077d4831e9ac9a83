package common.app.core.view.callback;

/** The search screen's result tabs: built from the remote config, and selected by index. */
public interface SearchTabCallbacks {
    void loadTabs();

    void selectTab(int position);
}
