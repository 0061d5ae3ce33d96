package com.syvotec.wozhuan3.intake;

import java.util.Arrays;
import java.util.List;

/**
 * The decision whether a caller of the intake provider is trusted. A caller is trusted when one of
 * its packages is allowed and one of its signing hashes is trusted; the adb shell is trusted only
 * on a debuggable build.
 */
final class CallerCheck {

    static final class CallerResult {
        final boolean allowed;
        final String reason;

        private CallerResult(boolean allowed, String reason) {
            this.allowed = allowed;
            this.reason = reason;
        }

        static CallerResult allowed(String reason) {
            return new CallerResult(true, reason);
        }

        static CallerResult denied(String reason) {
            return new CallerResult(false, reason);
        }
    }

    private CallerCheck() {
    }

    /**
     * signatures are uppercase hex SHA-256 hashes; trustedSignatures holds the raw hash bytes.
     */
    static CallerResult evaluate(boolean debuggable, boolean shell, List<String> packages, List<String> signatures,
                                 List allowedPackages, List trustedSignatures) {
        if (shell) {
            return debuggable ? CallerResult.allowed("DEBUG_SHELL") : CallerResult.denied("SHELL_NOT_ALLOWED");
        }
        if (packages == null || packages.isEmpty()) {
            return CallerResult.denied("UNKNOWN_CALLER");
        }
        boolean packageAllowed = false;
        for (String p : packages) {
            if (allowedPackages.contains(p)) {
                packageAllowed = true;
                break;
            }
        }
        if (!packageAllowed) {
            return CallerResult.denied("PACKAGE_NOT_ALLOWED");
        }
        for (String hex : signatures) {
            for (Object trusted : trustedSignatures) {
                if (Arrays.equals((byte[]) trusted, hexToBytes(hex))) {
                    return CallerResult.allowed("TRUSTED");
                }
            }
        }
        return CallerResult.denied("SIGNATURE_MISMATCH");
    }

    /**
     * "0AFF" gives {0x0A, (byte) 0xFF}. An odd length or a non-hex character throws
     * IllegalArgumentException.
     */
    static byte[] hexToBytes(String hex) {
        if (hex.length() % 2 != 0) {
            throw new IllegalArgumentException("odd hex length");
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            int hi = Character.digit(hex.charAt(2 * i), 16);
            int lo = Character.digit(hex.charAt(2 * i + 1), 16);
            if (hi < 0 || lo < 0) {
                throw new IllegalArgumentException("bad hex " + hex);
            }
            bytes[i] = (byte) ((hi << 4) | lo);
        }
        return bytes;
    }
}
