/* Stand-in for the BottomBar library (not served by any registry): only the members this app calls. */
package com.roughike.bottombar;

/** Told the id of a tab when it becomes the selected one. */
public interface OnTabSelectListener {
    void onTabSelected(int tabId);
}
