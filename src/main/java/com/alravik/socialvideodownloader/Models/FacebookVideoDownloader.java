/*
 * Start or DownloadVideo launches the Data task with the page URL, and its background step reads
 * the page line by line. Its main-thread step then either queues the found link under
 * Download/Black Hole/Facebook Videos or opens WebActivity. Both outcomes report through
 * DownloadFrag's static calls, and the enqueued id goes to sendID.
 */
package com.alravik.socialvideodownloader.Models;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import com.alravik.socialvideodownloader.Activities.DownloadFrag;
import com.alravik.socialvideodownloader.Activities.WebActivity;
import com.alravik.socialvideodownloader.Interfaces.VideoDownloader;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Scrapes the post page for its og:video meta tag and hands the link to the system
 * DownloadManager; when no link is found, the page is opened in WebActivity instead.
 */
public class FacebookVideoDownloader implements VideoDownloader {
    /**
     * Matches within one tag on one line: og:video, then the first content attribute before the
     * tag closes; properties that merely start with og:video, such as og:video:url, match too.
     */
    private static final Pattern OG_VIDEO = Pattern.compile("og:video[^>]*?content=\"([^\"]+)\"");
    private Context context;
    private String VideoURL;
    /**
     * Only passed on to WebActivity, when no link is found.
     */
    private boolean downloadpermit;

    public FacebookVideoDownloader(Context context, String videoURL, boolean downloadpermit) {
        this.context = context;
        this.VideoURL = videoURL;
        this.downloadpermit = downloadpermit;
    }

    /**
     * Returns at once; the work continues on the task.
     */
    public static void Start(Context context, String url, boolean downloadpermit) {
        new FacebookVideoDownloader(context, url, downloadpermit).DownloadVideo();
    }

    @Override
    public String createDirectory() {
        File Directory = new File(Environment.getExternalStorageDirectory() + "/Download/Black Hole/Facebook Videos/");
        Directory.mkdirs();
        return Directory.getAbsolutePath();
    }

    // The page URL itself is fetched and scraped for the video link
    @Override
    public String getVideoId(String URL) {
        return URL;
    }

    @Override
    public void DownloadVideo() {
        new Data().execute(getVideoId(VideoURL));
    }

    /**
     * Fetches the page off the main thread; the result is the first og:video link with "&amp;"
     * turned back into "&", or null when the page has none or can't be read.
     */
    private class Data extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... strings) {
            // A tag split over lines is not matched, since each line is searched alone; only the
            // first match is used.
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(new URL(strings[0]).openStream()))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    Matcher matcher = OG_VIDEO.matcher(line);
                    if (matcher.find()) {
                        // Every "amp;" is removed, so ?a=1&amp;b=2 becomes ?a=1&b=2.
                        return matcher.group(1).replace("amp;", "");
                    }
                }
            } catch (IOException e) {
                // A read failure, such as an error status, gives null and so the WebActivity path.
                Log.e("facebook", e.toString());
            }
            return null;
        }

        @Override
        protected void onPostExecute(String url) {
            // Runs on the main thread, so starting an activity and showing toasts work here.
            if (url == null) {
                Intent intent = new Intent(context, WebActivity.class);
                intent.putExtra("URL", VideoURL);
                intent.putExtra("downloadpermit", downloadpermit);
                context.startActivity(intent);
                // Re-enabled here since nothing is queued on this path.
                DownloadFrag.enableButton();
                return;
            }
            // Date.toString includes the time as hh:mm:ss, so the title has colons that the file
            // name below drops.
            String VideoTitle = "FacebookVideo" + new Date().toString() + ".mp4";
            try {
                DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                request.setTitle(VideoTitle);
                request.setDescription("Downloading");
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                // shared storage takes no colons in a file name
                request.setDestinationUri(Uri.fromFile(new File(createDirectory(), VideoTitle.replace(":", ""))));
                request.allowScanningByMediaScanner();
                // enqueue returns the id that DownloadFrag.sendID then follows.
                DownloadFrag.sendID(downloadManager.enqueue(request));
                DownloadFrag.showToast("Downloading Facebook Video Started!", context);
            } catch (Exception ex) {
                DownloadFrag.showToast("Video Can't be downloaded! Try Again", context);
                DownloadFrag.enableButton();
            }
        }
    }
}
