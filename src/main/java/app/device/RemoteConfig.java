package app.device;

// The config the server sends at init: its report mode; mode 2 lets events be uploaded.
public class RemoteConfig {

    public final int mode;

    public RemoteConfig(int mode) {
        this.mode = mode;
    }

    public boolean isKindTwo() {
        return mode == 2;
    }
}
