/*
 * Video list for the "Instagram Videos" folder, where Instagram downloads are saved.
 */
package com.alravik.socialvideodownloader.Activities;

public class InstagramFragment extends VideoListFragment {

    public InstagramFragment() {
        super("Instagram Videos");
    }
}
