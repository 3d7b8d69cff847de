/*
 * Listens for the system download-complete broadcast, looks up the finished download by its id in
 * DownloadManager and reports its status through DownloadFrag's toasts and button re-enable. On
 * success it sets three static flags and, when DownloadFrag.mp3 is set, hands the local file to
 * AudioExtractor on a background thread to write an .mp3 beside it and then delete the video. The
 * receiver and DownloadFrag share state only through static fields.
 */
package com.alravik.socialvideodownloader.Activities;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alravik.socialvideodownloader.Models.AudioExtractor;

import java.io.File;
import java.io.IOException;

public class CheckDownloadComplete extends BroadcastReceiver
{

    /**
     * All three flags are set true together on each successful download and are never reset in
     * this class; other code reads them.
     */
    static boolean downloadCompletedin=false;
    static boolean downloadCompletedfb=false;
    static boolean downloadCompletedtw=false;

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // Broadcasts with any other action are ignored.
        if(intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE))
        {
            DownloadManager.Query query = new DownloadManager.Query();
            // If the id extra is missing it defaults to 0, so the query filters on id 0.
            query.setFilterById(intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID,0));
            Cursor c = ((DownloadManager)context.getSystemService(Context.DOWNLOAD_SERVICE)).query(query);
            // On an empty cursor moveToFirst returns false, so nothing is reported and the cursor
            // is just closed.
            if(c.moveToFirst())
            {
                if(c.getCount() > 0)
                {
                    int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
                    int status = c.getInt(columnIndex);
                    // Statuses other than these three, such as pending or running, match no case
                    // and show nothing.
                    switch(status){
                        case DownloadManager.STATUS_SUCCESSFUL:
                            downloadCompletedfb = true; downloadCompletedtw = true; downloadCompletedin = true;
                            // Convert the downloaded video to mp3 and remove the original file
                            if (DownloadFrag.mp3) {
                                String filenameURI = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                                String filename=null;
                                Log.e("filenameURI",filenameURI);
                                if (filenameURI != null) {
                                    // A file URI is turned into a plain absolute path, so a local
                                    // URI ending in video.mp4 gives a path ending in video.mp4.
                                    filename = new File(Uri.parse(filenameURI).getPath()).getAbsolutePath();
                                    Log.e ("filename",filename);
                                    DownloadFrag.mp3 = false;
                                }
                                AudioExtractor videoExtractorMuxer = new AudioExtractor();
                                // Copied into a local that is never reassigned so the lambda can
                                // capture it. The output name appends .mp3, so video.mp4 becomes
                                // video.mp4.mp3.
                                String source = filename;
                                // A long video takes a while to convert, so it is done off the
                                // main thread and the receiver returns at once.
                                new Thread(() -> {
                                    try {
                                        videoExtractorMuxer.genVideoUsingMuxer(source, source+".mp3", -1, -1, true, false);
                                        // The video is deleted only if conversion returns without
                                        // an IOException; on failure the catch keeps it.
                                        File fdelete = new File(Uri.parse(filenameURI).getPath());
                                        fdelete.delete();
                                        Log.e ("filename","try");
                                    } catch (IOException e) {
                                        Log.e ("filename",e.toString());
                                        // The toast is posted to the main looper because this code
                                        // runs on the worker thread.
                                        new Handler(Looper.getMainLooper()).post(() -> DownloadFrag.showToast(
                                                "Can't convert to MP3! The video is kept", context));
                                    }
                                }).start();
                                // The flag is cleared on every path, here on the main thread, so
                                // later downloads are not converted unless it is set again.
                                DownloadFrag.mp3 = false;
                            }
                            // This runs right after the thread starts, so "Download Completed!"
                            // shows before conversion finishes.
                            DownloadFrag.enableButton();
                            DownloadFrag.showToast("Download Completed!", context); break;
                        case DownloadManager.STATUS_FAILED:
                            DownloadFrag.showToast("Download Failed! Try again", context);
                            DownloadFrag.enableButton();
                            break;
                        case DownloadManager.STATUS_PAUSED:
                            DownloadFrag.showToast("Download Paused!", context);
                            DownloadFrag.enableButton();
                            break;
                    }
                }
            }
            // Reached whether or not a row was found, so the cursor from the query is closed on
            // every path.
            c.close();
        }
    }
}
