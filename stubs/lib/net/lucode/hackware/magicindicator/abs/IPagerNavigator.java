// Stand-in for MagicIndicator (net.lucode.hackware): what a MagicIndicator shows.
package net.lucode.hackware.magicindicator.abs;

public interface IPagerNavigator {
    void onPageSelected(int position);

    void onAttachToMagicIndicator();

    void notifyDataSetChanged();
}
