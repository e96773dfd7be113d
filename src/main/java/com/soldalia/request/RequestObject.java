package com.soldalia.request;

/**
 * One row of the requests list: a user who liked the current user.
 */
public class RequestObject {
    private String userId;
    private String name;
    private String profileImageUrl;

    public RequestObject(String userId, String name, String profileImageUrl) {
        this.userId = userId;
        this.name = name;
        this.profileImageUrl = profileImageUrl;
    }

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public String getProfileImageUrl() {
        return profileImageUrl;
    }
}
