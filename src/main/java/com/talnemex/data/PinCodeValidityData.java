/*
 * Carries a single validity flag for a PIN code, read through isValid.
 */
package com.talnemex.data;

public class PinCodeValidityData {
    private boolean valid;

    public boolean isValid() {
        return valid;
    }
}
