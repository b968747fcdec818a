/*
 * Static shortcuts that open pages through the PageManager singleton, mostly for sign-in and
 * account flows. Phone numbers and passwords are passed in a Bundle under the keys "phone",
 * "password" and "code_sent". showChangePasswordPage alone passes the last started activity
 * explicitly. showUserConfirmation reads the registration confirmation type from ConfigManager and
 * opens the SMS or the phone-call confirmation page.
 */
package com.talnemex.utils;

import android.app.Activity;
import android.os.Bundle;

import com.talnemex.app.Page;
import com.talnemex.pagemanager.PageManager;
import com.talnemex.utils.lifecycle.LastStartedActivityLink;
import com.talnemex.v3.items.ConfigItem;

@Deprecated
public class PageUtil {

    public static void showChangePasswordPage() {
        Activity activity = LastStartedActivityLink.getActivity();
        PageManager pageManager = PageManager.getInstance();
        pageManager.showPage(activity, Page.CHANGE_PASSWORD, null);
    }

    public static void showFtu() {
        PageManager pageManager = PageManager.getInstance();
        pageManager.showPage(Page.FTU, null);
    }

    public static void showPasswordReset(String phone) {
        Bundle args = new Bundle();
        args.putString("phone", phone);
        PageManager pageManager = PageManager.getInstance();
        pageManager.showPage(Page.RESET_PASSWORD, args);
    }

    public static void showSignIn() {
        PageManager pageManager = PageManager.getInstance();
        pageManager.showPage(Page.SIGN_IN);
    }

    public static void showSignIn(String phone) {
        Bundle args = new Bundle();
        args.putString("phone", phone);
        PageManager pageManager = PageManager.getInstance();
        pageManager.showPage(Page.SIGN_IN, args);
    }

    public static void showSignUp(String phone) {
        Bundle args = new Bundle();
        args.putString("phone", phone);
        PageManager pageManager = PageManager.getInstance();
        pageManager.showPage(Page.SIGN_UP, args);
    }

    public static void showSignUpWeb() {
        PageManager pageManager = PageManager.getInstance();
        pageManager.showPage(Page.SIGN_UP_WEB, null);
    }

    public static void showUserConfirmation(String phone, String password) {
        // Defaults isCodeSent to false.
        showUserConfirmation(phone, password, false);
    }

    public static void showUserConfirmation(String phone, String password, boolean isCodeSent) {
        Bundle args = new Bundle();
        args.putString("phone", phone);
        args.putString("password", password);
        args.putBoolean("code_sent", isCodeSent);
        final ConfigItem.PhoneConfirmation confirmationType = ConfigManager.getInstance().getConfig().getRegistrationConfirmation();
        // SMS is checked first. When neither SMS nor phone call is configured, no page is shown
        // and the arguments are discarded.
        if (confirmationType.bySms()) {
            PageManager.getInstance().showPage(Page.CONFIRM_USER, args);
        } else if (confirmationType.byPhoneCall()) {
            PageManager.getInstance().showPage(Page.CONFIRM_USER_CALL, args);
        }
    }
}
