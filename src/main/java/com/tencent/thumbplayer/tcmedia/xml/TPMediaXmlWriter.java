/*
 * Serializes media compositions, standalone clip lists and DRM, RTC and URL assets into XML
 * strings through an XmlSerializer from android.util.Xml that writes into a StringWriter, whose
 * contents are returned. Each public method builds its own serializer, opens the document and a
 * root element, hands nested parts to the private writers, then closes the tags in reverse order;
 * a null or empty input returns an empty string. Composition tracks go through writeTracks to
 * writeClipByType, which picks the blank or file clip writer, and a time offset can cut a track
 * short at the clip where its summed durations cross that offset. The asset methods share
 * writeExtraParams and removeAllMatches, and every tag name and fixed text comes from
 * StringDecoder.
 */
package com.tencent.thumbplayer.tcmedia.xml;

import android.util.Xml;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.thumbplayer.tcmedia.adapter.strategy.utils.TPNativeKeyMap;
import com.tencent.thumbplayer.tcmedia.adapter.strategy.utils.TPNativeKeyMapUtil;
import com.tencent.thumbplayer.tcmedia.api.composition.ITPMediaAsset;
import com.tencent.thumbplayer.tcmedia.api.composition.ITPMediaAssetExtraParam;
import com.tencent.thumbplayer.tcmedia.api.composition.ITPMediaAssetOrderedMap;
import com.tencent.thumbplayer.tcmedia.api.composition.ITPMediaComposition;
import com.tencent.thumbplayer.tcmedia.api.composition.ITPMediaDRMAsset;
import com.tencent.thumbplayer.tcmedia.api.composition.ITPMediaRTCAsset;
import com.tencent.thumbplayer.tcmedia.api.composition.ITPMediaTrack;
import com.tencent.thumbplayer.tcmedia.api.composition.ITPMediaTrackClip;
import com.tencent.thumbplayer.tcmedia.api.composition.ITPMediaUrlAsset;
import com.tencent.thumbplayer.tcmedia.utils.CollectionUtils;
import com.tencent.thumbplayer.tcmedia.utils.TPLogUtil;

import java.io.IOException;
import java.io.StringWriter;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlSerializer;

/**
 * Holds only static methods and no fields, so each call works on its own serializer and writer and
 * calls do not share state.
 */
public class TPMediaXmlWriter {
    // Track types: 1 = combined audio/video, 2 = video, 3 = audio
    private static String getTrackTagName(int trackType, boolean isParentTag) {
        // Picks the wrapper element name when isParentTag is true and the per-track element name
        // otherwise; any type other than 1, 2 or 3 yields an empty string.
        if (trackType == 1) {
            if (isParentTag) {
                return StringDecoder._se_v1("").intern();
            } else {
                return StringDecoder._se_v1("").intern();
            }
        } else if (trackType == 2) {
            if (isParentTag) {
                return StringDecoder._se_v1("").intern();
            } else {
                return StringDecoder._se_v1("").intern();
            }
        } else if (trackType == 3) {
            if (isParentTag) {
                return StringDecoder._se_v1("").intern();
            } else {
                return StringDecoder._se_v1("").intern();
            }
        } else {
            return "";
        }
    }

    /**
     * Returns the whole composition as one XML string, or an empty string when the composition is
     * null or has no tracks of any kind.
     */
    public static String compositionToXml(ITPMediaComposition mediaComposition) throws IOException {
        if (mediaComposition == null) {
            return "";
        }

        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        serializer.setOutput(writer);
        serializer.startDocument(StringDecoder._se_v1("").intern(), Boolean.TRUE);
        final String XML_ROOT_TAG = StringDecoder._se_v1("").intern();
        serializer.startTag("", XML_ROOT_TAG);

        // Combined tracks take precedence: when any exist, the separate video and audio lists are
        // never read and no offset is applied (type 1, offset 0).
        List<ITPMediaTrack> audioVideoTrackList = mediaComposition.getAllAVTracks();
        if (!CollectionUtils.isEmpty(audioVideoTrackList)) {
            writeTracks(serializer, audioVideoTrackList, 1, 0);
        } else {
            List<ITPMediaTrack> videoTrackList = mediaComposition.getAllVideoTracks();
            List<ITPMediaTrack> audioTrackList = mediaComposition.getAllAudioTracks();
            // Both lists empty ends the call with an empty string rather than a document that
            // holds only the root element.
            if (CollectionUtils.isEmpty(videoTrackList) && CollectionUtils.isEmpty(audioTrackList)) {
                return "";
            }

            // The composition must also implement CompositionOffsets; any other implementation
            // fails this cast with a ClassCastException.
            CompositionOffsets compositionParams = (CompositionOffsets)mediaComposition;
            long audioOffset = compositionParams.getAudioOffset();
            long videoOffset = compositionParams.getVideoOffset();

            // Video tracks are written before audio tracks, and each kind is trimmed against its
            // own offset.
            writeTracks(serializer, videoTrackList, 2, videoOffset);
            writeTracks(serializer, audioTrackList, 3, audioOffset);
        }

        serializer.endTag("", XML_ROOT_TAG);
        serializer.endDocument();

        return writer.toString();
    }

    /**
     * Builds a fixed nesting of root, outer, inner and asset elements around the DRM fields,
     * returning an empty string for a null asset.
     */
    public static String drmAssetToXml(ITPMediaDRMAsset drmAsset) throws IOException {
        if (drmAsset == null) {
            return "";
        }

        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        serializer.setOutput(writer);
        serializer.startDocument(StringDecoder._se_v1("").intern(), Boolean.TRUE);
        final String XML_ROOT_TAG = StringDecoder._se_v1("").intern();
        serializer.startTag("", XML_ROOT_TAG);
        final String XML_TAG_OUTER = StringDecoder._se_v1("").intern();
        serializer.startTag("", XML_TAG_OUTER);
        final String XML_TAG_INNER = StringDecoder._se_v1("").intern();
        serializer.startTag("", XML_TAG_INNER);

        {
            final String XML_TAG_ASSET = StringDecoder._se_v1("").intern();
            serializer.startTag("", XML_TAG_ASSET);

            {
                // The first child of the asset element always holds the number 0, in the same
                // place as in the RTC and URL writers.
                final String XML_TAG_ZERO_VALUE = StringDecoder._se_v1("").intern();
                serializer.startTag("", XML_TAG_ZERO_VALUE);
                serializer.text(Integer.toString(0));// 0
                serializer.endTag("", XML_TAG_ZERO_VALUE);

                final String XML_TAG_PRESET_VALUE = StringDecoder._se_v1("").intern();
                serializer.startTag("", XML_TAG_PRESET_VALUE);
                // PRESET_VALUE is kept in a variable because it is written here and also serves as
                // the fallback for the ninth property.
                final String PRESET_VALUE = StringDecoder._se_v1("").intern();
                serializer.text(PRESET_VALUE);
                serializer.endTag("", XML_TAG_PRESET_VALUE);

                final String XML_TAG_DRM_PLAY_URL = StringDecoder._se_v1("").intern();
                serializer.startTag("", XML_TAG_DRM_PLAY_URL);
                // The play URL has every match of the removal pattern stripped before it is
                // written; a null URL makes removeAllMatches throw.
                serializer.text(removeAllMatches(drmAsset.getDrmPlayUrl()));
                serializer.endTag("", XML_TAG_DRM_PLAY_URL);

                final String XML_TAG_DRM_TYPE = StringDecoder._se_v1("").intern();
                serializer.startTag("", XML_TAG_DRM_TYPE);
                // The DRM type is converted through TPNativeKeyMap.MapDrmType to its native
                // integer before being written in decimal.
                serializer.text(String.valueOf(TPNativeKeyMapUtil.toNativeIntValue(TPNativeKeyMap.MapDrmType.class, drmAsset.getDrmType())));
                serializer.endTag("", XML_TAG_DRM_TYPE);

                final String XML_TAG_FIRST_PROPERTY = StringDecoder._se_v1("").intern();
                serializer.startTag("", XML_TAG_FIRST_PROPERTY);
                // Only the first two properties go through removeAllMatches; the later ones are
                // written exactly as getDrmProperty returns them.
                serializer.text(removeAllMatches(drmAsset.getDrmProperty(StringDecoder._se_v1("").intern(), "")));
                serializer.endTag("", XML_TAG_FIRST_PROPERTY);

                final String XML_TAG_SECOND_PROPERTY = StringDecoder._se_v1("").intern();
                serializer.startTag("", XML_TAG_SECOND_PROPERTY);
                serializer.text(removeAllMatches(drmAsset.getDrmProperty(StringDecoder._se_v1("").intern(), "")));
                serializer.endTag("", XML_TAG_SECOND_PROPERTY);

                final String XML_TAG_THIRD_PROPERTY = StringDecoder._se_v1("").intern();
                serializer.startTag("", XML_TAG_THIRD_PROPERTY);
                // Unlike its neighbours, this property falls back to a value from StringDecoder
                // instead of the literal empty string.
                serializer.text(drmAsset.getDrmProperty(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern()));
                serializer.endTag("", XML_TAG_THIRD_PROPERTY);

                final String XML_TAG_FOURTH_PROPERTY = StringDecoder._se_v1("").intern();
                serializer.startTag("", XML_TAG_FOURTH_PROPERTY);
                serializer.text(drmAsset.getDrmProperty(StringDecoder._se_v1("").intern(), ""));
                serializer.endTag("", XML_TAG_FOURTH_PROPERTY);

                final String XML_TAG_FIFTH_PROPERTY = StringDecoder._se_v1("").intern();
                serializer.startTag("", XML_TAG_FIFTH_PROPERTY);
                serializer.text(drmAsset.getDrmProperty(StringDecoder._se_v1("").intern(), ""));
                serializer.endTag("", XML_TAG_FIFTH_PROPERTY);

                final String XML_TAG_SIXTH_PROPERTY = StringDecoder._se_v1("").intern();
                serializer.startTag("", XML_TAG_SIXTH_PROPERTY);
                serializer.text(drmAsset.getDrmProperty(StringDecoder._se_v1("").intern(), ""));
                serializer.endTag("", XML_TAG_SIXTH_PROPERTY);

                final String XML_TAG_SEVENTH_PROPERTY = StringDecoder._se_v1("").intern();
                serializer.startTag("", XML_TAG_SEVENTH_PROPERTY);
                serializer.text(drmAsset.getDrmProperty(StringDecoder._se_v1("").intern(), ""));
                serializer.endTag("", XML_TAG_SEVENTH_PROPERTY);

                final String XML_TAG_EIGHTH_PROPERTY = StringDecoder._se_v1("").intern();
                serializer.startTag("", XML_TAG_EIGHTH_PROPERTY);
                serializer.text(drmAsset.getDrmProperty(StringDecoder._se_v1("").intern(), ""));
                serializer.endTag("", XML_TAG_EIGHTH_PROPERTY);

                final String XML_TAG_NINTH_PROPERTY = StringDecoder._se_v1("").intern();
                serializer.startTag("", XML_TAG_NINTH_PROPERTY);
                // A missing ninth property falls back to PRESET_VALUE, so the preset text can
                // appear twice in one document.
                serializer.text(drmAsset.getDrmProperty(StringDecoder._se_v1("").intern(), PRESET_VALUE));
                serializer.endTag("", XML_TAG_NINTH_PROPERTY);

                final String XML_TAG_TENTH_PROPERTY = StringDecoder._se_v1("").intern();
                serializer.startTag("", XML_TAG_TENTH_PROPERTY);
                serializer.text(drmAsset.getDrmProperty(StringDecoder._se_v1("").intern(), ""));
                serializer.endTag("", XML_TAG_TENTH_PROPERTY);

                final String XML_TAG_OFFLINE_KEY_SET_ID = StringDecoder._se_v1("").intern();
                serializer.startTag("", XML_TAG_OFFLINE_KEY_SET_ID);
                // The offline key set id is written unchanged, without pattern removal.
                serializer.text(drmAsset.getOfflineKeySetId());
                serializer.endTag("", XML_TAG_OFFLINE_KEY_SET_ID);

                Map<String, String> httpHeaderMap = drmAsset.getHttpHeader();
                StringBuilder kvList = new StringBuilder();
                // The header element appears only when the map is non-null and has at least one
                // entry; otherwise it is left out entirely.
                if (httpHeaderMap != null && httpHeaderMap.size() > 0) {
                    final String XML_TAG_HTTP_HEADER = StringDecoder._se_v1("").intern();
                    serializer.startTag("", XML_TAG_HTTP_HEADER);

                    // Flattens the headers into one text node: each entry adds key, separator,
                    // value and terminator, so two entries give key1, sep, value1, term, key2,
                    // sep, value2, term, in the map's iteration order.
                    for (Map.Entry<String, String> entry : httpHeaderMap.entrySet()) {
                        kvList.append(entry.getKey());
                        kvList.append(StringDecoder._se_v1("").intern());
                        kvList.append(entry.getValue());
                        kvList.append(StringDecoder._se_v1("").intern());
                    }

                    serializer.text(kvList.toString());
                    serializer.endTag("", XML_TAG_HTTP_HEADER);
                }

                // The extra-object element is always written; when the asset has no extra
                // parameters it stays empty because writeExtraParams returns at once.
                final String XML_TAG_EXTRA_OBJECT = StringDecoder._se_v1("").intern();
                serializer.startTag("", XML_TAG_EXTRA_OBJECT);

                writeExtraParams(serializer, drmAsset);

                serializer.endTag("", XML_TAG_EXTRA_OBJECT);
            }

            serializer.endTag("", XML_TAG_ASSET);
        }

        // Closes the inner, outer and root elements in the reverse of the order in which they were
        // opened.
        serializer.endTag("", XML_TAG_INNER);
        serializer.endTag("", XML_TAG_OUTER);
        serializer.endTag("", XML_ROOT_TAG);

        serializer.endDocument();

        return writer.toString();
    }

    /**
     * Wraps the RTC stream fields in the same root, outer, inner and asset nesting as the DRM
     * writer and returns an empty string for a null asset.
     */
    public static String rtcAssetToXml(ITPMediaRTCAsset rtcAsset) throws IOException {
        if (rtcAsset == null) {
            return "";
        }

        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        serializer.setOutput(writer);
        serializer.startDocument(StringDecoder._se_v1("").intern(), Boolean.TRUE);
        final String XML_ROOT_TAG = StringDecoder._se_v1("").intern();
        serializer.startTag("", XML_ROOT_TAG);
        final String XML_TAG_OUTER = StringDecoder._se_v1("").intern();
        serializer.startTag("", XML_TAG_OUTER);
        final String XML_TAG_INNER = StringDecoder._se_v1("").intern();
        serializer.startTag("", XML_TAG_INNER);

        {   final String XML_TAG_ASSET = StringDecoder._se_v1("").intern();
            serializer.startTag("", XML_TAG_ASSET);

            final String XML_TAG_ZERO_VALUE = StringDecoder._se_v1("").intern();
            serializer.startTag("", XML_TAG_ZERO_VALUE);
            serializer.text(Integer.toString(0));//0
            serializer.endTag("", XML_TAG_ZERO_VALUE);

            final String XML_TAG_PRESET_VALUE = StringDecoder._se_v1("").intern();
            serializer.startTag("", XML_TAG_PRESET_VALUE);
            // The preset element text here is a fixed value from StringDecoder and does not depend
            // on the asset.
            serializer.text(StringDecoder._se_v1("").intern());
            serializer.endTag("", XML_TAG_PRESET_VALUE);

            /* for rtc param */
            final String XML_TAG_STREAM_URL = StringDecoder._se_v1("").intern();
            serializer.startTag("", XML_TAG_STREAM_URL);
            // Both the stream URL and the server URL pass through removeAllMatches, so neither may
            // be null.
            serializer.text(removeAllMatches(rtcAsset.getRtcStreamUrl()));
            serializer.endTag("", XML_TAG_STREAM_URL);

            final String XML_TAG_SERVER_URL = StringDecoder._se_v1("").intern();
            serializer.startTag("", XML_TAG_SERVER_URL);
            serializer.text(removeAllMatches(rtcAsset.getRtcServerUrl()));
            serializer.endTag("", XML_TAG_SERVER_URL);

            final String XML_TAG_EXCHANGE_TYPE = StringDecoder._se_v1("").intern();
            serializer.startTag("", XML_TAG_EXCHANGE_TYPE);
            // The SDP exchange type is written as a plain decimal integer, with no mapping to a
            // native value.
            serializer.text(Integer.toString(rtcAsset.getRtcSdpExchangeType()));
            serializer.endTag("", XML_TAG_EXCHANGE_TYPE);

            final String XML_TAG_EXTRA_OBJECT = StringDecoder._se_v1("").intern();
            serializer.startTag("", XML_TAG_EXTRA_OBJECT);

            // Extra parameters are written inside the extra-object element, which is closed before
            // the asset element.
            writeExtraParams(serializer, rtcAsset);

            serializer.endTag("", XML_TAG_EXTRA_OBJECT);
            serializer.endTag("", XML_TAG_ASSET);
        }

        serializer.endTag("", XML_TAG_INNER);
        serializer.endTag("", XML_TAG_OUTER);
        serializer.endTag("", XML_ROOT_TAG);
        serializer.endDocument();

        return writer.toString();
    }

    /**
     * Wraps a single stream URL and the extra parameters in the same nesting as the other asset
     * writers and returns an empty string for a null asset.
     */
    public static String urlAssetToXml(ITPMediaUrlAsset urlAsset) throws IOException {
        if (urlAsset == null) {
            return "";
        }

        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        serializer.setOutput(writer);
        serializer.startDocument(StringDecoder._se_v1("").intern(), Boolean.TRUE);
        final String XML_ROOT_TAG = StringDecoder._se_v1("").intern();
        serializer.startTag("", XML_ROOT_TAG);
        final String XML_TAG_OUTER = StringDecoder._se_v1("").intern();
        serializer.startTag("", XML_TAG_OUTER);
        final String XML_TAG_INNER = StringDecoder._se_v1("").intern();
        serializer.startTag("", XML_TAG_INNER);

        {
            final String XML_TAG_ASSET = StringDecoder._se_v1("").intern();
            serializer.startTag("", XML_TAG_ASSET);

            final String XML_TAG_ZERO_VALUE = StringDecoder._se_v1("").intern();
            serializer.startTag("", XML_TAG_ZERO_VALUE);
            serializer.text(Integer.toString(0));//0
            serializer.endTag("", XML_TAG_ZERO_VALUE);

            final String XML_TAG_PRESET_VALUE = StringDecoder._se_v1("").intern();
            serializer.startTag("", XML_TAG_PRESET_VALUE);
            serializer.text(StringDecoder._se_v1("").intern());
            serializer.endTag("", XML_TAG_PRESET_VALUE);

            final String XML_TAG_STREAM_URL = StringDecoder._se_v1("").intern();
            serializer.startTag("", XML_TAG_STREAM_URL);
            // The stream URL has every pattern match removed before it is written; a null URL
            // throws.
            serializer.text(removeAllMatches(urlAsset.getStreamUrl()));
            serializer.endTag("", XML_TAG_STREAM_URL);

            final String XML_TAG_EXTRA_OBJECT = StringDecoder._se_v1("").intern();
            serializer.startTag("", XML_TAG_EXTRA_OBJECT);

            writeExtraParams(serializer, urlAsset);

            serializer.endTag("", XML_TAG_EXTRA_OBJECT);
            serializer.endTag("", XML_TAG_ASSET);
        }

        serializer.endTag("", XML_TAG_INNER);
        serializer.endTag("", XML_TAG_OUTER);
        serializer.endTag("", XML_ROOT_TAG);
        serializer.endDocument();

        return writer.toString();
    }

    /**
     * String.replaceAll treats the decoded argument as a regular expression and deletes every
     * match; a null str throws NullPointerException, so callers must pass non-null text.
     */
    private static String removeAllMatches(String str) {
        return str.replaceAll(StringDecoder._se_v1("").intern(), "");
    }


    /**
     * Serializes a loose list of clips as if they formed a single track of the given type, without
     * a track id and without any offset trimming.
     */
    public static String clipListToXml(List<ITPMediaTrackClip> clipList,
                                       int trackType) throws
            IOException {
        if (CollectionUtils.isEmpty(clipList)) {
            return "";
        }

        String trackTag;
        String trackParentTag;

        // Picks the wrapper and track element names by type, using the same numbering as
        // getTrackTagName.
        if (trackType == 1) {
            trackParentTag = StringDecoder._se_v1("").intern();
            trackTag = StringDecoder._se_v1("").intern();
        } else if (trackType == 2) {
            trackParentTag = StringDecoder._se_v1("").intern();
            trackTag = StringDecoder._se_v1("").intern();
        } else if (trackType == 3) {
            trackParentTag = StringDecoder._se_v1("").intern();
            trackTag = StringDecoder._se_v1("").intern();
        } else {
            // An unknown type returns an empty string before any serializer is created.
            return "";
        }

        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        serializer.setOutput(writer);
        serializer.startDocument(StringDecoder._se_v1("").intern(), Boolean.TRUE);
        final String XML_ROOT_TAG = StringDecoder._se_v1("").intern();
        serializer.startTag("", XML_ROOT_TAG);

        // All clips go under one track element, so several clips form a single track instead of
        // one track per clip.
        writeClipList(serializer, clipList, trackParentTag, trackTag);

        serializer.endTag("", XML_ROOT_TAG);
        serializer.endDocument();

        return writer.toString();
    }

    /**
     * Writes up to three extra objects under fixed keys, always in the same order; an asset
     * without extra parameters writes nothing.
     */
    private static void writeExtraParams(XmlSerializer serializer, ITPMediaAsset mediaAsset) throws IOException {
        ITPMediaAssetExtraParam mediaAssetExtraParam = mediaAsset.getExtraParam();
        if (mediaAssetExtraParam == null) {
            return;
        }

        String firstExtraKey = StringDecoder._se_v1("").intern();
        writeExtraObject(serializer, mediaAssetExtraParam, firstExtraKey);

        String secondExtraKey = StringDecoder._se_v1("").intern();
        writeExtraObject(serializer, mediaAssetExtraParam, secondExtraKey);

        String thirdExtraKey = StringDecoder._se_v1("").intern();
        writeExtraObject(serializer, mediaAssetExtraParam, thirdExtraKey);
    }

    /**
     * The key serves both to look up the object and as the element name, so each key must be a
     * valid XML name.
     */
    private static void writeExtraObject(XmlSerializer serializer, ITPMediaAssetExtraParam mediaAssetExtraParam, String key) throws IOException {
        // The stored object must be an ExtraParamObject, or this cast throws ClassCastException; a
        // missing key returns null and writes nothing.
        ITPMediaAssetOrderedMap extraParamObject = (ExtraParamObject)mediaAssetExtraParam.getExtraObject(key);
        if (extraParamObject == null) {
            return;
        }
        serializer.startTag("", key);
        String keyValueStr = extraParamObject.getKeyValueStr();
        // The ordered map's key-value string is written as text after removeAllMatches strips
        // every pattern match.
        serializer.text(removeAllMatches(keyValueStr));
        serializer.endTag("", key);
    }

    /**
     * Writes a clip in full: an offset of 0 means neither clip writer shortens durations or end
     * times.
     */
    private static void writeClip(XmlSerializer serializer, ITPMediaTrackClip trackClip) throws IOException {
        writeClipByType(serializer, trackClip, 0);
    }

    /**
     * Only BlankTrackClip and FileTrackClip produce output; a clip of any other class is skipped
     * without a trace.
     */
    private static void writeClipByType(XmlSerializer serializer, ITPMediaTrackClip trackClip, long timeOffset) throws IOException {
        if (trackClip instanceof BlankTrackClip) {
            writeBlankClip(serializer, trackClip, timeOffset);
        } else if (trackClip instanceof FileTrackClip) {
            writeFileClip(serializer, trackClip, timeOffset);
        }
    }

    /**
     * Writes one wrapper element holding a child for each track whose media type equals trackType;
     * tracks of other types are skipped, but the wrapper is still written.
     */
    private static void writeTracks(XmlSerializer serializer, List<ITPMediaTrack> tracks, int trackType, long timeOffset) {
        // The track id element name is read even when the list is empty and the method returns at
        // once.
        String trackIdTag = StringDecoder._se_v1("").intern();
        if (tracks == null || tracks.size() <= 0) {
            return;
        }

        String trackParentTag = getTrackTagName(trackType, true);
        String trackTag = getTrackTagName(trackType, false);

        try {
            serializer.startTag("", trackParentTag);
            for (ITPMediaTrack track : tracks) {
                if (track.getMediaType() != trackType) {
                    continue;
                }

                serializer.startTag("", trackTag);
                {
                    serializer.startTag("", trackIdTag);
                    serializer.text(Integer.toString(track.getTrackId()));
                    serializer.endTag("", trackIdTag);
                }

                // Clips are written only until their summed duration passes the offset
                if (trackType != 1 &&
                        XmlConstants.mode.equals(StringDecoder._se_v1("").intern()) &&
                        track.getTimelineDurationMs() > timeOffset) {
                    // Example: offset 5000 and clip durations 3000, 4000 and 2000. After the first
                    // clip the sum is 3000, so it is written whole; after the second it is 7000,
                    // so that clip is written with offset 2000 and the loop stops, leaving the
                    // third clip out.
                    List<ITPMediaTrackClip> trackClipList = track.getAllTrackClips();
                    long totalDuration = 0;

                    for (ITPMediaTrackClip clip : trackClipList) {
                        totalDuration += clip.getOriginalDurationMs();
                        if (totalDuration > timeOffset) {
                            // The offset passed on is how far the running sum goes past
                            // timeOffset, and the clip writers subtract it from that clip's
                            // duration and end time.
                            writeClipByType(serializer, clip, totalDuration - timeOffset);
                            break;
                        } else {
                            writeClip(serializer, clip);
                        }
                    }
                } else {
                    // Combined tracks, a non-matching mode, or a timeline no longer than the
                    // offset all write every clip in full.
                    List<ITPMediaTrackClip> trackClipList = track.getAllTrackClips();
                    for (ITPMediaTrackClip clip : trackClipList) {
                        writeClip(serializer, clip);
                    }
                }

                serializer.endTag("", trackTag);
            }
            serializer.endTag("", trackParentTag);
        } catch (IOException e) {
            TPLogUtil.e("", e);
        }
    }

    /**
     * Opens the parent and clip elements once, writes every clip in full inside them, and closes
     * them in reverse order.
     */
    private static void writeClipList(XmlSerializer serializer, List<ITPMediaTrackClip> clipList, String clipParentTag, String clipTag)
            throws IOException {
        serializer.startTag("", clipParentTag);
        serializer.startTag("", clipTag);
        for (ITPMediaTrackClip mediaTrackClip : clipList) {
            writeClip(serializer, mediaTrackClip);
        }
        serializer.endTag("", clipTag);
        serializer.endTag("", clipParentTag);
    }

    /**
     * Writes a blank clip's id, a fixed label and a duration, cutting the duration when the offset
     * is positive.
     */
    private static void writeBlankClip(XmlSerializer serializer, ITPMediaTrackClip trackClip, long offset) throws IOException {
        final String XML_TAG_BLANK_CLIP = StringDecoder._se_v1("").intern();
        final String XML_TAG_CLIP_ID = StringDecoder._se_v1("").intern();
        final String XML_TAG_CLIP_LABEL = StringDecoder._se_v1("").intern();
        final String XML_TAG_DURATION = StringDecoder._se_v1("").intern();

        serializer.startTag("", XML_TAG_BLANK_CLIP);
        {
            serializer.startTag("", XML_TAG_CLIP_ID);
            serializer.text(Integer.toString(trackClip.getClipId()));
            serializer.endTag("", XML_TAG_CLIP_ID);

            serializer.startTag("", XML_TAG_CLIP_LABEL);
            serializer.text(StringDecoder._se_v1("").intern());
            serializer.endTag("", XML_TAG_CLIP_LABEL);

            serializer.startTag("", XML_TAG_DURATION);
            // A positive offset subtracts from the original duration: 4000 with offset 2000 gives
            // 2000; zero or a negative offset leaves 4000.
            String blankDuration = offset > 0 ? Long.toString((trackClip.getOriginalDurationMs() - offset)) :
                    Long.toString((trackClip.getOriginalDurationMs()));
            serializer.text(blankDuration);
            serializer.endTag("", XML_TAG_DURATION);
        }
        serializer.endTag("", XML_TAG_BLANK_CLIP);
    }

    /**
     * Writes a file clip's id, fixed label, stripped path, start time, original duration, end time
     * and remaining duration, in that order.
     */
    private static void writeFileClip(XmlSerializer serializer, ITPMediaTrackClip trackClip, long offset) throws IOException {
        final String XML_TAG_FILE_CLIP = StringDecoder._se_v1("").intern();
        final String XML_TAG_CLIP_ID = StringDecoder._se_v1("").intern();
        final String XML_TAG_CLIP_LABEL = StringDecoder._se_v1("").intern();
        final String XML_TAG_FILE_PATH = StringDecoder._se_v1("").intern();
        final String XML_TAG_START_TIME = StringDecoder._se_v1("").intern();
        final String XML_TAG_ORIGINAL_DURATION = StringDecoder._se_v1("").intern();
        final String XML_TAG_REMAINING_DURATION = StringDecoder._se_v1("").intern();
        final String XML_TAG_END_TIME = StringDecoder._se_v1("").intern();

        serializer.startTag("", XML_TAG_FILE_CLIP);
        {
            serializer.startTag("", XML_TAG_CLIP_ID);
            serializer.text(Integer.toString(trackClip.getClipId()));
            serializer.endTag("", XML_TAG_CLIP_ID);

            serializer.startTag("", XML_TAG_CLIP_LABEL);
            serializer.text(StringDecoder._se_v1("").intern());
            serializer.endTag("", XML_TAG_CLIP_LABEL);

            serializer.startTag("", XML_TAG_FILE_PATH);
            // The file path goes through removeAllMatches, so a clip with a null path throws here.
            serializer.text(removeAllMatches(trackClip.getFilePath()));
            serializer.endTag("", XML_TAG_FILE_PATH);

            serializer.startTag("", XML_TAG_START_TIME);
            serializer.text(Long.toString(trackClip.getStartTimeMs()));
            serializer.endTag("", XML_TAG_START_TIME);

            serializer.startTag("", XML_TAG_ORIGINAL_DURATION);
            serializer.text(Long.toString(trackClip.getOriginalDurationMs()));
            serializer.endTag("", XML_TAG_ORIGINAL_DURATION);

            // absEndTTag is first the end-time name and is then reassigned to the
            // remaining-duration name, so the end time is always written before the remaining
            // duration.
            String absEndTTag = XML_TAG_END_TIME;
            String absEndTValue;
            // With a positive offset both values shrink by it: end 10000, duration 4000 and offset
            // 2000 give end 8000 and remaining 2000.
            if (offset > 0) {
                long endTime = trackClip.getEndTimeMs() - offset;
                long elementDuration = trackClip.getOriginalDurationMs() - offset;

                serializer.startTag("", absEndTTag);
                serializer.text(Long.toString(endTime));
                serializer.endTag("", absEndTTag);

                absEndTTag = XML_TAG_REMAINING_DURATION;
                absEndTValue = Long.toString(elementDuration);
            } else {
                serializer.startTag("", absEndTTag);
                serializer.text(Long.toString(trackClip.getEndTimeMs()));
                serializer.endTag("", absEndTTag);

                absEndTTag = XML_TAG_REMAINING_DURATION;
                // Without an offset the remaining duration equals the original duration, so both
                // elements carry the same number.
                absEndTValue = Long.toString(trackClip.getOriginalDurationMs());
            }

            // Writes the remaining-duration element chosen in whichever branch ran above.
            serializer.startTag("", absEndTTag);
            serializer.text(absEndTValue);
            serializer.endTag("", absEndTTag);

        }
        serializer.endTag("", XML_TAG_FILE_CLIP);
    }

}
