package com.netease.htprotect.text.escape;

import java.io.Writer;

/** Drops unpaired surrogates, which XML can't hold. */
final class FallbackEscaper extends AbstractEscaper {
    @Override
    public boolean escape(int codePoint, Writer out) {
        return codePoint >= Character.MIN_SURROGATE && codePoint <= Character.MAX_SURROGATE;
    }
}
