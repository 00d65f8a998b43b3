/*
 * Decodes MIME content: whole files are handed to MimeCodec, and base64 and quoted-printable byte
 * arrays are decoded here. A transfer-encoding header value maps to TransferEncoding through
 * parseEncoding, and the caller then picks the matching decoder. All methods are static and keep
 * no shared state apart from the base64 alphabet.
 */
package com.bravavo.mercury.utils.db;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

public class MimeDecoder {
	
	/**
	 * A character's index in this string is its 6-bit value, from 'A' = 0 to '/' = 63.
	 */
	private static String BASE64_ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
	
	/**
	 * Output files go next to the input; File.getParent gives null when the path has no parent
	 * directory.
	 */
	public static String decodeFile(String filePath) throws Exception {
        return decodeFile(filePath, new File(filePath).getParent());
    }
    public static String decodeFile(String filePath, String dirPath) throws Exception {
        MimeCodec mimeCodec = new MimeCodec();
        return mimeCodec.decode(filePath, dirPath);
    }
    
    /**
     * Reads four characters at a time, packs them into a 24-bit group and writes one to three
     * bytes. For example, "TWE=" gives 19<<18 | 22<<12 | 4<<6 = 0x4D6100, and with one '=' only
     * the two bytes 0x4D and 0x61 are written.
     */
    public static byte[] decodeBase64(byte[] value) throws IOException {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        int q = 0;
        while (q < value.length) {

            char[] sixbit = new char[4];
            int x;
            for (x = 0; x < 4; x++) {
                char c;
                // skip line breaks inside the encoded data
                do {
                    c = (char) value[q++];
                } while (c == 13 || c == 10);
                sixbit[x] = c;
            }

            int num;
            // Padding decides how many bytes the group yields: "xx==" gives 1, "xxx=" gives 2 and
            // no padding gives 3.
            if (sixbit[3] == '=') {
                if (sixbit[2] == '=') {
                    num = 1;
                } else {
                    num = 2;
                }
            } else {
                num = 3;
            }

            int output = 0;
            for (x = 0; x < 4; x++) {
                // Padding characters add nothing, so their bits stay zero.
                if (sixbit[x] != '=') {
                    output = output | (BASE64_ALPHABET.indexOf(sixbit[x]) << (6 * (3 - x)));
                }
            }

            for (x = 0; x < num; x++) {
                // The first byte is the top 8 bits (shift 16), then shift 8, then shift 0.
                os.write((output >>> (8 * (2 - x))) & 0xFF);
            }
        }
        
        os.close();
        return os.toByteArray();
    }

    public static TransferEncoding parseEncoding(String value) {
        if ("base64".equalsIgnoreCase(value)) {
            return TransferEncoding.Base64;
        }
        if ("quoted-printable".equalsIgnoreCase(value)) {
            return TransferEncoding.QuotedPrintable;
        }
        return TransferEncoding.Null;
    }
    /**
     * Decodes in place: the result is written back over the input array at p, which never passes
     * the read index q, and the first p bytes are then copied out. The caller's array is
     * overwritten.
     */
    public static byte[] decodeQuotedPrintable(byte[] value) {
        int q = 0;
        int p = 0;
        while (q < value.length) {

            byte b = value[q];

            if (b == '=') {
                q++;
                // A trailing '=' ends decoding without writing anything.
                if (q == value.length) {
                    break;
                }
                b = value[q];
                if (b == 13 || b == 10) {
                    // soft line break: skip it without writing anything
                    q++;
                    // Handles both "=\r\n" and a bare "=\r" or "=\n": if the byte after the break
                    // is not '\n', q steps back, so only the single break byte is consumed.
                    b = q < value.length ? value[q] : 0;
                    if (b != 10) {
                        q--;
                    }
                    q++;
                    continue;
                }
                // The hex pair is built as a negative value and negated at the end. For "=41", num
                // = -4*16 - 1 = -65, and 65 is stored.
                int num = -(Character.digit(b, 16)) * 16;
                q++;
                if (q == value.length) {
                    break;
                }
                b = value[q];

                num -= Character.digit(b, 16);
                value[p] = (byte) -num;
            } else {
                value[p] = b;
            }
            q++;
            p++;
        }

        byte[] ret = new byte[p];
        System.arraycopy(value,0,ret,0,p);
        return ret;
    }

}
