/*
 * Covers signing in with a phone number and the registration chain that follows. Register (name
 * and sex) leads to bio, then Instagram id, then place, then a warning screen, and finally
 * MainActivity. A missing required field sets an error on its input and starts no next screen. A
 * finished registration must leave the profile in all three user trees, where a man of the same
 * place finds it in his deck.
 */
package com.soldalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.google.firebase.auth.FirebaseAuth;
import com.soldalia.authentication.register;
import com.soldalia.datefree.MainActivity;
import com.soldalia.datefree.R;

import org.junit.Test;

import java.util.Arrays;
import java.util.Map;

/** Sign in, and register a profile. */
public class SignInAndRegisterTest extends AppTest {

    @Test
    public void signInSendsNewUsersToRegisterAndKnownOnesHome() {
        // The number is kept so the same user can sign in again later in the test.
        String phone = newPhone();
        // A number with no profile yet lands on the register screen.
        assertTrue(signIn(phone) instanceof register);
        String me = uid();
        // The profile is written directly, which is enough for later sign-ins to go home.
        profile(me, "Asha", "female", "delhi");

        // A signed-in user goes straight home; signed out, the same number finds the same user.
        assertTrue(launch() instanceof MainActivity);
        FirebaseAuth.getInstance().signOut();
        // Signing in again with the same number reaches home, and the next line checks the uid is
        // the same user.
        assertTrue(signIn(phone) instanceof MainActivity);
        assertEquals(me, uid());
    }

    @Test
    public void requiredFieldsLeaveAnErrorAndStay() {
        Activity phoneAuth = launch();
        // Clicking with the phone field empty must set the error and start nothing.
        click(phoneAuth, R.id.signinbutton);
        assertEquals("Enter your phone number.", ((EditText) phoneAuth.findViewById(R.id.phonenumber)).getError());
        // Null means no screen was started, so the user stays on the phone screen.
        assertNull(shadowOf(phoneAuth).getNextStartedActivity());

        Activity register = signIn(newPhone());
        // Sex is checked but the name is still empty, so only the name check can fail.
        clickText(register, R.string.male);
        click(register, R.id.registerbutton);
        assertEquals("it is required.", ((EditText) register.findViewById(R.id.name)).getError());
        assertNull(shadowOf(register).getNextStartedActivity());

        // A name with no sex checked stays too.
        type(register, R.id.name, "Asha");
        ((RadioGroup) register.findViewById(R.id.radiosex)).clearCheck();
        // The name is filled but no sex is checked, so registration still does not move on.
        click(register, R.id.registerbutton);
        assertNull(shadowOf(register).getNextStartedActivity());

        clickText(register, R.string.female);
        click(register, R.id.registerbutton);
        Activity bio = next(register);
        // A bio of spaces only counts as empty and gets the same error as a blank field.
        type(bio, R.id.bio, "   ");
        click(bio, R.id.continueaddbio);
        assertEquals("it is required.", ((EditText) bio.findViewById(R.id.bio)).getError());
        assertNull(shadowOf(bio).getNextStartedActivity());
    }

    @Test
    public void registrationLandsTheProfileInTheThreeTreesAndTheOtherSexFeed() {
        // The uid is read right after sign-in, before registration writes anything under it.
        Activity register = signIn(newPhone());
        String me = uid();
        type(register, R.id.name, "Asha");
        clickText(register, R.string.female);
        click(register, R.id.registerbutton);

        Activity bio = next(register);
        type(bio, R.id.bio, "I like hills");
        click(bio, R.id.continueaddbio);

        Activity instagram = next(bio);
        type(instagram, R.id.addInstagramid, "asha_ig");
        click(instagram, R.id.addInstagramidbutton);

        Activity place = next(instagram);
        Spinner places = place.findViewById(R.id.placespinner);
        // The index is looked up by value, so the test works wherever "delhi" sits in the places
        // array.
        places.setSelection(Arrays.asList(place.getResources().getStringArray(R.array.places)).indexOf("delhi"));
        click(place, R.id.placebutton);

        Activity warning = next(place);
        click(warning, R.id.continuewarning);
        assertTrue(next(warning) instanceof MainActivity);

        // value returns the node as a Map, so each field is checked by its key.
        Map<?, ?> user = (Map<?, ?>) value("Users/" + me);
        assertEquals("Asha", user.get("name"));
        assertEquals("female", user.get("sex"));
        assertEquals("I like hills", user.get("bio"));
        assertEquals("asha_ig", user.get("Instagramid"));
        assertEquals("delhi", user.get("place"));
        assertEquals("default", user.get("profileImageUrl"));
        // AllUsers stores her under her sex, female, and LocationUsers under her place and sex.
        Map<?, ?> all = (Map<?, ?>) value("AllUsers/female/" + me);
        assertEquals("I like hills", all.get("bio"));
        assertEquals("delhi", all.get("place"));
        Map<?, ?> located = (Map<?, ?>) value("LocationUsers/delhi/female/" + me);
        assertEquals("Asha", located.get("name"));
        assertEquals("default", located.get("profileImageUrl"));

        // A man of the same place now finds her card in his feed.
        FirebaseAuth.getInstance().signOut();
        signUp("Ravi", "male", "delhi");
        // Ravi is male and in delhi, so Asha's card is the only one in his deck.
        assertEquals(Arrays.asList("Asha"), FeedTest.deckNames(home()));
    }
}
