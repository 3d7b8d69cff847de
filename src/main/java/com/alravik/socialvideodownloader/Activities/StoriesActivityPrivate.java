/*
 * Shows a DownloadedVideosPrivate as its whole content, without a layout file.
 */
package com.alravik.socialvideodownloader.Activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The private videos screen, opened after the PIN: it holds DownloadedVideosPrivate.
 */
public class StoriesActivityPrivate extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs on every creation, so after a rotation a new fragment replaces the restored one.
        getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, new DownloadedVideosPrivate()).commit();
    }
}
