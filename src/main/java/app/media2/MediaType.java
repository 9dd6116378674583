package app.media2;

/** The kind of a media track. */
public enum MediaType {
    VIDEO, AUDIO
}
