/*
 * Video list for the "Facebook Videos" folder, where FacebookVideoDownloader saves.
 */
package com.alravik.socialvideodownloader.Activities;

public class FacebookFragment extends VideoListFragment {

    public FacebookFragment() {
        super("Facebook Videos");
    }
}
