/*
 * Stand-in for the push SDK's pop-up activity base (com.alibaba.sdk.android.push, not served; the push service can't be
 * had): the screen a phone maker's push channel opens when its notification is tapped. A plain activity here; the
 * subclass reads the tap through PopupNotifyClick.
 */
package com.alibaba.sdk.android.push;

import android.app.Activity;

public abstract class AndroidPopupActivity extends Activity {
}
