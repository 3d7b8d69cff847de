/*
 * Video list for the "Twitter Videos" folder, where Twitter downloads land.
 */
package com.alravik.socialvideodownloader.Activities;

public class TwitterFragment extends VideoListFragment {

    public TwitterFragment() {
        super("Twitter Videos");
    }
}
