package app.device;

import java.io.IOException;

// A DNS message that can't be read.
public class DnsException extends IOException {

    public DnsException(String message) {
        super(message);
    }
}
