/*
 * Displays a fixed layout. Closing is its only behavior, so it keeps no state and returns nothing
 * to the caller.
 */
package com.frame.player.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.frame.player.R;

/** Explains the player's functions over the player screen; its button closes it. */
public class TutorialActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial);
        findViewById(R.id.button_tutorial_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes without setting a result.
                finish();
            }
        });
    }
}
