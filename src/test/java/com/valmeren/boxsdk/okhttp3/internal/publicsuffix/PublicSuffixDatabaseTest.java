package com.valmeren.boxsdk.okhttp3.internal.publicsuffix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class PublicSuffixDatabaseTest {

    private static final byte[] RULES = "co.uk\ncom\nexample.org\nuk\n".getBytes(StandardCharsets.UTF_8);

    private static byte[][] labels(String... parts) {
        byte[][] out = new byte[parts.length][];
        for (int i = 0; i < parts.length; i++) {
            out[i] = parts[i].getBytes(StandardCharsets.UTF_8);
        }
        return out;
    }

    @Test
    public void findsTheRuleThatEqualsTheJoinedLabels() {
        assertEquals("co.uk", PublicSuffixDatabase.a(RULES, labels("co", "uk"), 0));
        assertEquals("uk", PublicSuffixDatabase.a(RULES, labels("shop", "uk"), 1));
        assertEquals("example.org", PublicSuffixDatabase.a(RULES, labels("www", "example", "org"), 1));
        assertNull(PublicSuffixDatabase.a(RULES, labels("net"), 0));
        assertNull(PublicSuffixDatabase.a(RULES, labels("co"), 0));
    }
}
