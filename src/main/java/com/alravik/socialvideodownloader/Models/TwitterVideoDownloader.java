/*
 * Downloads a tweet's video by sending the tweet's status id to a remote service, reading a video
 * link out of its JSON reply and handing that link to the system DownloadManager, saving under the
 * Twitter Videos folder. DownloadVideo posts the id from getVideoId through AndroidNetworking. The
 * listener's onResponse pulls the first "url" value out of the reply text, removes backslashes and
 * checks it with URLUtil before building a timestamped title and calling Downloading. Each failure
 * path (no "url", an invalid link or a failed request) shows a toast and calls
 * DownloadFrag.enableButton. Downloading works as in the Instagram downloader, with a Twitter
 * start message.
 */
package com.alravik.socialvideodownloader.Models;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.util.Log;
import android.webkit.URLUtil;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.alravik.socialvideodownloader.Activities.DownloadFrag;
import com.alravik.socialvideodownloader.Interfaces.VideoDownloader;

import java.io.File;
import java.util.Date;

import org.json.JSONObject;

public class TwitterVideoDownloader implements VideoDownloader {
    private Context context;
    /**
     * Set only in onResponse, where it becomes "TwitterVideo" plus the date and ".mp4".
     */
    private String VideoTitle;
    private String VideoURL;

    public TwitterVideoDownloader(Context context, String videoURL) {
        this.context = context;
        this.VideoURL = videoURL;
    }

    @Override
    public String createDirectory() {

        // Makes the Twitter output folder and the shared Temp/tmp folder under external storage
        // and returns the first path.
        File Directory = new File(Environment.getExternalStorageDirectory() + "/Download/Black Hole/Twitter Videos/");
        if(!Directory.mkdirs())
            Directory.mkdirs();
        File tempDirectory = new File(Environment.getExternalStorageDirectory() + "/Download/Black Hole/Temp/tmp");
        if(!tempDirectory.mkdirs())
            tempDirectory.mkdirs();
        return Directory.getAbsolutePath();
    }

    @Override
    public String getVideoId(String URL) {
        String id;
        if(URL.contains("?")){
            id = URL.substring(URL.indexOf("status"));
            id = id.substring(id.indexOf("/") + 1 , id.indexOf("?"));
        }else{
            // Without a query, everything after status/ is the id, so .../status/123 gives 123.
            id = URL.substring(URL.indexOf("status"));
            id = id.substring(id.indexOf("/") + 1 );
        }
        return id;
    }

    @Override
    public void DownloadVideo() {
        // the service address; the system property "twitter.service" points it elsewhere
        String url= System.getProperty("twitter.service", "https://twittervideodownloaderpro.com/twittervideodownloadv2/index.php");

        // The request is a form post with the id as its only body parameter; the listener below
        // runs when the reply arrives or the request fails.
        AndroidNetworking.post(url)
                .addBodyParameter("id", getVideoId(VideoURL))
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The reply is searched as text rather than by key, so the cut starts at
                        // the first "url" anywhere in it, whether in a key or a value.
                        String reply = response.toString();
                        String videoUrl;
                        if (reply.contains("url")) {


                            videoUrl = reply.substring(reply.indexOf("url"));
                            // Takes the text between the second and third quote after "url". In
                            // url":"https:\/\/a\/v.mp4" that is the quoted value. With no such
                            // value, as in url":null, nothing is taken.
                            int end = ordinalIndexOf(videoUrl, "\"", 2);
                            videoUrl = end == -1 ? "" : videoUrl.substring(ordinalIndexOf(videoUrl, "\"", 1) + 1, end);
                            if(videoUrl.contains("\\"))
                            {
                            videoUrl=videoUrl.replace("\\","");
                            }


                            // An empty string, left when no quoted value followed "url", fails
                            // this check and leads to "No Video Found".
                            if(URLUtil.isValidUrl(videoUrl))
                            {
                                // Debug output of the extracted link.
                                Log.d("tagagaga","enterhere");
                                Log.d("tagagaga",videoUrl);

                                String name="TwitterVideo";
                                String dirPath = createDirectory();
                                // Both branches give "TwitterVideo" plus Date.toString() plus
                                // ".mp4". Downloading turns that into a hyphenated name ending in
                                // "mp4.mp4".
                                if (VideoTitle != null && !VideoTitle.equals("")) {
                                    VideoTitle = name+new Date().toString() + ".mp4";
                                } else {
                                    VideoTitle = name+new Date().toString() + ".mp4";
                                }
                                // Downloading uses only this File's parent folder.
                                File directory = new File(dirPath, VideoTitle);

                                // If building or enqueuing the request throws, a retry toast is
                                // shown and the button is re-enabled. Looper.prepare runs only
                                // when the current thread lacks the Looper that Toast needs.
                                try {
                                    Downloading(context,videoUrl,VideoTitle,"mp4",directory);
                                } catch (Exception ex) {
                                    if (Looper.myLooper() == null) {
                                        Looper.prepare();
                                    }
                                    Toast.makeText(context, "Video Can't be downloaded! Try Again", Toast.LENGTH_SHORT).show();
                                    DownloadFrag.enableButton();
                                }
                            }
                            else
                            {
                                if (Looper.myLooper() == null) {
                                    Looper.prepare();
                                }
                                Toast.makeText(context, "No Video Found", Toast.LENGTH_SHORT).show();
                                DownloadFrag.enableButton();
                            }
                        }
                        else{
                            // Reached when the reply text has no "url" at all.
                            if (Looper.myLooper() == null) {
                                Looper.prepare();
                            }
                            Toast.makeText(context, "No Video Found", Toast.LENGTH_SHORT).show();
                            DownloadFrag.enableButton();
                        }
                    }
                    @Override
                    public void onError(ANError anError) {
                            // Called by AndroidNetworking when the post does not produce a JSON
                            // object, such as on a network or server error; the user sees "Invalid
                            // Video URL".
                            if (Looper.myLooper() == null) {
                                Looper.prepare();
                            }
                            Toast.makeText(context, "Invalid Video URL", Toast.LENGTH_SHORT).show();
                            DownloadFrag.enableButton();
                    }
                });
    }

    // n counts the occurrences after the first one: n = 1 gives the second match
    private static int ordinalIndexOf(String str, String substr, int n) {
        // Steps from one match to the next. For the text "x" with n = 1, the first quote is at 0
        // and the second at 2; fewer than n + 1 matches gives -1.
        int pos = str.indexOf(substr);
        while (n-- > 0 && pos != -1)
            pos = str.indexOf(substr, pos + 1);
        return pos;
    }
    public static void Downloading(Context context, String url, String name, String type, File directory)
    {
        // Drops symbol and control characters, keeping letters, marks, digits, punctuation,
        // separators, whitespace, format and surrogate characters. The next line then removes the
        // listed punctuation, dots included.
        String fileName=name.replaceAll("[^\\p{L}\\p{M}\\p{N}\\p{P}\\p{Z}\\p{Cf}\\p{Cs}\\s]", "");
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
        // The notification title is the original title; the saved file uses the cleaned name.
        request.setTitle(name);
        request.setDescription("Downloading");
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // The cleaned name is the target file, in the folder of the File argument that the caller
        // built from the directory and the title.
        request.setDestinationUri(Uri.fromFile(new File(directory.getParentFile(), fileName)));
        request.allowScanningByMediaScanner();

        // The id DownloadManager returns goes to DownloadFrag, then the start toast is shown.
        long downloadId =   downloadManager.enqueue(request);
        DownloadFrag.sendID(downloadId);
        DownloadFrag.showToast("Downloading Twitter Video Started!",context);
    }
}
