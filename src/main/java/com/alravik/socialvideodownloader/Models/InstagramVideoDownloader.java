/*
 * Fetches a post's web page on a background task, scans it line by line for the og:video meta tag
 * and hands the link found there to the system DownloadManager, saving under the Instagram Videos
 * folder. DownloadVideo starts a new Data task. Its onPostExecute runs after the fetch and either
 * builds a timestamped title and calls Downloading, or, when the result is "No URL", opens the
 * page in WebActivity instead. The VideoTitle field is written by the background step and then
 * replaced in onPostExecute. Both outcomes report back through static DownloadFrag calls: the
 * download id on success, enableButton otherwise.
 */
package com.alravik.socialvideodownloader.Models;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.alravik.socialvideodownloader.Activities.DownloadFrag;
import com.alravik.socialvideodownloader.Activities.WebActivity;
import com.alravik.socialvideodownloader.Interfaces.VideoDownloader;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;

public class InstagramVideoDownloader implements VideoDownloader {
    private Context context;
    /**
     * Shared between the background scan and onPostExecute; by the time Downloading runs it holds
     * the "InstaVideo" name and date.
     */
    private String VideoTitle;
    private String VideoURL;
    /**
     * Sent as the "downloadpermit" extra when the page is opened in WebActivity.
     */
    boolean downloadpermit = true;

    public InstagramVideoDownloader(Context context, String videoURL) {
        this.context = context;
        this.VideoURL = videoURL;
    }

    @Override
    public String createDirectory() {

        // Makes the Instagram output folder and a shared Temp/tmp folder under external storage;
        // only the first path is returned.
        File Directory = new File(Environment.getExternalStorageDirectory() + "/Download/Black Hole/Instagram Videos/");
        if (!Directory.mkdirs())
            Directory.mkdirs();
        File tempDirectory = new File(Environment.getExternalStorageDirectory() + "/Download/Black Hole/Temp/tmp");
        if (!tempDirectory.mkdirs())
            tempDirectory.mkdirs();
        return Directory.getAbsolutePath();
    }

    @Override
    public void DownloadVideo() {
        // An AsyncTask instance can run only once, so each call creates a new Data task;
        // getVideoId passes the page address through unchanged.
        new Data().execute(getVideoId(VideoURL));
    }


    /**
     * Runs the fetch off the main thread. The result stays "No URL" unless a line containing
     * og:video with a quoted link is reached before the stream ends or an IOException occurs.
     */
    private class Data extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... strings) {
            String data = "No URL";
            HttpURLConnection urlConnection = null;
            try
            {
                URL url = new URL(strings[0]);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.connect();
                // For an HTTP error status getInputStream throws, so the task ends with "No URL".
                InputStream inputStream = urlConnection.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                String line;
                while ((line = reader.readLine()) != null)
                {
                    if (line.contains("og:title")) {
                        VideoTitle = line.substring(line.indexOf("og:title"));
                        VideoTitle = line.substring(line.indexOf("content"));
                    }

                    if (line.contains("og:video")) {
                        data = line.substring(line.indexOf("og:video"));
                        // A tag whose link is not quoted on its own line gives no link
                        int end = ordinalIndexOf(data, "\"", 2);
                        data = end == -1 ? "No URL" : data.substring(ordinalIndexOf(data, "\"", 1) + 1, end);
                        if(data.contains("amp;"))
                        {
                            // Attribute values carry "&" escaped as "&amp;", so dropping "amp;"
                            // restores plain query separators.
                            data=data.replace("amp;","");
                        }
                        if(!data.contains("https"))
                        {
                            data=data.replace("http","https");
                        }
                        // Only the first og:video line counts; later lines are not read.
                        break;
                    }
                }
            }
            catch (IOException ignored) {
            }
            finally {
                // closes the page's stream and connection on every path
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }

            return data;
        }

        @Override
        protected void onPostExecute(String url) {
            super.onPostExecute(url);

            Log.e("urlurl", url);
            String name="InstaVideo";
            // Any result other than the "No URL" marker is treated as a video link.
            if (!url.contains("No URL")) {
                String dirPath = createDirectory();
                // Both branches give "InstaVideo" plus Date.toString() plus ".mp4". Downloading
                // later strips the dot and colons, hyphenates spaces and appends ".mp4", so the
                // saved name ends in "mp4.mp4".
                if (VideoTitle != null && !VideoTitle.equals("")) {
                    VideoTitle = name+new Date().toString() + ".mp4";
                } else {
                    VideoTitle = name+new Date().toString() + ".mp4";

                }
                // Downloading uses only this File's parent folder; the file name there is the
                // cleaned title.
                File directory = new File(dirPath, VideoTitle);

                try {
                    // Any exception from building or enqueuing the request shows a retry toast and
                    // re-enables the download button.
                    Downloading(context,url,VideoTitle,"mp4",directory);
                } catch (Exception ex) {
                    // Toast needs a Looper on the calling thread, so one is prepared only if the
                    // thread has none.
                    if (Looper.myLooper() == null) {
                        Looper.prepare();
                    }
                    Toast.makeText(context, "Video Can't be downloaded! Try Again", Toast.LENGTH_SHORT).show();
                    DownloadFrag.enableButton();
                }
            } else {
                if (Looper.myLooper() == null) {
                    Looper.prepare();
                }
                // With no link found, the page is handed to WebActivity along with downloadpermit,
                // and the button is re-enabled.
                openWeb(VideoURL,downloadpermit);
                DownloadFrag.enableButton();
            }
        }
    }

    // The page URL itself is fetched and scraped for the video link
    @Override
    public String getVideoId(String URL) {

        return URL;
    }

    private void openWeb(String url,boolean downloadpermit)
    {
        // Starts the activity from the stored context, carrying the page address and
        // downloadpermit as the "URL" and "downloadpermit" extras.
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("URL", url);
        intent.putExtra("downloadpermit", downloadpermit);
        context.startActivity(intent);
    }

    // n counts the occurrences after the first one: n = 1 gives the second match
    private static int ordinalIndexOf(String str, String substr, int n) {
        // For the text a"b"c" and n = 2, the search steps from index 1 to 3 to 5. If fewer than n
        // + 1 matches exist, -1 comes back.
        int pos = str.indexOf(substr);
        while (n-- > 0 && pos != -1)
            pos = str.indexOf(substr, pos + 1);
        return pos;
    }

    public static void Downloading(Context context, String url, String name, String type, File directory)
    {
        // Keeps letters, marks, digits, punctuation, separators, whitespace, format and surrogate
        // characters, so symbols such as "$" or "+" and control characters are dropped.
        String fileName=name.replaceAll("[^\\p{L}\\p{M}\\p{N}\\p{P}\\p{Z}\\p{Cf}\\p{Cs}\\s]", "");
        // Then removes these punctuation marks too, including every dot, so the ".mp4" already in
        // the title becomes "mp4".
        fileName=fileName.replaceAll("['+.^;,#\"]", "");
        fileName=fileName.replace(" ", "-");
        fileName=fileName.replace("!", "");
        fileName=fileName.replace(":", "");
        fileName=fileName+"."+type;
        // Caps the name at 100 characters before the type is appended again. A 130-character name
        // becomes 100, then 104 with ".mp4".
        if(fileName.length()>100)
        {
            fileName=fileName.substring(0,100);
            fileName=fileName+"."+type;
        }
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        Uri uri = Uri.parse(url);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        // The notification shows the uncleaned title, not the file name.
        request.setTitle(name);
        request.setDescription("Downloading");
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // The cleaned name is the target file, in the folder of the File argument.
        request.setDestinationUri(Uri.fromFile(new File(directory.getParentFile(), fileName)));
        request.allowScanningByMediaScanner();

        // enqueue returns the id DownloadManager assigns; DownloadFrag receives it before the
        // start toast is shown.
        long downloadId =   downloadManager.enqueue(request);
        DownloadFrag.sendID(downloadId);
        DownloadFrag.showToast("Downloading Instagram Video Started!",context);
    }
}
