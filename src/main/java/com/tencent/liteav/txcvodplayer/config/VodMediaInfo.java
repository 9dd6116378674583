/*
 * Wraps a parsed JSON media description and reads streams, cover, title, description, image
 * sheets, thumbnails and track groups out of it on demand. Each getter re-reads the JSON on every
 * call; only the chosen stream is kept, in selected. getUrl and getDefinition call selectStream
 * lazily. selectStream tries a default stream first, then a single stream when the stream list is
 * empty, then the first listed stream whose index belongs to the track group matching the selected
 * id, then the first listed stream. Most parse failures become null or an empty list rather than
 * an exception.
 */
package com.tencent.liteav.txcvodplayer.config;

import apkmanager.stringen.v1.H9f741363;

import com.tencent.liteav.base.util.LiteavLog;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class VodMediaInfo {
    /**
     * Source JSON that every getter reads from; the constructor stores the reference as given.
     */
    protected JSONObject  root;
    /**
     * Result of selectStream cached by getUrl and getDefinition; while it is null, each of those
     * calls runs selectStream again.
     */
    VodStream             selected;

    public VodMediaInfo(JSONObject root){
        this.root = root;
    }

    /**
     * Builds one Thumbnail per array element, with a URL-decoded url and a time in seconds. A
     * missing key throws JSONException, which getThumbnails logs and turns into null.
     */
    private static List<HlsCacheEntry.Thumbnail> parseThumbnails(JSONObject root) throws JSONException{
        JSONArray jsonArray = root.getJSONArray(H9f741363._se_v1(""));

        if(jsonArray != null){
            List<HlsCacheEntry.Thumbnail> thumbnails = new ArrayList<>();

            for(int i = 0; i < jsonArray.length(); ++i){
                String encodedUrl = jsonArray.getJSONObject(i).getString(H9f741363._se_v1(""));
                // milliseconds to seconds
                float time = (float)(jsonArray.getJSONObject(i).getLong(H9f741363._se_v1("")) / 1000.0);
                // The time above keeps its fraction because it divides by 1000.0: 2500 ms gives
                // 2.5 s.
                HlsCacheEntry.Thumbnail thumbnail = new HlsCacheEntry.Thumbnail();

                String url;
                try{
                    url = URLDecoder.decode(encodedUrl, H9f741363._se_v1(""));
                }catch(UnsupportedEncodingException e){
                    e.printStackTrace();
                    // An unsupported charset still yields a thumbnail with its time, but with an
                    // empty url.
                    url = "";
                }

                thumbnail.url = url;
                thumbnail.time = time;
                thumbnails.add(thumbnail);
            }

            return thumbnails;
        }else{
            return null;
        }
    }

    /**
     * Reads an object nested two levels deep and sets only its url. If either level or the url is
     * missing, it returns null, so selectStream moves on to the stream list.
     */
    private VodStream parseDefaultStream(){

        try{
            JSONObject ex = this.root.getJSONObject(H9f741363._se_v1("")).getJSONObject(H9f741363._se_v1(""));

            VodStream stream = new VodStream();
            String url  = ex.getString(H9f741363._se_v1(""));
            stream.url = url;
            return stream;
        }catch(JSONException e){
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns the id that findPreferredIndexes compares against each TrackGroup.id, or null when
     * it is absent.
     */
    private String getSelectedId(){
        try{
            return this.root.getJSONObject(H9f741363._se_v1("")).getString(H9f741363._se_v1(""));
        }catch(JSONException e){
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Scans the groups in order, and the first group whose id matches wins. For example, id "x"
     * with groups [{id "x", indexes [1,3]}] returns [1,3]. It returns null when the id or the
     * groups are missing, or when nothing matches.
     */
    private List<Integer> findPreferredIndexes(){
        List groups = this.getTrackGroups();
        String id = this.getSelectedId();
        if(id != null && groups != null){
            Iterator iterator = groups.iterator();

            while(iterator.hasNext()){
                VodMediaInfo.TrackGroup group = (VodMediaInfo.TrackGroup)iterator.next();
                if(group.id.equals(id)){
                    return group.streamIndexes;
                }
            }
        }

        return null;
    }

    public final String getUrl(){
        if(this.selected == null){
            this.selected = this.selectStream();
        }

        // Null means no stream could be built from the JSON.
        return this.selected != null? this.selected.url:null;
    }

    public final int getDefinition(){
        if(this.selected == null){
            this.selected = this.selectStream();
        }

        // -1 signals that no stream was selected.
        return this.selected != null? this.selected.definition:-1;
    }

    public final VodStream selectStream(){
        VodStream defaultStream = this.parseDefaultStream();
        if(defaultStream != null){
            return defaultStream;
        }else if(this.getStreams().size() == 0){
            return this.getSingleStream();
        }else{
            List ids = this.findPreferredIndexes();
            if(ids != null){
                Iterator iterator = this.getStreams().iterator();

                while(iterator.hasNext()){
                    VodStream stream = (VodStream)iterator.next();
                    // List order decides, not index order. With indexes [1,3] and streams whose
                    // streamIndex values are 0, 3, 1, the stream with 3 is returned.
                    if(ids.contains(Integer.valueOf(stream.streamIndex))){
                        return stream;
                    }
                }
            }

            // Reached when no preferred group matched; the list is known to be non-empty from the
            // size check above.
            return (VodStream)this.getStreams().get(0);
        }
    }

    /**
     * Any JSONException, such as a missing key, yields null without logging.
     */
    public final String getCoverUrl(){
        try{
            JSONObject ex = this.root.getJSONObject(H9f741363._se_v1(""));
            return ex != null? ex.getString(H9f741363._se_v1("")):null;
        }catch(JSONException e){
            return null;
        }
    }

    /**
     * Each entry must have every field read below. The first failing entry stops the loop, but the
     * streams already added are still returned.
     */
    public final List<VodStream> getStreams(){
        ArrayList streams = new ArrayList();

        try{
            JSONArray ex = this.root.getJSONObject(H9f741363._se_v1("")).getJSONArray(H9f741363._se_v1(""));
            if(ex != null){
                for(int i = 0; i < ex.length(); ++i){
                    JSONObject item = ex.getJSONObject(i);
                    VodStream stream = new VodStream();
                    String url = item.getString(H9f741363._se_v1(""));
                    stream.url = url;
                    stream.definition = item.getInt(H9f741363._se_v1(""));
                    stream.height = item.getInt(H9f741363._se_v1(""));
                    stream.width = item.getInt(H9f741363._se_v1(""));
                    // Size is the larger of two long fields: 1000 and 0 give 1000.
                    stream.size = Math.max(item.getLong(H9f741363._se_v1("")), item.getLong(H9f741363._se_v1("")));
                    stream.bitrate = item.getInt(H9f741363._se_v1(""));
                    stream.streamIndex = item.getInt(H9f741363._se_v1(""));
                    stream.name = item.getString(H9f741363._se_v1(""));
                    stream.format = item.getString(H9f741363._se_v1(""));
                    streams.add(stream);
                }
            }
        }catch(JSONException e){
            e.printStackTrace();
        }

        return streams;
    }

    /**
     * Fills the same fields as a list entry except streamIndex, name and format. A single missing
     * field makes the whole result null.
     */
    public final VodStream getSingleStream(){
        try{
            JSONObject ex = this.root.getJSONObject(H9f741363._se_v1("")).getJSONObject(H9f741363._se_v1(""));
            VodStream stream = new VodStream();
            String url  = ex.getString(H9f741363._se_v1(""));
            stream.url = url;
            stream.definition = ex.getInt(H9f741363._se_v1(""));
            stream.height = ex.getInt(H9f741363._se_v1(""));
            stream.width = ex.getInt(H9f741363._se_v1(""));
            stream.size = Math.max(ex.getLong(H9f741363._se_v1("")), ex.getLong(H9f741363._se_v1("")));
            stream.bitrate = ex.getInt(H9f741363._se_v1(""));
            return stream;
        }catch(JSONException e){
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reads the title from a nested object; it returns null and logs when any level is missing.
     */
    public final String getTitle(){
        try{
            JSONObject ex = this.root.getJSONObject(H9f741363._se_v1("")).getJSONObject(H9f741363._se_v1(""));
            return ex != null? ex.getString(H9f741363._se_v1("")):null;
        }catch(JSONException e){
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Follows the same nested lookup as getTitle but reads the description field.
     */
    public final String getDescription(){
        try{
            JSONObject ex = this.root.getJSONObject(H9f741363._se_v1("")).getJSONObject(H9f741363._se_v1(""));
            return ex != null? ex.getString(H9f741363._se_v1("")):null;
        }catch(JSONException e){
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Uses only the last entry of the sheet array. An empty array makes getJSONObject(-1) throw,
     * so the result is null, as it is for any other parse failure.
     */
    public final HlsCacheEntry.ImageSheet getImageSheet(){
        JSONObject jsonObject = this.root.optJSONObject(H9f741363._se_v1(""));
        if(jsonObject == null){
            return null;
        }else{
            try{
                JSONArray jsonArray = jsonObject.getJSONArray(H9f741363._se_v1(""));
                if(jsonArray != null){
                    JSONObject lastJsonObject = jsonArray.getJSONObject(jsonArray.length() - 1);
                    HlsCacheEntry.ImageSheet imageSheet = new HlsCacheEntry.ImageSheet();
                    String url  = lastJsonObject.getString(H9f741363._se_v1(""));
                    imageSheet.url = url;
                    JSONArray array = lastJsonObject.getJSONArray(H9f741363._se_v1(""));
                    ArrayList<String> image = new ArrayList<>();

                    for(int i = 0; i < array.length(); ++i){
                        image.add(array.getString(i));
                    }

                    imageSheet.imageUrls = image;
                    return imageSheet;
                }
            }catch(JSONException e){
                ;
            }

            return null;
        }
    }

    public final List<HlsCacheEntry.Thumbnail> getThumbnails(){
        // optJSONObject gives null instead of throwing, so a missing thumbnail section returns
        // null without logging.
        JSONObject thumbnailInfo = this.root.optJSONObject(H9f741363._se_v1(""));
        if(thumbnailInfo == null){
            return null;
        }else{
            try{
                return parseThumbnails(thumbnailInfo);
            }catch(JSONException e){
                // A parse failure is logged, and the whole thumbnail list is dropped rather than
                // returned partially.
                LiteavLog.e(H9f741363._se_v1(""), H9f741363._se_v1(""));
                return null;
            }
        }
    }

    public final JSONObject getVideoInfo(){
        // Returns null when the object is absent.
        return this.root.optJSONObject(H9f741363._se_v1(""));
    }

    /**
     * Unlike getStreams, any missing field in any group makes the whole result null rather than a
     * partial list.
     */
    public final List<TrackGroup> getTrackGroups(){
        try{
            ArrayList<TrackGroup> trackGroups = new ArrayList<>();
            JSONArray jsonObject = this.root.getJSONObject(H9f741363._se_v1("")).getJSONArray(H9f741363._se_v1(""));

            for(int i = 0; i < jsonObject.length(); ++i){
                VodMediaInfo.TrackGroup trackGroup = new VodMediaInfo.TrackGroup();
                trackGroup.id=jsonObject.getJSONObject(i).getString(H9f741363._se_v1(""));
                trackGroup.name=jsonObject.getJSONObject(i).getString(H9f741363._se_v1(""));
                trackGroup.streamIndexes=new ArrayList<>();
                JSONArray indexes = jsonObject.getJSONObject(i).getJSONArray(H9f741363._se_v1(""));

                for(int j = 0; j < indexes.length(); ++j){
                    trackGroup.streamIndexes.add(indexes.getInt(j));
                }

                trackGroups.add(trackGroup);
            }

            return trackGroups;
        }catch(JSONException e){
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The streamIndexes values match VodStream.streamIndex values, not positions in the getStreams
     * list.
     */
    public static final class TrackGroup {
        public String id;
        public String name;
        public List<Integer> streamIndexes;
    }
}
