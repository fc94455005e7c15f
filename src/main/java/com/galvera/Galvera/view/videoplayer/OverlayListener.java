/*
 * Marker type for the listeners that PlayerOverlay stores and removes.
 */
package com.galvera.Galvera.view.videoplayer;

public abstract interface OverlayListener
{
}
