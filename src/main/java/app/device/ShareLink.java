package app.device;

import android.content.ClipData;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareLink {

    public static ShareLink fromJson(String jsonText) {
        if (TextUtils.isEmpty(jsonText)) return null;

        ShareLink out = new ShareLink();
        try {
            JSONObject j = new JSONObject(jsonText);
            String urlKey = StringDecoder._se_v1("").intern();
            if (j.has(urlKey)) out.setUrl(j.optString(urlKey));
            String textKey = StringDecoder._se_v1("").intern();
            if (j.has(textKey)) out.setText(j.optString(textKey));
            String flagsKey = StringDecoder._se_v1("").intern();
            if (j.has(flagsKey)) out.setFlags(j.optInt(flagsKey));
        } catch (JSONException e) {
            return null;
        }
        return out;
    }

    // True while the expiry time written after the expiry marker lies in the future
    public static boolean isStillValid(String text) {
        boolean hasMarker = text.contains(StringConstants.expiryMarker);
        boolean stillValid = false;

        if (hasMarker) {
            long expiryMs = 0L;
            try {
                int start = (text.indexOf(StringConstants.expiryMarker) + StringConstants.expiryMarker.length());
                int end = text.indexOf(StringDecoder._se_v1("").intern(), start);
                expiryMs = Long.parseLong(text.substring(start, end));
            } catch (Exception ignored) {
                // an unparsable expiry counts as expired
            }
            stillValid = System.currentTimeMillis() < expiryMs;
        }
        return stillValid;
    }

    public int flags = 0;
    public String url;
    public String text;
    public boolean flagged;

    public static ShareLink fromClipData(ClipData clip) {
        if (clip == null) return null;

        ShareLink out = new ShareLink();

        String html = null;
        String plain = null;

        if (clip.getItemCount() > 0) {
            ClipData.Item item = clip.getItemAt(0);
            if (item != null) {
                html = item.getHtmlText();
                if (item.getText() != null) plain = item.getText().toString();
            }
        }

        if (html != null) {
            if (html.contains(StringConstants.linkMarker)) {
                out.setText(html);
                out.addFlags(2);
            }

            boolean top = isStillValid(html);
            out.setFlagged(top);
        }

        if (plain != null) {
            if (plain.contains(StringConstants.linkMarker)) {
                out.setUrl(plain);
                out.addFlags(1);
                out.setFlagged(isStillValid(plain));
                return out;
            } else {
                String decoded = ClipTextDecoder.decode(plain);
                if (decoded.contains(StringConstants.linkMarker)) {
                    out.setUrl(plain);
                    out.addFlags(1);
                }
                out.setFlagged(isStillValid(decoded));
            }
        }

        return out;
    }

    public String getUrl() {
        return url;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setFlagged(boolean flagged) {
        this.flagged = flagged;
    }

    public String getText() {
        return text;
    }

    public void addFlags(int flags) {
        this.flags = (this.flags | flags);
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getFlags() {
        return flags;
    }

    public boolean hasFlag(int v) {
        return (v & flags) != 0;
    }

    public String toJson() {
        JSONObject j = new JSONObject();
        try {
            j.put(StringDecoder._se_v1("").intern(), url);
            j.put(StringDecoder._se_v1("").intern(), text);
            j.put(StringDecoder._se_v1("").intern(), flags);
        } catch (JSONException ignored) {
        }
        return j.toString();
    }
}
