package com.briterel.aa.ui.activities;

import android.app.Activity;

/** The main screen with the five tabs. */
public class MainActivity extends Activity {
}
