/*
 * Fifteen VersionedKey constants, each built from a decoded name string and a long version, and
 * all gathered into one array. Every key uses version 1 except FIFTH_CODE, which uses 2. CODES
 * keeps the keys in declaration order, so FIRST_CODE sits at index 0 and FIFTEENTH_CODE at index
 * 14.
 */
package app.location2;

import apkmanager.stringen.v1.StringDecoder;
import app.keys.VersionedKey;

/** Versioned keys, all of them listed in {@link #CODES}. */
public abstract class StatusCodes
{
    /**
     * The second argument is the key's version. The name is decoded when the class initializes and
     * then interned, so equal names share one String instance.
     */
    public static final VersionedKey FIRST_CODE=new VersionedKey(StringDecoder._se_v1("").intern(),1L);
    public static final VersionedKey SECOND_CODE=new VersionedKey(StringDecoder._se_v1("").intern(),1L);
    public static final VersionedKey THIRD_CODE=new VersionedKey(StringDecoder._se_v1("").intern(),1L);
    public static final VersionedKey FOURTH_CODE=new VersionedKey(StringDecoder._se_v1("").intern(),1L);
    public static final VersionedKey FIFTH_CODE=new VersionedKey(StringDecoder._se_v1("").intern(),2L);
    public static final VersionedKey SIXTH_CODE=new VersionedKey(StringDecoder._se_v1("").intern(),1L);
    public static final VersionedKey SEVENTH_CODE=new VersionedKey(StringDecoder._se_v1("").intern(),1L);
    public static final VersionedKey EIGHTH_CODE=new VersionedKey(StringDecoder._se_v1("").intern(),1L);
    public static final VersionedKey NINTH_CODE=new VersionedKey(StringDecoder._se_v1("").intern(),1L);
    public static final VersionedKey TENTH_CODE=new VersionedKey(StringDecoder._se_v1("").intern(),1L);
    public static final VersionedKey ELEVENTH_CODE=new VersionedKey(StringDecoder._se_v1("").intern(),1L);
    public static final VersionedKey TWELFTH_CODE=new VersionedKey(StringDecoder._se_v1("").intern(),1L);
    public static final VersionedKey THIRTEENTH_CODE=new VersionedKey(StringDecoder._se_v1("").intern(),1L);
    public static final VersionedKey FOURTEENTH_CODE=new VersionedKey(StringDecoder._se_v1("").intern(),1L);
    public static final VersionedKey FIFTEENTH_CODE=new VersionedKey(StringDecoder._se_v1("").intern(),1L);

    /**
     * Static fields initialize in textual order, so this array must stay below the fifteen keys;
     * if it were declared above them, it would hold nulls. Adding a key needs both a new field and
     * a new entry here, because nothing builds the array automatically.
     */
    public static final VersionedKey[] CODES= {StatusCodes.FIRST_CODE,StatusCodes.SECOND_CODE,StatusCodes.THIRD_CODE,
        StatusCodes.FOURTH_CODE,StatusCodes.FIFTH_CODE,StatusCodes.SIXTH_CODE,StatusCodes.SEVENTH_CODE,
        StatusCodes.EIGHTH_CODE,StatusCodes.NINTH_CODE,StatusCodes.TENTH_CODE,StatusCodes.ELEVENTH_CODE,
        StatusCodes.TWELFTH_CODE,StatusCodes.THIRTEENTH_CODE,StatusCodes.FOURTEENTH_CODE,StatusCodes.FIFTEENTH_CODE};
}
