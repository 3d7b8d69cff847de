/*
 * Video list for the "Private Videos" folder under Download/Black Hole.
 */
package com.alravik.socialvideodownloader.Activities;

public class PrivateVideosFragment extends VideoListFragment {

    public PrivateVideosFragment() {
        super("Private Videos");
    }
}
