/*
 * Plays a Video at a chosen quality, picking a stream URL with fallbacks and watching the Video so
 * that data changes call refresh. setVideo moves the observer to the new Video, tells overlays
 * that implement VideoChangeListener, and starts playback. setQuality tells QualityChangeListener
 * overlays and reloads at the current position. A built-in "events" overlay reacts to player
 * states: it dispatches events, posts one view report per video to the web API, and toggles the
 * bottom bar's control button. The statsSent flag is shared: setVideo clears it and that overlay
 * sets it.
 */
package com.galvera.Galvera.view.videoplayer;

import android.content.Context;
import android.os.Build;
import android.view.View;

import com.galvera.Galvera.communication.EventDispatcher;
import com.galvera.Galvera.communication.api.ApiCallback;
import com.galvera.Galvera.communication.api.ApiRequest;
import com.galvera.Galvera.config.ConfigStrings;
import com.galvera.Galvera.data.DataObject;
import com.galvera.Galvera.data.Video;
import com.galvera.Galvera.data.VideoHolder;
import com.galvera.Galvera.util.DeviceInfo;
import com.galvera.Galvera.util.Logger;
import com.galvera.Galvera.view.videoplayer.overlays.BackgroundOverlay;
import com.galvera.Galvera.view.videoplayer.overlays.BottomBarOverlay;
import com.galvera.Galvera.view.videoplayer.overlays.BufferingOverlay;
import com.galvera.Galvera.view.videoplayer.overlays.EndScreenOverlay;
import com.galvera.Galvera.view.videoplayer.overlays.ErrorOverlay;
import com.galvera.Galvera.view.videoplayer.overlays.PlayButtonOverlay;
import com.galvera.Galvera.view.videoplayer.overlays.TopBarOverlay;

import org.json.JSONObject;

public final class AdaptiveVideoPlayerView extends GalveraGenericVideoPlayerView
	implements VideoHolder
{
	public static final Video.Quality HIGH_QUALITY = Video.Quality.HIGH;
	public static final Video.Quality LOW_QUALITY = Video.Quality.LOW;
	private Video.Quality quality = LOW_QUALITY;
	boolean statsSent = false;
	Video video;

	public AdaptiveVideoPlayerView(Context context)
	{
		super(context);
		// Quality starts LOW and goes HIGH only if the device supports it. The API-level check
		// runs second so that it wins: a device on API 15 or lower stays LOW even when
		// supportsHighQuality is true.
		if (DeviceInfo.supportsHighQuality())
			this.quality = HIGH_QUALITY;
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
			this.quality = LOW_QUALITY;
		addOverlay(new BackgroundOverlay(context));
		addOverlay(new BottomBarOverlay(context));
		addOverlay(new TopBarOverlay(context));
		addOverlay(new PlayButtonOverlay(context));
		addOverlay(new BufferingOverlay(context));
		addOverlay(new ErrorOverlay(context));
		addOverlay(new EndScreenOverlay(context));
		// Reports playback events and keeps the bottom bar button disabled until playback starts
		addOverlay(new PlayerOverlay(context)
		{
			@Override
			public final String getName()
			{
				return "events";
			}

			// A null view is harmless here because onStateChanged is overridden without calling
			// super, so the base class never posts to this view. fadeIn and fadeOut return null
			// early for it.
			@Override
			public final View getOverlayView()
			{
				return null;
			}

			@Override
			public final void onStateChanged(GalveraGenericVideoPlayerView view, GalveraGenericVideoPlayerView.State state)
			{
				if (state == GalveraGenericVideoPlayerView.State.INIT)
				{
					// The player field is cast to this class, so the overlay must only be added to
					// an AdaptiveVideoPlayerView.
					EventDispatcher.dispatch((AdaptiveVideoPlayerView)this.player, "playVideo", null);
					ConfigStrings.getHandler().post(new Runnable()
					{
						public final void run()
						{
							BottomBarOverlay bottomBar = (BottomBarOverlay)AdaptiveVideoPlayerView.this.getOverlay("bottombar");
							if ((bottomBar != null) && (bottomBar.controlButton != null))
							{
								bottomBar.controlButton.setEnabled(false);
								bottomBar.controlButton.setAlpha(0.2F);
							}
						}
					});
				}
				else if (state == GalveraGenericVideoPlayerView.State.STARTED)
				{
					JSONObject data = new JSONObject();
					// Sends at most one view report per video until setVideo clears statsSent. If
					// building the JSON fails, the request still goes out with whatever data was
					// built, which may be empty.
					if ((AdaptiveVideoPlayerView.this.video != null) && (!AdaptiveVideoPlayerView.this.statsSent))
					{
						try
						{
							data.put("video_id", AdaptiveVideoPlayerView.this.video.id);
						}
						catch (Exception exception)
						{
							Logger.log("Could not generate video data");
						}
						// The flag is set before the request runs and is not reset by onFailure,
						// so a failed report is not retried for this video.
						AdaptiveVideoPlayerView.this.statsSent = true;
						ApiRequest.send(ApiRequest.Method.POST, ConfigStrings.getString("kGalveraBaseWebUrlKey") + "/view", data, new ApiCallback()
						{
							public final void onProgress(long progress)
							{
							}

							public final void onFailure(Exception exception)
							{
								Logger.error("APIrequest failed: " + exception.getMessage());
								exception.printStackTrace();
							}

							public final void onSuccess(Object result)
							{
							}
						});
					}
					else
					{
						new StringBuilder("Something was wrong: ").append(AdaptiveVideoPlayerView.this.video).append(", ").append(AdaptiveVideoPlayerView.this.statsSent);
					}
					// The button is re-enabled on every STARTED state, even when no report is
					// sent.
					ConfigStrings.getHandler().post(new Runnable()
					{
						public final void run()
						{
							BottomBarOverlay bottomBar = (BottomBarOverlay)AdaptiveVideoPlayerView.this.getOverlay("bottombar");
							if ((bottomBar != null) && (bottomBar.controlButton != null))
							{
								bottomBar.controlButton.setEnabled(true);
								bottomBar.controlButton.setAlpha(1.0F);
							}
						}
					});
				}
			}
		});
	}

	// Falls back to the other quality, then medium, then the default file
	private String getPreferredVideoFile()
	{
		// Requires video to be non-null. A null status or an "encoding" status skips the quality
		// lookup. For example, with quality MEDIUM and no MEDIUM URL, the chain tries HIGH (the
		// "other" of any non-HIGH quality), then MEDIUM again, then defaultUrl.
		String file;
		if ((this.video.status != null) && (!this.video.status.equalsIgnoreCase("encoding")))
		{
			file = this.video.getUrl(this.quality);
			if (file == null)
				file = this.video.getUrl(this.quality == HIGH_QUALITY ? LOW_QUALITY : HIGH_QUALITY);
			if (file == null)
				file = this.video.getUrl(Video.Quality.MEDIUM);
			if (file == null)
				file = this.video.defaultUrl;
		}
		else
		{
			file = this.video.defaultUrl;
		}
		return file;
	}

	@Override
	public final void onChanged(DataObject object, String[] keys)
	{
		// Observer callback from the Video registered in setVideo; every change reloads through
		// refresh.
		refresh();
	}

	@Override
	public final void resume()
	{
		super.resume();
	}

	@Override
	public final void pause()
	{
		super.pause();
	}

	public final Video.Quality getQuality()
	{
		return this.quality;
	}

	public final Video getVideo()
	{
		return this.video;
	}

	/**
	 * A quality with no URL is refused while a video is set. With no video, any quality is
	 * accepted. Position and play flag are captured from the current state so the reload resumes
	 * where playback was. In BUFFERING, the playing flag decides whether to continue. Any other
	 * state reloads from 0, paused.
	 */
	public final void setQuality(Video.Quality quality)
	{
		int position = 0;
		if ((this.video != null) && (this.video.getUrl(quality) == null))
		{
			Logger.log("No url for video " + this.video.id + " " + quality.name());
		}
		else
		{
			this.quality = quality;
			for (PlayerOverlay overlay : this.overlays.values())
			{
				if ((overlay instanceof QualityChangeListener))
					((QualityChangeListener)overlay).onQualityChanged(quality);
			}
			boolean play;
			if (this.state == GalveraGenericVideoPlayerView.State.STARTED)
			{
				play = true;
				position = getCurrentPosition();
			}
			else if (this.state == GalveraGenericVideoPlayerView.State.PAUSED)
			{
				position = getCurrentPosition();
				play = false;
			}
			else if (this.state == GalveraGenericVideoPlayerView.State.BUFFERING)
			{
				play = this.playing;
				position = getCurrentPosition();
			}
			else
			{
				play = false;
			}
			// When COMPLETED, or with no video set, the quality is stored and overlays are told, but
			// nothing reloads.
			if ((this.video != null) && (this.state != GalveraGenericVideoPlayerView.State.COMPLETED))
				loadVideo(getPreferredVideoFile(), play, position);
		}
	}

	public final void setVideo(Video newVideo)
	{
		// statsSent is reset only when an earlier video exists and its id differs. The first video
		// keeps the current flag.
		if ((this.video != null) && (newVideo.id != this.video.id))
			this.statsSent = false;
		// The observer is removed from the old Video first, so its later changes no longer trigger
		// refresh here. newVideo must be non-null because it is dereferenced.
		if (this.video != null)
			this.video.removeObserver(this);
		this.video = newVideo;
		newVideo.addObserver(this);
		for (PlayerOverlay overlay : this.overlays.values())
		{
			if ((overlay instanceof VideoChangeListener))
				((VideoChangeListener)overlay).onVideoChanged(newVideo);
		}
		EventDispatcher.dispatch(this, "enterPlaybackState", null);
		// A start position of zero or below loads from 0. Both branches autoplay.
		if (newVideo.startPosition > 0)
			loadVideo(getPreferredVideoFile(), true, newVideo.startPosition);
		else
			loadVideo(getPreferredVideoFile(), true, 0);
	}

	public static abstract interface QualityChangeListener
	{
		public abstract void onQualityChanged(Video.Quality quality);
	}

	public interface VideoChangeListener
	{
		public abstract void onVideoChanged(Video video);
	}
}
