package sentinel;

public abstract class ErrorStrings {
    // The one object that stands for "no value".
    public static final Object SENTINEL = new Object();
}
