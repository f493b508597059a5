// Stand-in for the Cafe Bazaar billing helper's Base64, on the JDK's codec. encode(null) gives
// null, as the helper is handed when the key did not decode.
package util;

public class Base64 {

    public static byte[] decode(String source) throws Base64DecoderException {
        try {
            return java.util.Base64.getDecoder().decode(source);
        } catch (IllegalArgumentException e) {
            throw new Base64DecoderException(e.getMessage());
        }
    }

    public static String encode(byte[] source) {
        return source == null ? null : java.util.Base64.getEncoder().encodeToString(source);
    }
}
