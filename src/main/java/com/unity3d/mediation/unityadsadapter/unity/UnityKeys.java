/*
 * Holds the adapter-parameter names read from the mediation configuration: game ID, placement ID
 * and the test-mode flag.
 */
package com.unity3d.mediation.unityadsadapter.unity;

public class UnityKeys {
    public static final String GAME_ID_KEY = "gameId";
    public static final String PLACEMENT_ID_KEY = "placementId";
    public static final String TEST_MODE_KEY = "testMode";

    private UnityKeys() {
        // Suppress default constructor for noninstantiability
    }
}
