package com.tencent.thumbplayer.tcmedia.tplayer.report;

import android.content.Context;

import com.tencent.thumbplayer.tcmedia.api.reportv2.ITPReportChannelListener;
import com.tencent.thumbplayer.tcmedia.api.reportv2.ITPReportInfoGetter;
import com.tencent.thumbplayer.tcmedia.event.player.PlayerEvent;
import com.tencent.thumbplayer.tcmedia.tplayer.report.flow.PlayFlowHolder;

// A reporter: turns a player's events into report records for its listeners and the report server.
public interface ReportService {
    void init(Context context, ConfigListener config);

    void onPlayEvent(int type, PlayerEvent event);

    void addListener(ITPReportChannelListener listener);

    void clearListeners();

    void setInfoGetter(ITPReportInfoGetter infoGetter);

    void setPlayInfoProvider(PlayFlowHolder provider);
}
