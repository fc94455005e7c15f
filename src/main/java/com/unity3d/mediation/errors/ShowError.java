/*
 * Show failure reasons, each with an explicit number that getValue returns and that does not
 * depend on declaration order.
 */
package com.unity3d.mediation.errors;

public enum ShowError {
    UNKNOWN(0),
    AD_NOT_LOADED(1),
    AD_NETWORK_ERROR(2);

    public int value;

    ShowError(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
