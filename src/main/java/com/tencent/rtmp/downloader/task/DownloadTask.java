/*
 * A TXVodDownloadMediaInfo made mutable and Parcelable so a download can be stored and restored.
 * writeToParcel and the Parcel constructor must keep exactly the same field order. That order is a
 * presence int before the data source and another before the DRM builder, then the plain fields,
 * the state and the task id. The config loader is transient and is never parcelled, so a restored
 * task has none until setConfigLoader is called.
 */
package com.tencent.rtmp.downloader.task;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.liteav.txcvodplayer.config.ConfigLoader;
import com.tencent.rtmp.TXPlayerDrmBuilder;
import com.tencent.rtmp.downloader.TXVodDownloadMediaInfo;

/**
 * One offline download; kept across restarts in its Parcel form.
 * State: 0 new, 1 downloading, 2 stopped, 3 error, 4 finished.
 */
public class DownloadTask extends TXVodDownloadMediaInfo implements Parcelable {
    /**
     * -1 means no id has been assigned; reset puts it back to -1.
     */
    private int taskId = -1;
    private transient ConfigLoader configLoader;

    public DownloadTask() {
    }

    protected DownloadTask(Parcel in) {
        // The leading int is the presence flag from writeToParcel; 1 means the VodDataSource
        // fields follow.
        if (in.readInt() == 1) {
            dataSource = new VodDataSource(in);
        }
        url = in.readString();
        token = in.readString();
        userName = in.readString();
        playPath = in.readString();
        duration = in.readInt();
        size = in.readLong();
        preferredResolution = in.readLong();
        if (in.readInt() == 1) {
            // Arguments are evaluated left to right, so the license url is read before the play
            // url, matching the write order.
            drmBuilder = new TXPlayerDrmBuilder(in.readString(), in.readString());
        }
        encryptedLevel = in.readInt();
        downloadState = in.readInt();
        taskId = in.readInt();
    }

    public static final Creator<DownloadTask> CREATOR = new Creator<DownloadTask>() {
        @Override
        public DownloadTask createFromParcel(Parcel in) {
            return new DownloadTask(in);
        }

        @Override
        public DownloadTask[] newArray(int size) {
            return new DownloadTask[size];
        }
    };

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(dataSource == null ? 0 : 1);
        if (dataSource != null) {
            ((VodDataSource) dataSource).writeToParcel(out);
        }
        out.writeString(url);
        out.writeString(token);
        out.writeString(userName);
        out.writeString(playPath);
        out.writeInt(duration);
        out.writeLong(size);
        out.writeLong(preferredResolution);
        out.writeInt(drmBuilder == null ? 0 : 1);
        if (drmBuilder != null) {
            out.writeString(drmBuilder.getKeyLicenseUrl());
            out.writeString(drmBuilder.getPlayUrl());
        }
        out.writeInt(encryptedLevel);
        out.writeInt(downloadState);
        // taskId is written last and read last; a new field must be added at the same place on
        // both sides.
        out.writeInt(taskId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getDownloadState() {
        return downloadState;
    }

    public void setDownloadState(int downloadState) {
        this.downloadState = downloadState;
    }

    public void setDataSource(VodDataSource dataSource) {
        this.dataSource = dataSource;
    }

    public void setPlayPath(String playPath) {
        this.playPath = playPath;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setPreferredResolution(long preferredResolution) {
        this.preferredResolution = preferredResolution;
    }

    public void setDrmBuilder(TXPlayerDrmBuilder drmBuilder) {
        this.drmBuilder = drmBuilder;
    }

    public void setEncryptedLevel(int encryptedLevel) {
        this.encryptedLevel = encryptedLevel;
    }

    public void setConfigLoader(ConfigLoader configLoader) {
        this.configLoader = configLoader;
    }

    public int getTaskId() {
        return taskId;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    /** Forgets a download whose files are gone: it starts again from nothing. */
    public void reset() {
        // Only the state and the id go back to their start values; url, play path, size and the
        // data source are kept.
        downloadState = 0;
        taskId = -1;
    }
}
