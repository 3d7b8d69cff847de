/*
 * Each subclass passes only a folder name, and onResume turns that folder's listing into a list
 * with one line per file.
 */
package com.alravik.socialvideodownloader.Activities;

import android.os.Environment;
import android.widget.ArrayAdapter;

import androidx.fragment.app.ListFragment;

import java.io.File;

/**
 * Lists the names of the files in one folder under Download/Black Hole; shared by the page of
 * each source and by the private videos page.
 */
public abstract class VideoListFragment extends ListFragment {
    /**
     * Relative to Download/Black Hole; set once by the subclass constructor.
     */
    private final String folder;

    VideoListFragment(String folder) {
        this.folder = folder;
    }

    // read on every resume, so videos saved meanwhile show up
    @Override
    public void onResume() {
        super.onResume();
        // list() returns null when the folder is missing or unreadable, which becomes an empty
        // list; names come in file-system order.
        String[] names = new File(Environment.getExternalStorageDirectory() + "/Download/Black Hole/" + folder).list();
        setListAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1,
                names == null ? new String[0] : names));
    }
}
