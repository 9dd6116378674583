package com.tencent.thumbplayer.tcmedia.api.resourceloader;

// The app side of an asset resource loader: it describes the content and supplies its bytes.
public interface ITPAssetResourceLoaderListener {
    void fillInContentInformation(TPAssetResourceLoadingContentInformationRequest request);

    // Returns true when the app will write the requested bytes into the request's file.
    boolean shouldWaitForLoadingOfRequestedResource(ITPAssetResourceLoadingRequest request);

    void didCancelLoadingRequest(ITPAssetResourceLoadingRequest request);
}
