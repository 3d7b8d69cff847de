/*
 * Shows a page in a WebView. Only with the allowing extra does a download started by the page go
 * to DownloadManager; otherwise no download listener is set.
 */
package com.alravik.socialvideodownloader.Activities;

import android.app.DownloadManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;

/**
 * Opens the page of a post whose video link could not be scraped (extra "URL"). With the extra
 * "downloadpermit", a download that the page starts goes to DownloadManager.
 */
public class WebActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient makes links open in this WebView rather than in a separate browser
        // app.
        webView.setWebViewClient(new WebViewClient());
        if (getIntent().getBooleanExtra("downloadpermit", false)) {
            webView.setDownloadListener((url, userAgent, contentDisposition, mimetype, contentLength) -> {
                // The name comes from the URL, the Content-Disposition header and the MIME type,
                // and serves as both the notification title and the saved file's name.
                String name = URLUtil.guessFileName(url, contentDisposition, mimetype);
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                request.setTitle(name);
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                // Saved straight under Download/Black Hole, not in a source folder, and the id
                // that enqueue returns is not kept.
                request.setDestinationUri(Uri.fromFile(new File(Environment.getExternalStorageDirectory()
                        + "/Download/Black Hole/", name)));
                ((DownloadManager) getSystemService(DOWNLOAD_SERVICE)).enqueue(request);
            });
        }
        webView.loadUrl(getIntent().getStringExtra("URL"));
    }
}
