/*
 * Start screen that Splash opens: it shows activity_start, and pressing btn_start opens
 * MainActivity on top of it.
 */
package com.jalrator.shivtattoo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

public class StartActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);

        findViewById(R.id.btn_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // StartActivity does not finish here, so going back from the grid returns to this
                // screen.
                startActivity(new Intent(StartActivity.this, MainActivity.class));
            }
        });
    }
}
