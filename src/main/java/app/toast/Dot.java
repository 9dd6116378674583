package app.toast;

/** One dot of the spinner. */
public class Dot {
}
