/*
 * Initializes the advertisement module when a broadcast arrives. It sets the ad platform from a
 * string resource, replacing the "android" default. It registers two developer console commands
 * and a developer menu category at order 4 that edit the server and email preferences held by
 * AdSettings. Both tools edit the same preference objects, so a value set in either shows up in
 * the next VAST URL.
 */
package com.talnemex.advertisement;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talnemex.tools.dev.console.DevConsole;
import com.talnemex.tools.dev.console.commands.SetStringPreference;
import com.talnemex.tools.dev.console.commands.SetUrl;
import com.talnemex.tools.dev.menu.DevMenu;
import com.talnemex.tools.dev.menu.options.TextPreferenceOption;

public class LibraryInit extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        AdSettings.getInstance().setAdPlatform(context.getString(R.string.ad_platform));
        DevConsole.getInstance()
                .registerCommand("ad-server-set", new SetUrl(AdSettings.getInstance().getServerPreference(), "Set ad url"))
                .registerCommand("ad-email-set", new SetStringPreference(AdSettings.getInstance().getEmailPreference(), "Set ad email"));

        DevMenu.getInstance()
                .getCategory("advertisement").setOrder(4).setTitleRes(R.string.dev_menu_ad)
                .addOption(new TextPreferenceOption(R.string.dev_menu_ad_server, AdSettings.getInstance().getServerPreference()))
                .addOption(new TextPreferenceOption(R.string.dev_menu_ad_email, AdSettings.getInstance().getEmailPreference()));
    }
}
