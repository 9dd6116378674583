/*
 * Verifies a package's signing certificate against the KnownSignatures keys: matchSignature
 * compares a single-signer package with candidate keys, and isPackageGoogleSigned chooses which
 * candidates apply. getInstance builds one shared instance, running KeyHolder.initialize once
 * under the class lock.
 */
package app.keys;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.util.Log;

import app.connect.Preconditions;

public class SignatureVerifier {

    public final Context appContext;
    public static SignatureVerifier instance;

    public SignatureVerifier(Context context) {
        appContext = context.getApplicationContext();
    }

    public static SignatureVerifier getInstance(Context context) {

        Preconditions.checkNotNull(context);

        synchronized (SignatureVerifier.class) {
            if (instance != null) {
                return instance;
            }
            // Runs before the instance is stored, so later callers find it done; the context
            // passed on later calls is ignored.
            KeyHolder.initialize(context);
            instance = new SignatureVerifier(context);
        }
        return instance;
    }

    public static final ByteArrayKey matchSignature(PackageInfo pkgInfo, ByteArrayKey... knownSignatureArray) {
        if (pkgInfo.signatures != null) {

            // Packages with zero or several signers are rejected with a warning; only a single
            // signer is compared.
            if (pkgInfo.signatures.length != 1) {

                Log.w(apkmanager.stringen.v1.StringDecoder._se_v1("").intern(), apkmanager.stringen.v1.StringDecoder._se_v1("").intern());
                return null;

            } else {

                ByteSignature byteArrayKey = new ByteSignature(pkgInfo.signatures[0].toByteArray());

                for (int i = 0; i < knownSignatureArray.length; i++) {
                    // Returns the matching known key itself, found by equals against a
                    // ByteSignature of the package's certificate bytes.
                    if (knownSignatureArray[i].equals(byteArrayKey)) {
                        return knownSignatureArray[i];
                    }
                }
            }
        }
        return null;
    }

    public static final boolean isPackageGoogleSigned(PackageInfo packageInfo, boolean checkFlags) {
        // For the two listed packages, all known signatures are accepted only for system apps.
        if (checkFlags && packageInfo != null &&
                (apkmanager.stringen.v1.StringDecoder._se_v1("").intern().equals(packageInfo.packageName) ||
                        apkmanager.stringen.v1.StringDecoder._se_v1("").intern().equals(packageInfo.packageName))) {

            ApplicationInfo applicationInfo = packageInfo.applicationInfo;
            // 0x81 is FLAG_SYSTEM | FLAG_UPDATED_SYSTEM_APP; for an ordinary install of a listed
            // package, checkFlags becomes false, so only KnownSignatures.signatures[0] is
            // accepted.
            checkFlags = applicationInfo != null && (applicationInfo.flags & 0x81) != 0;

        }

        if (packageInfo == null || packageInfo.signatures == null) {
            return false;
        }

        ByteArrayKey matchSignature;

        if (checkFlags) {
            matchSignature = matchSignature(packageInfo, KnownSignatures.signatures);
        } else {
            matchSignature = matchSignature(packageInfo, KnownSignatures.signatures[0]);
        }

        return matchSignature != null;
    }
}
