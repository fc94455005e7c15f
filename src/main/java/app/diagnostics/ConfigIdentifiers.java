/*
 * Read-only access to the three ids of one configuration response.
 */
package app.diagnostics;

import androidx.annotation.NonNull;

public interface ConfigIdentifiers {
    @NonNull String getWaterfallId();

    @NonNull String getMedConfigId();

    @NonNull String getInstanceId();
}
