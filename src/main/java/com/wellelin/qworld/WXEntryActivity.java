/*
 * Declares an empty Activity with no behaviour of its own.
 */
package com.wellelin.qworld;

import android.app.Activity;

public class WXEntryActivity extends Activity {
}
