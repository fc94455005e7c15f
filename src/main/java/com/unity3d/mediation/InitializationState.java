/*
 * The SDK's initialization states; MediationCore starts at UNINITIALIZED.
 */
package com.unity3d.mediation;

public enum InitializationState {
    UNINITIALIZED,
    INITIALIZED
}
