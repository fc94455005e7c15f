/*
 * Builds a protobuf Timestamp for the current wall-clock time by splitting milliseconds into whole
 * seconds and a nanosecond remainder, e.g. 1234 ms gives 1 s and 234000000 ns.
 */
package app.time;

import android.text.format.DateUtils;

import com.google.protobuf.Timestamp;

public class TimestampFactory {
    public static Timestamp now() {
        long now = System.currentTimeMillis();
        long seconds = now / DateUtils.SECOND_IN_MILLIS;
        int nanos = (int)(1000000 * (now - seconds * DateUtils.SECOND_IN_MILLIS));

        return Timestamp.newBuilder()
                .setSeconds(seconds)
                .setNanos(nanos)
                .build();
    }
}
