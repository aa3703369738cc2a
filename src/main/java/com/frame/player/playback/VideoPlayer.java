/*
 * Plays one video through ExoPlayer and supports frame-by-frame stepping by working out the
 * video's frame rate, duration and frame count before playback. Callers set the view and path,
 * optionally a frame rate, and then call start, which reads metadata with MediaExtractor and an
 * FFmpeg retriever, installs the shared cookie handler and calls initPlayer. initPlayer builds the
 * player on first use, prepares the source, restores any saved window and position, and pushes the
 * frame interval and counts to the control view. releasePlayer and the error callbacks save the
 * resume position that the next initPlayer seeks to, and getCurrentFrame grabs a bitmap from one
 * frame before the current position.
 */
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
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.mediacodec.MediaCodecRenderer;
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil;
import com.google.android.exoplayer2.source.BehindLiveWindowException;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.PlaybackControlView;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;

import wseemann.media.FFmpegMediaMetadataRetriever;

/** Plays a video and reads its frame rate, duration and frames. */
public class VideoPlayer implements Player.EventListener,
        PlaybackControlView.VisibilityListener {

    private static final DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
    /**
     * Shared by every instance; start installs it as the process-wide default CookieHandler, and
     * it accepts cookies only from the server that set them.
     */
    private static final CookieManager cookieManager = new CookieManager();

  static {
    cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
  }

    private SimpleExoPlayerView playerView;
    private String videoPath = "";

  private SimpleExoPlayer player;
  private DataSource.Factory dataSourceFactory;
  private boolean resumeWhenReady;
  private DefaultTrackSelector trackSelector;
  private TrackGroupArray trackGroups;
  private Context context;
  private Activity activity;
  private Long durationMs;
  private Double framesPerMs;
  private Handler handler;
  private long totalFrames;
    private int frameRate;
    private int lastFrameIndex = -1;
    private int videoWidth, videoHeight;

    private MediaSource mediaSource;
    private boolean hasError;

  // Resume state
  private int resumeWindow ;
  /**
   * A resumeWindow of -1 means no saved position; initPlayer then prepares from the start and
   * ignores resumePosition.
   */
  private long resumePosition;

  public VideoPlayer(Context context, Activity activity) {
    this.context = context;
    this.activity = activity;
  }

  // Internal methods

  private MediaSource buildMediaSource(Uri uri) {
      return new ExtractorMediaSource(uri,
          dataSourceFactory, new DefaultExtractorsFactory(), handler, null);
  }

  /**
   * Returns a new DataSource factory.
   *
   * @param useBandwidthMeter Whether to pass {@link #bandwidthMeter} to the new
   *     DataSource factory.
   * @return A new DataSource factory.
   */
  private DataSource.Factory buildDataSourceFactory(boolean useBandwidthMeter) {
    return FPlayerApplication.getInstance().createDataSourceFactory(useBandwidthMeter ? bandwidthMeter : null);
  }

    private void updateResumePosition() {
        resumeWindow = player.getCurrentWindowIndex();
        // Clamped to at least 0 before being stored for the seek in initPlayer.
        resumePosition = Math.max(0, player.getContentPosition());
    }

  /**
   * True only when the error type is 0 and some cause anywhere in the chain is a BehindLiveWindowException.
   */
  private static boolean isBehindLiveWindow(ExoPlaybackException e) {
      // Type 0 is ExoPlayer's source-error type, and getSourceException is only valid for that
      // type, so the type check comes first.
      if (e.type != 0) {
          return false;
      }
      Throwable cause = e.getSourceException();
    while (cause != null) {
        if (cause instanceof BehindLiveWindowException) {
        return true;
      }
      cause = cause.getCause();
    }
    return false;
  }

  /**
   * Fills durationMs, videoWidth, videoHeight and frameRate, then derives framesPerMs and
   * totalFrames; it must run before initPlayer, which reads framesPerMs. If several tracks are
   * video, the last one carrying each key wins, and absent keys leave the fields untouched.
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
                      // KEY_DURATION is in microseconds; dividing by 1000 and rounding gives
                      // milliseconds, so 2,500,400 becomes 2500.
                      durationMs = (long) Math.round(m / 1000F);
                  }

                  if (format.containsKey(MediaFormat.KEY_WIDTH) && format.containsKey(MediaFormat.KEY_HEIGHT)) {
                      videoWidth = format.getInteger(MediaFormat.KEY_WIDTH);
                      videoHeight = format.getInteger(MediaFormat.KEY_HEIGHT);
                  }
              }
          }

          FFmpegMediaMetadataRetriever mediaMetadataRetriever = new FFmpegMediaMetadataRetriever();
          // Strings containing a scheme separator are opened as URIs through the context, anything
          // else as a plain file path.
          if (videoPath.contains("://")) {
              mediaMetadataRetriever.setDataSource(context, Uri.parse(videoPath));
          } else {
              mediaMetadataRetriever.setDataSource(videoPath);
          }

          // A positive rate set through setFrameRate skips the FFmpeg lookup.
          if (frameRate <= 0) {
              String frameRateS = mediaMetadataRetriever.extractMetadata("framerate");
              if (frameRateS != null && !frameRateS.equals("")) {
                  // The cast truncates, so a reported rate of 29.97 becomes 29.
                  frameRate = (int) Float.parseFloat(frameRateS);
              }
          }
          mediaMetadataRetriever.release();
      } catch (Exception e) {
          e.printStackTrace();
      } finally {
          extractor.release();
      }

      // Without a usable rate, frame stepping is disabled in the control view, the user is told,
      // and both derived values are zero, so initPlayer skips configuring the frame controls.
      if (frameRate <= 0) {
          playerView.getPlaybackControlView().setDisabledFrameFunctions(true);
          VideoPicker.showErrorDialog(activity, R.string.impossible_obtain_video_data_title, R.string.impossible_obtain_video_data_desc);
          framesPerMs = 0D;
          totalFrames = 0;
      } else {
          // At 30 fps framesPerMs is 0.03, and a 10,000 ms video gives 300 frames.
          framesPerMs = frameRate / 1000D;
          // An unknown duration leaves the total at 0.
          totalFrames = durationMs == null ? 0 : (long) (durationMs * framesPerMs);
      }
  }

  public SimpleExoPlayerView getPlayerView() {
      return playerView;
  }

  public void setPlaybackSpeed(float speed) {
      // Pitch stays at 1 whatever the speed.
      player.setPlaybackParameters(new PlaybackParameters(speed, 1f));
  }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest) {

    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters pbParams) {

    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
      // The reference comparison means the unsupported-track toasts fire once per new set of track
      // groups rather than on every callback.
      if (trackGroups != this.trackGroups) {
          MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
        if (mappedTrackInfo != null) {
          if (mappedTrackInfo.getTrackTypeRendererSupport(2)
              == 1) {
            showToast("Unsupported video");
          }
          if (mappedTrackInfo.getTrackTypeRendererSupport(1)
              == 1) {
            showToast("Unsupported audio");
          }
        }
        this.trackGroups = trackGroups;
      }
    }

  /**
   * Returns a message only for decoder initialization failures inside renderer errors (type 1);
   * every other error yields null, which onPlayerError treats as nothing to show. A null decoder
   * name means no decoder was chosen, so the message says whether querying failed, a secure
   * decoder was required, or none exists for the MIME type; otherwise it names the decoder that
   * failed to start.
   */
  private String getErrorMessage(ExoPlaybackException e) {
      String errorString = null;
      if (e.type == 1) {
          Exception cause = e.getRendererException();
          if (cause instanceof MediaCodecRenderer.DecoderInitializationException) {
              // Special case for decoder initialization failures.
              MediaCodecRenderer.DecoderInitializationException decoderInitializationException =
                      (MediaCodecRenderer.DecoderInitializationException) cause;
              if (decoderInitializationException.decoderName == null) {
                  if (decoderInitializationException.getCause() instanceof MediaCodecUtil.DecoderQueryException) {
                      errorString = context.getString(R.string.error_querying_decoders);
                  } else if (decoderInitializationException.secureDecoderRequired) {
                      errorString = context.getString(R.string.error_no_secure_decoder,
                              decoderInitializationException.mimeType);
                  } else {
                      errorString = context.getString(R.string.error_no_decoder,
                              decoderInitializationException.mimeType);
                  }
              } else {
                  errorString = context.getString(R.string.error_instantiating_decoder,
                          decoderInitializationException.decoderName);
              }
          }
      }
      return errorString;
  }

  @Override
  public void onLoadingChanged(boolean isLoading) {

  }

  @Override
  public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

  }

  @Override
  public void onRepeatModeChanged(int repeatMode) {

  }

  @Override
  public void onPlayerError(ExoPlaybackException error) {
      String errorString = getErrorMessage(error);

      if (errorString != null) {
          showToast(errorString);
      }
    // While hasError is set, onPositionDiscontinuity() keeps refreshing the resume position.
    hasError = true;
    // For a behind-live-window error the saved position is discarded and initPlayer reuses the
    // current player with a fresh source prepared from its default position; for any other error
    // the current position is kept for a later re-init.
    if (isBehindLiveWindow(error)) {
        clearResumePosition();
        initPlayer();
    } else {
        updateResumePosition();
    }
  }

  public boolean handleKeyEvent(KeyEvent event) {
    // Returns whether the view consumed the event.
    return playerView.dispatchKeyEvent(event);
  }

    @Override
  public void onVisibilityChange(int visibility) {
  }

    public void setPlayerView(SimpleExoPlayerView playerView) {
        this.playerView = playerView;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public void start() {
        // Metadata comes first because initPlayer unboxes framesPerMs, which is only set here.
        extractVideoMetadata();
        // A freshly created player therefore does not start playing on its own.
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
     * Opens a new FFmpeg retriever on each call and asks for the frame closest to one frame before
     * the player's position, passing the time in microseconds.
     */
    public Bitmap getCurrentFrame() {

        long timeMs = playerView.getPlayer().getCurrentPosition();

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

  public void initPlayer() {
    // The player, track selector and listener are created once and reused on later calls, such as
    // the behind-live-window restart; only the media source is rebuilt each time.
    boolean needNewPlayer = player == null;
    if (needNewPlayer) {
      AdaptiveTrackSelection.Factory videoTrackSelectionFactory =
          new AdaptiveTrackSelection.Factory(bandwidthMeter);
      trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
      trackGroups = null;
      boolean preferExtensionDecoders = FPlayerApplication.getInstance().isExtensionsEnabled();
      int extensionRendererMode =
          preferExtensionDecoders
              ? 1 : 0;
      DefaultRenderersFactory renderersFactory =
          new DefaultRenderersFactory(context,
              null, extensionRendererMode);

      player = ExoPlayerFactory.newSimpleInstance(renderersFactory, trackSelector);
      player.addListener(this);
        playerView.setPlayer(player);
      player.setPlayWhenReady(resumeWhenReady);
    }

    mediaSource = buildMediaSource(Uri.parse(videoPath));

    boolean haveResumePosition = resumeWindow != -1;
    if (haveResumePosition) {
      // Seeking before prepare and passing resetPosition false keeps the saved spot, so after
      // releasePlayer saved window 0 at 5000 ms the new player resumes at 5000 ms. Without a saved
      // window, prepare resets to the start.
      player.seekTo(resumeWindow, resumePosition);
    }
    player.prepare(mediaSource, !haveResumePosition, false);
    // Clearing hasError stops onPositionDiscontinuity from overwriting the resume position.
    hasError = false;

      if (framesPerMs > 0) {
          // At 30 fps the interval is 1 / 0.03 = 33.33 ms, and the fast-forward increment is set
          // to the truncated 33 ms.
          double millis = 1 / framesPerMs;
          playerView.getPlaybackControlView().setFramesInterval(millis);
          playerView.setFastForwardIncrementMs((int) millis);
          playerView.getPlaybackControlView().setFrameRate(framesPerMs);
          playerView.getPlaybackControlView().setTotalFrames(totalFrames);
      }

  }

  public void releasePlayer() {
    if (player != null) {
      // Play state and position are saved before release so the next initPlayer can restore them;
      // nulling player makes that call build a new instance.
      resumeWhenReady = player.getPlayWhenReady();
      updateResumePosition();
      player.release();
      player = null;
      trackSelector = null;
    }
  }

    public void setFrameRate(int frameRate) {
        this.frameRate = frameRate;
    }

  public void clearResumePosition() {
    resumeWindow = -1;
    // initPlayer tests only resumeWindow, so this position is not read while the window is -1.
    resumePosition = -9223372036854775807L;
  }

    @Override
    public void onPositionDiscontinuity() {
        if (hasError) {
            updateResumePosition();
        }
    }
}
