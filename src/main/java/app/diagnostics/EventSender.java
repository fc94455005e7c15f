/*
 * Lets a reporter post a protobuf message to a url without waiting; the outcome comes back through
 * ResultListener as either a response or a failure.
 */
package app.diagnostics;

import androidx.annotation.NonNull;

import com.google.protobuf.GeneratedMessageV3;

import okhttp3.Response;

/**
 * Sends events asynchronously; HttpEventSender posts them over HTTP.
 */
public interface EventSender {
    void sendEventAsync(GeneratedMessageV3 event, String url, ResultListener listener);

    interface ResultListener {
        void onResponse(@NonNull Response response);

        void onFailure();
    }
}
