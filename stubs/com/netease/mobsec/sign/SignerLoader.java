// Stand-in for the token SDK's native signer loader (the real one loads a .so): hands out the one
// signer.
package com.netease.mobsec.sign;

import android.content.Context;

import com.netease.mobsec.sign.core.NativeSigner;

public final class SignerLoader {
    private static SignerLoader instance;
    private final NativeSigner signer = new NativeSigner();

    private SignerLoader() {
    }

    public static synchronized SignerLoader getInstance(Context context) {
        if (instance == null) {
            instance = new SignerLoader();
        }
        return instance;
    }

    public NativeSigner getSigner() {
        return signer;
    }
}
