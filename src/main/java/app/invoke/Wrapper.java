package app.invoke;

import apkmanager.stringen.v1.StringDecoder;

public final class Wrapper {

    public final Payload value;

    public Wrapper(Payload value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return StringDecoder._se_v1("").intern() + value + "";
    }
}
