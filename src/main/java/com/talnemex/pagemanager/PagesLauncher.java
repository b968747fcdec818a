package com.talnemex.pagemanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registered for {@link PageManager#createIntentFilter()}: a local broadcast whose action is a page
 * id shows that page, with the broadcast's extras.
 */
public class PagesLauncher extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        PageManager.getInstance().showPage(intent.getAction(), intent.getExtras());
    }
}
