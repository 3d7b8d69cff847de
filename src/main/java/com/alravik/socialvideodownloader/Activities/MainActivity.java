/*
 * Hosts two pages in a ViewPager, the download screen first and the saved videos second, with tabs
 * bound to the pager. Permission answers that reach the activity are passed on to the download
 * page.
 */
package com.alravik.socialvideodownloader.Activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alravik.socialvideodownloader.R;
import com.google.android.material.tabs.TabLayout;

/**
 * The start: the download screen and the saved videos as two tabs.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ViewPager pager = findViewById(R.id.mainpager);
        // Pages are created through getItem only when the fragment manager doesn't already hold
        // them, as after a rotation; positions are 0 and 1 because getCount is 2.
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public Fragment getItem(int position) {
                return position == 0 ? new DownloadFrag() : new DownloadedVideos();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // setupWithViewPager reads these titles to label the tabs.
                return getString(position == 0 ? R.string.tab_download : R.string.tab_saved);
            }
        });
        ((TabLayout) findViewById(R.id.maintabs)).setupWithViewPager(pager);
    }

    // DownloadFrag asks for the storage permission on this activity, so the answer is handed on
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Every attached DownloadFrag receives the result; the pager adds its fragments to this
        // support fragment manager, so the page is found here.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DownloadFrag) {
                fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }
}
