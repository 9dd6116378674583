package com.netease.htprotect.text.escape;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StringEscaperTest {
    @Test
    public void writesControlCharactersAsNumbersAndDropsLoneSurrogates() {
        // 0x7f-0x84 and 0x86-0x9f become "<decimal>;" (the entity's prefix is hidden, ""); 0x85 stays;
        // a paired surrogate stays, a lone one goes; the lookup tables' hidden keys match nothing
        assertEquals("a127;b\u0085c159;<&\ud83d\ude00d",
                StringEscaper.escape("a\u007fb\u0085c\u009f<&\ud83d\ude00\ud800d"));
    }
}
