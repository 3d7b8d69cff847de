/*
 * Appends a link as one line to a named text file, creating the folder and the file when they are
 * missing.
 */
package com.alravik.socialvideodownloader.Activities;

import android.os.Environment;
import android.util.Log;

import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * The link history: each supported link the user downloads is appended as one line to a text file
 * in the "Black Hole" folder of external storage.
 */
public class HistoryFrag extends Fragment {

    /**
     * Append mode keeps earlier lines, so a repeated link is written again; if mkdirs fails, the
     * writer's IOException is only logged.
     */
    public static void writeHistory(String link, String fileName) {
        File folder = new File(Environment.getExternalStorageDirectory() + "/Black Hole");
        folder.mkdirs();
        try (FileWriter writer = new FileWriter(new File(folder, fileName), true)) {
            writer.write(link + "\n");
        } catch (IOException e) {
            Log.e("history", e.toString());
        }
    }
}
