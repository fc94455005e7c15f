package app;

import com.unity3d.mediation.InitializationState;

/**
 * The SDK's state, held by UnityMediation.
 */
public class MediationCore {
    public InitializationState initializationState = InitializationState.UNINITIALIZED;
}
