/*
 * Decides whether the process calling into the intake provider over Binder may proceed. It reads
 * the calling uid, collects the packages registered to that uid and the SHA-256 of each package's
 * first signing certificate as uppercase hex, then passes those lists with the allowed package and
 * signature lists to CallerCheck.evaluate for the verdict. When this app is debuggable and the
 * caller is the shell uid, the lookups are skipped and empty lists are passed. Any exception
 * produces a denied result with reason TRUST_CHECK_FAILED.
 */
package com.syvotec.wozhuan3.intake;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Binder;
import android.util.Log;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public final class CallerVerifier {

    /**
     * Packages allowed to call the intake provider.
     */
    private static final List allowedPackages = Collections.singletonList("com.brirodor.defaultapp");

    private static final List trustedSignatures = Collections.singletonList(
            // SHA-256 of the trusted signing certificate
            CallerCheck.hexToBytes("A5BD842818DD40E65B6F9AD06C02E2449BF7E70EA76C30BB72728069A61918A9"));

    private CallerVerifier() {
    }

    public static CallerCheck.CallerResult checkCaller(Context context) {
        try {
            // Reports the caller only while handling an incoming Binder call; on any other thread
            // it returns this process's own uid.
            int uid = Binder.getCallingUid();
            boolean debuggable = (context.getApplicationInfo().flags
                    & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
            // 2000 is the adb shell uid
            boolean shell = uid == 2000;
            List<String> packages = new ArrayList<>();
            List<String> signatures = new ArrayList<>();
            // Package and signature lookups run unless both the debuggable and shell conditions
            // hold.
            if (!debuggable || !shell) {
                PackageManager packageManager = context.getPackageManager();
                // Apps sharing a uid map to several packages. A null array leaves the list empty.
                String[] callingPackages = packageManager.getPackagesForUid(uid);
                if (callingPackages != null) {
                    packages.addAll(Arrays.asList(callingPackages));
                }
                for (String packageName : packages) {
                    // Packages whose hash cannot be computed are left out, so the signatures list
                    // can be shorter than the packages list.
                    String hex = signatureHash(packageManager, packageName);
                    if (hex != null) {
                        signatures.add(hex);
                    }
                }
            }
            return CallerCheck.evaluate(debuggable, shell, packages, signatures,
                    allowedPackages, trustedSignatures);
        } catch (Exception exception) {
            Log.w("SmsIntake", "trust check failed", exception);
            return CallerCheck.CallerResult.denied("TRUST_CHECK_FAILED");
        }
    }

    @SuppressWarnings("deprecation")
    private static String signatureHash(PackageManager packageManager, String packageName) {
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    packageName, PackageManager.GET_SIGNATURES);
            Signature[] signatures = packageInfo == null ? null : packageInfo.signatures;
            if (signatures == null || signatures.length == 0) {
                return null;
            }
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            // Only the first signature is hashed; any further certificates are ignored.
            digest.update(signatures[0].toByteArray());
            return toHex(digest.digest());
        } catch (Exception exception) {
            // Any lookup or digest failure, such as a package that is no longer installed, yields
            // null instead of an exception.
            return null;
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder builder = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // The 0xf mask removes sign extension. Byte 0xF0 (-16) shifts to -1 and masks to 15,
            // so the byte renders as "F0" after upper-casing.
            builder.append(Character.forDigit((b >> 4) & 0xf, 16));
            builder.append(Character.forDigit(b & 0xf, 16));
        }
        return builder.toString().toUpperCase(Locale.US);
    }

}
