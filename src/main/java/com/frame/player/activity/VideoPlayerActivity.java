/*
 * Plays the video whose path comes in the intent extras, applying the optional manual frame rate
 * and tutorial flag, through a VideoPlayer built by the dependency component. onCreate binds the
 * player to its view, starts it and then wires the export button and speed spinner inside the
 * player's control view. The lifecycle callbacks init and release the player in pairs chosen by
 * Util.SDK_INT, and re-apply the spinner's speed after each init. Export grabs the current frame
 * on a worker thread, writes it as a JPEG in private storage, adds a gallery copy and offers to
 * share the file through a FileProvider.
 */
package com.frame.player.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;

import com.frame.player.R;
import com.frame.player.component.ComponentImpl;
import com.frame.player.di.module.ActivityHolder;
import com.frame.player.di.module.ContextHolder;
import com.frame.player.playback.VideoPlayer;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.jaredrummler.materialspinner.MaterialSpinner;

import java.io.File;
import java.io.FileOutputStream;

public class VideoPlayerActivity extends AppCompatActivity {

    /**
     * Empty until onCreate reads the path extra.
     */
    private String videoPath = "";
    /**
     * Set in onCreate after player.start(); setupExportButton, onStart and onResume look up the
     * export button and speed spinner in it.
     */
    private View playbackControls;
    /**
     * Built once per activity instance in onCreate.
     */
    private VideoPlayer player;

    /**
     * Needs both player and playbackControls set, so onCreate calls it last.
     */
    private void setupExportButton() {
        ImageButton imageButton = playbackControls.findViewById(R.id.exo_export_frame);
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Show a loading progress bar
                final ProgressDialog progressDialog = new ProgressDialog(VideoPlayerActivity.this);
                progressDialog.setMessage(getResources().getString(R.string.extracting_frame_please_wait));
                progressDialog.setIndeterminate(true);
                progressDialog.setCancelable(false);
                // Not cancelable, so it stays up until the worker thread dismisses it on success
                // or on failure.
                progressDialog.show();

                // Start a background task
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Runs off the UI thread; a null bitmap makes compress throw below, which
                        // lands in the catch.
                        Bitmap bitmap = player.getCurrentFrame();

                        // The millisecond timestamp gives each export its own name, such as
                        // Image-<millis>.jpg.
                        String filePath = "Image-" + System.currentTimeMillis() + ".jpg";

                        ContextWrapper cw = new ContextWrapper(getApplicationContext());
                        // getDir returns, and creates if needed, a directory in the app's private
                        // storage, so the JPEG itself is not readable by other apps.
                        final File directory = cw.getDir("DCIM", Context.MODE_PRIVATE);

                        final File exportFile = new File(directory, filePath);

                        Log.i("LOAD", filePath);
                        FileOutputStream fos;
                        try {
                            fos = new FileOutputStream(exportFile);
                            try {
                                // Use the compress method on the BitMap object to write
                                // image to the OutputStream
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                                // Writing the bitmap to the output stream
                                fos.flush();
                            } finally {
                                // Closing in finally releases the stream even when compress or
                                // flush throws.
                                fos.close();
                            }

                            // Adds a separate copy of the bitmap to the shared image gallery; a
                            // throw here also reaches the catch, which reports the frame as not
                            // saved though the private file was already written.
                            MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, filePath, "");

                            // Asks the media scanner to index the private file; the callback only
                            // logs the path and URI.
                            MediaScannerConnection.scanFile(
                                    getApplicationContext(),
                                        new String[]{exportFile.getAbsolutePath()},
                                        null,
                                        new MediaScannerConnection.OnScanCompletedListener() {
                                            @Override
                                            public void onScanCompleted(String path, Uri uri) {
                                                Log.i("ExternalStorage", "Scanned " + path + ":");
                                                Log.i("ExternalStorage", "-> uri=" + uri);
                                            }
                                        });

                        } catch (Exception e) {
                            // No frame, or the file or gallery copy failed: say so, and offer no
                            // share.
                            e.printStackTrace();
                            progressDialog.dismiss();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    player.showToast(R.string.frame_not_saved);
                                }
                            });
                            return;
                        }

                        // Reached only when both the file write and the gallery copy succeeded.
                        progressDialog.dismiss();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                AlertDialog.Builder customAlertDialog = new AlertDialog.Builder(VideoPlayerActivity.this, R.style.CustomAlertDialog);

                                // Share sits on the negative button and OK on the positive one.
                                customAlertDialog.setMessage(R.string.frame_saved_successfully).setNegativeButton(R.string.share, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent shareIntent = new Intent();
                                        shareIntent.setAction(Intent.ACTION_SEND);
                                        // A wildcard type leaves the choice of receiver open to
                                        // any app that accepts ACTION_SEND.
                                        shareIntent.setType("*/*");
                                        // The file is private to this app, so receivers read it through the provider.
                                        shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(VideoPlayerActivity.this, "com.frame.player.fileprovider", exportFile));
                                        // Lets the receiving app read the content URI without
                                        // holding a storage permission of its own.
                                        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                        shareIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.video_frame_shared_with_fplayer));

                                        // Sent directly, without a chooser, so the system picks or
                                        // asks for the receiver.
                                        startActivity(shareIntent);
                                    }
                                }).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });

                                AlertDialog alertDialog = customAlertDialog.create();
                                alertDialog.show();
                            }
                        });
                    }
                }).start();
            }
        });

        MaterialSpinner spinner = playbackControls.findViewById(R.id.spinner_speeds);
        spinner.setItems(getResources().getStringArray(R.array.speeds));
        spinner.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(MaterialSpinner view, int position, long id, Object item) {
                // Position p maps to (p + 1) × 0.25, so position 0 gives 0.25 and position 3 gives
                // 1.0.
                float speed = (position + 1) * 0.25f;
                player.setPlaybackSpeed(speed);
            }
        });
        // Index 3 gives 1.0, normal speed; onStart and onResume read this index back to set the
        // speed after each init.
        spinner.setSelectedIndex(3);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The player sees only the keys that the activity's own handling did not consume, because
        // || stops at the first true.
        return super.dispatchKeyEvent(event) || player.handleKeyEvent(event);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videoplayer);

        // Full Screen
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        Intent intent = getIntent();
        // With no intent, none of the setup below runs.
        if (intent != null) {

            // Video Path (Extra)
            videoPath = intent.getExtras().getString("com.frame.player.video.path", "");

            // Show Tutorial (Extra)
            boolean showTutorial = intent.getExtras().getBoolean("com.frame.player.video.show.tutorial", true);
            // The tutorial flag defaults to true when the extra is missing, and the tutorial
            // activity opens on top of this one.
            if(showTutorial) {
                Intent tutorialIntent = new Intent(this, TutorialActivity.class);
                startActivity(tutorialIntent);
            }

            // Frame Rate (Extra)
            int manualFrameRate = intent.getExtras().getInt("com.frame.player.video.manual.fps", 0);

            // Creates DaggerComponent
            player = ComponentImpl.builder()
                    .contextHolder(new ContextHolder(VideoPlayerActivity.this))
                    .activityHolder(new ActivityHolder(this))
                    .build()
                    .getPlayerManager();

            // Use Player View
            player.setPlayerView((SimpleExoPlayerView) findViewById(R.id.player_view));

            // Setting video file
            player.setVideoPath(videoPath);

            // Manual frame rate extra if available
            if (manualFrameRate > 0) {
                // Only positive rates are applied; 0, the default when the extra is missing,
                // leaves the frame rate unset here.
                player.setFrameRate(manualFrameRate);
            }

            // Started only after the view, the path and any frame rate have been set on the
            // player.
            player.start();

            // Taken after start, since setupExportButton below looks up its widgets in it.
            playbackControls = player.getPlayerView().getPlaybackControlView();

            setupExportButton();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Releases the player and drops its saved resume position before storing the new intent,
        // so that getIntent returns the new one afterwards.
        player.releasePlayer();
        player.clearResumePosition();
        setIntent(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        // With Util.SDK_INT at 23 or less, the player lives from onResume to onPause; above 23, it lives
        // from onStart to onStop. Each pair of conditions must stay complementary so every init
        // has one matching release.
        if (Util.SDK_INT <= 23) {
            player.releasePlayer();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty grantResults, as on a cancelled request, counts as denial and closes the
        // activity.
        if ((grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
            player.initPlayer();
        } else {
            player.showToast(R.string.storage_permission_denied);
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Also re-initialises when the view holds no player, regardless of Util.SDK_INT.
        if (Util.SDK_INT <= 23 || player.getPlayerView().getPlayer() == null) {
            // Init is followed by the speed, so the rate picked in the spinner survives each
            // release and init.
            player.initPlayer();
            // Same mapping as the spinner listener: index 1 gives (1 + 1) × 0.25 = 0.5.
            float speed = (((MaterialSpinner)playbackControls.findViewById(R.id.spinner_speeds)).getSelectedIndex() + 1) * 0.25f;
            player.setPlaybackSpeed(speed);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the release in onStop for Util.SDK_INT above 23.
        if (Util.SDK_INT > 23) {
            player.initPlayer();
            float speed = (((MaterialSpinner)playbackControls.findViewById(R.id.spinner_speeds)).getSelectedIndex() + 1) * 0.25f;
            // Re-applies the spinner's speed after this init, using the same index mapping.
            player.setPlaybackSpeed(speed);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (Util.SDK_INT > 23) {
            // Matches the init in onStart, so the player is released whenever the activity stops.
            player.releasePlayer();
        }
    }
}
