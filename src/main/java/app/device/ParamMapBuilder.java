/*
 * Assembles the common request parameters from the session values in AppContext, the SdkConfig
 * given at construction and the AppInfo. RequestDispatcher sends them as JSON when a request has
 * no payload of its own.
 */
package app.device;

import apkmanager.stringen.v1.StringDecoder;

import java.util.LinkedHashMap;
import java.util.Map;

import sdk.SdkConfig;

// Builds the parameters sent with each request.
public class ParamMapBuilder {

    public final AppInfo info;
    public final SdkConfig config;

    public ParamMapBuilder(AppInfo info, SdkConfig config) {
        this.info = info;
        this.config = config;
    }

    public Map<String, String> build() {
        AppContext app = AppContext.getInstance();
        // Calls load on every build, before any info field is read below.
        info.load(app.getContext());
        // LinkedHashMap keeps the keys in the order they are put.
        Map<String, String> params = new LinkedHashMap<>();
        params.put(StringDecoder._se_v1("").intern(), app.token);
        params.put(StringDecoder._se_v1("").intern(), config.getAppId());
        params.put(StringDecoder._se_v1("").intern(), config.getChannel());
        params.put(StringDecoder._se_v1("").intern(), info.packageName);
        params.put(StringDecoder._se_v1("").intern(), info.versionName);
        params.put(StringDecoder._se_v1("").intern(), info.model);
        params.put(StringDecoder._se_v1("").intern(), String.valueOf(info.sdkInt));
        params.put(StringDecoder._se_v1("").intern(), app.userId);
        return params;
    }
}
