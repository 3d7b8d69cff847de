/*
 * Starts MainActivity under Robolectric and checks its first screen: the labels of the two main
 * tabs, which buttons are shown, that the progress bar is hidden, and that the saved-videos page
 * has three source tabs, each with a drawn icon.
 */
package com.alravik.socialvideodownloader.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;

import com.alravik.socialvideodownloader.R;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startShowsDownloadScreenAndSavedVideosTabs() {
        // setupActivity runs the activity through create, start and resume, so the layout and its
        // tabs exist before any lookup.
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);

        TabLayout mainTabs = activity.findViewById(R.id.maintabs);
        assertEquals("Download", mainTabs.getTabAt(0).getText().toString());
        assertEquals("Saved videos", mainTabs.getTabAt(1).getText().toString());
        for (int id : new int[] {R.id.imageView7, R.id.mp3b, R.id.imageView6, R.id.button2}) {
            assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
        }
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar2).getVisibility());

        // the saved-videos page: three tabs, each with its icon
        TabLayout sources = activity.findViewById(R.id.tabs);
        assertEquals(3, sources.getTabCount());
        for (int i = 0; i < 3; i++) {
            // Each tab's icon is the background of its custom view; a tab built without a custom
            // view fails here with a null pointer rather than an assertion.
            assertNotNull(sources.getTabAt(i).getCustomView().getBackground());
        }
    }
}
