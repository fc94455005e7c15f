package com.galvera.Galvera.view.videoplayer;

/**
 * Callbacks that a player view sends to each overlay: buffering progress, playback position, state
 * transitions, detachment, destruction, and when the overlay is hidden or shown.
 */
public abstract interface PlayerStateListener
{
	public abstract void onBufferUpdate(GalveraGenericVideoPlayerView view, int buffered, int total);

	public abstract void onPositionChanged(GalveraGenericVideoPlayerView view, int position);

	public abstract void onStateChanged(GalveraGenericVideoPlayerView view, GalveraGenericVideoPlayerView.State state);

	public abstract void onViewDetached(GalveraGenericVideoPlayerView view);

	public abstract void onDestroy();

	public abstract void onHide();

	public abstract void onShow();
}
