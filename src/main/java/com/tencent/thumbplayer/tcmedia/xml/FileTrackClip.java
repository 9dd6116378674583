package com.tencent.thumbplayer.tcmedia.xml;

// The part [startTimeMs, endTimeMs) of a media file.
public class FileTrackClip extends BaseTrackClip {
    private final String filePath;

    public FileTrackClip(String filePath, long startTimeMs, long endTimeMs) {
        super(startTimeMs, endTimeMs);
        this.filePath = filePath;
    }

    @Override
    public String getFilePath() {
        return filePath;
    }
}
