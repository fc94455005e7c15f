/*
 * Wraps an Android MediaPlayer so that decoded video frames land in an external OpenGL texture,
 * which a native renderer reads by player index, and an optional watermark overlay is drawn on
 * top. Callers call Initialise, open a source, call RendererSetup on the GL thread, and then call
 * Render once per frame. Play, Pause, Stop and Seek are queued, and only take effect once the
 * source is prepared and the render surface exists. MediaPlayer callbacks, frame-available
 * callbacks and Render communicate through shared state fields, surface flags and a counter that
 * is guarded by a lock.
 */
package com.ZalsaTec.AVProVideo;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.view.Surface;

import com.android.vending.expansion.zipfile.ZipResourceFile;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;
import java.util.Random;

public class AVProMobileVideo implements SurfaceTexture.OnFrameAvailableListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnVideoSizeChangedListener {
	// Video
	private Context			m_Context;
	private boolean m_bWatermarkDataGood = false;

	/**
	 * Runs once when the class is initialised, before any instance exists, so a missing native
	 * library fails class loading rather than a later call.
	 */
	static
	{
		System.loadLibrary("AVProLocal");
	}

	private static boolean s_bWatermarked = false;
	private static boolean s_bCompressedWatermarkDataGood = false;
	
	/**
	 * Maps the index handed out by Initialise to its player, so the static entry points can find
	 * the player from a plain integer; unknown indices are ignored there.
	 */
	private static Map<Integer, AVProMobileVideo> s_AllPlayers = new HashMap<Integer, AVProMobileVideo>();
	/**
	 * Only ever incremented, so an index is never reused after Deinitialise removes its entry.
	 */
	private static Integer s_PlayersIndex = 0;
	private int m_iPlayerIndex = -1;

	/**
	 * Device identifiers compared in RendererSetupPlayer to override the detected OpenGL ES
	 * version.
	 */
	public final static int kUnityGfxRendererOpenGLES20 = 8;
	public final static int kUnityGfxRendererOpenGLES30 = 11;

	/**
	 * Stays 1 unless Initialise finds both version sources reporting at least 2.
	 */
	private int m_iOpenGLVersion = 1;
	private boolean m_bCanUseGLBindVertexArray = false;

	AVProMobileVideo_GlRender	m_GlRender_Video;
	AVProMobileVideo_GlRender	m_GlRender_Watermark;
	private Runnable m_WatermarkPositionRunnable;
	private Handler m_WatermarkSizeHandler;

	private Point m_WatermarkPosition;
	private float m_WatermarkScale;
	
	static private Random		s_Random = null;
	
	/**
	 * Render-surface handshake: onVideoSizeChanged requests a create, CloseVideo requests a
	 * destroy, and Render carries out whichever is pending on the GL thread.
	 */
	private boolean						m_bVideo_CreateRenderSurface = false;
	private boolean						m_bVideo_DestoyRenderSurface = false;
	private boolean						m_bVideo_RenderSurfaceCreated = false;
	private boolean						m_bVideo_AcceptCommands = false;

	private boolean						m_bSourceHasVideo = false;
	private boolean						m_bSourceHasAudio = false;
	private boolean						m_bSourceHasTimedText = false;
	private boolean						m_bSourceHasSubtitles = false;

	/**
	 * States are compared numerically elsewhere (for example >= Prepared and > Buffering), so
	 * their order is part of the logic.
	 */
	private int							m_VideoState = VideoState_Idle;
	private static int						VideoCommand_Play = 0;
	private static int						VideoCommand_Pause = 1;
	private static int						VideoCommand_Stop = 2;
	private static int						VideoCommand_Seek = 3;
	private static int						VideoState_Idle = 0;
	private static int						VideoState_Opening = 1;
	private static int						VideoState_Preparing = 2;
	private static int						VideoState_Prepared = 3;
	private static int						VideoState_Buffering = 4;
	private static int						VideoState_Playing = 5;
	private static int						VideoState_Stopped = 6;
	private static int						VideoState_Paused = 7;
	private static int						VideoState_Finished = 8;
	/**
	 * Incremented by onFrameAvailable and cleared by Render, both inside synchronized blocks on
	 * this instance.
	 */
	private int							m_iNumberFramesAvailable;
	private Queue<VideoCommand>			m_CommandQueue;
	private long						m_DurationMs;
	private boolean						m_bLooping;
	private boolean						m_bInPrepared;

	// Audio		
	private float						m_AudioVolume = 1.0f;
	/**
	 * 0.5 is centre; UpdateAudioVolumes maps 0 to full left and 1 to full right.
	 */
	private float						m_AudioPan = 0.5f;
	private boolean						m_AudioMuted = false;

	// Image
	private int							m_Width;
	private int							m_Height;

	// Frame rate
	private int							m_FrameCount = 0;

	// Media
	private MediaPlayer					m_MediaPlayerAPI;
	private boolean						m_bIsStream = false;
	private SurfaceTexture				m_SurfaceTexture;

	// Playback
	private float						m_Playback_FrameRate = 0.0f;
	private long						m_Playback_NumberFrames = 0;
	private float						m_Playback_Rate = 0.0f;
	/**
	 * Start of the interval measured by UpdatePlaybackFrameRate, reset whenever playback state
	 * changes.
	 */
	private long						m_Playback_LastSystemTimeMS = System.currentTimeMillis();

	// Streaming format extensions
	private static final String EXT_HLS = ".m3u8";
	private static final String EXT_DASH = ".mpd";
	private static final String EXT_SS = ".ism";

	final static public String GetPluginVersion()
	{
		return "1.3.9";
	}

	public AVProMobileVideo()
	{
		// The watermark image is prepared once per process; later instances skip this while its
		// flag reports it as prepared.
		if( s_bWatermarked == true )
		{
			if( AVProMobileWMImage.s_bImagePrepared == false )
			{
				s_bCompressedWatermarkDataGood = AVProMobileWMImage.PrepareImage();
			}
		}
	}

	public void Initialise( Context context )
	{
		// Registration happens before the watermark checks, so the player is in the registry even
		// when Initialise returns early.
		m_iPlayerIndex = s_PlayersIndex;
		s_AllPlayers.put( m_iPlayerIndex, this );
		s_PlayersIndex = s_PlayersIndex + 1;

		// If either watermark check fails, Initialise stops here with no context, queue or
		// MediaPlayer, and Render then never draws.
		if( s_bWatermarked == true )
		{
			if( s_bCompressedWatermarkDataGood == false )
			{
				return;
			}
			m_bWatermarkDataGood = AVProMobileWMImage.CheckWatermarkData();
			if( m_bWatermarkDataGood == false )
			{
				return;
			}
		}

		m_Context = context;
		// The context must be an Activity; any other Context throws ClassCastException here.
		Activity activity = (Activity) m_Context;
		m_CommandQueue = new LinkedList<AVProMobileVideo.VideoCommand>();
		if( s_Random == null )
		{
			s_Random = new Random( System.currentTimeMillis() );
		}
		m_WatermarkPosition = new Point();

		// Only use an OpenGL ES version that both sources report
		int iVersionFromPackageManager = getVersionFromPackageManager( m_Context );
		int iVersionFromDeviceConfig = getGlVersionFromeDeviceConfig( m_Context );
		// Takes the lower of the two reports, e.g. package manager 3 and device config 2 gives
		// version 2.
		if( ( iVersionFromPackageManager >= 3 ) && ( iVersionFromDeviceConfig >= 3 ) )
		{
			m_iOpenGLVersion = 3;
		}
		else if( ( iVersionFromPackageManager >= 2 ) && ( iVersionFromDeviceConfig >= 2 ) )
		{
			m_iOpenGLVersion = 2;
		}
		// Vertex array objects need ES 3 and API 18 or later; RendererSetupPlayer recomputes this
		// if it overrides the version.
		m_bCanUseGLBindVertexArray = ( m_iOpenGLVersion > 2 ) && ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 );

		m_MediaPlayerAPI = new MediaPlayer();

		if( s_bWatermarked == true )
		{
			ChangeWatermarkPosition();
			// Move the watermark around at random intervals
			activity.runOnUiThread( new Runnable()
			{
				@Override
				public final void run()
				{
					// Created inside the UI-thread runnable so the Handler binds to the UI looper
					// and the repositioning runs there.
					m_WatermarkSizeHandler = new Handler();
					m_WatermarkPositionRunnable = new Runnable()
					{
						@Override
						public final void run()
						{
							ChangeWatermarkPosition();
							// Reschedules itself every 1000 to 1999 ms; the first run comes after
							// 0 to 1999 ms.
							int iDelay = s_Random.nextInt( 1000 ) + 1000;
							m_WatermarkSizeHandler.postDelayed( this, iDelay );
						}
					};
					m_WatermarkSizeHandler.postDelayed( m_WatermarkPositionRunnable, s_Random.nextInt( 2000 ) );
				}
			} );
		}
	}
	
	// Video functions
	
	public void CloseVideo()
	{
		// Only states from Prepared upward have a player that can pause, stop and seek; earlier
		// states go straight to reset.
		if( m_VideoState >= VideoState_Prepared )
		{
			_pause();
			_stop();
			_seek( 0 );
		}

		m_VideoState = VideoState_Idle;
		// Replacing the queue drops any commands still waiting from the previous source.
		m_CommandQueue = new LinkedList<AVProMobileVideo.VideoCommand>();
		m_bVideo_AcceptCommands = false;
		m_Width = 0;
		m_Height = 0;
		// Destruction is deferred to Render because the texture must be released on the GL thread.
		if( m_bVideo_RenderSurfaceCreated == true )
		{
			m_bVideo_DestoyRenderSurface = true;
		}
		m_bVideo_CreateRenderSurface = false;
		if( m_MediaPlayerAPI != null )
		{
			// reset returns the MediaPlayer to its idle state so a new data source can be set.
			m_MediaPlayerAPI.reset();
		}
	}
	
	public boolean OpenVideoFromFile( String m_Path )
	{
		boolean	bResult = false;
		// Clears everything from any earlier source before the new one is opened.
		CloseVideo();
		m_VideoState = VideoState_Opening;
		m_bVideo_CreateRenderSurface = false;
		m_bVideo_DestoyRenderSurface = false;
		m_bVideo_AcceptCommands = false;
		m_bSourceHasVideo = false;
		m_bSourceHasAudio = false;
		m_bSourceHasTimedText = false;
		m_bSourceHasSubtitles = false;
		m_DurationMs = 0;
		m_FrameCount = 0;
		m_bIsStream = false;
		if( m_MediaPlayerAPI != null )
		{
			bResult = true;
			try
			{
				// Network schemes go straight to the URI form and mark the source as a stream,
				// which changes how onPrepared and Render enable commands.
				if( m_Path.startsWith("http://") || m_Path.startsWith("https://") || m_Path.startsWith("rtsp://") )
				{
					Uri url = Uri.parse(m_Path);

					m_MediaPlayerAPI.setDataSource( m_Context, url);
					m_bIsStream = true;
				}
				else
				{
					boolean bOpened = false;
					// search for obb
					try {
						// A path containing ".obb!/" names an entry inside an OBB zip; without it
						// an IOException moves on to the asset attempt.
						int indexObb = m_Path.lastIndexOf(".obb!/");
						if (indexObb < 0)
							throw new IOException("Not an obb file");
						// The end index keeps ".obb" and drops "!/", so the archive path ends at
						// the .obb extension; the entry name is everything after "!/".
						String obbPathName = m_Path.substring(11, indexObb + ".obb!/".length() - 2);
						String nameInsideObb = m_Path.substring(indexObb + ".obb!/".length());
						setMediaPlayerDataSourceFromZip(m_MediaPlayerAPI, obbPathName, nameInsideObb);
						bOpened = true;
					}
					catch(IOException ioe)
					{

					}

					// search for android assets
					if (bOpened == false) {
						try {
							// Takes the text after the last "/assets/" as the asset name, for
							// example "jar:.../assets/clip.mp4" gives "clip.mp4".
							String assetName = m_Path.substring(m_Path.lastIndexOf("/assets/") + 8);
							AssetFileDescriptor fd = m_Context.getAssets().openFd(assetName);
							if (fd != null) {
								// open the asset as a file descriptor
								m_MediaPlayerAPI.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
								// The player keeps its own copy of the descriptor.
								fd.close();
							}
							// An IOException from openFd or setDataSource skips this line, leaving
							// bOpened false so the file URI attempt runs.
							bOpened = true;
						}
						catch(IOException ioe)
						{

						}
					}

					// assume it is a file
					if (bOpened == false)
					{
						try{
							// Treats the path as a local file path by prefixing the file scheme.
							Uri url = Uri.parse("file://" + m_Path);
							m_MediaPlayerAPI.setDataSource( m_Context, url);
							bOpened = true;
						}
						catch(IOException ioe)
						{}
					}

					// finally try opening the path directly as a file stream
					if (bOpened == false) {
						// Last resort: the player reads the whole file through its descriptor, and
						// try-with-resources closes the stream afterwards.
						try (FileInputStream fis = new FileInputStream(m_Path)) {
							m_MediaPlayerAPI.setDataSource(fis.getFD(), 0, fis.getChannel().size());
						} catch (IOException ioe) {
							bResult = false;
						}
					}
				}
			}
			catch( java.io.IOException e )
			{
				// Only the stream branch and the final fallback can reach here, because the other
				// attempts catch their own IOExceptions.
				bResult = false;
			}
			// Listeners and looping are applied even when opening failed, so they are in place for
			// the next successful open.
			m_MediaPlayerAPI.setOnPreparedListener(this);
			m_MediaPlayerAPI.setOnVideoSizeChangedListener(this);
			m_MediaPlayerAPI.setOnErrorListener(this);
			m_MediaPlayerAPI.setOnCompletionListener(this);
			m_MediaPlayerAPI.setLooping(m_bLooping);
			// Preparation is asynchronous; onPrepared moves the state on from Preparing.
			if( bResult == true )
			{
				m_bInPrepared = false;
				m_MediaPlayerAPI.prepareAsync();
				m_VideoState = VideoState_Preparing;
			}
		}
		return bResult;
	}

	public void Deinitialise() {
		// CloseVideo runs first so the state is reset before the MediaPlayer is released and
		// cleared.
		CloseVideo();
		if( m_MediaPlayerAPI != null )
		{
			m_MediaPlayerAPI.stop();
			m_MediaPlayerAPI.release();
			m_MediaPlayerAPI = null;
		}
		if( m_GlRender_Video != null )
		{
			m_GlRender_Video.DestroyRenderTarget();
		}
		if( m_SurfaceTexture != null )
		{
			m_SurfaceTexture.release();
			m_SurfaceTexture = null;
		}
		// After removal, RenderPlayer and RendererSetupPlayer ignore this index.
		s_AllPlayers.remove(m_iPlayerIndex);
	}

	public boolean CanPlay()
	{
		// Lists the states that accept a Play command after preparation; Idle, Opening, Preparing,
		// Prepared and Buffering are excluded.
		return( ( m_VideoState == VideoState_Stopped ) || ( m_VideoState == VideoState_Paused ) || ( m_VideoState == VideoState_Playing ) || ( m_VideoState == VideoState_Finished ) );
	}
	
	public int GetFrameCount()
	{
		return m_FrameCount;
	}

	public long GetCurrentTimeMs()
	{
		long time = 0;
		if( m_MediaPlayerAPI != null )
		{
			time = m_MediaPlayerAPI.getCurrentPosition();
		}
		return time;
	}
	
	public long GetDurationMs()
	{
		return m_DurationMs;
	}
	
	public int GetWidth()
	{
		return m_Width;
	}
	
	public int GetHeight()
	{
		return m_Height;
	}
	
	public int GetPlayerIndex()
	{
		return m_iPlayerIndex;
	}

	public int GetTextureHandle()
	{
		int	iTextureHandle = 0;
		// Returns 0 while no render target exists or a destroy is pending, so callers never
		// receive a texture that is about to go away.
		if( ( m_GlRender_Video != null ) && ( m_bVideo_RenderSurfaceCreated == true ) && ( m_bVideo_DestoyRenderSurface == false ) )
		{
			iTextureHandle = m_GlRender_Video.GetGlTextureHandle();
		}
		return iTextureHandle;
	}
	
	public boolean HasVideo()
	{
		return m_bSourceHasVideo;
	}
	
	public boolean HasAudio()
	{
		return m_bSourceHasAudio;
	}
	
	public boolean HasTimedText()
	{
		return m_bSourceHasTimedText;
	}
	
	public boolean HasSubtitles()
	{
		return m_bSourceHasSubtitles;
	}

	public boolean IsFinished()
	{
		return( ( m_VideoState == VideoState_Finished ) );
	}

	public boolean IsLooping()
	{
		return( m_bLooping );
	}

	public boolean IsPaused()
	{
		return( ( m_VideoState == VideoState_Paused ) );
	}
	
	public boolean IsPlaying()
	{
		return( ( m_VideoState == VideoState_Playing ) );
	}
	
	public boolean IsSeeking()
	{
		// Reports the preparing and buffering states, the same ones in which the queue may still
		// be held back.
		return( ( m_VideoState == VideoState_Preparing ) || ( m_VideoState == VideoState_Buffering ) );
	}
		
	public void Play()
	{
		// The public commands are queued and then drained at once if commands are accepted;
		// otherwise they wait until Render or onPrepared enables them.
		AddVideoCommandInt( VideoCommand_Play, 0 );
	}
	
	public void Pause()
	{
		AddVideoCommandInt( VideoCommand_Pause, 0 );
	}
	
	public void Stop()
	{
		AddVideoCommandInt( VideoCommand_Stop, 0 );
	}
	
	public void Seek( int iMs )
	{
		AddVideoCommandInt( VideoCommand_Seek, iMs );
	}
	
	public void SetLooping( boolean bLooping )
	{
		m_bLooping = bLooping;
		if(m_MediaPlayerAPI != null)
			m_MediaPlayerAPI.setLooping( m_bLooping );
	}

	private void _play()
	{
		// Sets the Playing state even without a MediaPlayer, and the frame-rate window restarts
		// from this moment.
		if(m_MediaPlayerAPI != null)
			m_MediaPlayerAPI.start();

		ResetPlaybackFrameRate();

		m_VideoState = VideoState_Playing;
	}
	
	private void _pause()
	{
		// Acts only in Playing, Paused or Finished; pausing a stopped player is skipped.
		if( ( m_VideoState > VideoState_Buffering ) && ( m_VideoState != VideoState_Stopped ) )
		{
			if( m_MediaPlayerAPI != null )
			{
				m_MediaPlayerAPI.pause();
			}

			ResetPlaybackFrameRate();

			m_VideoState = VideoState_Paused;
		}
	}
	
	private void _stop()
	{
		// Any state from Playing upward, including Stopped, is stopped again and kept as Stopped.
		if( m_VideoState > VideoState_Buffering )
		{
			if( m_MediaPlayerAPI != null )
			{
				m_MediaPlayerAPI.stop();
			}

			ResetPlaybackFrameRate();

			m_VideoState = VideoState_Stopped;
		}
	}
	
	private void _seek( int iMS )
	{
		if( m_MediaPlayerAPI != null )
		{
			m_MediaPlayerAPI.seekTo( iMS );
		}
	}
		
	// Render functions
		
	public boolean Render()
	{
		boolean	bDidRender = false;
		// With watermarking on, nothing renders unless both the shared image data and this
		// instance's check passed.
		if( s_bWatermarked == false || ( s_bCompressedWatermarkDataGood == true && m_bWatermarkDataGood == true ) )
		{
			// A pending destroy is handled before a pending create, so a close followed by a new
			// size in the same frame still ends with a fresh target.
			if( m_bVideo_DestoyRenderSurface == true )
			{
				if( m_GlRender_Video != null )
				{
					m_GlRender_Video.DestroyRenderTarget();
				}
				m_bVideo_DestoyRenderSurface = false;
				m_bVideo_RenderSurfaceCreated = false;
			}
			// The old target is destroyed before a new one is made at the current video size, so a
			// size change never leaves a stale texture.
			if( m_bVideo_CreateRenderSurface == true )
			{
				if( m_GlRender_Video != null )
				{
					m_GlRender_Video.DestroyRenderTarget();
					m_GlRender_Video.CreateRenderTarget( m_Width, m_Height );
				}
				m_bVideo_DestoyRenderSurface = false;
				m_bVideo_CreateRenderSurface = false;
				m_bVideo_RenderSurfaceCreated = true;
				
				// Accept commands
				if( ( m_bIsStream == false ) && ( m_VideoState >= VideoState_Prepared ) )
				{
					// Local files wait for the render target before accepting commands; streams
					// are enabled in onPrepared instead.
					m_bVideo_AcceptCommands = true;
					m_VideoState = VideoState_Stopped;
				}
				// Re-applies volume and pan to the MediaPlayer.
				SetVolume( m_AudioVolume );
			}
			else
			{
				// Queued commands are drained only on frames that did not just create the surface.
				UpdateCommandQueue();
			}			
			// Locks against onFrameAvailable so the frame count is read and cleared without losing
			// a frame that arrives in between.
			synchronized (AVProMobileVideo.this)
			{
				if( ( m_iNumberFramesAvailable > 0 ) && ( m_bVideo_RenderSurfaceCreated == true ) && ( m_GlRender_Video != null ) )
				{
					m_GlRender_Video.StartRender();
					// Passes the number of pending frames so the renderer can consume every queued
					// image from the SurfaceTexture.
					m_GlRender_Video.Blit( m_SurfaceTexture, m_iNumberFramesAvailable, null );
					m_iNumberFramesAvailable = 0;
					if( s_bWatermarked == true )
					{
						// Column-major 4x4 transform built from the current watermark scale and
						// position, with the Y scale negated.
						float[] matrix = new float[] 
							{
								m_WatermarkScale,  0.0f,  0.0f,  0.0f,
								0.0f, -m_WatermarkScale,  0.0f,  0.0f,
								0.0f,  0.0f,  1.0f,  0.0f,
								-m_WatermarkPosition.x, m_WatermarkPosition.y, 0.0f,  1.0f
							};
						m_GlRender_Watermark.Blit( null, 0, matrix );
					}
					m_GlRender_Video.EndRender();
					m_FrameCount++;

					bDidRender = true;
				}
			}
		}
		return bDidRender;
	}

	public void RendererSetup()
	{
		// The video renderer and its SurfaceTexture are created once; later calls only add the
		// watermark renderer if it is missing.
		if( m_GlRender_Video == null )
		{
			m_GlRender_Video = new AVProMobileVideo_GlRender();
			m_GlRender_Video.Setup( 0, 0, null, true, m_bCanUseGLBindVertexArray );
			// Binds the decoder output to the renderer's GL texture so new frames go straight into
			// it.
			CreateAndBindSinkTexture( m_GlRender_Video.GetGlTextureHandle() );
		}
		
		if( ( s_bWatermarked == true )
		&&  ( m_GlRender_Watermark == null ) )
		{
			m_GlRender_Watermark = new AVProMobileVideo_GlRender();
		    m_GlRender_Watermark.Setup( 254, 141, AVProMobileWMImage.s_aImageData, false, m_bCanUseGLBindVertexArray );
		}
	}

	public static void RenderPlayer( int iPlayerIndex )
	{
		if( s_AllPlayers.containsKey( iPlayerIndex ) == true )
		{
			AVProMobileVideo VideoPlayer = s_AllPlayers.get( iPlayerIndex );
			VideoPlayer.Render();
		}
	}
	
	public static void RendererSetupPlayer( int iPlayerIndex, int iDeviceIndex )
	{
		if( s_AllPlayers.containsKey( iPlayerIndex ) == true )
		{
			AVProMobileVideo VideoPlayer = s_AllPlayers.get( iPlayerIndex );
			
			// A device index matching an ES constant overrides the version found in Initialise;
			// any other index keeps the detected value.
			int hackGlesVersion = 0;
			
			//HACK: reset the detected version of OpenGL ES if being driven from the Unity native OpenGL ES plugin
			if(iDeviceIndex == kUnityGfxRendererOpenGLES20)
			{
				VideoPlayer.m_iOpenGLVersion = 2;
				hackGlesVersion = 1;
			}
			else if(iDeviceIndex == kUnityGfxRendererOpenGLES30)
			{
				VideoPlayer.m_iOpenGLVersion = 3;
				hackGlesVersion = 1;
			}
			
			if(hackGlesVersion != 0)
			{
				VideoPlayer.m_bCanUseGLBindVertexArray = (VideoPlayer.m_iOpenGLVersion > 2) && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2);
			}
				
			VideoPlayer.RendererSetup();
		}
	}
	
	// Audio functions
	
	public float GetAudioPan()
	{
		return m_AudioPan;
	}

	public float GetVolume()
	{
		return m_AudioVolume;
	}
	
	public boolean IsMuted()
	{
		return m_AudioMuted;
	}

	public void MuteAudio( boolean	bMute )
	{
		m_AudioMuted = bMute;
		UpdateAudioVolumes();
	}

	public void SetAudioPan( float fPan )
	{
		m_AudioPan = fPan;
		UpdateAudioVolumes();
	}

	public void SetVolume( float fVolume )
	{		
		m_AudioVolume = fVolume;
		UpdateAudioVolumes();
	}
	
	// Playback
	
	public float GetPlaybackRate()
	{
		return m_Playback_FrameRate;
	}
	
	// Private functions

	private static String getUserAgentForExoPlayer(Context context, String applicationName) {
		String packageName = "?";
		String version = "?";
		try {
			packageName = context.getPackageName();
			// If the package is not found, the version stays "?".
			version = context.getPackageManager().getPackageInfo(packageName, 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// keep the "?" version
		}
		return applicationName + "/" + version + " ("
				+ "Linux;Android " + Build.VERSION.RELEASE+ ")";
	}

	private void AddVideoCommandInt( int iCommand, int iValue )
	{
		VideoCommand	NewCommand = new VideoCommand();
		NewCommand._command = iCommand;
		NewCommand._intValue = iValue;
		// Commands are applied in the order they were added.
		m_CommandQueue.add( NewCommand );
		UpdateCommandQueue();
	}
	
	private void CreateAndBindSinkTexture( int TextureID )
	{
		// Frames written to this texture raise onFrameAvailable on this player.
		m_SurfaceTexture = new SurfaceTexture( TextureID );
		m_SurfaceTexture.setOnFrameAvailableListener( this );

        //If the MediaPlayer has already been initialised, then we can make use of setSurface:
		if(m_MediaPlayerAPI != null && m_SurfaceTexture != null) {
            Surface sourceSurface = new Surface(m_SurfaceTexture);
            m_MediaPlayerAPI.setSurface(sourceSurface);
            // Only the local Surface wrapper is released once it has been handed to the
            // MediaPlayer.
            sourceSurface.release();
		}
	}

	private void ChangeWatermarkPosition()
	{
		// Integer offsets from 0 to 3 for x and 1 to 4 for y, with the scale fixed at 5.
		m_WatermarkPosition.x = (int) (   0 + s_Random.nextFloat() * 4 );
		m_WatermarkPosition.y = (int) ( 1 + ( s_Random.nextFloat() * 4 ) );
		m_WatermarkScale = 5.0f;
	}

	private static int getVersionFromPackageManager(Context context) {
		int iVersion = 1;
		if (context != null) {
			PackageManager packageManager = context.getPackageManager();
			FeatureInfo[] featureInfos = packageManager.getSystemAvailableFeatures();

			if (null != featureInfos && featureInfos.length > 0) {

				for (FeatureInfo featureInfo : featureInfos) {

					// The OpenGL ES feature entry is the one without a name
					if (null == featureInfo.name) {
						// The entry without a name carries the OpenGL ES version; the loop stops
						// at the first such entry.
						if (featureInfo.reqGlEsVersion != FeatureInfo.GL_ES_VERSION_UNDEFINED)
							iVersion = getMajorVersion(featureInfo.reqGlEsVersion);

						break;
					}
				}
			}
		}
		return iVersion;
	}

	private static int getMajorVersion(int glEsVersion) {
		// The major version is in the upper 16 bits, e.g. 0x00030001 gives 3.
		return (glEsVersion & 0xffff0000) >> 16;
	}

	private static int getGlVersionFromeDeviceConfig(Context context) {
		int iVersion = 1;

		if (context != null) {
			ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			if (null != activityManager) {
				ConfigurationInfo configurationInfo = activityManager.getDeviceConfigurationInfo();
				if (null != configurationInfo) {
					// Compares the packed value directly: 0x30000 and above counts as ES 3,
					// 0x20000 and above as ES 2, anything lower as 1.
					if (configurationInfo.reqGlEsVersion >= 0x30000)
						iVersion = 3;
					else if (configurationInfo.reqGlEsVersion >= 0x20000)
						iVersion = 2;
				}
			}
		}
		return iVersion;
	}
	
	/**
	 * One queued request: _command holds one of the VideoCommand constants and _intValue holds the
	 * seek target in milliseconds.
	 */
	private static final class VideoCommand
	{
		int	_command;
		int	_intValue;
		float	_floatValue;
		
		VideoCommand()
		{
			_command = -1;
			_intValue = 0;
			_floatValue = 0.0f;
		}
	};
	
	private void ResetPlaybackFrameRate()
	{
		m_Playback_FrameRate = 0.0f;
		m_Playback_NumberFrames	= 0;
		m_Playback_Rate	= 0;
		m_Playback_LastSystemTimeMS	= System.currentTimeMillis();
	}

	private void UpdateAudioVolumes()
	{
		float VolumeLeft = 0.0f;
		float VolumeRight = 0.0f;
		if( m_AudioMuted == false )
		{
			// Gains range from 0 to 2 and are clamped to 1; e.g. pan 0.75 and volume 0.8 give left
			// 0.8*0.5=0.4 and right 0.8*1.5=1.2, which is clamped to 1.0.
			float	MORE = 2.0f * m_AudioPan;
			float	LESS = 2.0f - MORE;
			VolumeLeft = m_AudioVolume * LESS;
			VolumeRight = m_AudioVolume * MORE;
			if( VolumeLeft > 1.0f )
			{
				VolumeLeft = 1.0f;
			}
			if( VolumeRight > 1.0f )
			{
				VolumeRight = 1.0f;
			}
		}
		if(m_MediaPlayerAPI != null)
			m_MediaPlayerAPI.setVolume( VolumeLeft, VolumeRight );
	}
	
	private void UpdateCommandQueue()
	{
		if( m_bVideo_AcceptCommands == true )
		{
			// Does nothing while commands are not accepted, so the queue keeps everything until
			// preparation and the surface allow playback.
			while( m_CommandQueue.isEmpty() == false )
			{
				VideoCommand	NextCommand = m_CommandQueue.poll();
				if( NextCommand._command == VideoCommand_Play )
				{
					_play();
				}
				else if( NextCommand._command == VideoCommand_Pause )
				{
					_pause();
				}
				else if( NextCommand._command == VideoCommand_Stop )
				{
					_stop();
				}
				else if( NextCommand._command == VideoCommand_Seek )
				{
					_seek( NextCommand._intValue );
				}
			}		
		}
	}
	
	private void UpdateGetDuration()
	{
		if(m_MediaPlayerAPI != null)
			m_DurationMs = m_MediaPlayerAPI.getDuration();
	}
	
	private void UpdatePlaybackFrameRate()
	{
		long m_Playback_SystemTimeMS = System.currentTimeMillis();
		long DurationMS		= m_Playback_SystemTimeMS - m_Playback_LastSystemTimeMS;
		m_Playback_LastSystemTimeMS	= m_Playback_SystemTimeMS;

		m_Playback_NumberFrames++;
		m_Playback_Rate += DurationMS;

		// Publishes a rate only after more than one second has built up, then starts a new window.
		if( m_Playback_Rate > 1000.0f )
		{
			// For example, 31 frames over 1020 ms gives 31 / 1.02 ≈ 30.4 frames per second.
			m_Playback_FrameRate = m_Playback_NumberFrames / ( m_Playback_Rate * 0.001f );
			m_Playback_NumberFrames = 0;
			m_Playback_Rate = 0.0f;
		}
	}


	private static void setMediaPlayerDataSourceFromZip(MediaPlayer mediaPlayer, String zipPath, String fileInsideZip) throws IOException, FileNotFoundException {
		// The zip is parsed only to find the entry's offset; playback reads the archive file
		// directly at that offset.
		ZipResourceFile zipResourceFile = new ZipResourceFile(zipPath);

		FileInputStream fis = new FileInputStream(zipPath);
		try {
			FileDescriptor fd = fis.getFD();

			// Find the entry inside the OBB file
			ZipResourceFile.ZipEntryRO ent = zipFindFile(zipResourceFile, fileInsideZip);

			// and point the player at its byte range
			mediaPlayer.setDataSource(fd, ent.mOffset, ent.mUncompressedLength);
		} finally {
			// Closing right after setDataSource is fine because MediaPlayer keeps its own
			// duplicate of the descriptor.
			fis.close();
		}
	}

	private static ZipResourceFile.ZipEntryRO zipFindFile(ZipResourceFile zipResourceFile, String path) throws FileNotFoundException {
		ZipResourceFile.ZipEntryRO[] files = zipResourceFile.getAllEntries();
		for (ZipResourceFile.ZipEntryRO entry : files) {
			// An exact, case-sensitive match on the stored entry name; the first match wins.
			if (entry.mFileName.equals(path)) {
				return entry;
			}
		}

		// FileNotFoundException is an IOException, so in OpenVideoFromFile a missing entry falls
		// through to the asset attempt.
		throw new FileNotFoundException(String.format("File \"%s\"not found in zip", path));
	}
	
	// MediaPlayer callbacks
	
	public void onCompletion(MediaPlayer aMP) {
		// When looping, the MediaPlayer restarts by itself, so the state is left unchanged.
		if( m_bLooping == false )
		{
			m_VideoState = VideoState_Finished;
		}
	}

	public boolean onError( MediaPlayer mp, int what, int extra )
	{
		// Returning false makes MediaPlayer then call onCompletion, so a non-looping player ends
		// in the Finished state.
		return( false );
	}
	
	public void onFrameAvailable(SurfaceTexture surfaceTexture) {
		synchronized (AVProMobileVideo.this)
		{
			// Called on whatever thread the SurfaceTexture uses, hence the lock shared with
			// Render.
			m_iNumberFramesAvailable++;
			UpdatePlaybackFrameRate();
		}
	}

	public void onPrepared(MediaPlayer aMP) {
		m_VideoState = VideoState_Prepared;
		UpdateGetDuration();
		// Streams, or files whose render surface is already settled, can take commands now;
		// otherwise Render enables them when it creates the surface.
		if( ( m_bIsStream == true ) || ( ( m_bVideo_RenderSurfaceCreated == true ) && ( m_bVideo_DestoyRenderSurface == false ) && ( m_bVideo_CreateRenderSurface == false ) ) )
		{
			m_bVideo_AcceptCommands = true;
			m_VideoState = VideoState_Stopped;
		}
		// assume streams have audio
		if (m_bIsStream)
		{
			// Streams are marked as having audio before the track scan, since their track list may
			// not report it.
			m_bSourceHasAudio =  true;
		}
		
		if(m_MediaPlayerAPI != null)
		{
			// Check which kinds of tracks the source has
			try
			{
				// Any exception from the track query is swallowed, and the flags keep whatever was
				// set before it.
				MediaPlayer.TrackInfo[] TrackInfo = m_MediaPlayerAPI.getTrackInfo();
				if( TrackInfo != null )
				{
					if( TrackInfo.length > 0 )
					{
						for( int Index = 0; Index < TrackInfo.length; Index++ )
						{
							MediaPlayer.TrackInfo	Info = TrackInfo[Index];
							if( Info != null )
							{
								switch( Info.getTrackType() )
								{
									case MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO:
										m_bSourceHasAudio = true;
										break;
									case MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_SUBTITLE:
										m_bSourceHasSubtitles = true;
										break;
									case MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT:
										m_bSourceHasTimedText = true;
										break;
									case MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_VIDEO:
										m_bSourceHasVideo = true;
										break;
								}
							}
						}
					}
				}
			}
			catch(Exception e)
			{ }
		}
	}

	public void onVideoSizeChanged (MediaPlayer mp, int width, int height)
	{
		// An unchanged size is ignored, so repeated callbacks do not rebuild the render target.
		if( ( m_Width != width ) || ( m_Height != height ) )
		{
			m_Width = width;
			m_Height = height;
			m_bSourceHasVideo = true;
			// Also clears any pending destroy, so the next Render rebuilds the target at the new
			// size.
			m_bVideo_CreateRenderSurface = true;
			m_bVideo_DestoyRenderSurface = false;
		}
	}


	public void onRenderersError(Exception e) {
	}

}
