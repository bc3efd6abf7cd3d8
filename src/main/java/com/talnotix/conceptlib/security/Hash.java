/*
 * Computes a keyed SHA-1 digest of a list of strings. hash_value joins the strings into one
 * length-prefixed text and decodes the hex key with pack, then hmac runs the inner and outer
 * passes given in its javadoc. sha1 returns hex text, so hmac packs the inner digest back to raw
 * bytes before the outer pass. Every method is static and keeps no state.
 */
package com.talnotix.conceptlib.security;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Formatter;

import org.apache.commons.lang3.ArrayUtils;

public class Hash {
    private static final String TAG = Hash.class.getSimpleName();

    /**
     * Hash the values.
     *
     * @param data ArrayList<String> of the data to hash.
     * @param key  The secret key, as a hex string, used to personalize the hash.
     * @return hashed_value The hash value of the data or empty string.
     */
    public static String hash_value(ArrayList<String> data, String key) {
        // Non-empty values get a length prefix and null or empty ones become "-", so ["ab", null,
        // "xyz"] gives "2ab-3xyz". The prefix keeps ["a","bc"] ("1a2bc") apart from ["ab","c"]
        // ("2ab1c").
        String hash_data = "";

        for (String d : data) {
            if (d != null && d.length() != 0) {
                hash_data += d.length() + d;
            } else {
                hash_data += "-";
            }
        }
        // The hex key is decoded first, e.g. "0a1B" becomes the bytes 0x0a, 0x1b.
        return hmac(hash_data, pack(key));
    }

    /**
     * Generate a hash-based message authentication code.
     * SHA-1(key + opad + SHA-1(key + ipad + data))
     *
     * @param data     The data given to be signed.
     * @param keyBytes The key as a byte array.
     * @return A hash-based message authentication code of the data.
     */
    private static String hmac(String data, byte[] keyBytes) {
        byte ipad = 0x36;
        byte opad = 0x5c;
        byte key[] = keyBytes;

        //if the key's length is greater than 64 hash it
        if (key.length > 64) {
            // The 40-digit hex digest is packed back to 20 bytes, so the key then fits the 64-byte
            // block.
            key = pack(sha1(key));
        }

        // Shorter keys are copied and the rest of the 64-byte block is zero, so a 20-byte key
        // leaves indexes 20 to 63 at zero.
        byte keyPad[] = new byte[64];
        for (int i = 0; i < key.length; i++) {
            keyPad[i] = key[i];
        }
        for (int i = key.length; i < 64; i++) {
            keyPad[i] = 0;
        }

        //xor key pad with ipad
        byte keyIpad[] = new byte[64];
        for (int i = 0; i < keyPad.length; i++) {
            keyIpad[i] = (byte) (keyPad[i] ^ ipad);
        }

        //xor key pad with opad
        byte keyOpad[] = new byte[64];
        for (int i = 0; i < keyPad.length; i++) {
            keyOpad[i] = (byte) (keyPad[i] ^ opad);
        }

        //perform HASH(key XOR opad, HASH(key XOR ipad, data))
        byte dataBytes[] = data.getBytes();
        byte keyPlusData[] = ArrayUtils.addAll(keyIpad, dataBytes);

        // Packing the inner hex digest restores its 20 raw bytes, which are what the outer pass
        // appends after the opad block.
        byte packHash_KeyIpadAndData[] = pack(new String(sha1(keyPlusData)));
        byte hashParam[] = ArrayUtils.addAll(keyOpad, packHash_KeyIpadAndData);

        return sha1(hashParam);
    }

    //converts hex string into a byte array; a digit at an odd index completes a byte,
    //an invalid character is skipped before the first byte and ends the parsing after it
    private static byte[] pack(String hex) {
        final int len = hex.length();
        final char[] charray = hex.toCharArray();
        // Two digits make one byte, so a trailing odd digit is dropped, and bytes left after an
        // early stop stay zero.
        final byte[] barray = new byte[len / 2];

        int cc = 0;
        int high = 0;
        for (int i = 0; i < len; ++i) {
            final char c = charray[i];
            int currval = -1;
            if (c >= '0' && c <= '9') {
                currval = c - '0';
            } else if (c >= 'A' && c <= 'F') {
                currval = (c - 'A') + 10;
            } else if (c >= 'a' && c <= 'f') {
                currval = (c - 'a') + 10;
            }
            if (currval >= 0) {
                // The digit's index in the string, not the count of digits read so far, decides
                // whether it is the high or the low half.
                if (i % 2 == 1) {
                    barray[cc++] = (byte) (high << 4 | currval);
                    high = 0;
                } else {
                    high = currval;
                }
            } else if (cc != 0) {
                break;
            }
        }
        return barray;
    }

    //converts a byte array into sha-1
    private static String sha1(byte keyBytes[]) {
        MessageDigest crypt = null;
        String toReturn = "";
        try {
            // If SHA-1 is unavailable the trace is printed and an empty string is returned, which
            // pack turns into an empty array.
            crypt = MessageDigest.getInstance("SHA-1");
            crypt.reset();
            crypt.update(keyBytes);
            toReturn = byteToHex(crypt.digest());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return toReturn;
    }

    //converts a byte array into a hexadecimal string
    private static String byteToHex(byte[] hash) {
        Formatter formatter = new Formatter();
        for (byte b : hash) {
            // A byte is formatted as its unsigned value, so -1 gives "ff" and 5 gives "05".
            formatter.format("%02x", b);
        }
        String toReturn = formatter.toString();
        formatter.close();
        return toReturn;
    }

    //converts a byte array into %8b binary representation and prints it to stdout
    private static void printByteArray(byte array[]) {
        for (int i = 0; i < array.length; i++) {
            StringBuilder sb = new StringBuilder();
            for (int j = 0; j < 8; j++) {
                // Reads the top bit and then shifts the element left, so 0x05 prints as 00000101
                // and the caller's array holds only zeros afterwards.
                sb.append((array[i] & 0x80) == 0 ? 0 : 1);
                array[i] <<= 1;
            }
            System.out.print(sb);
        }
    }
}
