/*
 * Receives broadcasts and returns at once on a null intent. For the package-replaced action, which
 * the system sends after this app is updated, it takes no action.
 */
package org.garvivo.android.upabattery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

public class UpgradeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, final Intent intent) {
        if (null == intent) {
            return;
        }

        final String action = intent.getAction();
        if (TextUtils.equals(action, Intent.ACTION_MY_PACKAGE_REPLACED)) {
            // nothing is done on upgrade
        }
    }
}
