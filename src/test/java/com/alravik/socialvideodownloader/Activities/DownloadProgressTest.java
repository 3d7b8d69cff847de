/*
 * Each test starts one Facebook download through a served page. It then moves the queued request
 * through statuses or sends the completion broadcast, and checks the progress views, toasts,
 * buttons and the MP3 file. waitForPollingEnd makes sure no polling thread outlives a test.
 */
package com.alravik.socialvideodownloader.Activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Intent;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alravik.socialvideodownloader.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;

/**
 * A download's life after it starts: sendID's progress and cancel, and CheckDownloadComplete
 * (registered in the manifest) with its notices and the MP3 conversion.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadProgressTest extends AppTest {

    // notes the thread that reads the video for the MP3
    @Implements(MediaExtractor.class)
    public static class ReadingExtractor extends ShadowMediaExtractor {
        /**
         * Static so the test can read it after the conversion, holding the thread of the last
         * extractor given a path.
         */
        static Thread reader;

        @Implementation
        @Override
        protected void setDataSource(String path) {
            reader = Thread.currentThread();
            super.setDataSource(path);
        }
    }

    // taps the button with a Facebook link copied whose page names a video
    private ShadowDownloadManager.ShadowRequest startDownload(int button) throws Exception {
        serve("/facebook.com/v", "<meta property=\"og:video\" content=\"" + base + "/f.mp4\">");
        copyAndTap(button, base + "/facebook.com/v");
        // Returns without removing the request, so polling goes on until a test sets a final
        // status or cancels.
        waitFor(() -> shadowOf(downloadManager).getRequestCount() == 1);
        return shadowOf(shadowOf(downloadManager).getRequest(0));
    }

    private void broadcastComplete(String notice) throws Exception {
        // Id 0 is the request just queued, the first id Robolectric's DownloadManager hands out.
        activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L));
        // Handled on the main looper, so the test runs tasks until the expected toast appears.
        waitFor(() -> notice.equals(ShadowToast.getTextOfLatestToast()));
    }

    private int visibility(int id) {
        return activity.findViewById(id).getVisibility();
    }

    @Test
    @Config(shadows = ReadingExtractor.class)
    public void mp3DownloadKeepsOnlyTheAudioTrack() throws Exception {
        ShadowDownloadManager.ShadowRequest request = startDownload(R.id.mp3b);
        // A successful status lets the polling stop before the broadcast; the mp3 flag is still
        // set then.
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        waitForPollingEnd();
        assertTrue(DownloadFrag.mp3);
        File video = new File(request.getDestination().getPath());
        // The file must exist to be read and later deleted; its bytes are never parsed, because
        // the tracks added below are what the extractor serves.
        Files.write(video.toPath(), new byte[] {1, 2, 3});
        DataSource source = DataSource.toDataSource(video.getAbsolutePath());
        // Keyed by the same path, so reading that file yields a video track of four bytes and an
        // audio track of two.
        ShadowMediaExtractor.addTrack(source, MediaFormat.createVideoFormat("video/avc", 320, 240), new byte[] {9, 9, 9, 9});
        ShadowMediaExtractor.addTrack(source, MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 2), new byte[] {7, 7});

        broadcastComplete("Download Completed!");
        // Completion ends with the video deleted and its audio left in a file named with .mp3
        // appended to the full name.
        waitFor(() -> !video.exists());
        // a long video would hold up the main thread
        assertNotSame(Looper.getMainLooper().getThread(), ReadingExtractor.reader);
        // Only the audio bytes 7, 7 reach the output, so the video track was left out.
        assertArrayEquals(new byte[] {7, 7}, Files.readAllBytes(new File(video.getPath() + ".mp3").toPath()));
        // The flag is cleared once the conversion is done.
        assertFalse(DownloadFrag.mp3);
    }

    @Test
    public void progressShowsWhileRunningAndCancelRemovesTheDownload() throws Exception {
        ShadowDownloadManager.ShadowRequest request = startDownload(R.id.imageView7);
        // 5242880 and 10485760 bytes are 5 and 10 times 1048576, shown as 5.000MB/10.00MB with
        // 50%, and the bar at 50.
        request.setBytesSoFar(5242880);
        request.setTotalSize(10485760);
        request.setStatus(DownloadManager.STATUS_RUNNING);
        TextView progressText = activity.findViewById(R.id.textView3);
        waitFor(() -> "5.000MB/10.00MB(50%)".equals(progressText.getText().toString()));
        assertEquals(50, ((ProgressBar) activity.findViewById(R.id.progressBar2)).getProgress());
        assertEquals(View.VISIBLE, visibility(R.id.progressBar2));
        assertEquals(View.VISIBLE, visibility(R.id.imageView));
        assertEquals(View.VISIBLE, visibility(R.id.textView3));

        // The cancel image removes the request from the DownloadManager within the click.
        activity.findViewById(R.id.imageView).performClick();
        assertEquals(0, shadowOf(downloadManager).getRequestCount());
        // Polling then ends and hides the bar, the cancel image and the text.
        waitForPollingEnd();
        assertEquals(View.GONE, visibility(R.id.progressBar2));
        assertEquals(View.GONE, visibility(R.id.imageView));
        assertEquals(View.GONE, visibility(R.id.textView3));
    }

    @Test
    public void failedDownloadHidesProgress() throws Exception {
        ShadowDownloadManager.ShadowRequest request = startDownload(R.id.imageView7);
        request.setStatus(DownloadManager.STATUS_RUNNING);
        waitFor(() -> visibility(R.id.progressBar2) == View.VISIBLE);

        // A failed status ends polling with the progress views hidden again.
        request.setStatus(DownloadManager.STATUS_FAILED);
        waitForPollingEnd();
        assertEquals(View.GONE, visibility(R.id.progressBar2));
        assertEquals(View.GONE, visibility(R.id.imageView));
    }

    @Test
    public void completeBroadcastToastsEachStatusAndEnablesButtons() throws Exception {
        ShadowDownloadManager.ShadowRequest request = startDownload(R.id.imageView7);
        int[] statuses = {DownloadManager.STATUS_PAUSED, DownloadManager.STATUS_FAILED, DownloadManager.STATUS_SUCCESSFUL};
        String[] notices = {"Download Paused!", "Download Failed! Try again", "Download Completed!"};
        for (int i = 0; i < statuses.length; i++) {
            // Disabled first, so each pass proves the broadcast itself re-enabled both buttons.
            DownloadFrag.disableButton();
            request.setStatus(statuses[i]);
            broadcastComplete(notices[i]);
            assertTrue(activity.findViewById(R.id.imageView7).isEnabled());
            assertTrue(activity.findViewById(R.id.mp3b).isEnabled());
        }
        // The last status is successful, so the polling thread has stopped and can be joined.
        waitForPollingEnd();
    }
}
