/*
 * Per-source downloader contract; FacebookVideoDownloader calls getVideoId and createDirectory
 * from within its own DownloadVideo.
 */
package com.alravik.socialvideodownloader.Interfaces;

/**
 * A downloader for one source: makes its folder, finds what to fetch in the link and starts the
 * download.
 */
public interface VideoDownloader {

    // creates the source's download folder and returns its path
    String createDirectory();

    // what the download is looked up by: the tweet id, or the page URL itself
    String getVideoId(String URL);

    /**
     * Starts the work; it may return before the download is queued.
     */
    void DownloadVideo();
}
