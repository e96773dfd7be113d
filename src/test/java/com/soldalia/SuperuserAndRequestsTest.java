/*
 * Covers the superuser tab on the home screen, the superuser info screen with its feedback and
 * outside links, and the requests tab. The superuser's name, date, bio and Instagram id come from
 * the Advanceduser node. Feedback writes the user's uid under Bestquestion and the checked answer,
 * and the send button is then disabled. The requests list shows the users found under the
 * signed-in user's connections/yeps, and tapping an entry opens that user's profile.
 */
package com.soldalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.soldalia.datefree.MainActivity;
import com.soldalia.datefree.R;
import com.soldalia.datefree.superuserinfo;
import com.soldalia.datefree.superuserprofile;
import com.soldalia.request.RequestProfile;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

/** The superuser panel, its feedback and links, and the requests list. */
public class SuperuserAndRequestsTest extends AppTest {

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Signs a user up, opens the superuser tab by its label, presses the info button, and returns
     * the screen that opens.
     */
    private static superuserinfo superuserInfo() {
        signUp("Asha", "female", "delhi");
        MainActivity main = home();
        clickText(main, R.string.superuser);
        click(main, R.id.howtobesuperuser);
        return next(main);
    }

    @Test
    public void superuserPanelShowsNameAndDateAndOpensProfileAndInfo() {
        Map<String, Object> superuser = new HashMap<>();
        superuser.put("name", "Meera");
        superuser.put("date", "14 December");
        superuser.put("bio", "Poet from Pune");
        superuser.put("Instagramid", "meera_ig");
        // Writes the superuser fields next to any other children of Advanceduser, such as the feed
        // banner text.
        db().child("Advanceduser").updateChildren(superuser);
        signUp("Asha", "female", "delhi");
        MainActivity main = home();

        clickText(main, R.string.superuser);

        assertEquals("Meera", text(main, R.id.namesuperuserinmagazine));
        assertEquals("14 December", text(main, R.id.date));
        assertEquals(android.view.View.GONE, main.findViewById(R.id.progressBarsuper).getVisibility());
        // Tapping the superuser's name opens their profile screen, which shows the bio and
        // Instagram id from the same node.
        click(main, R.id.namesuperuserinmagazine);
        Activity profile = next(main);
        assertTrue(profile instanceof superuserprofile);
        assertEquals("Meera", text(profile, R.id.profilename));
        assertEquals("Poet from Pune", text(profile, R.id.profilebio));
        assertEquals("meera_ig", text(profile, R.id.profileinstagramid));
        // The home screen is still alive after the profile opened, so its info button can be
        // clicked again.
        click(main, R.id.howtobesuperuser);
        assertTrue(next(main) instanceof superuserinfo);
    }

    @Test
    public void feedbackSavesTheCheckedAnswerOnceAndLinksOpen() {
        superuserinfo info = superuserInfo();

        // Checks the answer by its visible label, since the radio buttons are found by text rather
        // than by id.
        clickText(info, R.string.question_dream_partner);
        click(info, R.id.buttonsendfeedback);

        // The checked answer is the path segment, and the value under the user's uid is true.
        assertEquals(Boolean.TRUE, value("Bestquestion/dream partner/" + uid()));
        // The disabled button stops a second answer from the same screen.
        assertFalse(info.findViewById(R.id.buttonsendfeedback).isEnabled());
        assertEquals("answer sent", ShadowToast.getTextOfLatestToast());

        // links and urls are parallel arrays: the button at index i must open the URL at index i.
        int[] links = {R.id.playstorelink, R.id.instagramlink, R.id.twitterlink, R.id.facebooklink};
        String[] urls = {"https://play.google.com/store/apps/details?id=com.soldalia.datefree",
                "https://instagram.com/sampleapp", "https://twitter.com/sampleapp", "https://www.facebook.com/sampleapp/"};
        for (int i = 0; i < links.length; i++) {
            click(info, links[i]);
            // Consuming each intent leaves the queue empty, so the next pass sees only the intent
            // from its own click.
            Intent intent = shadowOf(info).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals(urls[i], intent.getDataString());
        }
    }

    @Test
    public void feedbackWithNothingCheckedChangesNothing() {
        superuserinfo info = superuserInfo();

        click(info, R.id.buttonsendfeedback);

        // With nothing checked, nothing is written and the button stays enabled.
        assertNull(value("Bestquestion"));
        assertTrue(info.findViewById(R.id.buttonsendfeedback).isEnabled());
    }

    @Test
    public void requestsListWhoLikedMeAndOpenTheirProfile() {
        profile("bob", "Bob", "male", "delhi");
        profile("dan", "Dan", "male", "delhi");
        String me = signUp("Asha", "female", "delhi");
        // Bob liked Asha and Dan skipped her, so only Bob should be listed.
        db().child("Users").child(me).child("connections/yeps/bob").setValue(true);
        db().child("Users").child(me).child("connections/nope/dan").setValue(true);
        MainActivity main = home();

        clickText(main, R.string.requests);

        RecyclerView list = main.findViewById(R.id.recyclerView);
        // Counts the rows laid out in the list: one, for Bob.
        assertEquals(1, list.getChildCount());
        assertEquals("Bob", ((TextView) list.getChildAt(0).findViewById(R.id.MatchName2)).getText().toString());
        list.getChildAt(0).performClick();
        // Peeking leaves the intent queued, so next() below can still open that screen.
        Intent intent = shadowOf(main).peekNextStartedActivity();
        assertEquals("bob", intent.getStringExtra("matchId"));
        // The profile screen loads Bob's entry from the matchId extra and shows the bio and
        // Instagram id that profile wrote.
        Activity profile = next(main);
        assertTrue(profile instanceof RequestProfile);
        assertEquals("Bob", text(profile, R.id.profilename));
        assertEquals("bio of Bob", text(profile, R.id.profilebio));
        assertEquals("Bob_ig", text(profile, R.id.profileinstagramid));
    }
}
