package com.unity3d.player;

import android.app.Activity;

/**
 * Stand-in for the Unity engine's activity, which is a host program and is not rebuilt here. A plain
 * Activity, so that CustomActivity's own onCreate runs.
 */
public class UnityPlayerActivity extends Activity {
}
