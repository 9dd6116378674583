/*
 * Buffers formatted ResultRecord lines in two files under the app's files directory: a primary
 * file that add appends to, and a backup file named from the same base plus a suffix. entryCount
 * is seeded from separator counts in both files and then kept in step by add, dropBackup and
 * clear. rebalance moves the oldest primary lines into the backup, up to 100 in total, and returns
 * the backup text; dropBackup then empties the backup. isFull reports 100 or more entries.
 */
package app.device;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class RotatingLogFile {
    public final File backupFile;
    public int entryCount;
    public final File primaryFile;

    public RotatingLogFile(Context context, String str) {
        this.primaryFile = new File(context.getFilesDir(), str);
        this.backupFile = new File(context.getFilesDir(), str + StringDecoder._se_v1("").intern());
        // Lines left in either file by earlier runs count toward the total from the start.
        this.entryCount = countLines(this.primaryFile) + countLines(this.backupFile);
    }

    /**
     * Counts occurrences of the separator string in the file's contents.
     */
    public final int countLines(File file) {
        String content = FileUtils.read(file);
        int i = 0;
        int count = 0;
        while (true) {
            String separator = StringDecoder._se_v1("");
            i = content.indexOf(separator.intern(), i);
            if (i == -1) {
                return count;
            }
            count++;
            // Searching resumes one character past each match, so each separator occurrence is
            // counted once.
            i++;
        }
    }

    // Returns the offset just past the last of at most i complete lines.
    public final int countLinesUpTo(String str, int i) {
        // With i = 2 and three separators, the result is the offset just past the second
        // separator. With fewer separators, it is the offset past the last one. Because this is a
        // do-while, i of 0 or less still takes one line.
        String separator = StringDecoder._se_v1("");
        int offset = 0;
        int count = 0;
        do {
            int indexOf = str.indexOf(separator.intern(), offset);
            if (indexOf == -1) {
                return offset;
            }
            count++;
            offset = indexOf + 1;
        } while (count < i);
        return offset;
    }

    public final void appendToPrimary(String str) {
        FileUtils.write(this.primaryFile, str, true);
        this.primaryFile.length();
    }

    public void add(ResultRecord resultRecord) {
        appendToPrimary(format(resultRecord));
        // The counter is incremented without rereading the file.
        this.entryCount++;
    }

    public boolean isEmpty() {
        return this.entryCount <= 0;
    }

    public final String format(ResultRecord resultRecord) {
        StringBuilder sb = new StringBuilder();
        String separator = StringDecoder._se_v1("");
        // Label, timestamp and duration are added only when present, each followed by the
        // separator.
        if (!TextUtils.isEmpty(resultRecord.getLabel())) {
            sb.append(resultRecord.getLabel());
            sb.append(separator.intern());
        }
        if (resultRecord.getTimestamp() != null) {
            sb.append(resultRecord.getTimestamp());
            sb.append(separator.intern());
        }
        if (resultRecord.getDuration() != null) {
            sb.append(resultRecord.getDuration());
            sb.append(separator.intern());
        }
        if (!(resultRecord.getExtras() == null || resultRecord.getExtras().size() <= 0)) {
            try {
                JSONObject object = new JSONObject();
                // Extras are copied into one JSON object and passed through TextEncoder. If any
                // entry fails with JSONException, the whole extras field is left out.
                for (Map.Entry entry : (Set<Map.Entry>) resultRecord.getExtras().entrySet()) {
                    object.put((String) entry.getKey(), entry.getValue());
                }
                sb.append(TextEncoder.encode(object.toString()));
                sb.append(separator.intern());
            } catch (JSONException unused) {
            }
        }
        // A record with no fields stays an empty string and gets no terminator.
        if (sb.length() > 0) {
            // Replace the trailing separator with the record terminator.
            sb.setLength(sb.length() - 1);
            sb.append(StringDecoder._se_v1("").intern());
        }
        String result = sb.toString();
        int length = result.getBytes(StandardCharsets.UTF_8).length;
        return result;
    }

    public boolean isFull() {
        // 100 is also the cap rebalance uses when filling the backup.
        return this.entryCount >= 100;
    }

    public void dropBackup() {
        // Lines are counted before the file is truncated, so entryCount drops by exactly the
        // number removed.
        int countLines = countLines(this.backupFile);
        FileUtils.write(this.backupFile, "", false);
        this.entryCount -= countLines;
    }

    public void clear() {
        this.primaryFile.delete();
        this.backupFile.delete();
        this.entryCount = 0;
    }

    // Moves lines from the primary file into the backup file until it holds up to 100, and returns the backup contents.
    public String rebalance() {
        int backupCount = countLines(this.backupFile);
        String backup = FileUtils.read(this.backupFile);
        // A backup with more than 50 lines is returned as is, and nothing is moved from the
        // primary.
        if (backupCount > 50) {
            return backup;
        }
        String primary = FileUtils.read(this.primaryFile);
        // For example, with 30 backup lines, at most 70 leading primary lines are moved.
        int end = countLinesUpTo(primary, 100 - backupCount);
        String combined = backup + primary.substring(0, end);
        FileUtils.write(this.backupFile, combined, false);
        // Only the lines that were not moved stay in the primary file.
        FileUtils.write(this.primaryFile, primary.substring(end), false);
        return combined;
    }
}
