/*
 * Feeds the download button links whose service replies or pages hold no usable video, and reads
 * the outcome through Robolectric shadows: the latest toast, the next started activity, the posted
 * form body and the DownloadManager queue. A Twitter link must end in a toast with the buttons
 * enabled again, while an Instagram page must be handed to WebActivity, whose own download
 * listener then queues the file.
 */
package com.alravik.socialvideodownloader.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.alravik.socialvideodownloader.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

/**
 * Links whose video can't be found: the app tells so, or opens the page, and is ready for the next
 * link.
 */
@RunWith(RobolectricTestRunner.class)
public class NoVideoFoundTest extends AppTest {

    @Test
    public void twitterReplyWithoutUrlSaysNoVideoAndEnablesButtons() throws Exception {
        serve("/service", "{\"error\":\"private\"}");
        copyAndTap(R.id.imageView7, "https://twitter.com/u/status/77");
        waitFor(() -> "No Video Found".equals(ShadowToast.getTextOfLatestToast()));
        // The form body carries the status number from the link, so .../status/77 posts id=77.
        assertEquals("id=77", posted);
        assertTrue(activity.findViewById(R.id.imageView7).isEnabled());
        assertTrue(activity.findViewById(R.id.mp3b).isEnabled());
        // No request was queued, so a failed lookup never starts a download.
        assertEquals(0, shadowOf(downloadManager).getRequestCount());

        // a "url" with no quoted value is no video either
        serve("/null", "{\"url\":null}");
        // Sends the second lookup to the /null reply by way of the twitter.service property.
        System.setProperty("twitter.service", base + "/null");
        copyAndTap(R.id.imageView7, "https://twitter.com/u/status/78");
        // The latest toast already reads No Video Found from the first link, so the wait is on the
        // count reaching two; waiting on the text alone would pass at once.
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("No Video Found", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.findViewById(R.id.imageView7).isEnabled());
    }

    @Test
    public void instagramPageWithoutVideoOpensWebActivityThatLoadsIt() throws Exception {
        // a video tag whose link is on the next line gives no link
        serve("/instagram.com/p/z", "<meta property=\"og:video\"\n content=\"" + base + "/v.mp4\">");
        copyAndTap(R.id.imageView7, base + "/instagram.com/p/z");
        // The page is fetched off the main thread, so the check polls until an activity has been
        // started.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // getNextStartedActivity removes the intent it returns, so the next peek can only see the
        // activity started for the second link.
        assertEquals(base + "/instagram.com/p/z", shadowOf(activity).getNextStartedActivity().getStringExtra("URL"));

        serve("/instagram.com/p/y", "<html>no video</html>");
        copyAndTap(R.id.imageView7, base + "/instagram.com/p/y");
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(base + "/instagram.com/p/y", intent.getStringExtra("URL"));
        assertTrue(intent.getBooleanExtra("downloadpermit", false));
        assertTrue(activity.findViewById(R.id.imageView7).isEnabled());

        WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        // The WebView is the first child of the content frame, which shows that WebActivity sets
        // it as its whole content view.
        WebView webView = (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(base + "/instagram.com/p/y", shadowOf(webView).getLastLoadedUrl());

        // a download the page starts goes to DownloadManager
        shadowOf(webView).getDownloadListener().onDownloadStart(base + "/clip.mp4", "", "", "video/mp4", 10);
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(downloadManager).getRequest(0));
        assertEquals(base + "/clip.mp4", request.getUri().toString());
        // The name comes from the URL's last segment, so .../clip.mp4 is saved as Download/Black
        // Hole/clip.mp4 on external storage.
        assertTrue(request.getDestination().getPath().endsWith("/Download/Black Hole/clip.mp4"));
    }
}
