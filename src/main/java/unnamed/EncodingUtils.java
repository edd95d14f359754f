package unnamed;

public final class EncodingUtils {
    public static int flags;
}
