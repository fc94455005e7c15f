/*
 * Clears UnityMediation's core instance and checks that two initialize calls tell their listeners
 * only once in total and leave the state INITIALIZED. It then checks that setLogLevel sets the
 * level of the logger held by Logger.getInstance().
 */
package com.unity3d.mediation;

import static org.junit.Assert.assertEquals;

import com.unity3d.mediation.logger.Logger;

import java.util.logging.Level;

import org.junit.Test;

public class UnityMediationTest {
    @Test
    public void initializeTellsTheListenerOnceAndSetLogLevelSetsTheSdkLoggersLevel() {
        // Clearing the static core instance makes the first assertion hold whatever earlier tests
        // did.
        UnityMediation.coreInstance = null;
        assertEquals(InitializationState.UNINITIALIZED, UnityMediation.getInitializationState());
        // A one-element array gives the lambdas a count they can change.
        int[] told = {0};
        UnityMediation.initialize("game", () -> told[0]++);
        UnityMediation.initialize("game", () -> told[0]++);
        assertEquals(1, told[0]);
        assertEquals(InitializationState.INITIALIZED, UnityMediation.getInitializationState());

        UnityMediation.setLogLevel(Level.WARNING);
        assertEquals(Level.WARNING, Logger.getInstance().logger.getLevel());
        // The logger is reached statically, so its level is put back to INFO; otherwise WARNING
        // would outlast this test.
        UnityMediation.setLogLevel(Level.INFO);
    }
}
