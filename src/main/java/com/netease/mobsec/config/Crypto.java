package com.netease.mobsec.config;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/** The SDK's symmetric cipher: text xor-ed with a fixed key stream, written as Base64. */
public final class Crypto {
    private static final long SEED = 0x2545F4914F6CDD1DL;

    private Crypto() {
    }

    public static String encrypt(String plain) {
        byte[] data = plain.getBytes(StandardCharsets.UTF_8);
        mask(data);
        return Base64.getEncoder().encodeToString(data);
    }

    /** Throws IllegalArgumentException for text that is not Base64. */
    public static String decrypt(String text) {
        byte[] data = Base64.getDecoder().decode(text);
        mask(data);
        return new String(data, StandardCharsets.UTF_8);
    }

    private static void mask(byte[] data) {
        long state = SEED;
        for (int i = 0; i < data.length; i++) {
            state = state * 6364136223846793005L + 1442695040888963407L;
            data[i] ^= (byte) (state >>> 56);
        }
    }
}
