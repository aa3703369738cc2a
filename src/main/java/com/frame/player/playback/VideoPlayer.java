package com.frame.player.playback;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.Toast;

import com.frame.player.FPlayerApplication;
import com.frame.player.R;
import com.google.android.exoplayer2.d.c_2;
import com.google.android.exoplayer2.d_2;
import com.google.android.exoplayer2.e_2;
import com.google.android.exoplayer2.g.d;
import com.google.android.exoplayer2.g.m;
import com.google.android.exoplayer2.g_2;
import com.google.android.exoplayer2.i.c;
import com.google.android.exoplayer2.i.e;
import com.google.android.exoplayer2.i.g;
import com.google.android.exoplayer2.j.f;
import com.google.android.exoplayer2.j.j;
import com.google.android.exoplayer2.q;
import com.google.android.exoplayer2.r;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.w;
import com.google.android.exoplayer2.x;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;

import wseemann.media.FFmpegMediaMetadataRetriever;

/** Plays a video and reads its frame rate, duration and frames. */
public class VideoPlayer implements r.a_2,
        com.google.android.exoplayer2.ui.a_2.c {

    private static final j bandwidthMeter = new j();
    private static final CookieManager cookieManager = new CookieManager();

  static {
    // start installs this manager as the process-wide default cookie handler.
    cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
  }

    private SimpleExoPlayerView playerView;
    private String videoPath = "";

  private w player;
  private f.a_2 dataSourceFactory;
  private boolean resumeWhenReady;
  private c trackSelector;
  private m trackGroups;
  private Context context;
  private Activity activity;
  /**
   * durationMs and framesPerMs stay null until extractVideoMetadata runs. initPlayer unboxes
   * framesPerMs, so start runs extraction before initPlayer.
   */
  private Long durationMs;
  private Double framesPerMs;
  private Handler handler;
  private long totalFrames;
    private int frameRate;
    private int lastFrameIndex = -1;
    private int videoWidth, videoHeight;

    private com.google.android.exoplayer2.g.f mediaSource;
    private boolean hasError;

  // Resume state
  private int resumeWindow ;
  private long resumePosition;

  public VideoPlayer(Context context, Activity activity) {
    this.context = context;
    this.activity = activity;
  }

  // Internal methods

  private com.google.android.exoplayer2.g.f buildMediaSource(Uri uri) {
      return new d(uri,
          dataSourceFactory, new c_2(), handler, null);
  }

  /**
   * Returns a new DataSource factory.
   *
   * @param useBandwidthMeter Whether to pass {@link #bandwidthMeter} to the new
   *     DataSource factory.
   * @return A new DataSource factory.
   */
  private f.a_2 buildDataSourceFactory(boolean useBandwidthMeter) {
    return FPlayerApplication.getInstance().createDataSourceFactory(useBandwidthMeter ? bandwidthMeter : null);
  }

    private void updateResumePosition() {
        resumeWindow = player.e();
        // Keeps the stored position at zero or above.
        resumePosition = Math.max(0, player.j());
    }

  /**
   * True only when the error type is 0 and some cause anywhere in the chain is a g.a_2.
   */
  private static boolean isBehindLiveWindow(e_2 e) {
      if (e.a != 0) {
          return false;
      }
      Throwable cause = e.a();
    while (cause != null) {
        if (cause instanceof com.google.android.exoplayer2.g.a_2) {
        return true;
      }
      cause = cause.getCause();
    }
    return false;
  }

  /**
   * Reads duration and size from every video track; a later track overwrites an earlier one. Any
   * exception is printed and swallowed, and the extractor is always released.
   */
  private void extractVideoMetadata() {
      Uri videoUri = Uri.parse(videoPath);
      MediaExtractor extractor = new MediaExtractor();
      try {
          extractor.setDataSource(context, videoUri, null);
          int numTracks = extractor.getTrackCount();
          for (int i = 0; i < numTracks; ++i) {
              MediaFormat format = extractor.getTrackFormat(i);
              if (format.getString(MediaFormat.KEY_MIME).startsWith("video/")) {
                  if (format.containsKey(MediaFormat.KEY_DURATION)) {
                      long m = format.getLong(MediaFormat.KEY_DURATION);
                      // Microseconds to rounded milliseconds, for example 5,005,400 becomes 5005.
                      durationMs = (long) Math.round(m / 1000F);
                  }

                  if (format.containsKey(MediaFormat.KEY_WIDTH) && format.containsKey(MediaFormat.KEY_HEIGHT)) {
                      videoWidth = format.getInteger(MediaFormat.KEY_WIDTH);
                      videoHeight = format.getInteger(MediaFormat.KEY_HEIGHT);
                  }
              }
          }

          FFmpegMediaMetadataRetriever mediaMetadataRetriever = new FFmpegMediaMetadataRetriever();
          // A path containing "://" is treated as a URI; anything else is treated as a file path.
          if (videoPath.contains("://")) {
              mediaMetadataRetriever.setDataSource(context, Uri.parse(videoPath));
          } else {
              mediaMetadataRetriever.setDataSource(videoPath);
          }

          // A positive rate set through setFrameRate2 skips the FFmpeg lookup.
          if (frameRate <= 0) {
              String frameRateS = mediaMetadataRetriever.extractMetadata("framerate");
              if (frameRateS != null && !frameRateS.equals("")) {
                  // The fraction is truncated, so "29.97" gives 29.
                  frameRate = (int) Float.parseFloat(frameRateS);
              }
          }
          mediaMetadataRetriever.release();
      } catch (Exception e) {
          e.printStackTrace();
      } finally {
          extractor.release();
      }

      // An unknown rate disables the frame functions and zeroes framesPerMs, which makes
      // initPlayer skip the frame controls.
      if (frameRate <= 0) {
          playerView.getPlaybackControlView().setDisabledFrameFunctions(true);
          VideoPicker.showErrorDialog(activity, R.string.impossible_obtain_video_data_title, R.string.impossible_obtain_video_data_desc);
          framesPerMs = 0D;
          totalFrames = 0;
      } else {
          // For example, 30 fps gives 0.03 frames per ms, and 10,000 ms then gives 300 frames.
          framesPerMs = ((double) frameRate / 1000D);
          // An unknown duration leaves the total at 0.
          totalFrames = durationMs == null ? 0 : (long) (durationMs * framesPerMs);
      }
  }

  public SimpleExoPlayerView getPlayerView() {
      return playerView;
  }

  public void setPlaybackSpeed(float speed) {
      player.a(new q(speed, 1f));
  }

    @Override
    public void a(x timeline, Object manifest) {

    }

    @Override
    public void a(q pbParams) {

    }

    @Override
    public void a(m trackGroups, g trackSelections) {
      // Reacts only when a different group object arrives. Storing it means the same groups raise
      // their toasts once.
      if (trackGroups != this.trackGroups) {
          e.a_2 mappedTrackInfo = trackSelector.a();
        if (mappedTrackInfo != null) {
          if (mappedTrackInfo.b(2)
              == 1) {
            showToast("Unsupported video");
          }
          if (mappedTrackInfo.b(1)
              == 1) {
            showToast("Unsupported audio");
          }
        }
        this.trackGroups = trackGroups;
      }
    }

  /**
   * Returns null unless the error type is 1 and the cause is a decoder initialization exception.
   * Callers toast only non-null results.
   */
  private String getErrorMessage(e_2 e) {
      String errorString = null;
      if (e.a == 1) {
          Exception cause = e.b();
          if (cause instanceof com.google.android.exoplayer2.e.b_2.a_2) {
              // Special case for decoder initialization failures.
              com.google.android.exoplayer2.e.b_2.a_2 decoderInitializationException =
                      (com.google.android.exoplayer2.e.b_2.a_2) cause;
              if (decoderInitializationException.c == null) {
                  if (decoderInitializationException.getCause() instanceof com.google.android.exoplayer2.e.d.b_2) {
                      errorString = context.getString(R.string.error_querying_decoders);
                  } else if (decoderInitializationException.b) {
                      errorString = context.getString(R.string.error_no_secure_decoder,
                              decoderInitializationException.a);
                  } else {
                      errorString = context.getString(R.string.error_no_decoder,
                              decoderInitializationException.a);
                  }
              } else {
                  errorString = context.getString(R.string.error_instantiating_decoder,
                          decoderInitializationException.c);
              }
          }
      }
      return errorString;
  }

  @Override
  public void a(boolean b) {

  }

  @Override
  public void a(boolean isFinished, int playbackState) {

  }

  @Override
  public void a(int i) {

  }

  @Override
  public void a(e_2 error) {
      String errorString = getErrorMessage(error);

      if (errorString != null) {
          showToast(errorString);
      }
    // While hasError is set, f() keeps refreshing the resume position.
    hasError = true;
    // In this case the resume position is cleared and the player is re-prepared. Otherwise only
    // the current position is saved.
    if (isBehindLiveWindow(error)) {
        clearResumePosition();
        initPlayer();
    } else {
        updateResumePosition();
    }
  }

  public boolean handleKeyEvent(KeyEvent event) {
    return playerView.dispatchKeyEvent(event);
  }

    @Override
  public void c(int reason) {
  }

    public void setPlayerView(SimpleExoPlayerView playerView) {
        this.playerView = playerView;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    /**
     * Order matters. Metadata must be read before initPlayer reads framesPerMs, and handler and
     * dataSourceFactory must exist before buildMediaSource uses them.
     */
    public void start() {
        extractVideoMetadata();
        resumeWhenReady = false;
        clearResumePosition();
        dataSourceFactory = buildDataSourceFactory(true);
        handler = new Handler();
        if (CookieHandler.getDefault() != cookieManager) {
            CookieHandler.setDefault(cookieManager);
        }
        playerView.setControllerVisibilityListener(this);
        playerView.requestFocus();
        initPlayer();
    }

    /**
     * Returns the frame one frame duration before the current position. At 25 fps, framesPerMs is
     * 0.025, so the offset is 40 ms and position 1000 gives 960 ms.
     */
    public Bitmap getCurrentFrame() {

        long timeMs = playerView.getPlayer().g();

        FFmpegMediaMetadataRetriever mediaMetadataRetriever = new FFmpegMediaMetadataRetriever();
        if (videoPath.contains("://")) {
            mediaMetadataRetriever.setDataSource(context, Uri.parse(videoPath));
        } else {
            mediaMetadataRetriever.setDataSource(videoPath);
        }
        // Time of the frame before the current position, not below zero
        long frameTime = (long) (1D / framesPerMs);
        long frameTimeMs = timeMs - frameTime;
        if (frameTimeMs < 0) frameTimeMs = 0;

        // The retriever takes microseconds. OPTION_CLOSEST asks for the nearest frame rather than
        // a sync frame.
        Bitmap frame = mediaMetadataRetriever.getFrameAtTime(frameTimeMs * 1000, FFmpegMediaMetadataRetriever.OPTION_CLOSEST);
        mediaMetadataRetriever.release();

        return frame;
    }

  public void showToast(int messageId) {
    showToast(context.getString(messageId));
  }

  public void showToast(String message) {
    Toast.makeText(context, message, Toast.LENGTH_LONG).show();
  }

  /**
   * A player is built only when none exists and is reused otherwise. The media source is rebuilt
   * on every call.
   */
  public void initPlayer() {
    boolean needNewPlayer = player == null;
    if (needNewPlayer) {
      com.google.android.exoplayer2.i.a_2.a_3 videoTrackSelectionFactory =
          new com.google.android.exoplayer2.i.a_2.a_3(bandwidthMeter);
      trackSelector = new c(videoTrackSelectionFactory);
      trackGroups = null;
      boolean preferExtensionDecoders = FPlayerApplication.getInstance().isExtensionsEnabled();
      int extensionRendererMode =
          preferExtensionDecoders
              ? 1 : 0;
      d_2 renderersFactory =
          new d_2(context,
              null, extensionRendererMode);

      player = g_2.a(renderersFactory, trackSelector);
      player.a(this);
        playerView.setPlayer(player);
      player.a(resumeWhenReady);
    }

    mediaSource = buildMediaSource(Uri.parse(videoPath));

    // resumeWindow of -1 means no saved position. The second prepare argument is then true.
    boolean haveResumePosition = resumeWindow != -1;
    if (haveResumePosition) {
      player.a(resumeWindow, resumePosition);
    }
    player.a(mediaSource, !haveResumePosition, false);
    hasError = false;

      // With 30 fps the frame interval is 33.33 ms, and the fast-forward increment is truncated to
      // 33.
      if (framesPerMs > 0) {
          double millis = 1 / framesPerMs;
          playerView.getPlaybackControlView().setFramesInterval(millis);
          playerView.setFastForwardIncrementMs((int) millis);
          playerView.getPlaybackControlView().setFrameRate(framesPerMs);
          playerView.getPlaybackControlView().setTotalFrames(totalFrames);
      }

  }

  /**
   * State is saved before release. Setting player to null makes the next initPlayer build a new
   * one and apply resumeWhenReady.
   */
  public void releasePlayer() {
    if (player != null) {
      resumeWhenReady = player.b();
      updateResumePosition();
      player.d();
      player = null;
      trackSelector = null;
    }
  }

    /**
     * Takes effect only when called before start.
     */
    public void setFrameRate2(int frameRate) {
        this.frameRate = frameRate;
    }

  public void clearResumePosition() {
    // -1 is the value initPlayer treats as no resume position.
    resumeWindow = -1;
    resumePosition = -9223372036854775807L;
  }

    @Override
    public void f() {
        if (hasError) {
            updateResumePosition();
        }
    }
}
