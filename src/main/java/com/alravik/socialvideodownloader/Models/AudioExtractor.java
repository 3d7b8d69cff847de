/*
 * Selects the matching tracks and registers each with a MediaMuxer made on first need. It then
 * copies samples in the extractor's order until the data or the time range ends, and both objects
 * are released on every path.
 */
package com.alravik.socialvideodownloader.Models;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.HashMap;

/**
 * Copies chosen tracks of a media file into a new MPEG-4 file without re-encoding them; with the
 * audio track alone this keeps only the sound of a downloaded video.
 */
public class AudioExtractor {
    private static final int DEFAULT_BUFFER_SIZE = 1024 * 1024;

    /**
     * Copies the audio and/or video tracks of srcPath from startMs to endMs into dstPath. A
     * negative startMs or endMs means the start or the end of the file. Throws IOException when
     * the file can't be read or has none of the chosen tracks.
     */
    public void genVideoUsingMuxer(String srcPath, String dstPath, int startMs, int endMs,
                                   boolean useAudio, boolean useVideo) throws IOException {
        MediaExtractor extractor = new MediaExtractor();
        extractor.setDataSource(srcPath);
        // Null until a track matches, so no output file appears when none does.
        MediaMuxer muxer = null;
        // source track index -> muxer track index
        HashMap<Integer, Integer> indexMap = new HashMap<>();
        int bufferSize = DEFAULT_BUFFER_SIZE;
        try {
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                if ((useAudio && mime.startsWith("audio/")) || (useVideo && mime.startsWith("video/"))) {
                    if (muxer == null) {
                        muxer = new MediaMuxer(dstPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
                    }
                    extractor.selectTrack(i);
                    // Muxer tracks are numbered from 0 in discovery order: with video at 0, audio
                    // at 1 and only audio chosen, the map sends 1 to 0.
                    indexMap.put(i, muxer.addTrack(format));
                    if (format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)) {
                        // A track reporting 2097152 raises the 1 MiB buffer to 2 MiB, so its
                        // largest sample fits.
                        bufferSize = Math.max(bufferSize, format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE));
                    }
                }
            }
            if (muxer == null) {
                throw new IOException("No chosen track in " + srcPath);
            }
            // Zero or negative reads from the start; the seek lands on the closest sync sample, so
            // output may begin before startMs.
            if (startMs > 0) {
                extractor.seekTo(startMs * 1000L, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
            }
            ByteBuffer buffer = ByteBuffer.allocate(bufferSize);
            MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
            muxer.start();
            while (true) {
                buffer.clear();
                bufferInfo.offset = 0;
                bufferInfo.size = extractor.readSampleData(buffer, 0);
                if (bufferInfo.size < 0) {
                    break;
                }
                bufferInfo.presentationTimeUs = extractor.getSampleTime();
                // With endMs 2000, the first sample after 2,000,000 µs stops everything, whichever
                // track it is on; zero or negative copies to the end.
                if (endMs > 0 && bufferInfo.presentationTimeUs > endMs * 1000L) {
                    break;
                }
                // Passed on so sync samples stay key frames in the output.
                bufferInfo.flags = extractor.getSampleFlags();
                muxer.writeSampleData(indexMap.get(extractor.getSampleTrackIndex()), buffer, bufferInfo);
                extractor.advance();
            }
            // Skipped if the loop throws, though both objects are still released.
            muxer.stop();
        } finally {
            if (muxer != null) {
                muxer.release();
            }
            extractor.release();
        }
    }
}
