/*
 * Ensures a temp folder exists on external storage, then builds a three-page tab pager of
 * Facebook, Instagram and Twitter fragments with icon-only tabs, and gates the private-videos
 * screen behind a PIN dialog. PIN state lives in the "prefpro" shared preferences as two entries:
 * a flag saying a PIN was created, and the PIN text. The first confirmed entry is saved as the PIN
 * and opens StoriesActivityPrivate; later entries must match the saved PIN. Tab icons can only be
 * applied after setupWithViewPager has created the tabs, so the setup order in onCreateView
 * matters.
 */
package com.alravik.socialvideodownloader.Activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.billingclient.api.BillingClient;
import com.alravik.socialvideodownloader.R;
import com.google.android.material.tabs.TabLayout;

import java.io.File;

public class DownloadedVideos extends Fragment {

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
     * Tab icons, in the same order as the pages getItem returns. setCustomTabs walks this array's
     * length, so an index with no matching tab is skipped.
     */
    public static final int[] tabIcon = new int[] {
            R.drawable.facebookicon,
            R.drawable.instaicon,
            R.drawable.twittericon,
    };


    /**
     * Name of the SharedPreferences file that holds the PIN state. InsertPIN reads and writes it
     * through the host activity.
     */
    public static final String   PREFS_PRO          = "prefpro";
    public static final String   PREFS_PRO_BOOL     = "prefprobool";
    public static final String   PREFS_INFO_NAME    = "prefproname";
    public static final String proDontShow = "proDontShow";
    public static final String proId = "proId";
    public static final String proIsAutoRenewing = "proIsAutoRenewing";
    public static final String proPurchaseDate = "proPurchaseDate";
    public static final String proSubType = "proSubType";
    /**
     * Key of a boolean that becomes true once a PIN has been saved. An absent key reads as false,
     * meaning no PIN exists yet.
     */
    public static final String hasPIN = "hasPIN";
    /**
     * Key of the saved PIN string. The default passed in InsertPIN is used only if the flag is
     * true while this key is missing.
     */
    public static final String thePin = "thePIN";

    String[] subscriptionItems = {"1_month_subscription",
            "6_months_subscription",
            "1_year_subscription"};

    String itemforpurchase = "";
    String priceofitemforpurchase = "";
    public DownloadedVideos() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment

        View view = inflater.inflate(R.layout.fragment_downloaded, container, false);

        // Runs on every view creation; mkdirs also creates any missing parent folders.
        createFolder();

        subscribe = view.findViewById(R.id.button3);



        // Each click builds and shows a fresh PIN dialog.
        subscribe.setOnClickListener(v -> InsertPIN());

        tabs = view.findViewById(R.id.tabs);
        pager = view.findViewById(R.id.pager);
        tabs.setSelectedTabIndicatorColor(getResources().getColor(R.color.indicatorcolor));
        // The indicator height is given in pixels, not dp.
        tabs.setSelectedTabIndicatorHeight(2);

        // View elevation exists only from API 21, so older devices skip this call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            tabs.setElevation(1);
        }

        adapter = new MyPagerAdapter(getChildFragmentManager());
        pager.setAdapter(adapter);
        // Converts 4 dp to pixels using the screen density, and the cast drops any fraction. For
        // example, density 2.0 gives 8 px and density 2.75 gives 11 px.
        final int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
                .getDisplayMetrics());
        pager.setPageMargin(pageMargin);
        // A limit of three on each side is more than this three-page adapter can use, so every
        // page fragment stays alive once created.
        pager.setOffscreenPageLimit(3);
        // Creates one tab per adapter page, titled from getPageTitle. setCustomTabs must run after
        // this point or getTabAt would return null.
        tabs.setupWithViewPager(pager);
        tabs.setTabMode(TabLayout.MODE_AUTO);
        tabs.setTabGravity(TabLayout.GRAVITY_FILL);
        setCustomTabs();

        return view;
    }

    private void createFolder(){
        // The folder sits under the external storage root, and the same path is also used by
        // DownloadedVideosPrivate.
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
            // getTabAt returns null when the icon array is longer than the tab count; that icon is
            // then dropped.
            if (tab != null) {
                tab.setCustomView(customTab);
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Shows the PIN dialog, with a title that depends on whether a PIN has been created. The saved
     * PIN is read once here, and the OK listener compares input against that value.
     */
    public void  InsertPIN(){
        SharedPreferences prefs = getActivity().getSharedPreferences(PREFS_PRO, Context.MODE_PRIVATE);
        boolean hasBeenShown = prefs.getBoolean(hasPIN, false);
        String pin = prefs.getString(thePin, "0000");

        Log.e("resultINSERT", hasBeenShown+"");
        Dialog d = new Dialog(getActivity());
        d.setContentView(R.layout.pin_dialog);
        d.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        d.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        final TextView title = d.findViewById(R.id.textView2);
        ImageView close = d.findViewById(R.id.imageView2);
        final EditText pininsert = d.findViewById(R.id.editText9);

        // With no PIN saved, the title asks the user to create one; otherwise it asks for the
        // existing PIN.
        if (!hasBeenShown){
            title.setText("Create PIN number and remember it to let you access private video next time");

        }else {
            title.setText("enter PIN to access your private videos");
        }

        Button ok = d.findViewById(R.id.button);


        close.setOnClickListener(v -> d.dismiss());
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences.Editor edit = getActivity().getSharedPreferences(PREFS_PRO, Context.MODE_PRIVATE).edit();


                // The flag is read again on each click rather than taken from dialog creation, so
                // it reflects the latest saved state.
                SharedPreferences prefs = getActivity().getSharedPreferences(PREFS_PRO, Context.MODE_PRIVATE);
                boolean hasBeenShown = prefs.getBoolean(hasPIN, false);
                Log.e("resultINSERTonclick", hasBeenShown+"");
                if (!hasBeenShown) {
                    // First use: the entered text becomes the PIN
                    edit.putBoolean(hasPIN, true);
                    edit.putString(thePin, pininsert.getText().toString());
                    // apply writes to disk in the background but updates the in-memory preferences
                    // at once, so the next InsertPIN call already sees the flag.
                    edit.apply();
                    startActivity(new Intent(getActivity(), StoriesActivityPrivate.class));
                    d.dismiss();
                } else {

                    // On a match the private screen opens and the dialog closes. On a mismatch the
                    // dialog stays open, the field is cleared, the error appears as its hint and
                    // the field shakes.
                    if (pininsert.getText().toString().equalsIgnoreCase(pin)){
                        startActivity(new Intent(getActivity(), StoriesActivityPrivate.class));

                        d.dismiss();
                    }else {
                        pininsert.setHint("Error PIN try again");
                        pininsert.setText("");
                        pininsert.startAnimation(AnimationUtils.loadAnimation(getActivity(),R.anim.shake));
                    }

                }
            }
        });

        d.show();
    }


    /**
     * Serves three fixed pages. FragmentStatePagerAdapter may destroy page fragments and restore
     * them from saved state, and getItem builds a new instance each time it is asked.
     */
    public class MyPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * The length of this array sets the page count. The empty titles leave the tabs to show
         * only the custom icons.
         */
        private final String[] TITLES = {"","",""};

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
            // Any position other than 0 or 1 falls through to the Twitter page.
            if (position == 0) {

                return new FacebookFragment();

            }else if (position == 1){

                return new InstagramFragment();

            }else  {

                return new TwitterFragment();

            }

        }

    }
}
