package com.talnemex.tools.dev.menu.options;

/**
 * A read-only row with a text fixed when it is created.
 */
public class ConstantOption extends TextOption {
    private final String mText;

    public ConstantOption(int titleRes, String text) {
        super(titleRes);
        mText = text;
    }

    @Override
    public String getText() {
        return mText;
    }
}
