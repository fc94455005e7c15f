/*
 * Base for views layered over a player. Each overlay lists the player states in which it appears
 * and shows or hides itself as state callbacks arrive. fadeIn and fadeOut animate the overlay
 * view's alpha over 200 ms and share one animator field, so a new fade replaces a running one.
 * Subclasses supply a name and an overlay view. The player field must be set before fadeIn runs.
 */
package com.galvera.Galvera.view.videoplayer;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;

import com.galvera.Galvera.view.OverlayBaseView;

import java.util.ArrayList;
import java.util.Arrays;

public abstract class PlayerOverlay extends OverlayBaseView implements PlayerStateListener
{
	/**
	 * Holds the last fade started, so the next fade can cancel it if it is still running.
	 */
	protected ValueAnimator fadeAnimator;
	public ArrayList<OverlayListener> listeners;
	public GalveraGenericVideoPlayerView player;
	// Player states in which this overlay is shown
	public ArrayList<GalveraGenericVideoPlayerView.State> states;

	public PlayerOverlay(Context context)
	{
		super(context);
		this.listeners = new ArrayList();
		// By default, an overlay appears in every state until removeState narrows the list.
		this.states = new ArrayList(Arrays.asList(GalveraGenericVideoPlayerView.State.values()));
	}

	/**
	 * Starts from the current alpha, so an interrupted fade continues smoothly; for example, 0.6
	 * falls to 0 over 200 ms. Android's cancel also fires onAnimationEnd, so a fadeOut cut short
	 * by a later fade still calls hide. The following fadeIn then calls show again at its start if
	 * the state allows.
	 */
	public final ValueAnimator fadeOut()
	{
		final View view = getOverlayView();
		if (view == null)
			return null;
		if ((this.fadeAnimator != null) && (this.fadeAnimator.isRunning()))
			this.fadeAnimator.cancel();
		this.fadeAnimator = ValueAnimator.ofFloat(new float[] { view.getAlpha(), 0.0F });
		this.fadeAnimator.setDuration(200L);
		this.fadeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
		{
			public final void onAnimationUpdate(ValueAnimator animator)
			{
				float alpha = ((Float)animator.getAnimatedValue()).floatValue();
				view.setAlpha(alpha);
			}
		});
		this.fadeAnimator.addListener(new Animator.AnimatorListener()
		{
			public final void onAnimationCancel(Animator animator)
			{
			}

			public final void onAnimationEnd(Animator animator)
			{
				PlayerOverlay.this.hide();
			}

			public final void onAnimationRepeat(Animator animator)
			{
			}

			public final void onAnimationStart(Animator animator)
			{
			}
		});
		this.fadeAnimator.start();
		return this.fadeAnimator;
	}

	/**
	 * Alpha rises from its current value to 1. show is called only when the player's current state
	 * is in the list, so in other states the alpha changes while the overlay stays hidden. The
	 * player field must be non-null when the animation starts.
	 */
	public final ValueAnimator fadeIn()
	{
		final View view = getOverlayView();
		if (view == null)
			return null;
		if ((this.fadeAnimator != null) && (this.fadeAnimator.isRunning()))
			this.fadeAnimator.cancel();
		this.fadeAnimator = ValueAnimator.ofFloat(new float[] { view.getAlpha(), 1.0F });
		this.fadeAnimator.setDuration(200L);
		this.fadeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
		{
			public final void onAnimationUpdate(ValueAnimator animator)
			{
				float alpha = ((Float)animator.getAnimatedValue()).floatValue();
				view.setAlpha(alpha);
			}
		});
		this.fadeAnimator.addListener(new Animator.AnimatorListener()
		{
			public final void onAnimationCancel(Animator animator)
			{
			}

			public final void onAnimationEnd(Animator animator)
			{
			}

			public final void onAnimationRepeat(Animator animator)
			{
			}

			public final void onAnimationStart(Animator animator)
			{
				if (PlayerOverlay.this.states.indexOf(PlayerOverlay.this.player.state) >= 0)
					PlayerOverlay.this.show();
			}
		});
		this.fadeAnimator.start();
		return this.fadeAnimator;
	}

	/**
	 * Ignores a state that is already listed, so the list holds no duplicates.
	 */
	public final void addState(GalveraGenericVideoPlayerView.State state)
	{
		if (this.states.indexOf(state) == -1)
			this.states.add(state);
	}

	public void addListener(OverlayListener listener)
	{
		this.listeners.add(listener);
	}

	public abstract String getName();

	@Override
	public abstract View getOverlayView();

	@Override
	public void onBufferUpdate(GalveraGenericVideoPlayerView view, int buffered, int total)
	{
	}

	@Override
	public void onDestroy()
	{
	}

	@Override
	public void onPositionChanged(GalveraGenericVideoPlayerView view, int position)
	{
	}

	/**
	 * Show and hide are posted to the overlay view's queue, which requires a non-null view. Each
	 * runnable re-checks the player's state when it runs, so a post from a state that has already
	 * been replaced does nothing.
	 */
	@Override
	public void onStateChanged(final GalveraGenericVideoPlayerView view, final GalveraGenericVideoPlayerView.State state)
	{
		if (this.states.indexOf(state) == -1)
			getOverlayView().post(new Runnable()
			{
				public final void run()
				{
					if (view.state == state)
						PlayerOverlay.this.hide();
				}
			});
		else
			getOverlayView().post(new Runnable()
			{
				public final void run()
				{
					if (view.state == state)
						PlayerOverlay.this.show();
				}
			});
	}

	public void onViewAttached(GalveraGenericVideoPlayerView view)
	{
	}

	@Override
	public void onViewDetached(GalveraGenericVideoPlayerView view)
	{
	}

	@Override
	public void onHide()
	{
	}

	@Override
	public void onShow()
	{
	}

	public final void removeState(GalveraGenericVideoPlayerView.State state)
	{
		this.states.remove(state);
	}

	public void removeListener(OverlayListener listener)
	{
		this.listeners.remove(listener);
	}
}
