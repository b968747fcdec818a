/*
 * Registers developer console commands and developer menu entries when a broadcast arrives, so
 * both tools are filled in by one `onReceive` call. Console keywords map to command objects, and
 * several menu options are bound to the same state as the console commands: `LogTv`'s enabled
 * preference, the `ServerUrl` singleton and `RunPlayerTest`. Menu categories are fetched by key
 * from the `DevMenu` singleton and each is given an order number and title before its options are
 * added.
 */
package com.talnemex.tools.dev;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.talnemex.libapplication.ApplicationBase;
import com.talnemex.libapplication.common.ApplicationInfoHelper;
import com.talnemex.libdeviceutils.DeviceIdUtils;
import com.talnemex.libmediaplayercommon.ContentAuthority;
import com.talnemex.libokhttp.ServerUrl;
import com.talnemex.tools.dev.console.DevConsole;
import com.talnemex.tools.dev.console.commands.Command;
import com.talnemex.tools.dev.console.commands.EnableDevMenuCommand;
import com.talnemex.tools.dev.console.commands.OpenSettings;
import com.talnemex.tools.dev.console.commands.ResetPreference;
import com.talnemex.tools.dev.console.commands.RunPlayerTest;
import com.talnemex.tools.dev.console.commands.SendLog;
import com.talnemex.tools.dev.console.commands.SetBugsnagTestMode;
import com.talnemex.tools.dev.console.commands.SetPreference;
import com.talnemex.tools.dev.console.commands.SetProxy;
import com.talnemex.tools.dev.console.commands.SetUrl;
import com.talnemex.tools.dev.console.commands.SetUrlPrefix;
import com.talnemex.tools.dev.console.commands.ShowDeviceId;
import com.talnemex.tools.dev.console.commands.SwitchPlayer;
import com.talnemex.tools.dev.console.commands.SwitchPlayerInfo;
import com.talnemex.tools.dev.console.commands.SwitchPlayerRender;
import com.talnemex.tools.dev.console.commands.SwitchRCU;
import com.talnemex.tools.dev.console.commands.SwitchTestmode;
import com.talnemex.tools.dev.menu.DevMenu;
import com.talnemex.tools.dev.menu.options.ActionOption;
import com.talnemex.tools.dev.menu.options.BooleanPreferenceOption;
import com.talnemex.tools.dev.menu.options.ConstantOption;
import com.talnemex.tools.dev.menu.options.PlayerInfoEnabledOption;
import com.talnemex.tools.dev.menu.options.PlayerRenderOption;
import com.talnemex.tools.dev.menu.options.PlayerTypeOption;
import com.talnemex.tools.dev.menu.options.TextOption;
import com.talnemex.tools.dev.menu.options.TextPreferenceOption;
import com.talnemex.utils.LogTv;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Registers the dev console commands and the dev menu categories and options.
 */
public class LibraryInit extends BroadcastReceiver {

    /**
     * Everything is registered through the console and menu singletons, so the broadcast's intent
     * is never read. The `context` argument is used only for the app version lookup.
     */
    @Override
    public void onReceive(Context context, Intent intent) {

        // `registerCommand` returns the console, which lets the calls chain. `log-enable` and
        // `log-disable` write to the same preference that the log category's boolean option shows.
        // `dev-host-set`, `dev-host-default` and `api` all act on the one `ServerUrl` instance,
        // and the general category also displays and edits that instance.
        DevConsole.getInstance()
                .registerCommand("log-enable", new SetPreference<>(LogTv.getEnabledPreference(), true, "log enabled"))
                .registerCommand("log-disable", new SetPreference<>(LogTv.getEnabledPreference(), false, "log disabled"))
                .registerCommand("dm-enable", new EnableDevMenuCommand())
                .registerCommand("dm-disable", new SetPreference<>(DevMenu.getInstance().getPreferenceEnabled(), false, "Dev menu disabled"))
                .registerCommand("dm", new Command() {
                    // The typed input is ignored, so `dm` followed by any arguments just opens the
                    // menu.
                    @Override
                    public void run(final String input) {
                        DevMenu.getInstance().show();
                    }
                })
                .registerCommand("testing", new RunPlayerTest())
                .registerCommand("test", new SetBugsnagTestMode())
                .registerCommand("testmode", new SwitchTestmode())
                .registerCommand("prender", new SwitchPlayerRender())
                .registerCommand("pinfo", new SwitchPlayerInfo())
                .registerCommand("setp", new SwitchPlayer())
                .registerCommand("did", new ShowDeviceId())
                .registerCommand("dev-host-set", new SetUrl(ServerUrl.getInstance(), "New host"))
                .registerCommand("dev-host-default", new ResetPreference(ServerUrl.getInstance(), "New host"))
                .registerCommand("st", new OpenSettings())
                .registerCommand("api", new SetUrlPrefix(ServerUrl.getInstance(), "New host"))
                .registerCommand("sf", new SendLog())
                .registerCommand("rcu-disable", new SwitchRCU(false))
                .registerCommand("rcu-enable", new SwitchRCU(true))
                .registerCommand("proxy", new SetProxy());

        // The order numbers set in this method are general 0, device 1, log 2 and player 3.
        DevMenu.getInstance()
                .getCategory("log")
                .setOrder(2)
                .setTitleRes(R.string.dev_menu_log)
                .addOption(new BooleanPreferenceOption(R.string.dev_menu_log_enabled, LogTv.getEnabledPreference()));

        // `ConstantOption` receives the version name once, while this method runs. The server URL
        // option is backed by the same `ServerUrl` object that the host console commands change.
        DevMenu.getInstance()
                .getCategory("general")
                .setOrder(0)
                .setTitleRes(R.string.dev_menu_general)
                .addOption(new ConstantOption(R.string.dev_menu_app_version, ApplicationInfoHelper.getVersionNameFull(context)))
                .addOption(new TextPreferenceOption(R.string.dev_menu_server_url_label, ServerUrl.getInstance()));

        // The model and manufacturer are fixed for the process, so constant options are enough
        // here. The options below override `getText` so their values are worked out again each
        // time they are read.
        DevMenu.getInstance()
                .getCategory("device")
                .setOrder(1)
                .setTitleRes(R.string.dev_menu_device)
                .addOption(new ConstantOption(R.string.dev_menu_model, Build.MODEL))
                .addOption(new ConstantOption(R.string.dev_menu_manufacturer, Build.MANUFACTURER))
                .addOption(new TextOption(R.string.dev_menu_timezone) {
                    @Override
                    public String getText() {
                        // A new formatter is built on every call with the current default locale
                        // and the current time, so a zone or daylight-saving change shows on the
                        // next read. The boxed `long` goes to `DateFormat.format(Object)`, which
                        // treats a `Number` as epoch milliseconds.
                        return new SimpleDateFormat("ZZZZ", Locale.getDefault()).format(System.currentTimeMillis());
                    }
                })
                .addOption(new TextOption(R.string.dev_menu_device_id) {
                    @Override
                    public String getText() {
                        // This uses the application singleton rather than the receiver's
                        // `context`, so it does not depend on the broadcast's context.
                        return DeviceIdUtils.getDeviceId(ApplicationBase.getInstance());
                    }
                })
                .addOption(new TextOption(R.string.dev_menu_vcas) {
                    @Override
                    public String getText() {
                        // The system id is read from the `ContentAuthority` singleton each time
                        // the option is shown.
                        return ContentAuthority.getInstance().getSystemId();
                    }
                });

        // The player type, render and info options sit alongside the `setp`, `prender` and `pinfo`
        // console commands registered above.
        DevMenu.getInstance()
                .getCategory("player")
                .setOrder(3)
                .setTitleRes(R.string.dev_menu_player)
                .addOption(new PlayerTypeOption())
                .addOption(new PlayerRenderOption())
                .addOption(new PlayerInfoEnabledOption())
                .addOption(new ActionOption(R.string.dev_menu_run_player_test) {
                    @Override
                    public void run() {
                        // The menu action reuses the `testing` console command's class with a
                        // `null` input, since there is no typed text when the test is started from
                        // the menu.
                        new RunPlayerTest().run(null);
                    }
                });
    }

}
