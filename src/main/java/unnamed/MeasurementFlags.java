/*
 * Holds fixed flag values; read returns the constructor's value, so triggerRetryLimit reads 8.
 */
package unnamed;

public final class MeasurementFlags {
    public static final Flag triggerRetryLimit = new Flag(8);

    public static final class Flag {
        private final Object value;

        Flag(Object value) {
            this.value = value;
        }

        public Object read(Object context) {
            return value;
        }
    }
}
