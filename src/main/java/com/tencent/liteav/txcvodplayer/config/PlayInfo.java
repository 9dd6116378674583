/*
 * Turns a JSON response object into playback fields as soon as it is constructed: the constructor
 * stores the object and calls parse, which reads one top-level section for basic metadata, a
 * default value, named parameters, stream tracks, an image sheet, thumbnails and extra info.
 * parseStreams and parseSubtitles are helpers that parse calls, and parseStreams appends to one
 * shared streams list. After construction the getters only read these fields. getSignature and
 * getPlayToken turn empty strings into null, and getParam looks values up case-insensitively.
 */
package com.tencent.liteav.txcvodplayer.config;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.liteav.base.util.LiteavLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PlayInfo {
    /**
     * The basic fields are package-private and filled only by parse; basicTitle falls back to
     * basicName when its own key is empty, so with name "A" and title "" it becomes "A".
     */
    String         basicName;
    String         basicTitle;
    String         basicText;
    int            basicIntValue;
    long           basicLongValue;
    public String  extraInfo;
    /**
     * Created lazily by the first parseStreams call with a non-empty array and shared by every
     * later call, so it stays null when no tracks are present.
     */
    List<HlsCacheEntry.TrackInfo>   streams;
    /**
     * Set from a matching parameter name inside the parameter loop, then overwritten by a fixed
     * value whenever a play token is present, because that check runs after the loop.
     */
    String         preferredType;
    HlsCacheEntry.ImageSheet     imageSheet;
    List<HlsCacheEntry.Thumbnail> thumbnails;
    private String defaultValue;
    /**
     * Null unless the parameter array is non-empty; entries keep the JSON array order, so getParam
     * returns the first case-insensitive match.
     */
    private List<NameValue> params;
    private String signature;
    private String playToken;
    private JSONObject json;

    public PlayInfo(JSONObject jSONObject) {
        this.json = jSONObject;
        parse();
    }

    /**
     * A null or empty array is a no-op that leaves streams untouched. getJSONObject throws
     * JSONException for an element that is not an object, which propagates to parse's catch and
     * ends the whole parse, while the opt reads fall back to 0 or an empty string for missing
     * keys.
     */
    private void parseStreams(JSONArray jSONArray) throws JSONException {
        if (jSONArray != null && jSONArray.length() > 0) {
            if (this.streams == null) {
                this.streams = new ArrayList();
            }
            for (int i2 = 0; i2 < jSONArray.length(); i2++) {
                JSONObject optJSONObject = jSONArray.getJSONObject(i2);
                HlsCacheEntry.TrackInfo stream = new HlsCacheEntry.TrackInfo();
                int optInt = optJSONObject.optInt(StringDecoder._se_v1("").intern());
                int optInt2 = optJSONObject.optInt(StringDecoder._se_v1("").intern());
                stream.width = optInt;
                stream.height = optInt2;
                stream.url = optJSONObject.optString(StringDecoder._se_v1("").intern());
                stream.format = optJSONObject.optString(StringDecoder._se_v1("").intern());
                stream.size = optJSONObject.optLong(StringDecoder._se_v1("").intern());
                stream.extra = optJSONObject.optString(StringDecoder._se_v1("").intern());
                this.streams.add(stream);
            }
        }
    }

    /**
     * Whenever the section object exists, thumbnails is replaced by a new list, even if its array
     * is missing or empty. Callers therefore see null for an absent section but an empty list for
     * a section without entries.
     */
    private void parseSubtitles(JSONObject jSONObject) {
        JSONObject optJSONObject = jSONObject.optJSONObject(StringDecoder._se_v1("").intern());
        if (optJSONObject != null) {
            this.thumbnails = new ArrayList();
            JSONArray optJSONArray = optJSONObject.optJSONArray(StringDecoder._se_v1("").intern());
            if (optJSONArray != null && optJSONArray.length() > 0) {
                for (int i2 = 0; i2 < optJSONArray.length(); i2++) {
                    JSONObject jSONObject2 = null;
                    // Unlike parseStreams, a JSONException from this element read is caught and
                    // printed here instead of reaching parse's catch.
                    try {
                        jSONObject2 = optJSONArray.getJSONObject(i2);
                    } catch (JSONException e2) {
                        e2.printStackTrace();
                    }
                    HlsCacheEntry.Thumbnail thumbnail = new HlsCacheEntry.Thumbnail();
                    thumbnail.time = jSONObject2.optLong(StringDecoder._se_v1("").intern());
                    thumbnail.url = jSONObject2.optString(StringDecoder._se_v1("").intern());
                    this.thumbnails.add(thumbnail);
                }
            }
        }
    }

    // Any JSON error is logged and stops parsing; fields read so far are kept.
    private void parse() {
        // getJSONObject throws when the top-level section is missing, so in that case every field
        // keeps its default and only the log call runs.
        try {
            JSONObject jSONObject = this.json.getJSONObject(StringDecoder._se_v1("").intern());
            if (jSONObject != null) {
                JSONObject optJSONObject = jSONObject.optJSONObject(StringDecoder._se_v1("").intern());
                if (optJSONObject != null) {
                    this.basicName = optJSONObject.optString(StringDecoder._se_v1("").intern());
                    this.basicTitle = optJSONObject.optString(StringDecoder._se_v1("").intern());
                    if (TextUtils.isEmpty(this.basicTitle)) {
                        this.basicTitle = this.basicName;
                    }
                    this.basicText = optJSONObject.optString(StringDecoder._se_v1("").intern());
                    this.basicIntValue = optJSONObject.optInt(StringDecoder._se_v1("").intern());
                    this.basicLongValue = optJSONObject.optLong(StringDecoder._se_v1("").intern());
                }
                String optString = jSONObject.optString(StringDecoder._se_v1("").intern());
                // This key is reused for the default value in all three branches and for each
                // NameValue.value.
                String intern = StringDecoder._se_v1("").intern();
                // The type string picks one of three branches. Only this first branch fills
                // params, streams, signature and token, while the other two read only defaultValue
                // from their own sub-object. An unmatched type skips all three, but the image
                // sheet, thumbnails and extra info are still parsed.
                if (TextUtils.equals(optString, StringDecoder._se_v1("").intern())) {
                    // A missing sub-object throws here and skips the rest of parse, including the
                    // image sheet, thumbnails and extra info.
                    JSONObject jSONObject2 = jSONObject.getJSONObject(StringDecoder._se_v1("").intern());
                    if (jSONObject2 != null) {
                        JSONObject optJSONObject2 = jSONObject2.optJSONObject(StringDecoder._se_v1("").intern());
                        // The same key names the stream array in the default sub-object and in
                        // each parameter.
                        String intern2 = StringDecoder._se_v1("").intern();
                        if (optJSONObject2 != null) {
                            this.defaultValue = optJSONObject2.optString(intern);
                            parseStreams(optJSONObject2.optJSONArray(intern2));
                        }
                        JSONArray optJSONArray = jSONObject2.optJSONArray(StringDecoder._se_v1("").intern());
                        if (optJSONArray != null && optJSONArray.length() > 0) {
                            this.params = new ArrayList();
                            for (int i2 = 0; i2 < optJSONArray.length(); i2++) {
                                // Streams under each parameter go into the same list as the
                                // default streams. For example, 2 default tracks plus two
                                // parameters with 1 track each give a streams size of 4.
                                JSONObject optJSONObject3 = optJSONArray.optJSONObject(i2);
                                String optString2 = optJSONObject3.optString(StringDecoder._se_v1("").intern());
                                NameValue nameValue = new NameValue();
                                nameValue.name = optString2;
                                nameValue.value = optJSONObject3.optString(intern);
                                // preferredType keeps the parameter's own casing; if several
                                // parameters match, the last one wins.
                                if (optString2.equalsIgnoreCase(StringDecoder._se_v1("").intern())) {
                                    this.preferredType = optString2;
                                }
                                this.params.add(nameValue);
                                parseStreams(optJSONObject3.optJSONArray(intern2));
                            }
                        }
                        this.signature = jSONObject2.optString(StringDecoder._se_v1("").intern());
                        this.playToken = jSONObject2.optString(StringDecoder._se_v1("").intern());
                        if (!TextUtils.isEmpty(this.playToken)) {
                            this.preferredType = StringDecoder._se_v1("").intern();
                        }
                    }
                } else if (TextUtils.equals(optString, StringDecoder._se_v1("").intern())) {
                    JSONObject optJSONObject4 = jSONObject.optJSONObject(StringDecoder._se_v1("").intern());
                    if (optJSONObject4 != null) {
                        this.defaultValue = optJSONObject4.optString(intern);
                    }
                } else if (TextUtils.equals(optString, StringDecoder._se_v1("").intern())) {
                    JSONObject optJSONObject5 = jSONObject.optJSONObject(StringDecoder._se_v1("").intern());
                    if (optJSONObject5 != null) {
                        this.defaultValue = optJSONObject5.optString(intern);
                    }
                }
                JSONObject optJSONObject6 = jSONObject.optJSONObject(StringDecoder._se_v1("").intern());
                if (optJSONObject6 != null) {
                    this.imageSheet = new HlsCacheEntry.ImageSheet();
                    // getString throws when the sheet's URL key is missing, which ends parse
                    // before thumbnails and extra info are read. imageUrls stays unset when its
                    // array is missing or empty.
                    this.imageSheet.url = optJSONObject6.getString(StringDecoder._se_v1("").intern());
                    JSONArray optJSONArray2 = optJSONObject6.optJSONArray(StringDecoder._se_v1("").intern());
                    if (optJSONArray2 != null && optJSONArray2.length() > 0) {
                        ArrayList arrayList = new ArrayList();
                        for (int i3 = 0; i3 < optJSONArray2.length(); i3++) {
                            arrayList.add(optJSONArray2.getString(i3));
                        }
                        this.imageSheet.imageUrls = arrayList;
                    }
                }
                // Thumbnails are read from the same top-level section, not from the branch
                // sub-objects.
                parseSubtitles(jSONObject);
                JSONObject optJSONObject7 = jSONObject.optJSONObject(StringDecoder._se_v1("").intern());
                if (optJSONObject7 != null) {
                    this.extraInfo = optJSONObject7.optString(StringDecoder._se_v1("").intern());
                }
            }
        } catch (JSONException e2) {
            // Only JSONException is caught here; its message is logged under a fixed tag.
            LiteavLog.e(StringDecoder._se_v1("").intern(), e2.getMessage());
        }
    }

    /**
     * An empty or missing signature is normalized to null, so callers need only a null check.
     */
    public final String getSignature() {
        if (TextUtils.isEmpty(this.signature)) {
            return null;
        }
        return this.signature;
    }

    /**
     * A fixed name, matched case-insensitively, returns defaultValue before params is searched, so
     * a parameter with that name is never returned. Otherwise the search is a linear,
     * case-insensitive scan that returns null when str or params is null or nothing matches. For
     * example, with params ("hd","x") and ("HD","y"), getParam("Hd") returns "x".
     */
    public final String getParam(String str) {
        if (StringDecoder._se_v1("").intern().equalsIgnoreCase(str)) {
            return this.defaultValue;
        }
        if (!(this.params == null || str == null)) {
            for (NameValue nameValue : this.params) {
                String str2 = nameValue.name;
                if (str2 != null && str2.equalsIgnoreCase(str)) {
                    return nameValue.value;
                }
            }
        }
        return null;
    }

    /**
     * An empty token is reported as null, the same way as getSignature.
     */
    public final String getPlayToken() {
        if (!TextUtils.isEmpty(this.playToken)) {
            return this.playToken;
        }
        return null;
    }

    /**
     * One entry of params, with the name kept in the JSON's own casing.
     */
    public static final class NameValue {
        public String name;
        public String value;
    }
}
