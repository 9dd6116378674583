package app.device;

// Names written so far in a message, for compression. Names are written whole, so it stays empty.
public class CompressionMap {
}
