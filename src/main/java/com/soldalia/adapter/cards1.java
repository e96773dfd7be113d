package com.soldalia.adapter;

/**
 * One card of the feed deck: the profile's user id, name and image url ("default" when the
 * profile has no image).
 */
public class cards1 {
    private String userId;
    private String name;
    private String profileImageUrl;

    public cards1(String userId, String name, String profileImageUrl) {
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
