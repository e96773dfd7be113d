package com.soldalia.request;

import com.soldalia.adapter.cards1;

/**
 * One row of the requests list: a user who liked the current user, held as a feed card is.
 */
public class RequestObject extends cards1 {

    public RequestObject(String userId, String name, String profileImageUrl) {
        super(userId, name, profileImageUrl);
    }
}
