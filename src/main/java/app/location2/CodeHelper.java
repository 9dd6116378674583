/*
 * Static helpers for a small integer code that accepts only 0, 1 and 2. validate passes such a
 * code through after a precondition check, and describeCode maps each of the three values to its
 * own decoded string.
 */
package app.location2;

import apkmanager.stringen.v1.StringDecoder;
import app.connect.Preconditions;

public abstract class CodeHelper
{
    /** Accepts only the codes 0, 1 and 2 and returns the given code. */
    public static int validate(int code)
    {
        boolean valid;

        switch(code)
        {
            case 2:
                code=2;
                valid=true;
                break;

            case 1:
                valid=true;
                break;

            case 0:
                valid=true;
                break;

            default:
                valid=false;
                break;
        }

        // Codes outside 0 to 2 arrive here with valid false. The flag, a decoded message and the
        // code all go to Preconditions.checkArgumentFormat.
        Preconditions.checkArgumentFormat(valid,StringDecoder._se_v1("").intern(), code);
        return code;
    }

    public static String describeCode(int code)
    {
        switch(code)
        {
            case 2:
                return StringDecoder._se_v1("").intern();
            case 1:
                return StringDecoder._se_v1("").intern();
            case 0:
                return StringDecoder._se_v1("").intern();
            default:
                // Any other value, negative ones included, throws with no message, whereas
                // validate hands the code to its precondition check.
                throw new IllegalArgumentException();
        }
    }
}
