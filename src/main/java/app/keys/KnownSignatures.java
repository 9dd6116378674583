package app.keys;

/** The keys that the services package may be signed with; the first is the release key. */
public final class KnownSignatures {
  public static final ByteArrayKey[] signatures = {
    KeyHolder.primaryKey, KeyHolder.secondaryKey, KeyHolder.tertiaryKey, KeyHolder.quaternaryKey
  };
}
