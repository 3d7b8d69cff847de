/*
 * Shows the how-to-use text in a single padded TextView built in code, with no layout file.
 */
package com.alravik.socialvideodownloader.Activities;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.alravik.socialvideodownloader.R;

/**
 * Help: how to use the app.
 */
public class InfoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        // Padding is in pixels, 32 on each side.
        text.setPadding(32, 32, 32, 32);
        text.setText(R.string.how_to_use);
        setContentView(text);
    }
}
