/*
 * Inflates custom dialog content under the current theme's alertDialogTheme.
 * createThemedDialogContext resolves that theme, inflateDialogView inflates through the resulting
 * context, and createThemedDialogBuilder sets the inflated view on a new AlertDialog builder.
 */
package com.talnemex.tools.dev.menu;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.LayoutRes;
import androidx.appcompat.app.AlertDialog;

public class DialogHelper {

    public static AlertDialog.Builder createThemedDialogBuilder(Context context, @LayoutRes int layoutId) {
        return new AlertDialog.Builder(context)
                .setView(inflateDialogView(context, layoutId));
    }

    public static Context createThemedDialogContext(Context context) {
        Context dialogContext;
        TypedValue value = new TypedValue();
        Resources.Theme theme = context.getTheme();
        // Resolves the attribute, following references. If the theme does not define it, the
        // original context is used unchanged.
        boolean wasThemeResolved = theme.resolveAttribute(android.R.attr.alertDialogTheme, value, true);
        if (wasThemeResolved) {
            dialogContext = new ContextThemeWrapper(context, value.resourceId);
        } else {
            dialogContext = context;
        }
        return dialogContext;
    }

    public static View inflateDialogView(Context context, @LayoutRes int layoutId) {
        // Inflates with no parent, so the layout's root layout params are not applied until the
        // dialog hosts the view.
        return LayoutInflater
                .from(createThemedDialogContext(context))
                .inflate(layoutId, null);
    }
}
