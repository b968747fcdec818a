/*
 * Carries a single validity flag for a code, read through isValid.
 */
package com.talnemex.data;

public class CodeValidity {
    private boolean valid;

    public boolean isValid() {
        return valid;
    }
}
