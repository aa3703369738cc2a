/*
 * Lets the user pick a video, shows its path and thumbnail, and starts VideoPlayerActivity with
 * the path, a typed frame rate and the tutorial setting as extras. The select button goes through
 * the storage permission check to VideoPicker, and the picker's result comes back in
 * onActivityResult, which resolves it to a file path in the videoPath field. The open button reads
 * that field, so a video must be picked first or a snackbar asks for one. A banner and an
 * interstitial ad are loaded in onCreate; the interstitial is shown after the player starts and is
 * reloaded each time it closes.
 */
package com.frame.player.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.frame.player.FPlayerApplication;
import com.frame.player.R;
import com.frame.player.playback.VideoPicker;
import com.google.android.exoplayer2.util.Util;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.joooonho.SelectableRoundedImageView;

import java.io.File;

public class MainActivity extends AppCompatActivity {

    /**
     * Null until a pick resolves to a path, and set back to null when a Google Photos path is
     * rejected.
     */
    private String videoPath = null;
    /**
     * Loaded once in onCreate and again from its listener after each close.
     */
    private InterstitialAd interstitialAd;
    private AdView adView;

    /**
     * Passes the folder straight to VideoPicker; the select button passes an empty string.
     */
    private void openFilePicker(String folder) {
        VideoPicker.startPicker(this, folder);
    }

    /**
     * Puts its values under the extra keys that VideoPlayerActivity.onCreate reads back.
     */
    private void startVideoPlayer(String videoPath, String manualFrameRate, boolean showTutorial) {
        Intent intent = new Intent(this, VideoPlayerActivity.class);

        // A blank field, 0 or an entry that is no int (such as one too large) adds no extra, so the
        // player side falls back to its default of 0. A negative entry is still added here, but
        // VideoPlayerActivity applies only rates above 0.
        try {
            // For "24", parseInt gives 24 and the extra holds 24; for "abc", parseInt throws and
            // the catch leaves the intent without the extra.
            if(manualFrameRate != null && !manualFrameRate.equals("") && Integer.parseInt(manualFrameRate) != 0) {
                intent.putExtra("com.frame.player.video.manual.fps", Integer.parseInt(manualFrameRate));
            }
        } catch (NumberFormatException e) {
            // Ignored, as said above.
        }

        intent.putExtra("com.frame.player.video.show.tutorial", showTutorial);
        intent.putExtra("com.frame.player.video.path", videoPath);

        startActivity(intent);
    }

    @Override
    public void onActivityResult(final int requestCode,
                                    final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // handle result of pick video chooser
        if (resultCode == RESULT_OK && requestCode == 234) {
            // Only results for request code 234 are handled, and the same number, as a string,
            // names the cache file asked of VideoPicker.getCacheFile.
            File videoFile = VideoPicker.getCacheFile(this, String.valueOf(234));

            // The result counts as a capture into the cache file when there is no result intent or
            // URI, or when the URI text contains the cache file's path; otherwise the URI is
            // resolved to a file path.
            boolean isCamera = (data == null ||
                    data.getData() == null
                            || data.getData().toString()
                            .contains(videoFile.toString()));

            if (isCamera) {
                videoPath = videoFile.getAbsolutePath();
            } else {
                videoPath = VideoPicker.getPathFromUri(MainActivity.this, data.getData());
            }

            // A null or empty path leaves the previous label and thumbnail in place, but videoPath
            // still holds it, so the open button then asks for a video.
            if(videoPath != null && !videoPath.equals("")) {
                // Videos picked through the Google Photos app are rejected
                if(videoPath.contains("com.google.android.apps.photos")) {
                    videoPath = null;
                    VideoPicker.showErrorDialog(this, R.string.invalid_video_title, R.string.invalid_video_description);
                    return;
                }

                TextView videoPathTextView = (TextView)findViewById(R.id.textView_video_path);
                videoPathTextView.setText(videoPath);


                Bitmap bitmap;
                // createVideoThumbnail returns null when no frame can be read, and the placeholder
                // text then stays visible.
                bitmap = ThumbnailUtils.createVideoThumbnail(videoPath,
                        MediaStore.Video.Thumbnails.MINI_KIND);

                if(bitmap != null) {
                    SelectableRoundedImageView imageView = (SelectableRoundedImageView) findViewById(R.id.imageView_video_thumbnail);
                    imageView.setImageBitmap(bitmap);

                    findViewById(R.id.textView_video_thumbnail).setVisibility(View.INVISIBLE);
                }
            }

            Log.i("VideoPicker", "selectedVideo: " + null);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        adView = (AdView)findViewById(R.id.adView_bottom);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        AdRequest adRequest2 = new AdRequest.Builder().build();

        // Load the interstitial ad and prepare its listener
        interstitialAd.loadAd(adRequest2);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Requests a fresh ad as soon as one closes, so a later open of the player can
                // show one.
                interstitialAd.loadAd(new AdRequest.Builder().build());
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
            }

            @Override
            public void onAdLeftApplication() {
                // User left the application through the ad
            }

            @Override
            public void onAdLoaded() {
                // Interstitial ad was loaded
            }

            @Override
            public void onAdOpened() {
                // Interstitial ad was shown
            }
        });

        findViewById(R.id.button_select_video).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker opens only when no storage permission request was needed.
                if(!Util.maybeRequestReadExternalStoragePermission(MainActivity.this))
                    openFilePicker("");
            }
        });

        Switch switchTutorial = (Switch)findViewById(R.id.switch_show_tutorial);
        // The switch starts from the app-wide tutorial flag, and each change is written back
        // through FPlayerApplication.
        switchTutorial.setChecked(FPlayerApplication.getInstance().isTutorialShown());

        switchTutorial.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                FPlayerApplication.getInstance().setTutorialShown(isChecked);
            }
        });

        findViewById(R.id.button_open_videoplayer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Null or empty means no usable video has been picked yet.
                if(videoPath == null || videoPath.equalsIgnoreCase("")){
                    Snackbar.make(findViewById(R.id.relative_main), R.string.please_select_video, Snackbar.LENGTH_SHORT)
                            .show();
                } else {
                    // Open video player activity
                    String frameRate = ((EditText) findViewById(R.id.editText_framerate)).getText().toString();
                    // The frame rate text and the switch are read at click time, so edits made
                    // after picking still count.
                    boolean showTutorial = ((Switch)findViewById(R.id.switch_show_tutorial)).isChecked();
                    startVideoPlayer(videoPath, frameRate, showTutorial);

                    // The player activity is started first; the ad is shown only if one has
                    // finished loading, otherwise this open shows none.
                    if (interstitialAd.isLoaded()) {
                        interstitialAd.show();
                    }
                }
            }
        });
    }
}
