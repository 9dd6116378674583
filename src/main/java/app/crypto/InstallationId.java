/*
 * Produces one UUID per process for this app installation and keeps it in the static
 * installationId. The constructor, under a double-checked lock on the class, tries
 * SharedPreferences first, then an encrypted file in the app's files directory. Failing both, it
 * derives the UUID from a Settings.Secure value or makes a random one, and writes it encrypted to
 * the file. An id found in the file or newly made is then copied into SharedPreferences. The
 * constructor must run before the static file methods, because getIdFile needs appContext.
 */
package app.crypto;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import apkmanager.stringen.v1.StringDecoder;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.UUID;

public class InstallationId {

    public static UUID installationId;
    /**
     * Set on every construction, even when the id is already known; getIdFile returns null while
     * this is null.
     */
    public static Context appContext;

    /**
     * 获取app本机唯一ID
     */
    public InstallationId(Context context) {
        appContext = context.getApplicationContext();

        if (installationId == null) {
            synchronized (InstallationId.class) {
                if (installationId == null) {

                    SharedPreferences sp = context.getSharedPreferences(
                            StringDecoder._se_v1("").intern(), Context.MODE_PRIVATE);
                    String id = sp.getString(StringDecoder._se_v1("").intern(), null);

                    //1.从SharedPreferences文件读取 获取到了直接返回
                    if (id != null) {
                        // On a preferences hit, the file and Settings are not read and the
                        // preferences are not rewritten.
                        installationId = UUID.fromString(id);

                        //2.SharedPreferences 没有 则从本地文件里面读
                    } else {
                        String storedId = readStoredId();

                        if (storedId != null) {
                            // Reads and decrypts the file a second time; readStoredId has already
                            // normalized the text through UUID.fromString.
                            installationId = UUID.fromString(readStoredId());
                        } else {

                            //3. 本地 没有则重新生成
                            String androidId = Settings.Secure.getString(
                                    context.getContentResolver(),
                                    StringDecoder._se_v1("").intern());

                            try {
                                //如果Android id 不为空 并且不是无效的id 则用android id来生成
                                if (androidId != null && !StringDecoder._se_v1("").intern().equals(androidId) && !StringDecoder._se_v1("").intern().equals(androidId)) {
                                    // nameUUIDFromBytes is deterministic, so the same Settings
                                    // value always yields the same UUID.
                                    installationId = UUID.nameUUIDFromBytes(
                                            androidId.getBytes(StringDecoder._se_v1("").intern()));
                                } else {
                                    // Used when the Settings value is null or equals one of the
                                    // two rejected strings.
                                    installationId = UUID.randomUUID();
                                }

                                // A failed write is only printed; the id stays in memory and is
                                // still copied to the preferences.
                                try {
                                    //本地存储
                                    writeStoredId(StringCipher.encryptDes(
                                            installationId.toString(), StringDecoder._se_v1("").intern()));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } catch (UnsupportedEncodingException e) {
                                // getBytes throws before installationId is assigned, so the field
                                // stays null and a later constructor call tries again.
                                throw new RuntimeException(e);
                            }
                        }

                        //本地复制到SharedPreferences 保存
                        sp.edit().putString(
                                StringDecoder._se_v1("").intern(),
                                installationId.toString()).commit();
                    }
                }
            }
        }
    }

    /**
     * 获取app本机唯一ID
     */
    public static UUID getInstallationId() {
        return installationId;
    }

    /**
     * 从文件读取保存的标志id
     */
    public static String readStoredId() {
        // Returns null when there is no context, no file, or when reading, decrypting or parsing
        // fails; on success it returns the UUID in canonical form.
        String content = null;
        File file = null;

        try {
            file = getIdFile();

            if ((file != null) && file.exists()) {
                FileReader fAccess = new FileReader(file);
                StringBuilder buffer = new StringBuilder();
                char[] cbuf = new char[100];
                int i;

                // Reads in 100-char chunks until read returns -1.
                while ((i = fAccess.read(cbuf)) > 0) {
                    buffer.append(cbuf, 0, i);
                }

                fAccess.close();
                content = buffer.toString();
                content = StringCipher.decrypt(content,
                        StringDecoder._se_v1("").intern());

                return UUID.fromString(content).toString();
            } else {
                return content;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * 保存标志id到文件
     */
    public static void writeStoredId(String id) {
        File file = getIdFile();

        // An existing file is never overwritten, so the first id written stays in it.
        if ((file != null) && (!file.exists())) {
            OutputStreamWriter out = null;

            try {
                out = new OutputStreamWriter(new FileOutputStream(file),
                        StringDecoder._se_v1("").intern());
                out.write(id);
                out.flush();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * 获取保存标志id的文件
     */
    public static File getIdFile() {
        File ret = null;

        if (appContext != null) {
            File dir = appContext.getFilesDir();
            ret = new File(dir, StringDecoder._se_v1("").intern());
        }

        return ret;
    }
}
