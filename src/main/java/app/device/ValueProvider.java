package app.device;

// Supplies the SDK server's address, and moves to the next one after a failure.
public interface ValueProvider {

    void advance();

    String getCurrentValue();

    String getDefaultValue();
}
