/*
 * Overlay whose hide and show become the 200 ms alpha fades from PlayerOverlay.
 */
package com.galvera.Galvera.view.videoplayer;

import android.content.Context;

public abstract class AnimatedPlayerOverlay extends PlayerOverlay
{
	public AnimatedPlayerOverlay(Context context)
	{
		super(context);
	}

	@Override
	public final void onHide()
	{
		fadeOut();
	}

	@Override
	public final void onShow()
	{
		fadeIn();
	}
}
