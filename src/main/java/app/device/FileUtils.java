/*
 * Reads and writes whole text files as UTF-8, catching IOException so that I/O failures do not
 * reach callers.
 */
package app.device;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public abstract class FileUtils {

    // The file's text, or "" when it can't be read.
    public static String read(File file) {
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "";
        }
    }

    /**
     * With append false the file is truncated first. A write that fails is dropped without notice.
     */
    public static void write(File file, String text, boolean append) {
        try (FileOutputStream out = new FileOutputStream(file, append)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        } catch (IOException ignored) {
        }
    }
}
