package com.soldalia.Chats;

import com.onesignal.OneSignal;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends one push through OneSignal as soon as it is created: the message as its text and the
 * heading as its title, to the single player id given as notificationKey.
 */
public class SendNotification {

    public SendNotification(String message, String heading, String notificationKey) {
        try {
            JSONObject notificationContent = new JSONObject();
            notificationContent.put("contents", new JSONObject().put("en", message));
            notificationContent.put("headings", new JSONObject().put("en", heading));
            notificationContent.put("include_player_ids", new JSONArray().put(notificationKey));
            OneSignal.postNotification(notificationContent, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
