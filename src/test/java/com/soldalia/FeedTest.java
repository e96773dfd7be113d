/*
 * Checks the home screen's swipe deck. The tests cover which profiles it offers, what a left or
 * right swipe writes, and the push message a like sends. deckNames reads the cards from the deck's
 * adapter. swipe feeds one touch gesture to the top card and then advances the looper clock.
 * marked and value read the resulting database entries back. Each test seeds other users with
 * profile, signs the current user up, and only then opens home, so the deck loads data that is
 * already in place.
 */
package com.soldalia;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.google.firebase.auth.FirebaseAuth;
import com.lorentzos.flingswipe.SwipeFlingAdapterView;
import com.soldalia.adapter.cards1;
import com.soldalia.datefree.ChangeplaceActivity;
import com.soldalia.datefree.MainActivity;
import com.soldalia.datefree.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The feed deck, skip, like and match, and the match-request push. */
public class FeedTest extends AppTest {

    /**
     * Reads the adapter, not the views, so it lists every loaded card in adapter order, including
     * ones not yet drawn. SignInAndRegisterTest also uses it, which is why it is package-visible.
     */
    static List<String> deckNames(MainActivity main) {
        SwipeFlingAdapterView deck = main.findViewById(R.id.frame1);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < deck.getAdapter().getCount(); i++) {
            names.add(((cards1) deck.getAdapter().getItem(i)).getName());
        }
        return names;
    }

    /** Drags the top card far to one side, as a finger does. */
    private static void swipe(MainActivity main, int dx) {
        // The selected view is the top card of the deck, the one a finger would drag.
        View card = ((SwipeFlingAdapterView) main.findViewById(R.id.frame1)).getSelectedView();
        // All three events share one down time, so the card treats them as a single gesture.
        long now = SystemClock.uptimeMillis();
        card.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        // With dx of 0 only down and up are sent, which is a tap; the first test expects a toast
        // from it instead of a swipe.
        if (dx != 0) {
            // With dx -1000 the finger moves from x=100 to x=-900, far enough past the edge to
            // fling the card left; +1000 flings it right.
            card.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 100 + dx, 100, 0));
        }
        card.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, 100 + dx, 100, 0));
        // Advancing the clock by a second runs the fling's delayed animation steps and their
        // callbacks; a plain idle would leave them pending.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static boolean marked(String path) {
        // Counts as marked only when the stored value is Boolean true; a missing path gives null
        // and so false.
        return Boolean.TRUE.equals(value(path));
    }

    @Test
    public void deckShowsTheOtherSexAtMyPlaceWithBannerAndPlane() {
        // Bob is written before Asha signs up, so he is already in her place and sex tree when her
        // deck loads.
        profile("bob", "Bob", "male", "delhi");
        db().child("Advanceduser/databasetextfeed").setValue("Meet this week's superuser");
        signUp("Asha", "female", "delhi");
        MainActivity main = home();

        // Only the other sex at the same place shows up; Asha herself is female, so she is not in
        // the male list.
        assertEquals(List.of("Bob"), deckNames(main));
        assertEquals("Meet this week's superuser", ((android.widget.TextView) main.findViewById(R.id.databasetext1)).getText().toString());
        // Once the deck has loaded, the loading spinner is gone and the textfeed3 view is hidden.
        assertEquals(View.GONE, main.findViewById(R.id.progressbarexplore1).getVisibility());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.textfeed3).getVisibility());

        // A tap on a card, not a swipe, gives the toast about when a profile can be seen.
        swipe(main, 0);
        assertEquals("you can see user's profile, after you become match or they liked you.", ShadowToast.getTextOfLatestToast());

        click(main, R.id.changelocaionplane);
        assertTrue(next(main) instanceof ChangeplaceActivity);
    }

    @Test
    public void deckLeavesOutIncompleteOtherPlaceSameSexAndSwipedProfiles() {
        // Asha signs up first and the others are written afterwards; the deck is read only when
        // home() opens.
        String me = signUp("Asha", "female", "delhi");
        profile("bob", "Bob", "male", "delhi");
        profile("dan", "Dan", "male", "mumbai");
        profile("eve", "Eve", "female", "delhi");
        profile("fred", "Fred", "male", "delhi");
        // Fred already holds Asha under nope and Gus under yeps, so both count as swiped. Carl
        // loses his image URL. Dan lives in another place and Eve is the same sex. That leaves
        // only Bob.
        db().child("LocationUsers/delhi/male/fred/connections/nope").child(me).setValue(true);
        profile("gus", "Gus", "male", "delhi");
        db().child("LocationUsers/delhi/male/gus/connections/yeps").child(me).setValue(true);
        profile("carl", "Carl", "male", "delhi");
        db().child("LocationUsers/delhi/male/carl/profileImageUrl").removeValue();

        assertEquals(List.of("Bob"), deckNames(home()));
    }

    @Test
    public void leftSwipeSkipsInTheFourTrees() {
        profile("bob", "Bob", "male", "delhi");
        String me = signUp("Asha", "female", "delhi");
        MainActivity main = home();

        // A negative dx flings the card left, which is a skip.
        swipe(main, -1000);

        assertEquals("you skipped", ShadowToast.getTextOfLatestToast());
        // The skipped card leaves the deck, and with Bob gone no card is left.
        assertEquals(List.of(), deckNames(main));
        // A skip is written four times: under Bob in each of his three trees, and under Asha's own
        // Usersinteraction entry, keyed the other way round.
        assertTrue(marked("LocationUsers/delhi/male/bob/connections/nope/" + me));
        assertTrue(marked("AllUsers/male/bob/connections/nope/" + me));
        assertTrue(marked("Users/bob/connections/nope/" + me));
        assertTrue(marked("Usersinteraction/" + me + "/connections/nope/bob"));
    }

    @Test
    public void rightSwipeLikesAndMatchesWhoLikedMeBefore() {
        profile("bob", "Bob", "male", "delhi");
        String me = signUp("Asha", "female", "delhi");
        // Bob's earlier like of Asha, as his own right swipe wrote it.
        db().child("Users").child(me).child("connections/yeps/bob").setValue(true);
        // The same like is written in Asha's AllUsers and LocationUsers entries, matching the
        // first tree, as a real right swipe would leave it.
        db().child("AllUsers/female").child(me).child("connections/yeps/bob").setValue(true);
        db().child("LocationUsers/delhi/female").child(me).child("connections/yeps/bob").setValue(true);
        MainActivity main = home();

        swipe(main, 1000);

        assertEquals("you liked", ShadowToast.getTextOfLatestToast());
        assertTrue(marked("LocationUsers/delhi/male/bob/connections/yeps/" + me));
        assertTrue(marked("AllUsers/male/bob/connections/yeps/" + me));
        assertTrue(marked("Users/bob/connections/yeps/" + me));
        assertTrue(marked("Usersinteraction/" + me + "/connections/yeps/bob"));
        // A match gives both sides a matches entry with a ChatId in all three trees, under the
        // path for each user's sex and place.
        for (String tree : new String[] {"Users/", "AllUsers/male/", "LocationUsers/delhi/male/"}) {
            assertNotNull(tree, value(tree + "bob/connections/matches/" + me + "/ChatId"));
        }
        for (String tree : new String[] {"Users/", "AllUsers/female/", "LocationUsers/delhi/female/"}) {
            assertNotNull(tree, value(tree + me + "/connections/matches/bob/ChatId"));
        }
    }

    /**
     * Scans every OneSignal log line and keeps the last INFO line that starts with
     * postNotification, so after two swipes it returns the second push.
     */
    private static String lastPush() {
        String push = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("OneSignal")) {
            if (item.type == Log.INFO && item.msg.startsWith("postNotification")) {
                push = item.msg;
            }
        }
        assertNotNull(push);
        return push;
    }

    @Test
    public void eachRightSwipePushesAMatchRequest() {
        // Bob signs up through the app and opens home, which is what stores his notificationKey
        // read on the next line.
        String bob = signUp("Bob", "male", "delhi");
        home();
        Object bobKey = value("Users/" + bob + "/notificationKey");
        assertNotNull(bobKey);
        // Signing out makes the next signUp create a new user rather than reuse Bob's session.
        FirebaseAuth.getInstance().signOut();
        profile("zack", "Zack", "male", "delhi");
        // Zack gets his key written directly; he is the target of the second like.
        db().child("Users/zack/notificationKey").setValue("zack-key");
        String me = signUp("Asha", "female", "delhi");
        MainActivity main = home();

        // The first right swipe lands on Bob's card, so the push targets Bob's key and carries
        // Asha's name as its text.
        swipe(main, 1000);

        String push = lastPush();
        assertTrue(push, push.contains("\"include_player_ids\":[\"" + bobKey + "\"]"));
        assertTrue(push, push.contains("\"contents\":{\"en\":\"Asha\"}"));
        assertTrue(push, push.contains("\"headings\":{\"en\":\"sent you match request.\"}"));
        // Bob had not liked Asha: no match.
        assertNull(value("Users/" + me + "/connections/matches"));

        // The interstitial was used up by the first like; the second like is pushed all the same.
        swipe(main, 1000);
        // The second card is Zack's, so the newest push now targets his key.
        assertTrue(lastPush().contains("\"include_player_ids\":[\"zack-key\"]"));
    }
}
