// Stand-in for the token SDK's native request signer: writes the request's values as a JSON array,
// the body that the token server replacement (stubs/tokenserver) reads.
package com.netease.mobsec.sign.core;

import org.json.JSONArray;

public final class NativeSigner {
    /** The body of the status request. */
    public String signRequest(String[] values) {
        return body(values);
    }

    /** The body of the token request. */
    public String signParams(String[] values) {
        return body(values);
    }

    private static String body(String[] values) {
        JSONArray array = new JSONArray();
        for (String value : values) {
            array.put(value);
        }
        return array.toString();
    }
}
