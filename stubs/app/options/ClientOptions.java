// Stand-in for Play services' sign-in client options (a renamed copy): the default, empty options.
package app.options;

public final class ClientOptions {
    public static final ClientOptions DEFAULT = new ClientOptions();
}
