package app.rtc;

/** Player states; the ordinal is the state code that the player kit reports (0-8). */
public enum PlayerState {
    IDLE, PREPARING, READY, PLAYING, PAUSED, BUFFERING, SEEKING, FINISHED, ERROR
}
