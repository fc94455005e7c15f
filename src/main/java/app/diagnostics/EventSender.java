package app.diagnostics;

import androidx.annotation.NonNull;

import okhttp3.Response;

/**
 * Declares only the callback type. Sending is done by HttpEventSender, which reporters cast to.
 */
public interface EventSender {
    interface ResultListener {
        /**
         * The receiver owns the response and must close it.
         */
        void onResponse(@NonNull Response response);

        void onFailure();
    }
}
