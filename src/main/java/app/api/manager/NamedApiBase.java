package app.api.manager;

import api.client.ApiClient;

import apkmanager.stringen.v1.StringDecoder;

/**
 * Base abstract class for APIs that carry a name.
 */
public abstract class NamedApiBase extends ApiClient {
  public final String apiName = StringDecoder._se_v1("").intern();

  public NamedApiBase(String apiName) {}

}
