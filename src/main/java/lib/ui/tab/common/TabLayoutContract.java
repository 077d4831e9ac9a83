package lib.ui.tab.common;

/**
 * What a tab bar tells its host.
 */
public interface TabLayoutContract {

    interface TabSelectListener<T> {
        void onTabSelectedChange(int index, T prevInfo, T nextInfo);
    }
}
