/*
 * An empty screen that adds nothing to Android's base Activity.
 */
package com.prilaren.nashidmrz.mrtd2.activity;

import android.app.Activity;

public class SelectDocumentActivity extends Activity {
}
