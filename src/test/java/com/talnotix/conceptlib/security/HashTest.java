/*
 * Checks Hash.hash_value against the JDK's HMAC-SHA1 of an expected encoding. Each string becomes
 * its length followed by the string, and an empty string or null each become a single dash: abc
 * gives 3abc, then two dashes.
 */
package com.talnotix.conceptlib.security;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HexFormat;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import static org.junit.Assert.assertEquals;

public class HashTest {

    private static String hmacSha1(String data, String hexKey) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(HexFormat.of().parseHex(hexKey), "HmacSHA1"));
        return HexFormat.of().formatHex(mac.doFinal(data.getBytes()));
    }

    @Test
    public void hashIsTheHmacSha1OfTheLengthPrefixedData() throws Exception {
        ArrayList<String> data = new ArrayList<>(Arrays.asList("abc", "", null, "Busuioc"));
        assertEquals(hmacSha1("3abc--7Busuioc", "0a1b2c3d"), Hash.hash_value(data, "0a1b2c3d"));
        // 80 bytes, longer than HMAC-SHA1's 64-byte block, so the key is first hashed; the result
        // must still match.
        String longKey = String.join("", java.util.Collections.nCopies(80, "5f"));
        assertEquals(hmacSha1("3abc--7Busuioc", longKey), Hash.hash_value(data, longKey));
    }
}
