package codec;

/**
 * A text encoding and its reverse.
 */
public interface StringCodec {
    String encode(String source);

    String decode(String target);
}
