/*
 * Holds a GoogleApi instance and passes a decoded name string up to the NamedApiBase constructor.
 */
package app.api.manager;

import apkmanager.stringen.v1.StringDecoder;

import api.client.GoogleApi;

public final class ClientError extends NamedApiBase {
    public final GoogleApi googleApi;
    public ClientError(GoogleApi googleApi) {
        super(StringDecoder._se_v1("").intern());
        this.googleApi = googleApi;
    }
}
