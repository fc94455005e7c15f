/*
 * Single-use handoff between an adapter and the waiting waterfall thread: a latch of count one,
 * plus loaded and value, which that thread reads once the latch opens.
 */
package app.waterfall;

import com.unity3d.mediation.errors.AdapterLoadError;
import com.unity3d.mediation.logger.Logger;

import java.util.concurrent.CountDownLatch;

public class LoadResult<T> {
    public boolean loaded;
    public final CountDownLatch latch;
    public T value;
    public long timeoutMillis;

    public LoadResult(long timeoutMillis) {
        this.latch = new CountDownLatch(1);
        this.timeoutMillis = timeoutMillis;
        this.loaded = false;
    }

    public void onFailed(AdapterLoadError loadError, String errorMessage) {
        Logger.info(loadError + ": " + errorMessage);
        // Releasing the latch without setting loaded makes the waiting loader treat the item as
        // failed.
        latch.countDown();
    }
}
