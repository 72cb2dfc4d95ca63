/*
 * Builds one shared holder of a build instant, an update address and a flag. Each value comes from
 * running a fixed string literal through its own byte-mixing routine when the class initializes.
 * The static instance's field initializers run in declaration order: parseBuildTime (which calls
 * decodeBuildTime), then decodeUpdateUrl, then decodeAppName for the case-insensitive substring
 * test. Each decoder pads its literal by repetition to a set length, takes its UTF-8 bytes, and
 * fills a fixed-size output. Each output byte comes from two input bytes, chosen at positions
 * computed from other input bytes. The getters return the results cached at construction; only
 * decodeBuildTime is public and recomputes on each call.
 */
package unnamed;

import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.OffsetDateTime;
import java.time.format.DateTimeParseException;
import java.util.Optional;
import java.util.Properties;
import java.util.function.Function;

/**
 * Singleton with a private constructor and a static final instance reached through getInstance.
 * Every field is final and set once during construction. The JVM's class-initialization lock means
 * any thread that calls getInstance sees the fully built instance.
 */
public class UpdateInfo {
    private final Properties properties = new Properties();

    /**
     * This is the only static field, so creating this instance is all that class initialization
     * does. Its constructor runs the instance field initializers below from top to bottom. An
     * exception from any decode there surfaces as ExceptionInInitializerError on first use of the
     * class, and later uses then fail with NoClassDefFoundError.
     */
    private static final UpdateInfo instance = new UpdateInfo();

    /**
     * parseBuildTime returns null for a string that OffsetDateTime.parse rejects, so this Optional
     * is empty then and construction still succeeds.
     */
    private final Optional<Instant> buildTime = Optional.ofNullable(parseBuildTime());

    /**
     * decodeUpdateUrl returns a non-null String on both of its paths: the empty-input early return
     * and the decoded bytes. So this Optional always holds a value, and an empty or garbled decode
     * still counts as present.
     */
    private final Optional<String> updateUrl = Optional.ofNullable(decodeUpdateUrl());

    /**
     * This must stay declared after updateUrl, because initializers run in textual order and this
     * one reads it. Both sides are lowercased with the default locale before String.contains, so
     * case is ignored. An empty Optional gives false, and an empty decoded app name would match
     * any URL, since contains("") is true.
     */
    private final boolean urlMatchesApp = updateUrl.map(s -> s.toLowerCase().contains(decodeAppName().toLowerCase())).orElse(false);


    /**
     * Private, so the static instance is the only one. The body is empty because every field is
     * set by its initializer, and Java runs those at the start of this constructor, right after
     * the implicit super() call.
     */
    private UpdateInfo() {

    }

    /**
     * Decodes the ten-character literal passed at the end into a nine-byte string, which only the
     * urlMatchesApp initializer uses. Nothing caches the result, so each call repeats the full
     * computation.
     */
    private String decodeAppName()
    {
        // Pads the input by repeating it, then mixes its bytes into a fixed-length result.
        return ((Function<String, String>) v -> {
            // Guards the modulo in the padding loop, since an empty input would make i %
            // v.length() divide by zero. The literal applied below is non-empty, so this return is
            // not taken for it.
            if (v.isEmpty()) return "";

            var enc = new StringBuilder(v);

            // Pads to at least ten characters by cycling from the start. The literal applied below
            // already has ten, so the loop runs zero times and br is exactly those ten bytes. For
            // any non-empty input, padding ensures the fixed reads br[0] through br[8] exist.
            for (int i = v.length(); i < 10; i++) {
                enc.append(v.charAt(i % v.length()));
            }

            // Under UTF-8 each ASCII char gives one byte, and a non-ASCII char gives two to four.
            // So br can be longer than the padded char count but never shorter, and the fixed
            // indices stay in range.
            var br = enc.toString().getBytes(StandardCharsets.UTF_8);

            // The output size is fixed at nine bytes, one per block below. A slot would stay zero
            // only if lim stopped the blocks early.
            var dec = new byte[9];

            // k counts the bytes written so far. lim caps the number of blocks at the smaller of
            // the input and output sizes. Here br has ten bytes and dec has nine, so lim is 9 and
            // every block runs.
            int k = 0, lim = Math.min(br.length, dec.length);

            // Every block has this shape with its own constants. It picks two positions in br from
            // the values of two other fixed bytes, then combines the bytes at those positions into
            // one output byte. The blocks must run in this order, because each writes dec[k] and
            // then advances k.
            if (k < lim) {
                // Masking with 0xFF before the modulo wraps the sum into 0..255. For instance, if
                // br[7] held 32, then 32 + 237 = 269 becomes 13, and 13 % 10 selects br[3]. The
                // modulo keeps the index inside br whatever its length.
                int idx1 = ((br[7] & 0xFF) + 237) & 0xFF;
                int idx2 = (br[6] & 0xFF) ^ 68;
                idx1 = idx1 % br.length;
                idx2 = idx2 % br.length;
                int val = (br[idx1] & 0xFF) ^ 89;
                // Integer.rotateLeft works on a 32-bit int, so bits moved past bit 7 land in bits
                // 8 and up, and the 0xFF mask drops them. The step therefore acts like an 8-bit
                // left shift rather than an 8-bit rotation. Example: byte 0x0F rotated by 5 is
                // 0x1E0, masked to 0xE0 (224). With a first term of 73, 73 + 224 + 180 = 477,
                // which the outer mask turns into 221.
                val = (val + (Integer.rotateLeft(br[idx2] & 0xFF, 5) & 0xFF) + 180) & 0xFF;
                // The cast keeps the low eight bits, so values 128 to 255 become negative bytes.
                // The UTF-8 decode reads them as the same bit patterns.
                dec[k++] = (byte) val;
            }

            if (k < lim) {
                int idx1 = ((br[0] & 0xFF) + 22) & 0xFF;
                int idx2 = (br[4] & 0xFF) ^ 113;
                idx1 = idx1 % br.length;
                idx2 = idx2 % br.length;
                int val = (br[idx1] & 0xFF) ^ 255;
                // XOR with 255 flips all eight bits of the picked byte. A rotate by 1 then drops
                // the top bit of the second byte: 0x81 gives 0x102, which masks to 0x02.
                val = (val + (Integer.rotateLeft(br[idx2] & 0xFF, 1) & 0xFF) + 13) & 0xFF;
                dec[k++] = (byte) val;
            }

            if (k < lim) {
                int idx1 = ((br[1] & 0xFF) + 199) & 0xFF;
                int idx2 = (br[5] & 0xFF) ^ 177;
                idx1 = idx1 % br.length;
                idx2 = idx2 % br.length;
                int val = (br[idx1] & 0xFF) ^ 202;
                val = (val + (Integer.rotateLeft(br[idx2] & 0xFF, 7) & 0xFF) + 60) & 0xFF;
                dec[k++] = (byte) val;
            }

            if (k < lim) {
                int idx1 = ((br[5] & 0xFF) + 91) & 0xFF;
                int idx2 = (br[6] & 0xFF) ^ 120;
                idx1 = idx1 % br.length;
                idx2 = idx2 % br.length;
                int val = (br[idx1] & 0xFF) ^ 24;
                val = (val + (Integer.rotateLeft(br[idx2] & 0xFF, 6) & 0xFF) + 108) & 0xFF;
                dec[k++] = (byte) val;
            }

            if (k < lim) {
                int idx1 = ((br[6] & 0xFF) + 69) & 0xFF;
                int idx2 = (br[8] & 0xFF) ^ 173;
                idx1 = idx1 % br.length;
                idx2 = idx2 % br.length;
                int val = (br[idx1] & 0xFF) ^ 132;
                val = (val + (Integer.rotateLeft(br[idx2] & 0xFF, 5) & 0xFF) + 71) & 0xFF;
                dec[k++] = (byte) val;
            }

            if (k < lim) {
                int idx1 = ((br[1] & 0xFF) + 56) & 0xFF;
                int idx2 = (br[6] & 0xFF) ^ 130;
                idx1 = idx1 % br.length;
                idx2 = idx2 % br.length;
                int val = (br[idx1] & 0xFF) ^ 141;
                // A rotate by 0 leaves the byte unchanged, so this block adds the picked byte as
                // it is.
                val = (val + (Integer.rotateLeft(br[idx2] & 0xFF, 0) & 0xFF) + 62) & 0xFF;
                dec[k++] = (byte) val;
            }

            if (k < lim) {
                int idx1 = ((br[1] & 0xFF) + 219) & 0xFF;
                int idx2 = (br[6] & 0xFF) ^ 205;
                idx1 = idx1 % br.length;
                idx2 = idx2 % br.length;
                int val = (br[idx1] & 0xFF) ^ 80;
                val = (val + (Integer.rotateLeft(br[idx2] & 0xFF, 1) & 0xFF) + 139) & 0xFF;
                dec[k++] = (byte) val;
            }

            if (k < lim) {
                int idx1 = ((br[0] & 0xFF) + 72) & 0xFF;
                int idx2 = (br[3] & 0xFF) ^ 242;
                idx1 = idx1 % br.length;
                idx2 = idx2 % br.length;
                int val = (br[idx1] & 0xFF) ^ 228;
                val = (val + (Integer.rotateLeft(br[idx2] & 0xFF, 1) & 0xFF) + 70) & 0xFF;
                dec[k++] = (byte) val;
            }

            if (k < lim) {
                int idx1 = ((br[1] & 0xFF) + 197) & 0xFF;
                int idx2 = (br[0] & 0xFF) ^ 249;
                idx1 = idx1 % br.length;
                idx2 = idx2 % br.length;
                int val = (br[idx1] & 0xFF) ^ 174;
                val = (val + (Integer.rotateLeft(br[idx2] & 0xFF, 6) & 0xFF) + 90) & 0xFF;
                dec[k++] = (byte) val;
            }

            // Bytes that do not form valid UTF-8 decode to U+FFFD. The returned String can then
            // differ in length from the nine bytes it came from, and that text is what the
            // contains check compares.
            return new String(dec, StandardCharsets.UTF_8);
        }).apply("ChatKeeper");
    }

    /**
     * Returns the value computed once at construction. It is empty when the decoded build text did
     * not parse.
     */
    public Optional<Instant> getBuildTime() {
        return buildTime;
    }

    /**
     * Returns the result cached at construction; it does not decode again.
     */
    public Optional<String> getUpdateUrl() {
        return updateUrl;
    }

    /**
     * Fixed at construction from the decoded strings; it does not change afterward.
     */
    public boolean isUrlMatchesApp() {
        return urlMatchesApp;
    }

    /**
     * Follows the same routine as decodeAppName with its own constants. It pads the literal to 56
     * characters and derives a 29-byte result, which becomes updateUrl.
     */
    private String decodeUpdateUrl()
    {
        // Pads the input by repeating it, then mixes its bytes into a fixed-length result.
        return ((Function<String, String>) v -> {
            // Prevents a division by zero in the padding modulo. The literal applied below is
            // non-empty, so this return is not taken for it.
            if (v.isEmpty()) return "";

            var enc = new StringBuilder(v);

            // The literal applied below has 51 characters, so i runs from 51 to 55. This appends
            // the characters at positions 0 to 4 (51 % 51 = 0 up to 55 % 51 = 4), giving 56 in
            // total. The blocks read fixed positions as high as br[54], which this length covers.
            for (int i = v.length(); i < 56; i++) {
                enc.append(v.charAt(i % v.length()));
            }

            // Fifty-six ASCII characters give 56 bytes, and that br.length is the divisor in every
            // index modulo below.
            var br = enc.toString().getBytes(StandardCharsets.UTF_8);

            // Twenty-nine output bytes, one per block. With 56 input bytes, lim is 29 and every
            // block runs.
            var dec = new byte[29];

            // k starts at 0 and rises by one per block, so after the last block it equals 29.
            int k = 0, lim = Math.min(br.length, dec.length);

            // Each block here follows the pattern described in decodeAppName. Only the source
            // positions, XOR keys, rotate counts and added constants differ.
            if (k < lim) {
                int idx1 = ((br[42] & 0xFF) + 146) & 0xFF;
                int idx2 = (br[3] & 0xFF) ^ 14;
                // Indices from 0..255 are reduced modulo 56, so larger values wrap: 200 % 56 = 32.
                // Two later blocks compute idx1 from br[42] + 236 and pick the same position. They
                // still differ through their idx2 source and their other constants.
                idx1 = idx1 % br.length;
                idx2 = idx2 % br.length;
                int val = (br[idx1] & 0xFF) ^ 95;
                // A rotate by 4, masked, moves the low nibble into the high nibble and drops the
                // old high nibble: 0xAB gives 0xAB0, which masks to 0xB0.
                val = (val + (Integer.rotateLeft(br[idx2] & 0xFF, 4) & 0xFF) + 37) & 0xFF;
                dec[k++] = (byte) val;
            }

            if (k < lim) {
                int idx1 = ((br[25] & 0xFF) + 187) & 0xFF;
                int idx2 = (br[33] & 0xFF) ^ 198;
                idx1 = idx1 % br.length;
                idx2 = idx2 % br.length;
                int val = (br[idx1] & 0xFF) ^ 172;
                val = (val + (Integer.rotateLeft(br[idx2] & 0xFF, 1) & 0xFF) + 153) & 0xFF;
                dec[k++] = (byte) val;
            }

            if (k < lim) {
                int idx1 = ((br[44] & 0xFF) + 47) & 0xFF;
                int idx2 = (br[34] & 0xFF) ^ 37;
                idx1 = idx1 % br.length;
                idx2 = idx2 % br.length;
                int val = (br[idx1] & 0xFF) ^ 227;
                // A rotate count of 0 makes the second term the picked byte itself.
                val = (val + (Integer.rotateLeft(br[idx2] & 0xFF, 0) & 0xFF) + 63) & 0xFF;
                dec[k++] = (byte) val;
            }

            if (k < lim) {
                int idx1 = ((br[1] & 0xFF) + 166) & 0xFF;
                int idx2 = (br[38] & 0xFF) ^ 51;
                idx1 = idx1 % br.length;
                idx2 = idx2 % br.length;
                int val = (br[idx1] & 0xFF) ^ 72;
                val = (val + (Integer.rotateLeft(br[idx2] & 0xFF, 5) & 0xFF) + 177) & 0xFF;
                dec[k++] = (byte) val;
            }

            if (k < lim) {
                int idx1 = ((br[39] & 0xFF) + 209) & 0xFF;
                int idx2 = (br[48] & 0xFF) ^ 74;
                idx1 = idx1 % br.length;
                idx2 = idx2 % br.length;
                int val = (br[idx1] & 0xFF) ^ 42;
                // Adding 255 under the 0xFF mask is the same as subtracting 1. For example, 10 +
                // 255 = 265, which masks to 9.
                val = (val + (Integer.rotateLeft(br[idx2] & 0xFF, 1) & 0xFF) + 255) & 0xFF;
                dec[k++] = (byte) val;
            }

            if (k < lim) {
                int idx1 = ((br[12] & 0xFF) + 51) & 0xFF;
                int idx2 = (br[9] & 0xFF) ^ 194;
                idx1 = idx1 % br.length;
                idx2 = idx2 % br.length;
                int val = (br[idx1] & 0xFF) ^ 163;
                val = (val + (Integer.rotateLeft(br[idx2] & 0xFF, 2) & 0xFF) + 18) & 0xFF;
                dec[k++] = (byte) val;
            }

            if (k < lim) {
                int idx1 = ((br[47] & 0xFF) + 10) & 0xFF;
                int idx2 = (br[17] & 0xFF) ^ 182;
                idx1 = idx1 % br.length;
                idx2 = idx2 % br.length;
                int val = (br[idx1] & 0xFF) ^ 39;
                val = (val + (Integer.rotateLeft(br[idx2] & 0xFF, 3) & 0xFF) + 164) & 0xFF;
                dec[k++] = (byte) val;
            }

            if (k < lim) {
                int idx1 = ((br[25] & 0xFF) + 75) & 0xFF;
                int idx2 = (br[23] & 0xFF) ^ 110;
                idx1 = idx1 % br.length;
                idx2 = idx2 % br.length;
                int val = (br[idx1] & 0xFF) ^ 212;
                val = (val + (Integer.rotateLeft(br[idx2] & 0xFF, 4) & 0xFF) + 190) & 0xFF;
                dec[k++] = (byte) val;
            }

            if (k < lim) {
                int idx1 = ((br[51] & 0xFF) + 171) & 0xFF;
                int idx2 = (br[54] & 0xFF) ^ 5;
                idx1 = idx1 % br.length;
                idx2 = idx2 % br.length;
                int val = (br[idx1] & 0xFF) ^ 134;
                val = (val + (Integer.rotateLeft(br[idx2] & 0xFF, 5) & 0xFF) + 59) & 0xFF;
                dec[k++] = (byte) val;
            }

            if (k < lim) {
                int idx1 = ((br[7] & 0xFF) + 85) & 0xFF;
                int idx2 = (br[43] & 0xFF) ^ 109;
                idx1 = idx1 % br.length;
                idx2 = idx2 % br.length;
                int val = (br[idx1] & 0xFF) ^ 30;
                val = (val + (Integer.rotateLeft(br[idx2] & 0xFF, 1) & 0xFF) + 87) & 0xFF;
                dec[k++] = (byte) val;
            }

            if (k < lim) {
                int idx1 = ((br[53] & 0xFF) + 108) & 0xFF;
                int idx2 = (br[31] & 0xFF) ^ 20;
                idx1 = idx1 % br.length;
                idx2 = idx2 % br.length;
                int val = (br[idx1] & 0xFF) ^ 123;
                val = (val + (Integer.rotateLeft(br[idx2] & 0xFF, 7) & 0xFF) + 37) & 0xFF;
                dec[k++] = (byte) val;
            }

            if (k < lim) {
                int idx1 = ((br[20] & 0xFF) + 235) & 0xFF;
                int idx2 = (br[7] & 0xFF) ^ 138;
                idx1 = idx1 % br.length;
                idx2 = idx2 % br.length;
                int val = (br[idx1] & 0xFF) ^ 168;
                val = (val + (Integer.rotateLeft(br[idx2] & 0xFF, 5) & 0xFF) + 228) & 0xFF;
                dec[k++] = (byte) val;
            }

            if (k < lim) {
                int idx1 = ((br[42] & 0xFF) + 236) & 0xFF;
                int idx2 = (br[43] & 0xFF) ^ 33;
                idx1 = idx1 % br.length;
                idx2 = idx2 % br.length;
                int val = (br[idx1] & 0xFF) ^ 25;
                val = (val + (Integer.rotateLeft(br[idx2] & 0xFF, 5) & 0xFF) + 170) & 0xFF;
                dec[k++] = (byte) val;
            }

            if (k < lim) {
                int idx1 = ((br[27] & 0xFF) + 27) & 0xFF;
                int idx2 = (br[54] & 0xFF) ^ 10;
                idx1 = idx1 % br.length;
                idx2 = idx2 % br.length;
                int val = (br[idx1] & 0xFF) ^ 143;
                val = (val + (Integer.rotateLeft(br[idx2] & 0xFF, 4) & 0xFF) + 57) & 0xFF;
                dec[k++] = (byte) val;
            }

            if (k < lim) {
                int idx1 = ((br[34] & 0xFF) + 208) & 0xFF;
                int idx2 = (br[54] & 0xFF) ^ 203;
                idx1 = idx1 % br.length;
                idx2 = idx2 % br.length;
                int val = (br[idx1] & 0xFF) ^ 23;
                val = (val + (Integer.rotateLeft(br[idx2] & 0xFF, 5) & 0xFF) + 51) & 0xFF;
                dec[k++] = (byte) val;
            }

            if (k < lim) {
                int idx1 = ((br[43] & 0xFF) + 96) & 0xFF;
                int idx2 = (br[4] & 0xFF) ^ 8;
                idx1 = idx1 % br.length;
                idx2 = idx2 % br.length;
                int val = (br[idx1] & 0xFF) ^ 78;
                val = (val + (Integer.rotateLeft(br[idx2] & 0xFF, 1) & 0xFF) + 63) & 0xFF;
                dec[k++] = (byte) val;
            }

            if (k < lim) {
                int idx1 = ((br[17] & 0xFF) + 127) & 0xFF;
                int idx2 = (br[46] & 0xFF) ^ 132;
                idx1 = idx1 % br.length;
                idx2 = idx2 % br.length;
                int val = (br[idx1] & 0xFF) ^ 71;
                val = (val + (Integer.rotateLeft(br[idx2] & 0xFF, 6) & 0xFF) + 241) & 0xFF;
                dec[k++] = (byte) val;
            }

            if (k < lim) {
                int idx1 = ((br[1] & 0xFF) + 213) & 0xFF;
                int idx2 = (br[2] & 0xFF) ^ 29;
                idx1 = idx1 % br.length;
                idx2 = idx2 % br.length;
                int val = (br[idx1] & 0xFF) ^ 107;
                val = (val + (Integer.rotateLeft(br[idx2] & 0xFF, 1) & 0xFF) + 125) & 0xFF;
                dec[k++] = (byte) val;
            }

            if (k < lim) {
                int idx1 = ((br[11] & 0xFF) + 145) & 0xFF;
                int idx2 = (br[50] & 0xFF) ^ 11;
                idx1 = idx1 % br.length;
                idx2 = idx2 % br.length;
                int val = (br[idx1] & 0xFF) ^ 32;
                val = (val + (Integer.rotateLeft(br[idx2] & 0xFF, 2) & 0xFF) + 139) & 0xFF;
                dec[k++] = (byte) val;
            }

            if (k < lim) {
                int idx1 = ((br[15] & 0xFF) + 152) & 0xFF;
                int idx2 = (br[19] & 0xFF) ^ 66;
                idx1 = idx1 % br.length;
                idx2 = idx2 % br.length;
                int val = (br[idx1] & 0xFF) ^ 172;
                val = (val + (Integer.rotateLeft(br[idx2] & 0xFF, 7) & 0xFF) + 154) & 0xFF;
                dec[k++] = (byte) val;
            }

            if (k < lim) {
                int idx1 = ((br[31] & 0xFF) + 64) & 0xFF;
                int idx2 = (br[9] & 0xFF) ^ 241;
                idx1 = idx1 % br.length;
                idx2 = idx2 % br.length;
                int val = (br[idx1] & 0xFF) ^ 195;
                val = (val + (Integer.rotateLeft(br[idx2] & 0xFF, 2) & 0xFF) + 15) & 0xFF;
                dec[k++] = (byte) val;
            }

            if (k < lim) {
                int idx1 = ((br[31] & 0xFF) + 120) & 0xFF;
                int idx2 = (br[36] & 0xFF) ^ 87;
                idx1 = idx1 % br.length;
                idx2 = idx2 % br.length;
                int val = (br[idx1] & 0xFF) ^ 136;
                val = (val + (Integer.rotateLeft(br[idx2] & 0xFF, 3) & 0xFF) + 204) & 0xFF;
                dec[k++] = (byte) val;
            }

            if (k < lim) {
                int idx1 = ((br[32] & 0xFF) + 43) & 0xFF;
                int idx2 = (br[24] & 0xFF) ^ 112;
                idx1 = idx1 % br.length;
                idx2 = idx2 % br.length;
                int val = (br[idx1] & 0xFF) ^ 48;
                val = (val + (Integer.rotateLeft(br[idx2] & 0xFF, 0) & 0xFF) + 204) & 0xFF;
                dec[k++] = (byte) val;
            }

            if (k < lim) {
                int idx1 = ((br[1] & 0xFF) + 234) & 0xFF;
                int idx2 = (br[38] & 0xFF) ^ 212;
                idx1 = idx1 % br.length;
                idx2 = idx2 % br.length;
                int val = (br[idx1] & 0xFF) ^ 1;
                val = (val + (Integer.rotateLeft(br[idx2] & 0xFF, 7) & 0xFF) + 133) & 0xFF;
                dec[k++] = (byte) val;
            }

            if (k < lim) {
                int idx1 = ((br[16] & 0xFF) + 134) & 0xFF;
                int idx2 = (br[13] & 0xFF) ^ 219;
                idx1 = idx1 % br.length;
                idx2 = idx2 % br.length;
                int val = (br[idx1] & 0xFF) ^ 35;
                val = (val + (Integer.rotateLeft(br[idx2] & 0xFF, 4) & 0xFF) + 165) & 0xFF;
                dec[k++] = (byte) val;
            }

            if (k < lim) {
                int idx1 = ((br[42] & 0xFF) + 236) & 0xFF;
                int idx2 = (br[29] & 0xFF) ^ 174;
                idx1 = idx1 % br.length;
                idx2 = idx2 % br.length;
                int val = (br[idx1] & 0xFF) ^ 225;
                val = (val + (Integer.rotateLeft(br[idx2] & 0xFF, 3) & 0xFF) + 141) & 0xFF;
                dec[k++] = (byte) val;
            }

            if (k < lim) {
                int idx1 = ((br[20] & 0xFF) + 105) & 0xFF;
                int idx2 = (br[7] & 0xFF) ^ 60;
                idx1 = idx1 % br.length;
                idx2 = idx2 % br.length;
                int val = (br[idx1] & 0xFF) ^ 42;
                val = (val + (Integer.rotateLeft(br[idx2] & 0xFF, 1) & 0xFF) + 36) & 0xFF;
                dec[k++] = (byte) val;
            }

            if (k < lim) {
                int idx1 = ((br[10] & 0xFF) + 4) & 0xFF;
                int idx2 = (br[3] & 0xFF) ^ 213;
                idx1 = idx1 % br.length;
                idx2 = idx2 % br.length;
                int val = (br[idx1] & 0xFF) ^ 137;
                val = (val + (Integer.rotateLeft(br[idx2] & 0xFF, 2) & 0xFF) + 189) & 0xFF;
                dec[k++] = (byte) val;
            }

            if (k < lim) {
                int idx1 = ((br[18] & 0xFF) + 170) & 0xFF;
                int idx2 = (br[42] & 0xFF) ^ 54;
                idx1 = idx1 % br.length;
                idx2 = idx2 % br.length;
                int val = (br[idx1] & 0xFF) ^ 205;
                val = (val + (Integer.rotateLeft(br[idx2] & 0xFF, 2) & 0xFF) + 234) & 0xFF;
                dec[k++] = (byte) val;
            }

            // The same UTF-8 decode as in decodeAppName. Invalid sequences become replacement
            // characters in the URL text, and that text also feeds the contains check.
            return new String(dec, StandardCharsets.UTF_8);
        }).apply("https://vendor.example/chatkeeper/check-for-updates");
    }

    /**
     * Returns null when OffsetDateTime.parse rejects the decoded text.
     */
    private Instant parseBuildTime()
    {
        // OffsetDateTime.parse expects ISO-8601 text with a date, a time and a zone offset, such
        // as a trailing Z. toInstant then places that moment on the UTC time line.
        try {
            return OffsetDateTime.parse(decodeBuildTime()).toInstant();
        } catch (DateTimeParseException e) {
            // Only DateTimeParseException is caught. decodeBuildTime returns a non-null String on
            // each path, so parse never receives null here.
            return null;
        }
    }

    /**
     * Public and recomputed on each call, unlike getBuildTime, which returns the parsed result
     * cached at construction. It pads its literal to 27 characters and derives 25 bytes.
     */
    public String decodeBuildTime()
    {
        // Pads the input by repeating it, then mixes its bytes into a fixed-length result.
        return ((Function<String, String>) v -> {
            // Keeps the padding modulo from dividing by zero. The literal applied below is
            // non-empty, so this return is not taken for it.
            if (v.isEmpty()) return "";

            var enc = new StringBuilder(v);

            // The literal applied below has 22 characters, so i runs from 22 to 26 and appends the
            // characters at positions 0 to 4, giving 27. The highest fixed read is br[26], the
            // last byte.
            for (int i = v.length(); i < 27; i++) {
                enc.append(v.charAt(i % v.length()));
            }

            // For this ASCII literal br.length is 27, the divisor in every index modulo below.
            var br = enc.toString().getBytes(StandardCharsets.UTF_8);

            // Twenty-five output bytes, filled in order, one per block.
            var dec = new byte[25];

            // br has 27 bytes and dec has 25, so lim is 25 and each of the 25 blocks runs once.
            int k = 0, lim = Math.min(br.length, dec.length);

            if (k < lim) {
                int idx1 = ((br[22] & 0xFF) + 157) & 0xFF;
                int idx2 = (br[13] & 0xFF) ^ 180;
                // Indices are reduced modulo 27, so each pick lands inside the padded input. For
                // example, 200 % 27 = 11.
                idx1 = idx1 % br.length;
                idx2 = idx2 % br.length;
                int val = (br[idx1] & 0xFF) ^ 244;
                val = (val + (Integer.rotateLeft(br[idx2] & 0xFF, 5) & 0xFF) + 82) & 0xFF;
                dec[k++] = (byte) val;
            }

            if (k < lim) {
                int idx1 = ((br[16] & 0xFF) + 64) & 0xFF;
                int idx2 = (br[20] & 0xFF) ^ 210;
                idx1 = idx1 % br.length;
                idx2 = idx2 % br.length;
                int val = (br[idx1] & 0xFF) ^ 187;
                // A rotate count of 0 adds the picked byte unchanged. With a first term of 10 and
                // a picked byte of 250, 10 + 250 + 240 = 500, which masks to 244.
                val = (val + (Integer.rotateLeft(br[idx2] & 0xFF, 0) & 0xFF) + 240) & 0xFF;
                dec[k++] = (byte) val;
            }

            if (k < lim) {
                int idx1 = ((br[7] & 0xFF) + 180) & 0xFF;
                int idx2 = (br[21] & 0xFF) ^ 185;
                idx1 = idx1 % br.length;
                idx2 = idx2 % br.length;
                int val = (br[idx1] & 0xFF) ^ 236;
                val = (val + (Integer.rotateLeft(br[idx2] & 0xFF, 7) & 0xFF) + 154) & 0xFF;
                dec[k++] = (byte) val;
            }

            if (k < lim) {
                int idx1 = ((br[14] & 0xFF) + 38) & 0xFF;
                int idx2 = (br[4] & 0xFF) ^ 87;
                idx1 = idx1 % br.length;
                idx2 = idx2 % br.length;
                int val = (br[idx1] & 0xFF) ^ 223;
                val = (val + (Integer.rotateLeft(br[idx2] & 0xFF, 0) & 0xFF) + 23) & 0xFF;
                dec[k++] = (byte) val;
            }

            if (k < lim) {
                int idx1 = ((br[13] & 0xFF) + 246) & 0xFF;
                int idx2 = (br[21] & 0xFF) ^ 237;
                idx1 = idx1 % br.length;
                idx2 = idx2 % br.length;
                int val = (br[idx1] & 0xFF) ^ 208;
                val = (val + (Integer.rotateLeft(br[idx2] & 0xFF, 6) & 0xFF) + 110) & 0xFF;
                dec[k++] = (byte) val;
            }

            if (k < lim) {
                int idx1 = ((br[22] & 0xFF) + 219) & 0xFF;
                int idx2 = (br[19] & 0xFF) ^ 146;
                idx1 = idx1 % br.length;
                idx2 = idx2 % br.length;
                int val = (br[idx1] & 0xFF) ^ 187;
                val = (val + (Integer.rotateLeft(br[idx2] & 0xFF, 5) & 0xFF) + 71) & 0xFF;
                dec[k++] = (byte) val;
            }

            if (k < lim) {
                int idx1 = ((br[22] & 0xFF) + 206) & 0xFF;
                int idx2 = (br[21] & 0xFF) ^ 52;
                idx1 = idx1 % br.length;
                idx2 = idx2 % br.length;
                int val = (br[idx1] & 0xFF) ^ 3;
                val = (val + (Integer.rotateLeft(br[idx2] & 0xFF, 5) & 0xFF) + 242) & 0xFF;
                dec[k++] = (byte) val;
            }

            if (k < lim) {
                int idx1 = ((br[23] & 0xFF) + 58) & 0xFF;
                int idx2 = (br[12] & 0xFF) ^ 111;
                idx1 = idx1 % br.length;
                idx2 = idx2 % br.length;
                int val = (br[idx1] & 0xFF) ^ 97;
                val = (val + (Integer.rotateLeft(br[idx2] & 0xFF, 6) & 0xFF) + 30) & 0xFF;
                dec[k++] = (byte) val;
            }

            if (k < lim) {
                int idx1 = ((br[19] & 0xFF) + 183) & 0xFF;
                int idx2 = (br[6] & 0xFF) ^ 57;
                idx1 = idx1 % br.length;
                idx2 = idx2 % br.length;
                int val = (br[idx1] & 0xFF) ^ 114;
                val = (val + (Integer.rotateLeft(br[idx2] & 0xFF, 4) & 0xFF) + 221) & 0xFF;
                dec[k++] = (byte) val;
            }

            if (k < lim) {
                int idx1 = ((br[6] & 0xFF) + 137) & 0xFF;
                int idx2 = (br[20] & 0xFF) ^ 141;
                idx1 = idx1 % br.length;
                idx2 = idx2 % br.length;
                int val = (br[idx1] & 0xFF) ^ 3;
                val = (val + (Integer.rotateLeft(br[idx2] & 0xFF, 6) & 0xFF) + 144) & 0xFF;
                dec[k++] = (byte) val;
            }

            if (k < lim) {
                int idx1 = ((br[11] & 0xFF) + 172) & 0xFF;
                int idx2 = (br[0] & 0xFF) ^ 9;
                idx1 = idx1 % br.length;
                idx2 = idx2 % br.length;
                int val = (br[idx1] & 0xFF) ^ 216;
                val = (val + (Integer.rotateLeft(br[idx2] & 0xFF, 0) & 0xFF) + 3) & 0xFF;
                dec[k++] = (byte) val;
            }

            if (k < lim) {
                int idx1 = ((br[24] & 0xFF) + 88) & 0xFF;
                int idx2 = (br[15] & 0xFF) ^ 197;
                idx1 = idx1 % br.length;
                idx2 = idx2 % br.length;
                int val = (br[idx1] & 0xFF) ^ 112;
                val = (val + (Integer.rotateLeft(br[idx2] & 0xFF, 0) & 0xFF) + 176) & 0xFF;
                dec[k++] = (byte) val;
            }

            if (k < lim) {
                int idx1 = ((br[21] & 0xFF) + 203) & 0xFF;
                int idx2 = (br[2] & 0xFF) ^ 64;
                idx1 = idx1 % br.length;
                idx2 = idx2 % br.length;
                int val = (br[idx1] & 0xFF) ^ 85;
                val = (val + (Integer.rotateLeft(br[idx2] & 0xFF, 6) & 0xFF) + 253) & 0xFF;
                dec[k++] = (byte) val;
            }

            if (k < lim) {
                int idx1 = ((br[5] & 0xFF) + 178) & 0xFF;
                int idx2 = (br[10] & 0xFF) ^ 49;
                idx1 = idx1 % br.length;
                idx2 = idx2 % br.length;
                int val = (br[idx1] & 0xFF) ^ 44;
                val = (val + (Integer.rotateLeft(br[idx2] & 0xFF, 6) & 0xFF) + 173) & 0xFF;
                dec[k++] = (byte) val;
            }

            if (k < lim) {
                int idx1 = ((br[16] & 0xFF) + 189) & 0xFF;
                int idx2 = (br[13] & 0xFF) ^ 82;
                idx1 = idx1 % br.length;
                idx2 = idx2 % br.length;
                int val = (br[idx1] & 0xFF) ^ 238;
                val = (val + (Integer.rotateLeft(br[idx2] & 0xFF, 4) & 0xFF) + 121) & 0xFF;
                dec[k++] = (byte) val;
            }

            if (k < lim) {
                int idx1 = ((br[7] & 0xFF) + 192) & 0xFF;
                int idx2 = (br[8] & 0xFF) ^ 91;
                idx1 = idx1 % br.length;
                idx2 = idx2 % br.length;
                int val = (br[idx1] & 0xFF) ^ 48;
                val = (val + (Integer.rotateLeft(br[idx2] & 0xFF, 3) & 0xFF) + 216) & 0xFF;
                dec[k++] = (byte) val;
            }

            if (k < lim) {
                int idx1 = ((br[4] & 0xFF) + 53) & 0xFF;
                int idx2 = (br[11] & 0xFF) ^ 138;
                idx1 = idx1 % br.length;
                idx2 = idx2 % br.length;
                int val = (br[idx1] & 0xFF) ^ 120;
                val = (val + (Integer.rotateLeft(br[idx2] & 0xFF, 0) & 0xFF) + 111) & 0xFF;
                dec[k++] = (byte) val;
            }

            if (k < lim) {
                int idx1 = ((br[2] & 0xFF) + 78) & 0xFF;
                int idx2 = (br[1] & 0xFF) ^ 216;
                idx1 = idx1 % br.length;
                idx2 = idx2 % br.length;
                int val = (br[idx1] & 0xFF) ^ 164;
                val = (val + (Integer.rotateLeft(br[idx2] & 0xFF, 0) & 0xFF) + 34) & 0xFF;
                dec[k++] = (byte) val;
            }

            if (k < lim) {
                int idx1 = ((br[20] & 0xFF) + 168) & 0xFF;
                int idx2 = (br[5] & 0xFF) ^ 9;
                idx1 = idx1 % br.length;
                idx2 = idx2 % br.length;
                int val = (br[idx1] & 0xFF) ^ 103;
                val = (val + (Integer.rotateLeft(br[idx2] & 0xFF, 1) & 0xFF) + 105) & 0xFF;
                dec[k++] = (byte) val;
            }

            if (k < lim) {
                int idx1 = ((br[17] & 0xFF) + 60) & 0xFF;
                int idx2 = (br[10] & 0xFF) ^ 168;
                idx1 = idx1 % br.length;
                idx2 = idx2 % br.length;
                int val = (br[idx1] & 0xFF) ^ 76;
                val = (val + (Integer.rotateLeft(br[idx2] & 0xFF, 4) & 0xFF) + 201) & 0xFF;
                dec[k++] = (byte) val;
            }

            if (k < lim) {
                int idx1 = ((br[7] & 0xFF) + 152) & 0xFF;
                int idx2 = (br[20] & 0xFF) ^ 45;
                idx1 = idx1 % br.length;
                idx2 = idx2 % br.length;
                int val = (br[idx1] & 0xFF) ^ 222;
                val = (val + (Integer.rotateLeft(br[idx2] & 0xFF, 5) & 0xFF) + 228) & 0xFF;
                dec[k++] = (byte) val;
            }

            if (k < lim) {
                int idx1 = ((br[16] & 0xFF) + 174) & 0xFF;
                int idx2 = (br[25] & 0xFF) ^ 20;
                idx1 = idx1 % br.length;
                idx2 = idx2 % br.length;
                int val = (br[idx1] & 0xFF) ^ 240;
                val = (val + (Integer.rotateLeft(br[idx2] & 0xFF, 1) & 0xFF) + 203) & 0xFF;
                dec[k++] = (byte) val;
            }

            if (k < lim) {
                int idx1 = ((br[26] & 0xFF) + 126) & 0xFF;
                int idx2 = (br[6] & 0xFF) ^ 59;
                idx1 = idx1 % br.length;
                idx2 = idx2 % br.length;
                int val = (br[idx1] & 0xFF) ^ 10;
                // Adding 251 under the mask is the same as subtracting 5. For example, 3 + 0 + 251
                // = 254 stays as it is, while 9 + 0 + 251 = 260 wraps to 4.
                val = (val + (Integer.rotateLeft(br[idx2] & 0xFF, 1) & 0xFF) + 251) & 0xFF;
                dec[k++] = (byte) val;
            }

            if (k < lim) {
                int idx1 = ((br[14] & 0xFF) + 130) & 0xFF;
                int idx2 = (br[12] & 0xFF) ^ 181;
                idx1 = idx1 % br.length;
                idx2 = idx2 % br.length;
                int val = (br[idx1] & 0xFF) ^ 66;
                val = (val + (Integer.rotateLeft(br[idx2] & 0xFF, 0) & 0xFF) + 156) & 0xFF;
                dec[k++] = (byte) val;
            }

            if (k < lim) {
                int idx1 = ((br[13] & 0xFF) + 231) & 0xFF;
                int idx2 = (br[7] & 0xFF) ^ 15;
                idx1 = idx1 % br.length;
                idx2 = idx2 % br.length;
                int val = (br[idx1] & 0xFF) ^ 42;
                val = (val + (Integer.rotateLeft(br[idx2] & 0xFF, 6) & 0xFF) + 82) & 0xFF;
                dec[k++] = (byte) val;
            }

            // If these bytes are not valid UTF-8, the replacement characters make the parse in
            // parseBuildTime fail, and the build time is empty.
            return new String(dec, StandardCharsets.UTF_8);
        }).apply("https://vendor.example");
    }

    /**
     * Each call returns the same object, built when the class was initialized. No lazy creation or
     * locking happens here.
     */
    public static UpdateInfo getInstance() {
        return instance;
    }
}
