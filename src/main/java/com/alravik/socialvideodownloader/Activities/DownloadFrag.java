/*
 * Reads a video link from the clipboard, picks a Twitter, Facebook or Instagram downloader by
 * substring match, and shows the progress of the resulting system DownloadManager job. A tap on
 * either button disables both buttons and shows an initializing spinner; sendID later takes the
 * enqueued download id, shows a preloaded interstitial ad and starts a background thread that
 * polls the download row and posts each reading to the main thread. Views, the DownloadManager and
 * the download id sit in static fields set by onCreateView, so onCreateView must have run before
 * enableButton, disableButton or sendID are called. Storage permission requests, a settings prompt
 * after permanent denial, and interstitial ad loading round out the flow.
 */
package com.alravik.socialvideodownloader.Activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.android.billingclient.api.BillingClient;
import com.alravik.socialvideodownloader.Models.FacebookVideoDownloader;
import com.alravik.socialvideodownloader.Models.InstagramVideoDownloader;
import com.alravik.socialvideodownloader.Models.TwitterVideoDownloader;
import com.alravik.socialvideodownloader.R;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Nearly all views and flags are static so the static helpers can reach them without a fragment
 * reference; they point at whichever instance last ran onCreateView.
 */
public class DownloadFrag extends Fragment {

    // download button
    static ImageView BtnDownload;

    // download mp3 button
    static Button BtnDownloadMp3;
    static ImageView videoGallery;
    // android download manager
    static DownloadManager downloadManager;
    // progress bar for downloading
    static ProgressBar progressBar;
    // progress bar for initalizing
    static ProgressBar progressBarInit;
    // progress text
    static TextView progressText;
    // initializing text
    static TextView initText;
    // download id
    static long downloadID;
    // cancel button
    static ImageView cancelButton;
    // video cache directory
    static String videoCacheDirPath = Environment.getExternalStorageDirectory()
            + "/Black Hole/Temp/tmp";
    // key for pin flag
    public static final String hasPIN = "hasPIN";
    // key for pin value
    public static final String thePin = "thePIN";
    // is currently downloading video
    static boolean downloading = false;

    /**
     * Set to true by the mp3 button and to false by the video button, in each case before the
     * clipboard link is dispatched.
     */
    static boolean mp3 = false;
    // whether the video is on hold
    public static boolean isOnHold = false;
    // the main view
    static RelativeLayout rv;
    public static final String PREFS_NAME2 = "MyPrefsFile2";
    static LinearLayout noteid;
    // int for requesting storage permission
    private int Permission_Storage_Id = 2;
    LinearLayout ad;
    public static final String PREFS_NAME = "MyPrefsFile1";
    static ImageView help;

    static ImageView history;
    Button cancelsub;

    RadioGroup radioGroup;

    // boolean for don't show again for permissions
    Boolean dontaskforpermissions = false;

    public static final String proId = "proId";
    public static final String proSubType = "proSubType";
    public static final String proPurchaseDate = "proPurchaseDate";
    public static final String proIsAutoRenewing = "proIsAutoRenewing";
    public static final String proDontShow = "proDontShow";
    public static final String PREFS_PRO = "prefpro";
    public static final String PREFS_PRO_BOOL = "prefprobool";
    public static final String PREFS_INFO_NAME = "prefproname";
    BillingClient mBillingClient;
    Button privatevid;
    ScrollView probundle, buybundle;
    Boolean firstTime = true;
    /**
     * Callbacks fire on the main thread: downloadCancelled from the cancel button, and
     * downloadFailed or downloadSuccessful from runnables posted by the sendID polling thread.
     */
    public interface DownloadStatusListener {
        void downloadFailed(int errorCode);
        void downloadSuccessful();
        void downloadCancelled();
    }

    /**
     * Shared by every instance of this fragment and notified on cancel, failure and success, through
     * the DownloadStatusListener declared above.
     */
    private static List<DownloadStatusListener> listeners = new ArrayList<>();

    /**
     * Replaced on every call to loadInterstitialAd or loadAndShowInterstitialAd; sendID and both
     * buttons only act on it according to isAdLoaded.
     */
    static InterstitialAd mInterstitialAd;

    String skipmessage2;

    String[] subscriptionItems = { "1_month_subscription", "6_months_subscription", "1_year_subscription" };
    String itemforpurchase = "";
    String priceofitemforpurchase = "";

    /**
     * Asks for storage permission, binds the static views, starts preloading an ad, and hides all
     * progress UI until disableButton or a sendID poll makes it visible again.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        final View view = inflater.inflate(
                R.layout.fragment_main, container, false);

        getStoragePermission();

        rv = view.findViewById(R.id.mainView);

        // Kept static because the cancel button and the sendID polling thread both query it.
        downloadManager = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);

        probundle = view.findViewById(R.id.scrollpro);

        buybundle = view.findViewById(R.id.scrollbuy);


        // Preloads an ad so that sendID can show it at once when a download is enqueued.
        loadInterstitialAd();

        progressText = view.findViewById(R.id.textView3);
        progressBar = view.findViewById(R.id.progressBar2);
        initText = view.findViewById(R.id.inittext);
        // The initializing text and spinner stay hidden until disableButton shows them after a
        // link is dispatched.
        initText.setVisibility(View.GONE);
        progressBarInit = view.findViewById(R.id.progressBar3);
        progressBarInit.setVisibility(View.GONE);


        cancelButton = view.findViewById(R.id.imageView);

        // hide the progressbars

        progressBar.setVisibility(View.GONE);
        cancelButton.setVisibility(View.GONE);
        progressText.setVisibility(View.GONE);

        // cancel button for cancelling downalod
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removing the download also deletes its row, so a still-running sendID poll then
                // finds no row and also reports downloadFailed(-1) after this downloadCancelled.
                if (downloadManager != null) {
                    Log.e("download manager", "canceling");
                    downloadManager.remove(downloadID);
                    // The try covers the whole loop, so an exception from one listener skips the
                    // remaining listeners but never prevents the UI from being hidden below.
                    try {
                        for(DownloadStatusListener listener : listeners) {
                            listener.downloadCancelled();
                        }
                    } catch (Exception e) {

                    }
                }
                // These run even when downloadManager is null, so a tap always clears the progress
                // UI.
                progressBar.setVisibility(View.GONE);
                cancelButton.setVisibility(View.GONE);
                progressText.setVisibility(View.GONE);
            }
        });





        help = view.findViewById(R.id.imageView6);
        help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(),InfoActivity.class));


            }
        });


        // Opens the dialog built by moreapps.
        view.findViewById(R.id.button2).setOnClickListener(v -> {
            Log.e("clicked","clicked");
                    moreapps();

        });

        BtnDownloadMp3 = view.findViewById(R.id.mp3b);
        BtnDownloadMp3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no loaded ad, starts a load that shows itself as soon as it arrives; an ad
                // that is already loaded is left for sendID to show.
                if (mInterstitialAd == null || !mInterstitialAd.isAdLoaded()) {
                    loadAndShowInterstitialAd();
                }




                // download the file as mp3
                mp3 = true;


                // check for storage permission
                if (ContextCompat.checkSelfPermission(
                        getActivity(),
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
                    // First ask for permission
                    showToast("Permission needed", getActivity());
                    // Nothing is dispatched on this tap; after granting, the user has to tap
                    // again.
                    getStoragePermission();
                } else {





                    // already has permission
                    // rotate the button for animation
                    RotateAnimation rotate = new RotateAnimation(0, 360,
                            Animation.RELATIVE_TO_SELF, 0.5f,
                            Animation.RELATIVE_TO_SELF, 0.5f);
                    // A 2000 ms turn repeated once in REVERSE mode spins forward and then back,
                    // about four seconds in total.
                    rotate.setDuration(2000);
                    rotate.setInterpolator(new LinearInterpolator());
                    rotate.setRepeatCount(1);
                    rotate.setRepeatMode(Animation.REVERSE);
                    BtnDownloadMp3.startAnimation(rotate);

                    ClipboardManager clipBoard = (ClipboardManager) getActivity()
                            .getSystemService(Context.CLIPBOARD_SERVICE);

                    String url;
                    try {
                        // No clip, an empty clip or a clip with no text throws here and ends the
                        // tap silently, with the animation already running and the buttons still
                        // enabled.
                        url = clipBoard.getPrimaryClip().getItemAt(0).getText()
                                .toString();
                    } catch (Exception e) {
                        return;
                    }


                    if (url.contains("twitter.com")) {
                        // twitter url
                        TwitterVideoDownloader videoDownloader = new TwitterVideoDownloader(getActivity(), url);
                        // Here the download starts before the history entry is written, while the
                        // Instagram branch writes history first; in every supported branch
                        // disableButton runs last.
                        videoDownloader.DownloadVideo();
                        HistoryFrag.writeHistory(url, "linkHistory.txt");
                        disableButton();
                    } else if (url.contains("facebook.com") || url.contains("https://fb")) {
                        // facebook video

                        FacebookVideoDownloader.Start(getActivity(), url, false);
                        HistoryFrag.writeHistory(url, "linkHistory.txt");
                        Log.e("downloadFileName", "mainactivity");
                        disableButton();
                    } else if (url.contains("instagram.com")) {
                        InstagramVideoDownloader videoDownloader = new InstagramVideoDownloader(getActivity(), url);

                        HistoryFrag.writeHistory(url, "linkHistory.txt");


                        videoDownloader.DownloadVideo();

                        disableButton();

                    } else {
                        // Unsupported links leave both buttons enabled and the initializing
                        // spinner hidden.
                        showToast(
                                "The pasted link is not supported by the app!", getActivity());
                    }

                }
            }
        });

        BtnDownload = view.findViewById(R.id.imageView7);
        BtnDownload.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
            // Same flow as the mp3 button, except for the permission request path: this one goes
            // through requestAllPermissions and REQUEST_GROUP_PERMISSION instead of
            // getStoragePermission.
            if (mInterstitialAd == null || !mInterstitialAd.isAdLoaded()) {
                    loadAndShowInterstitialAd();
                }


                // set mp3 false
                mp3 = false;


                // check for storage permission
                if (ContextCompat.checkSelfPermission(
                        getActivity(),
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
                    // first ask for permission
                    requestAllPermissions();

                } else {


                    // already has permission
                    // rotate button for animation
                    RotateAnimation rotate = new RotateAnimation(0, 360,
                            Animation.RELATIVE_TO_SELF, 0.5f,
                            Animation.RELATIVE_TO_SELF, 0.5f);
                    rotate.setDuration(2000);
                    rotate.setInterpolator(new LinearInterpolator());
                    rotate.setRepeatCount(1);
                    rotate.setRepeatMode(Animation.REVERSE);
                    BtnDownload.startAnimation(rotate);

                    ClipboardManager clipBoard = (ClipboardManager) getActivity()
                            .getSystemService(Context.CLIPBOARD_SERVICE);

                    String url;
                    try {
                        url = clipBoard.getPrimaryClip().getItemAt(0).getText()
                                .toString();
                    } catch (Exception e) {
                        return;
                    }

                    // Same dispatch rules as the mp3 button: first substring match wins, and each
                    // supported branch ends with disableButton.
                    if (url.contains("twitter.com")) {
                        // twitter video
                        TwitterVideoDownloader videoDownloader = new TwitterVideoDownloader(getActivity(), url);
                        videoDownloader.DownloadVideo();
                        HistoryFrag.writeHistory(url, "linkHistory.txt");
                        disableButton();
                    } else if (url.contains("facebook.com") || url.contains("https://fb")) {

                        FacebookVideoDownloader.Start(getActivity(), url, false);
                        HistoryFrag.writeHistory(url, "linkHistory.txt");
                        Log.e("downloadFileName", "mainactivity");
                        disableButton();

                    } else if (url.contains("instagram.com")) {

                        InstagramVideoDownloader videoDownloader = new InstagramVideoDownloader(getActivity(), url);

                        HistoryFrag.writeHistory(url, "linkHistory.txt");


                        videoDownloader.DownloadVideo();

                        disableButton();

                    } else {
                        showToast(
                                "The pasted link is not supported by the app!", getActivity());
                    }

                }
            }
        });

        return view;
    }


    /**
     * Static so the downloader classes can call it with their own Context; the message is logged
     * before the toast is shown.
     */
    public static void showToast(String msg, Context c) {
        Log.e("snakc", msg);
        Toast.makeText(c, msg, Toast.LENGTH_SHORT).show();
    }


    // method for getting storage permission

    protected void getStoragePermission() {
        // Does nothing once write access is granted. Otherwise it either explains first in a
        // dialog, when the platform says a rationale should be shown, or requests directly; both
        // paths use request code Permission_Storage_Id.
        if (ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle("Storage Permission Needed");
                builder.setMessage("Storage Permission is Needed to Download Videos");
                builder.setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // Write and read are requested in two separate calls under the
                                // same request code rather than as one array.
                                ActivityCompat
                                        .requestPermissions(
                                                getActivity(),
                                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                Permission_Storage_Id);
                                ActivityCompat.requestPermissions(getActivity(), new String[]
                                        { Manifest.permission.READ_EXTERNAL_STORAGE }, Permission_Storage_Id);
                            }
                        });
                builder.setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Declining only closes the dialog; no request is made, so the
                                // next button tap will ask again.
                                dialog.dismiss();
                            }
                        });
                AlertDialog dialog = builder.create();
                dialog.show();
            } else {
                ActivityCompat
                        .requestPermissions(
                                getActivity(),
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                Permission_Storage_Id);
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                        Permission_Storage_Id);
            }
        }
    }

    /**
     * Deletes each direct entry of the temp cache directory. listFiles returns null when the
     * directory is missing, so the method is then a no-op; File.delete fails on a non-empty
     * subdirectory, and every result is ignored.
     */
    @SuppressWarnings("unused")
    protected static void cleanVideoCache() {
        File dir = new File(videoCacheDirPath);
        File[] list = dir.listFiles();

        if (list != null && list.length > 0) {

            for (File f : list) {
                f.delete();
            }
        }
    }

    // method for enabling button after progressbars visiblity

    public static void enableButton() {
        // Undoes disableButton for the buttons and the initializing spinner only; the progress
        // bar, its text and the cancel button are left as they are. It touches views, so it must
        // run on the main thread.
        BtnDownload.setEnabled(true);

        BtnDownloadMp3.setEnabled(true);
        progressBarInit.setVisibility(View.GONE);
        initText.setVisibility(View.GONE);
        Log.e("ClickButton", "Enabled");
    }

    // method for disabling button

    public static void disableButton() {

        // Blocks a second tap while a link is being resolved; the buttons stay disabled until
        // something calls enableButton, and sendID does not re-enable them.
        BtnDownload.setEnabled(false);

        BtnDownloadMp3.setEnabled(false);
        progressBarInit.setVisibility(View.VISIBLE);
        initText.setVisibility(View.VISIBLE);
        Log.e("ClickButton", "Disabled");
    }

    // method for sending download id to another class

    public static void sendID(final Long downloadID) {
        // kept for the cancel button
        DownloadFrag.downloadID = downloadID;
        // If loadAndShowInterstitialAd already showed an ad for this tap, its display callback may
        // have preloaded another, which is then shown here as well.
        if (mInterstitialAd != null && mInterstitialAd.isAdLoaded()) {
            mInterstitialAd.show();
        }
        // From here the polling runnables own the UI: the progress bar replaces the initializing
        // spinner once the download reports RUNNING.
        progressBarInit.setVisibility(View.GONE);
        initText.setVisibility(View.GONE);
        // poll the download manager until the download is no longer running
        Thread thread = new Thread() {

            @Override
            public void run() {
                // Polls the download row until it has failed or succeeded, or is gone. This thread
                // decides from the row it has just read; the posted runnables keep the downloading
                // flag for the main thread.
                boolean polling;
                // Each pass builds a fresh query for the same id and reads at most one row; the
                // loop ends after a pass that sees FAILED, SUCCESSFUL or no row.
                do {
                    DownloadManager.Query q = new DownloadManager.Query();
                    q.setFilterById(downloadID);

                    Cursor cursor = downloadManager.query(q);
                    // moveToFirst is false when the row no longer exists, for example after the
                    // cancel button removed it; that case falls to the else branch below.
                    if (cursor.moveToFirst()) {
                        final int status = cursor.getInt(cursor
                                .getColumnIndex(DownloadManager.COLUMN_STATUS));

                        final int reason = cursor.getInt(cursor
                                .getColumnIndex(DownloadManager.COLUMN_REASON));
                        final long downloaded = cursor.getLong(cursor
                                .getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                        final long total = cursor.getLong(cursor
                                .getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));

                        long d = 0;

                        // The total size column is -1 until the size is known, so the guard leaves
                        // the percentage at 0. For example, 3145728 of 10485760 bytes gives
                        // 314572800 / 10485760 = 30, and integer division rounds down.
                        if (total > 0)
                            d = (downloaded * 100) / total;

                        final long download_percentage = d;
                        // Pending, running and paused all keep polling, so only a final state or a
                        // missing row stops the thread.
                        polling = status != DownloadManager.STATUS_FAILED
                                && status != DownloadManager.STATUS_SUCCESSFUL;

                        // The values from this pass are held in final locals, so each posted
                        // runnable renders the snapshot it was created with, even if later passes
                        // have already read newer values.
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.post(new Runnable() {

                            @SuppressLint("DefaultLocale")
                            @Override
                            public void run() {
                                if (status == DownloadManager.STATUS_RUNNING) {
                                    downloading = true;
                                    progressBar.setVisibility(View.VISIBLE);
                                    cancelButton.setVisibility(View.VISIBLE);
                                    progressText.setVisibility(View.VISIBLE);
                                    // One MB here is 1024 * 1024 bytes; 3145728 of 10485760 bytes
                                    // at 30% renders as "3.000MB/10.00MB(30%)", with the decimal
                                    // separator taken from the default locale.
                                    progressText.setText(String.format("%.3fMB", downloaded
                                            * 1.0 / 1024 / 1024)
                                            + "/"
                                            + String.format("%.2fMB", total * 1.0 / 1024 / 1024)
                                            + "("
                                            + (int) download_percentage
                                            + "%)");
                                    progressBar.setIndeterminate(false);
                                    progressBar.setProgress((int) download_percentage);

                                    Log.e("DONWLOADING",
                                            String.format("%.3fMB", downloaded * 1.0 / 1024 / 1024));
                                    Log.e("DONWLOADING",
                                            String.format("%.2fMB", total * 1.0 / 1024 / 1024));
                                    Log.e("DONWLOADING", (int) download_percentage + "%");

                                } else if (status == DownloadManager.STATUS_FAILED) {
                                    // On failure, reason holds the DownloadManager reason column,
                                    // which is passed to each listener unchanged.
                                    downloading = false;
                                    progressBar.setVisibility(View.GONE);
                                    cancelButton.setVisibility(View.GONE);
                                    progressText.setVisibility(View.GONE);

                                    try {
                                        for(DownloadStatusListener listener : listeners) {
                                            listener.downloadFailed(reason);
                                        }
                                    } catch (Exception e) {

                                    }
                                } else if (status == DownloadManager.STATUS_SUCCESSFUL) {
                                    downloading = false;
                                    progressBar.setVisibility(View.GONE);
                                    cancelButton.setVisibility(View.GONE);
                                    progressText.setVisibility(View.GONE);
                                    for(DownloadStatusListener listener : listeners) {
                                        listener.downloadSuccessful();
                                    }
                                } else {
                                    // Pending and paused clear the text and make the bar
                                    // indeterminate but leave its visibility alone, so the bar
                                    // only appears once RUNNING has been seen.
                                    downloading = true;
                                    progressText.setText("");
                                    progressBar.setIndeterminate(true);
                                }

                            }
                        });

                    } else {
                        // -1 marks a row that vanished, as opposed to a reason code read from the
                        // table.
                        polling = false;
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                downloading = false;
                                progressBar.setVisibility(View.GONE);
                                cancelButton.setVisibility(View.GONE);
                                progressText.setVisibility(View.GONE);
                                try {
                                    for(DownloadStatusListener listener : listeners) {
                                        listener.downloadFailed(-1);
                                    }
                                } catch (Exception e) {

                                }
                            }
                        });

                    }
                    // Closed on every pass, since each pass opens a new cursor.
                    cursor.close();

                } while (polling);
            }
        };
        thread.start();
    }






    /**
     * Request code that onRequestPermissionsResult checks to recognize requests sent through
     * requestGroupPermission.
     */
    public static final int REQUEST_GROUP_PERMISSION = 666;

    /**
     * The required list always ends up holding read and write storage, and both are requested
     * whether or not they are already granted.
     */
    public void requestAllPermissions() {
        ArrayList<String> permissionsListRequired = new ArrayList<>();
        ArrayList<String> permissionsArray = new ArrayList<>();
        permissionsListRequired.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        permissionsListRequired.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        for (String permission : permissionsArray) {
            if (ContextCompat.checkSelfPermission(getActivity(), permission) != PackageManager.PERMISSION_GRANTED) {
                permissionsListRequired.add(permission);
            }
        }
        requestGroupPermission(permissionsListRequired);

    }


    /**
     * Converts the list to the array form that ActivityCompat.requestPermissions takes, keeping
     * the same order.
     */
    private void requestGroupPermission(ArrayList<String> permissionsArrayRequired) {
        String[] permissions = new String[permissionsArrayRequired.size()];
            permissionsArrayRequired.toArray(permissions);

            ActivityCompat.requestPermissions(getActivity(), permissions, REQUEST_GROUP_PERMISSION);
        }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_GROUP_PERMISSION) {
            for (int i = 0, len = permissions.length; i < len; i++) {
                String permission = permissions[i];
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    boolean showRationale = false;
                    // Below API 23, showRationale stays false, so any denial there opens the
                    // settings dialog.
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){

                         showRationale = shouldShowRequestPermissionRationale(permission) ;}

                    if (!showRationale) {
                        dontshowagainpermission();
                    }
                }

            }
        }


    }

    /**
     * Reuses the about_dialog layout and overwrites its three texts. "Yes" opens this app's system
     * details screen but does not dismiss the dialog, so it is still showing when the user comes
     * back.
     */
    public void dontshowagainpermission() {
        final Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.about_dialog);
        // Full-width window with a transparent background, so only the layout's own drawn
        // background is visible.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);


        Button no = dialog.findViewById(R.id.button9);
        Button yes = dialog.findViewById(R.id.button);
        TextView title = dialog.findViewById(R.id.text_home);
        TextView message = dialog.findViewById(R.id.textView2);
        TextView bottommessage = dialog.findViewById(R.id.textView9);

        title.setText("Permissions needed");
        message.setText("In order to use this feature you need to allow permissions");
        bottommessage.setText("You can Allow permissions in settings");
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });

        yes.setOnClickListener(v -> {
            Intent intent =new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri
                    .fromParts("package", getActivity().getPackageName(), null));
            // NEW_TASK starts the settings screen in its own task instead of on top of this
            // activity's stack.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);


        });


        dialog.show();



    }

    /**
     * Same dialog pattern as dontshowagainpermission; "yes" opens a store page through ACTION_VIEW
     * and, like there, leaves the dialog open.
     */
    public void moreapps(){
        final Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.moreapps);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        Button no = dialog.findViewById(R.id.button9);
        Button yes = dialog.findViewById(R.id.button);

        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();


            }
        });

        yes.setOnClickListener(view -> startActivity(new Intent (Intent.ACTION_VIEW,
                Uri.parse( "https://play.google.com/store/apps/details?id=com.example.moreapps"))));


        dialog.show();
    }


    /**
     * Replaces the static ad with a new unit and starts an asynchronous load that does not show
     * the ad. After any ad is displayed, the listener calls this method again, so the next one is
     * preloaded.
     */
    public void loadInterstitialAd() {
                    mInterstitialAd = new InterstitialAd(getActivity(), "YOUR_PLACEMENT_ID");
                    // Create the interstitial unit.


                    // Create listeners for the Interstitial Ad
                    InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
                        @Override
                        public void onInterstitialDisplayed(Ad ad) {

                            loadInterstitialAd();
                        }

                        @Override
                        public void onInterstitialDismissed(Ad ad) {
                        }

                        // Load errors are ignored, so the field keeps an ad that never loads; the
                        // next button tap then sees isAdLoaded false and calls
                        // loadAndShowInterstitialAd.
                        @Override
                        public void onError(Ad ad, AdError adError) {
                        }

                        @Override
                        public void onAdLoaded(Ad ad) {
                            Log.e("ads","loaded");
                        }

                        @Override
                        public void onAdClicked(Ad ad) {
                        }

                        @Override
                        public void onLoggingImpression(Ad ad) {
                        }
                    };

                    // loadAd returns at once; completion arrives through the listener, which only
                    // logs it.
                    mInterstitialAd.loadAd(
                            mInterstitialAd.buildLoadAdConfig()
                                    .withAdListener(interstitialAdListener)
                                    .build());



    }

    /**
     * Unlike loadInterstitialAd, this one shows the ad the moment it loads. After display it
     * hands over to loadInterstitialAd to preload the next one.
     */
    public void loadAndShowInterstitialAd() {
        // Only the buttons call this, and only when no loaded ad is held, so replacing the field
        // here never drops an ad that was ready to show.
        mInterstitialAd = new InterstitialAd(getActivity(), "YOUR_PLACEMENT_ID");
        // Create the interstitial unit.


        // Create listeners for the Interstitial Ad
        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

                loadInterstitialAd();
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
                try {
                    // Any exception from show is swallowed, so a failed display only skips the ad
                    // and leaves the load callback without a crash.
                    mInterstitialAd.show();
                } catch (Exception e) {

                }
                Log.e("ads","loaded");

            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        };

        mInterstitialAd.loadAd(
                mInterstitialAd.buildLoadAdConfig()
                        .withAdListener(interstitialAdListener)
                        .build());



    }


}
