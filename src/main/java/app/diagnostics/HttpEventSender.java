/*
 * Posts protobuf messages over HTTP with OkHttp, serialising each message to bytes and sending it
 * with a protobuf content type. One client, built with retry on connection failure, is kept for
 * all requests. sendEventAsync queues the call and relays OkHttp's callback to the ResultListener.
 * executeRequest instead runs a blocking call on a derived client with its own call timeout. An
 * HTTP response of any status reaches onResponse; a missing or invalid url and I/O errors reach
 * onFailure.
 */
package app.diagnostics;

import com.google.protobuf.GeneratedMessageV3;
import com.unity3d.mediation.logger.Logger;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.jetbrains.annotations.NotNull;

public class HttpEventSender implements EventSender {
    public final OkHttpClient client;

    public HttpEventSender() {
        client = new OkHttpClient.Builder().retryOnConnectionFailure(true).build();
    }

    /**
     * Blocks the calling thread, so it must not run on the Android main thread. It returns null
     * instead of throwing when the url is missing, and the caller must close any response it gets
     * back.
     */
    public Response executeRequest(GeneratedMessageV3 message, String url, int timeoutMs, long callTimeoutMs) throws IOException {
        if (url == null || url.isEmpty()) {
            Logger.severe("Diagnostic url is null or missing for sending request.");
            return null;
        }

        final MediaType MEDIA_TYPE_PROTOBUF = MediaType.parse("application/protobuf; charset=utf-8");
        RequestBody requestBody = RequestBody.create(message.toByteArray(), MEDIA_TYPE_PROTOBUF);
        Request request = new Request.Builder()
                .url(url)
                .post(requestBody)
                .build();

        // newBuilder shares the base client's connection pool and settings, so only the call
        // timeout differs for this request.
        OkHttpClient clientInstance = client.newBuilder()
                .callTimeout(callTimeoutMs, TimeUnit.MILLISECONDS)
                .build();

        return clientInstance.newCall(request).execute();
    }

    public void sendEventAsync(GeneratedMessageV3 event, String url, final ResultListener listener) {
        // A missing or empty url fails through the listener at once, on the calling thread.
        if (url == null || url.isEmpty() || url.equals("")) {
            Logger.warning("Url is missing in HttpClient.");

            listener.onFailure();

            return;
        }

        final MediaType MEDIA_TYPE_PROTOBUF = MediaType.parse("application/protobuf; charset=utf-8");

        // The body is built outside the try, so only errors from building the request, such as a
        // malformed url rejected by Request.Builder.url, become a listener failure.
        RequestBody body = RequestBody.create(event.toByteArray(), MEDIA_TYPE_PROTOBUF);
        try {
            Request request = new Request.Builder()
                    .url(url)
                    .post(body)
                    .build();

            // enqueue returns at once, and OkHttp calls back on its own worker threads, so
            // listener methods do not run on the caller's thread.
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(@NotNull Call call, @NotNull IOException e) {
                    listener.onFailure();
                }

                @Override
                public void onResponse(@NotNull Call call, @NotNull Response response) {
                    // Ownership of the response passes to the listener, which must close it;
                    // non-2xx statuses also arrive here.
                    listener.onResponse(response);
                }
            });
        } catch (IllegalArgumentException e) {
            listener.onFailure();

            Logger.info("Url is invalid for sending event. " + e);
        }
    }
}
