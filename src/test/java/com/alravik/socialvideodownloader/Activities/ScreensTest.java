/*
 * Exercises the screens around downloading with real activities and dialogs under Robolectric.
 * Saved videos are seeded as empty files under external storage before an activity starts, and
 * list pages are read back through their adapters. Taps go through performClick, with the results
 * read from ShadowDialog and the activity shadow. Within one test the PIN is kept in
 * SharedPreferences across typePin calls, so the first PIN typed is stored and later ones are
 * checked against it.
 */
package com.alravik.socialvideodownloader.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.ListFragment;

import com.alravik.socialvideodownloader.R;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The screens around the downloads: saved and private videos, the PIN, help, more apps, the
 * storage permission and the ads.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest extends AppTest {

    private static void saveVideo(String folder, String name) throws Exception {
        // Files go to Download/Black Hole/<folder> on external storage, the folders the saved and
        // private video screens list; they are empty because only their names are checked.
        File dir = new File(Environment.getExternalStorageDirectory(), "Download/Black Hole/" + folder);
        dir.mkdirs();
        new File(dir, name).createNewFile();
    }

    private static <T extends Activity> T start(Class<T> type) {
        T started = Robolectric.setupActivity(type);
        // Idling the main looper runs whatever the activity posted while starting, so results that
        // arrive through the looper are in place before the caller reads the views.
        shadowOf(Looper.getMainLooper()).idle();
        return started;
    }

    // the file names a list page of the activity shows
    private static List<String> listed(FragmentActivity host, Class<? extends ListFragment> page) {
        return listed(host.getSupportFragmentManager(), page);
    }

    /**
     * Walks every fragment and, recursively, its child fragment manager, so a list page is found
     * however deeply it is nested; names from several matching pages are joined into one list.
     */
    private static List<String> listed(FragmentManager manager, Class<? extends ListFragment> page) {
        List<String> names = new ArrayList<>();
        for (Fragment fragment : manager.getFragments()) {
            if (page.isInstance(fragment)) {
                ListAdapter adapter = ((ListFragment) fragment).getListAdapter();
                for (int i = 0; i < adapter.getCount(); i++) {
                    names.add((String) adapter.getItem(i));
                }
            }
            names.addAll(listed(fragment.getChildFragmentManager(), page));
        }
        return names;
    }

    private Dialog typePin(String pin) {
        // button3 opens the PIN dialog, editText9 is its field and button confirms; the dialog is
        // returned so callers can inspect it after the confirm.
        activity.findViewById(R.id.button3).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editText9)).setText(pin);
        dialog.findViewById(R.id.button).performClick();
        return dialog;
    }

    @Test
    public void savedVideosTabListsEachSourceFolder() throws Exception {
        saveVideo("Instagram Videos", "a.mp4");
        saveVideo("Instagram Videos", "b.mp4");
        MainActivity restarted = start(MainActivity.class);

        TabLayout tabs = restarted.findViewById(R.id.tabs);
        int[] icons = {R.drawable.facebookicon, R.drawable.instaicon, R.drawable.twittericon};
        for (int i = 0; i < icons.length; i++) {
            // getCreatedFromResId gives the drawable resource a background was inflated from,
            // which ties each tab to its icon in order: Facebook, Instagram, Twitter.
            assertEquals(icons[i], shadowOf(tabs.getTabAt(i).getCustomView().getBackground()).getCreatedFromResId());
        }
        List<String> instagram = listed(restarted, InstagramFragment.class);
        // Sorted because the order in which a folder's files are listed is not fixed.
        instagram.sort(null);
        assertEquals(List.of("a.mp4", "b.mp4"), instagram);
        assertEquals(List.of(), listed(restarted, FacebookFragment.class));
        assertEquals(List.of(), listed(restarted, TwitterFragment.class));
    }

    @Test
    public void firstPinIsSavedAndOpensPrivateVideos() {
        Dialog dialog = typePin("1234");
        // Robolectric gives each test fresh preferences, so no PIN is stored yet and the dialog
        // asks the user to create one.
        assertEquals("Create PIN number and remember it to let you access private video next time",
                ((TextView) dialog.findViewById(R.id.textView2)).getText().toString());

        SharedPreferences prefs = activity.getSharedPreferences("prefpro", Context.MODE_PRIVATE);
        assertTrue(prefs.getBoolean("hasPIN", false));
        // The first PIN is kept in the prefpro preferences, with hasPIN marking that one exists.
        assertEquals("1234", prefs.getString("thePIN", null));
        assertEquals(StoriesActivityPrivate.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void savedPinMustMatch() {
        typePin("1234");
        // Consumes the activity the first PIN started, so the null check below sees only what the
        // wrong PIN did.
        shadowOf(activity).getNextStartedActivity();

        Dialog dialog = typePin("9999");
        EditText field = dialog.findViewById(R.id.editText9);
        assertTrue(dialog.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // A wrong PIN clears the field, puts the error in its hint and starts an animation on it,
        // while the dialog stays open.
        assertEquals("", field.getText().toString());
        assertEquals("Error PIN try again", field.getHint().toString());
        assertNotNull(field.getAnimation());
        // imageView2 closes the dialog without checking the PIN.
        dialog.findViewById(R.id.imageView2).performClick();
        assertFalse(dialog.isShowing());

        typePin("1234");
        assertEquals(StoriesActivityPrivate.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void privateVideosScreenListsPrivateFolder() throws Exception {
        saveVideo("Private Videos", "secret.mp4");
        ActivityController<StoriesActivityPrivate> controller = Robolectric.buildActivity(StoriesActivityPrivate.class).setup();
        // Two passes over the same controller: the first checks the screen as created, the second
        // after recreate.
        for (int rebuilt = 0; rebuilt < 2; rebuilt++) {
            shadowOf(Looper.getMainLooper()).idle();
            // controller.get() returns the current instance, which after recreate is a new
            // activity.
            StoriesActivityPrivate stories = controller.get();
            assertEquals(1, ((TabLayout) stories.findViewById(R.id.tabs)).getTabCount());
            ListView list = stories.findViewById(android.R.id.list);
            assertEquals(1, list.getCount());
            assertEquals("secret.mp4", list.getItemAtPosition(0));
            // the list shows again once the screen is rebuilt, as on rotation
            if (rebuilt == 0) {
                controller.recreate();
            }
        }
    }

    @Test
    public void helpOpensInfoActivity() {
        activity.findViewById(R.id.imageView6).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(InfoActivity.class.getName(), intent.getComponent().getClassName());

        // The help screen is started on its own rather than from the intent; the first child of
        // its content view is a TextView holding the help text.
        InfoActivity info = start(InfoActivity.class);
        TextView text = (TextView) ((ViewGroup) info.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(text.getText().toString().startsWith("How to use the app"));
    }

    @Test
    public void moreAppsOpensStorePage() {
        activity.findViewById(R.id.button2).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // In the more-apps dialog, button opens the store page and button9 closes the dialog.
        dialog.findViewById(R.id.button).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.example.moreapps", intent.getDataString());

        dialog.findViewById(R.id.button9).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void deniedStoragePermissionLeadsToSettings() {
        // Permissions are denied on the application shadow before the activity starts, so both the
        // start-up request, made with code 2, and the download tap see them as missing.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity restarted = start(MainActivity.class);
        assertEquals(2, shadowOf(restarted).getLastRequestedPermission().requestCode);

        restarted.findViewById(R.id.imageView7).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(restarted).getLastRequestedPermission();
        // A tap on download asks again under DownloadFrag's own request code, for read and then
        // write storage, in that order.
        assertEquals(DownloadFrag.REQUEST_GROUP_PERMISSION, request.requestCode);
        assertEquals(List.of(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE),
                List.of(request.requestedPermissions));

        // Robolectric does not answer permission requests, so the result is delivered by hand,
        // with both permissions denied.
        restarted.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Permissions needed", ((TextView) dialog.findViewById(R.id.text_home)).getText().toString());
        dialog.findViewById(R.id.button).performClick();
        Intent intent = shadowOf(restarted).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.getAction());
        assertEquals("package:" + restarted.getPackageName(), intent.getDataString());
    }

    @Test
    public void adsLoadNothingAndShowNothing() {
        // Both buttons are tapped, mp3b and then imageView7, each after a link is copied; the
        // interstitial is held in a static field of DownloadFrag.
        copyAndTap(R.id.mp3b, "https://example.com/v");
        copyAndTap(R.id.imageView7, "https://example.com/v");
        assertNotNull(DownloadFrag.mInterstitialAd);
        // InterstitialAd.loadAd as defined here reports an error at once and isAdLoaded always
        // returns false, so no ad is ever ready to show.
        assertFalse(DownloadFrag.mInterstitialAd.isAdLoaded());
    }
}
