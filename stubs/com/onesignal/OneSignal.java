// Stand-in for the OneSignal push SDK, which this machine cannot reach: this install gets one
// player id for the life of the process, and a push is logged (tag "OneSignal") instead of sent.
package com.onesignal;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONObject;

import java.util.UUID;

public class OneSignal {

    private static final String TAG = "OneSignal";
    private static final String playerId = UUID.randomUUID().toString();

    public interface IdsAvailableHandler {
        void idsAvailable(String userId, String registrationId);
    }

    public interface PostNotificationResponseHandler {
        void onSuccess(JSONObject response);

        void onFailure(JSONObject response);
    }

    public static void setSubscription(boolean enable) {
        Log.i(TAG, "subscription " + (enable ? "on" : "off"));
    }

    /** Hands this install's player id to the handler on a later turn of the main looper. */
    public static void idsAvailable(final IdsAvailableHandler handler) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                handler.idsAvailable(playerId, null);
            }
        });
    }

    public static void postNotification(JSONObject json, PostNotificationResponseHandler handler) {
        Log.i(TAG, "postNotification " + json);
        if (handler != null) {
            handler.onSuccess(json);
        }
    }
}
