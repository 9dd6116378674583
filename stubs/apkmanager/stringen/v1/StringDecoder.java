// Stand-in for the string-hiding runtime apkmanager.stringen.v1: nothing is decoded, every hidden
// literal stays as it is written (""), as this build has no decoder.
package apkmanager.stringen.v1;

public final class StringDecoder {
    private StringDecoder() {
    }

    public static String _se_v1(String s) {
        return s;
    }

    public static String decode(String s) {
        return s;
    }
}
