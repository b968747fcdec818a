/*
 * Describes one screen of guided actions: its title, message, ordered action list, click listener,
 * drawable, guidance layout resource and root flag. Callers chain the nested Builder's setters and
 * add methods, then call build, which passes every collected value to the private constructor. The
 * getters return the stored values unchanged. The action list is handed over by reference, not
 * copied, so the built step and its builder share one list.
 */
package com.talnemex.leanback.utils.guided;

import android.graphics.drawable.Drawable;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.leanback.widget.GuidedAction;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Only the nested Builder can create instances, because the constructor is private.
 */
public class GuidedStep {

    @Nullable
    private final String mTitle;
    @Nullable
    private final String mMessage;
    @NonNull
    private final List<GuidedAction> mActions;
    @Nullable
    private final OnGuidedActionClickListener mClickListener;
    @Nullable
    private final Drawable mDrawable;
    /**
     * Unlike the other fields this one is not final; it stays 0 unless the builder's
     * guidanceLayout was called.
     */
    @LayoutRes
    private int mCustomGuidanceLayout;
    /**
     * False unless the builder's asRoot was called.
     */
    private final boolean mIsRoot;


    private GuidedStep(@Nullable String title,
                       @Nullable String message,
                       @NonNull List<GuidedAction> actions,
                       @Nullable OnGuidedActionClickListener clickListener,
                       @Nullable Drawable drawable,
                       final boolean isRoot,
                       @LayoutRes int customGuidanceLayout) {
        mTitle = title;
        mMessage = message;
        mActions = actions;
        mClickListener = clickListener;
        mDrawable = drawable;
        mIsRoot = isRoot;
        mCustomGuidanceLayout = customGuidanceLayout;
    }

    public boolean isRoot() {
        return mIsRoot;
    }

    @Nullable
    public String getTitle() {
        return mTitle;
    }

    @Nullable
    public String getMessage() {
        return mMessage;
    }

    @NonNull
    public List<GuidedAction> getActions() {
        // Returns the builder's own list, so adding through that builder after build also changes
        // this step's actions.
        return mActions;
    }

    @Nullable
    public OnGuidedActionClickListener getClickListener() {
        return mClickListener;
    }

    @Nullable
    public Drawable getDrawable() {
        return mDrawable;
    }

    @LayoutRes
    public int getCustomGuidanceLayout() {
        return mCustomGuidanceLayout;
    }

    /**
     * Every setter and add method returns the same builder, so calls chain. Setters called twice
     * keep the last value, while add calls append in call order.
     */
    public static class Builder {
        private String title = null;
        private String message = null;
        private List<GuidedAction> actions = new ArrayList<>();
        private OnGuidedActionClickListener clickListener = null;
        private Drawable drawable = null;
        private int customLayout = 0;
        private boolean isRoot = false;

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        /**
         * Sets the flag permanently; the builder has no method that clears it again.
         */
        public Builder asRoot() {
            this.isRoot = true;
            return this;
        }

        public Builder message(String message) {
            this.message = message;
            return this;
        }

        public Builder add(@NonNull GuidedAction action) {
            actions.add(action);
            return this;
        }

        /**
         * Inserts at the index and shifts later actions right; the index must lie between 0 and
         * the current size, or ArrayList throws IndexOutOfBoundsException.
         */
        public Builder addAt(@NonNull GuidedAction action, int location) {
            actions.add(location, action);
            return this;
        }

        public Builder addAll(@NonNull Collection<? extends GuidedAction> collectionOfActions) {
            actions.addAll(collectionOfActions);
            return this;
        }

        /**
         * Adds nothing when the condition is false or the action is null, so callers can pass an
         * action that may not exist without checking it first.
         */
        public Builder addWhen(boolean when, @Nullable GuidedAction action) {
            if (when && action != null) {
                actions.add(action);
            }
            return this;
        }

        /**
         * The index is only checked by the list when the action is actually inserted; a skipped
         * call never fails, even with a bad index.
         */
        public Builder addWhenAt(boolean when, @Nullable GuidedAction action, int location) {
            if (when && action != null) {
                actions.add(location, action);
            }
            return this;
        }

        public Builder guidanceLayout(@LayoutRes int layoutRes) {
            customLayout = layoutRes;
            return this;
        }

        public Builder listener(OnGuidedActionClickListener clickListener) {
            this.clickListener = clickListener;
            return this;
        }

        public Builder drawable(Drawable drawable) {
            this.drawable = drawable;
            return this;
        }

        public GuidedStep build() {
            // The list passed here is the builder's live list, so a builder reused after build
            // edits steps it already produced.
            return new GuidedStep(title, message, actions, clickListener, drawable, isRoot, customLayout);
        }
    }
}
