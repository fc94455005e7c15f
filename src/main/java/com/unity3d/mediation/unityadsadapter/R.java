package com.unity3d.mediation.unityadsadapter;

public final class R {
    private R() {
        // Suppress default constructor for noninstantiability
    }
}
