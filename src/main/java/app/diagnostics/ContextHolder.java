/*
 * Wraps an Android Context so the reporter can look up the network state.
 */
package app.diagnostics;

import android.content.Context;

public class ContextHolder implements ContextSource {
    public final Context context;
    public ContextHolder(Context context) {
        this.context = context;
    }
}
