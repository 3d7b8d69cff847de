/*
 * Each test serves the pages or the service reply that a link needs, copies the link and taps the
 * download button. It then checks the request handed to Robolectric's DownloadManager, the intent
 * started, the toast or the history file.
 */
package com.alravik.socialvideodownloader.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;

import com.alravik.socialvideodownloader.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/**
 * Copy a link, tap the download button: the link goes through DownloadFrag, the downloader, the
 * networking stand-in and Robolectric's DownloadManager.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadLinksTest extends AppTest {

    // the one request DownloadManager holds; it is then removed so that sendID's polling ends
    private ShadowDownloadManager.ShadowRequest takeRequest() throws Exception {
        // Ids start at 0 in Robolectric's DownloadManager, so the single request is request 0.
        waitFor(() -> shadowOf(downloadManager).getRequestCount() == 1);
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(downloadManager).getRequest(0));
        downloadManager.remove(0);
        waitForPollingEnd();
        return request;
    }

    @Test
    public void twitterLinkPostsTweetIdAndDownloadsFirstUrl() throws Exception {
        // Two media entries: only the first URL is expected to be queued.
        serve("/service", "{\"media\":[{\"url\":\"" + base + "/v.mp4\"},{\"url\":\"" + base + "/w.mp4\"}]}");
        // The status id is followed by a query string that must not reach the service.
        copyAndTap(R.id.imageView7, "https://twitter.com/u/status/123?s=20");
        // Right after the tap, before any network reply, the button is already disabled and
        // inittext shown.
        assertFalse(activity.findViewById(R.id.imageView7).isEnabled());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.inittext).getVisibility());

        ShadowDownloadManager.ShadowRequest request = takeRequest();
        assertEquals("id=123", posted);
        assertEquals(base + "/v.mp4", request.getUri().toString());
        String destination = request.getDestination().getPath();
        assertTrue(destination, destination.contains("/Download/Black Hole/Twitter Videos/TwitterVideo"));
        assertTrue(destination.endsWith(".mp4"));
        assertFalse(destination, destination.contains(":"));
        assertEquals("Downloading Twitter Video Started!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void instagramLinkDownloadsOgVideo() throws Exception {
        // The &amp; entity in the tag must come out as a plain & in the queued URI.
        serve("/instagram.com/p/x", "<html>\n<meta property=\"og:video\" content=\"" + base
                + "/v.mp4?a=1&amp;b=2\" />\n</html>");
        // Only the path names instagram.com, on the local server, yet the link is routed to the
        // Instagram downloader.
        copyAndTap(R.id.imageView7, base + "/instagram.com/p/x");

        ShadowDownloadManager.ShadowRequest request = takeRequest();
        assertEquals("https://127.0.0.1:" + server.getAddress().getPort() + "/v.mp4?a=1&b=2",
                request.getUri().toString());
        String destination = request.getDestination().getPath();
        assertTrue(destination.contains("/Download/Black Hole/Instagram Videos/InstaVideo"));
        assertTrue(destination.endsWith(".mp4"));
        assertFalse(destination, destination.contains(":"));
        assertEquals("Downloading Instagram Video Started!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void facebookLinkDownloadsOgVideo() throws Exception {
        // A one-line page holding just the tag, with no html wrapper, is enough for the scrape.
        serve("/facebook.com/v", "<meta property=\"og:video\" content=\"" + base + "/f.mp4\">");
        copyAndTap(R.id.imageView7, base + "/facebook.com/v");

        ShadowDownloadManager.ShadowRequest request = takeRequest();
        assertEquals(base + "/f.mp4", request.getUri().toString());
        String destination = request.getDestination().getPath();
        assertTrue(destination.contains("/Download/Black Hole/Facebook Videos/FacebookVideo"));
        assertFalse(destination, destination.contains(":"));
        assertEquals("Downloading Facebook Video Started!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void facebookPageWithoutVideoOpensWebActivityWithoutDownloads() throws Exception {
        // The page has no og:video tag, so the scrape yields nothing.
        serve("/facebook.com/n", "<html></html>");
        copyAndTap(R.id.imageView7, base + "/facebook.com/n");
        // startActivity runs on the main looper, so the test waits for it rather than checking at
        // once.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        // Default true makes a missing extra fail, so this proves the extra was sent as false.
        assertFalse(intent.getBooleanExtra("downloadpermit", true));
    }

    @Test
    public void unsupportedLinkIsRefusedAndEmptyClipboardDoesNothing() throws Exception {
        // A link naming no supported source is refused with a toast, within the click.
        copyAndTap(R.id.imageView7, "https://example.com/v");
        assertEquals("The pasted link is not supported by the app!", ShadowToast.getTextOfLatestToast());

        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.clearPrimaryClip();
        activity.findViewById(R.id.imageView7).performClick();
        // Still one toast: a click with an empty clipboard shows none and leaves the button
        // enabled.
        assertEquals(1, ShadowToast.shownToastCount());
        assertTrue(activity.findViewById(R.id.imageView7).isEnabled());
    }

    @Test
    public void eachSupportedLinkIsAppendedToHistory() throws Exception {
        // Neither path is served, so each page read fails with a 404 and the tap ends on the
        // WebActivity path.
        for (String link : new String[] {base + "/facebook.com/1", base + "/facebook.com/2"}) {
            copyAndTap(R.id.imageView7, link);
            // Waiting for the button to come back enabled keeps the two taps from overlapping.
            waitFor(() -> activity.findViewById(R.id.imageView7).isEnabled());
        }
        // The file sits at Black Hole/linkHistory.txt directly under external storage, not under
        // Download, and holds the links in tap order.
        List<String> lines = Files.readAllLines(new File(Environment.getExternalStorageDirectory(),
                "Black Hole/linkHistory.txt").toPath());
        assertEquals(List.of(base + "/facebook.com/1", base + "/facebook.com/2"), lines);
    }
}
