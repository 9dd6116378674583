package com.tencent.thumbplayer.tcmedia.api.resourceloader;

// Filled in by the app: the content's type, its total size and the file its bytes are written to.
public class TPAssetResourceLoadingContentInformationRequest {
    public String contentType = "";
    public long dataTotalSize;
    public String dataFilePath = "";
}
