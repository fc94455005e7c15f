package com.unity3d.mediation;

import app.MediationCore;

import com.unity3d.mediation.logger.Logger;

import java.util.logging.Level;

/**
 * Class which holds the public SDK related methods
 */
public class UnityMediation
{
    public static MediationCore coreInstance;

    /**
     * Always throws, so the class is used only through its static members.
     */
    public UnityMediation() { throw new IllegalStateException("Utility class"); }

    /**
     * Logging tool for configuring the log level of the SDK
     *
     * @param logLevel The log level from java.util.logging.Level specifying if you want to see log messages
     * @Usage UnityMediation.setLogLevel(Level.INFO);
     */
    public static void setLogLevel(Level logLevel)
    {
        Logger.setLevel(logLevel);
    }

    /**
     * Initializes the Unity Mediation SDK
     *
     * @param gameId The Unity Mediation UI game identifier
     */
    public static void initialize(String gameId, IInitializationListener listener)
    {
        // Created lazily by whichever of initialize or getInitializationState runs first.
        if (coreInstance == null)
            coreInstance = new MediationCore();

        // The state is set to INITIALIZED with no further work. The listener is called only on the
        // first call, and later calls return without calling it.
        if (coreInstance.initializationState != InitializationState.INITIALIZED)
        {
            coreInstance.initializationState = InitializationState.INITIALIZED;
            listener.onInitializationComplete();
        }
    }

    /**
     * Returns the current initialization state of the SDK
     * @return An {@link InitializationState} value
     */
    public static InitializationState getInitializationState()
    {
        if (coreInstance == null)
            coreInstance = new MediationCore();

        return coreInstance.initializationState;
    }
}
