// Stand-in for the Cafe Bazaar billing helper's decoding exception.
package util;

public class Base64DecoderException extends Exception {
    public Base64DecoderException(String message) {
        super(message);
    }
}
