/*
 * Four states choosing whether to hide status, navigation or both bars, or show them.
 */
package unnamed;

/**
 * 状态栏与导航栏的显示/隐藏标志
 */
public enum BarVisibilityFlag {
    FLAG_HIDE_STATUS_BAR,
    FLAG_HIDE_NAVIGATION_BAR,
    FLAG_HIDE_BAR,
    FLAG_SHOW_BAR;
    BarVisibilityFlag(){

    }
}
