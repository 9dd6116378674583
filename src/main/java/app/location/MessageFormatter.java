/*
 * Builds a message from a template by turning each argument into text and putting it in place of
 * successive two-character markers. Arguments left over are listed after the text. Conversion
 * happens first and overwrites the caller's args array with the strings.
 */
package app.location;

import apkmanager.stringen.v1.StringDecoder;

import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class MessageFormatter {
    // Each occurrence of the marker string in msg is replaced by the next argument;
    // arguments left over are appended after the text, closed by ']'.
    public static String format(String msg, Object... args) {
        for (int i = 0; i < args.length; i++) {
            Object arg = args[i];
            String s;
            if (arg == null) {
                s = StringDecoder._se_v1("").intern();
            } else {
                // A toString that throws does not abort formatting. The failure is logged as a
                // warning, and the argument is shown by its class name, its identity hash in hex
                // and the exception's class name.
                try {
                    s = arg.toString();
                } catch (Exception e) {
                    String typeName = arg.getClass().getName();
                    String code = Integer.toHexString(System.identityHashCode(arg));
                    String invokeFailIdentityString = new StringBuilder(1 + typeName.length() + String.valueOf(code).length()).append(typeName).append(StringDecoder._se_v1("").intern()).append(code).toString();
                    Logger.getLogger(StringDecoder._se_v1("").intern()).logp(Level.WARNING, StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern().concat(invokeFailIdentityString), e);
                    String exceptionName = e.getClass().getName();
                    s = new StringBuilder(9 + invokeFailIdentityString.length() + exceptionName.length()).append(StringDecoder._se_v1("").intern()).append(invokeFailIdentityString).append(StringDecoder._se_v1("").intern()).append(exceptionName).append(StringDecoder._se_v1("").intern()).toString();
                }
            }
            args[i] = s;
        }
        // The capacity guesses sixteen characters per argument on top of the template length.
        StringBuilder builder = new StringBuilder(msg.length() + (args.length * 16));
        int templateStart = 0;
        int argIndex = 0;
        // Stops when the arguments run out or no marker remains; markers beyond the last argument
        // stay in the output as literal text.
        while (argIndex < args.length) {
            int placeholderStart = msg.indexOf(StringDecoder._se_v1("").intern(), templateStart);
            if (placeholderStart == -1) {
                break;
            }
            builder.append(msg, templateStart, placeholderStart);
            builder.append(args[argIndex]);
            argIndex++;
            // Skips past the two-character marker so that the next search and copy start after it.
            templateStart = placeholderStart + 2;
        }
        builder.append(msg, templateStart, msg.length());
        // E.g. three arguments and a template with one marker leave argIndex at 1, so the second
        // and third arguments are appended.
        if (argIndex < args.length) {
            builder.append(StringDecoder._se_v1("").intern());
            builder.append(args[argIndex]);
            for (int j = argIndex + 1; j < args.length; j++) {
                builder.append(StringDecoder._se_v1("").intern());
                builder.append(args[j]);
            }
            builder.append(']');
        }
        return builder.toString();
    }
}
