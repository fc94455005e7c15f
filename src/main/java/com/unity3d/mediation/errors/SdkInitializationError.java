/*
 * The only SDK initialization failure reason is the single UNKNOWN constant.
 */
package com.unity3d.mediation.errors;

public enum SdkInitializationError {
    UNKNOWN;
}
