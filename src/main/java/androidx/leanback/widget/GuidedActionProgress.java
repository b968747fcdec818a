/*
 * Guided action that adds no state of its own; built through its Builder so the stylist can pick a
 * progress row by its exact class.
 */
package androidx.leanback.widget;

import android.content.Context;

public class GuidedActionProgress extends GuidedAction {

    private GuidedActionProgress() {
    }

    public static class Builder extends BuilderBase<Builder> {

        public Builder(Context context) {
            super(context);
        }

        public GuidedActionProgress build() {
            GuidedActionProgress action = new GuidedActionProgress();
            applyValues(action);

            return action;
        }

    }

}
