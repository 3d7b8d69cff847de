/*
 * A variant of the downloads screen for private videos. It ensures the same temp folder exists,
 * then builds a single-page pager showing PrivateVideosFragment under a tab bar with a black
 * indicator. setCustomTabs still walks the three-entry icon array, but only one tab exists, so
 * only the first icon is shown and the null check skips the other two.
 */
package com.alravik.socialvideodownloader.Activities;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.billingclient.api.BillingClient;
import com.alravik.socialvideodownloader.R;
import com.google.android.material.tabs.TabLayout;

import java.io.File;

public class DownloadedVideosPrivate extends Fragment {

    ViewPager pager;

    MyPagerAdapter adapter;
    private TabLayout tabs;
    public static final String PREFS_NAME = "MyPrefsFile1";
    public static final String PREFS_NAME2 = "MyPrefsFile2";

    LinearLayout ad;
    ScrollView buybundle;
    ScrollView probundle;
    RelativeLayout buytutorial;
    Button cancelsub;
    Button privatevid;

    Button subscribe;

    Fragment fragment = this;
    BillingClient mBillingClient;

    Boolean dontaskforpermissions = false;

    //Permission group stuff
    public static final int REQUEST_GROUP_PERMISSION = 6666;

    Boolean firstTime = true;

    RadioGroup radioGroup;
    public static boolean isOnHold;
    String skipmessage2;

    /**
     * Only index 0 of this array matches a tab, because the adapter has a single page.
     */
    public static final int[] tabIcon = new int[] {
            R.drawable.facebookicon,
            R.drawable.instaicon,
            R.drawable.twittericon,
    };


    public static final String   PREFS_PRO          = "prefpro";
    public static final String   PREFS_PRO_BOOL     = "prefprobool";
    public static final String   PREFS_INFO_NAME    = "prefproname";
    public static final String proDontShow = "proDontShow";
    public static final String proId = "proId";
    public static final String proIsAutoRenewing = "proIsAutoRenewing";
    public static final String proPurchaseDate = "proPurchaseDate";
    public static final String proSubType = "proSubType";

    String[] subscriptionItems = {"1_month_subscription",
            "6_months_subscription",
            "1_year_subscription"};

    String itemforpurchase = "";
    String priceofitemforpurchase = "";
    public DownloadedVideosPrivate() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View view = inflater.inflate(R.layout.fragment_downloaded_private, container, false);

        // Creates the same external-storage path as DownloadedVideos; mkdirs adds any missing
        // parents.
        createFolder();

        tabs = view.findViewById(R.id.tabs);
        pager = view.findViewById(R.id.pager);
        // A fixed colour is used here, not a colour resource.
        tabs.setSelectedTabIndicatorColor(Color.BLACK);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            tabs.setElevation(1);
        }

        adapter = new MyPagerAdapter(getChildFragmentManager());
        pager.setAdapter(adapter);
        // Converts 4 dp to whole pixels using the screen density; for example, density 3.0 gives
        // 12 px.
        final int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
                .getDisplayMetrics());
        pager.setPageMargin(pageMargin);
        // Creates exactly one tab, matching the adapter's single page, so setCustomTabs must run
        // after this.
        tabs.setupWithViewPager(pager);
        tabs.setTabMode(TabLayout.MODE_AUTO);
        tabs.setTabGravity(TabLayout.GRAVITY_FILL);
        setCustomTabs();

        return view;
    }

    private void createFolder(){
        File folder = new File(Environment.getExternalStorageDirectory() + "/Black Hole/Temp/tmp");
        if (!folder.exists()) {
            folder.mkdirs();
        }
    }


    private void setCustomTabs() {
        for(int i=0;i < tabIcon.length;i++) {
            View customTab = getLayoutInflater().inflate(R.layout.customtab, null);
            TabLayout.Tab tab = tabs.getTabAt(i);
            customTab.findViewById(R.id.icon).setBackgroundResource(tabIcon[i]);
            // For indices 1 and 2 getTabAt returns null, so those inflated views are discarded.
            if (tab != null) {
                tab.setCustomView(customTab);
            }
        }
    }

    /**
     * FragmentPagerAdapter keeps each created page fragment in the child fragment manager and
     * calls getItem only when none exists for that position.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {
        /**
         * The single entry makes getCount return 1. The empty title leaves the tab to the custom
         * icon view.
         */
        private final String[] TITLES = {""};

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLES[position];
        }

        @Override
        public int getCount() {
            return TITLES.length;
        }

        @Override
        public Fragment getItem(int position) {
            // Both branches return a new PrivateVideosFragment, so every position gives the same
            // kind of page.
            if (position == 0) {

                return new PrivateVideosFragment();

            }else return new PrivateVideosFragment();

        }

    }
}
