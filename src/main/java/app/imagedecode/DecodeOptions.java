package app.imagedecode;

/** Decoder settings: whether bitmaps are reused and whether results are mutable. */
public class DecodeOptions {

    private final boolean reuseBitmaps;
    private final boolean mutable;

    public DecodeOptions(boolean reuseBitmaps, boolean mutable) {
        this.reuseBitmaps = reuseBitmaps;
        this.mutable = mutable;
    }

    public boolean getReuseBitmapsFlag() {
        return reuseBitmaps;
    }

    public boolean getMutableFlag() {
        return mutable;
    }
}
