/*
 * Three factories build records, and each fills only the fields its kind uses. Unset Long fields
 * stay null, so getTimestamp and getDuration can return null.
 */
package app.device;

import java.util.Map;

// One tracked record: a named event with its time and extras, a duration, or an app launch.
public class ResultRecord {

    public String label;
    public Long timestamp;
    public Long duration;
    public Map extras;
    /**
     * Set only through setOk after creation, and false until then.
     */
    public boolean ok;

    public static ResultRecord createTimed(long duration) {
        ResultRecord r = new ResultRecord();
        r.duration = duration;
        return r;
    }

    public static ResultRecord createWithExtras(String label, long timestamp, Map extras) {
        ResultRecord r = new ResultRecord();
        r.label = label;
        r.timestamp = timestamp;
        r.extras = extras;
        return r;
    }

    /**
     * Every field is left unset: the label, times and extras are null, and ok is false.
     */
    public static ResultRecord createEmpty() {
        return new ResultRecord();
    }

    public void setOk(boolean ok) {
        this.ok = ok;
    }

    public String getLabel() {
        return label;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public Long getDuration() {
        return duration;
    }

    public Map getExtras() {
        return extras;
    }
}
