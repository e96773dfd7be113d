/*
 * Robolectric tests that drive the settings screens the way a user would, then check the database,
 * the auth state, toasts, logs and the activities started. Small helpers walk from the home screen
 * through the settings and account menus to a given screen, and next(...) is used throughout to
 * get the activity a step opened. Profiles come from signUp or are written directly with db(), and
 * value(path) reads a node back, so each test can check the Users, AllUsers and LocationUsers
 * copies separately.
 */
package com.soldalia;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.android.gms.ads.AdView;
import com.google.firebase.auth.FirebaseAuth;
import com.soldalia.authentication.PhoneAuth;
import com.soldalia.authentication.login;
import com.soldalia.authentication.register;
import com.soldalia.datefree.ChangebioActivity;
import com.soldalia.datefree.ChangeplaceActivity;
import com.soldalia.datefree.MainActivity;
import com.soldalia.datefree.R;
import com.soldalia.menuitems.AccountActivity;
import com.soldalia.menuitems.DeleteActivity;
import com.soldalia.menuitems.ProfilevisibilityActivity;
import com.soldalia.menuitems.changeInstagramidActivity;
import com.soldalia.menuitems.changenameActivity;
import com.soldalia.menuitems.changesexActivity;
import com.soldalia.menuitems.settingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** Settings, the account menu, the change screens, visibility, delete, help, ads. */
public class AccountTest extends AppTest {

    /**
     * Opens the settings screen from a fresh home screen through the options menu item.
     */
    private static Activity settings() {
        MainActivity main = home();
        shadowOf(main).clickMenuItem(R.id.setting);
        return next(main);
    }

    /**
     * Walks from settings to the account menu, then clicks the given text and returns the screen
     * that click opened, for example ChangebioActivity for R.string.change_bio.
     */
    private static Activity account(int button) {
        Activity settings = settings();
        clickText(settings, R.string.account);
        Activity account = next(settings);
        clickText(account, button);
        return next(account);
    }

    /**
     * Returns the delete screen itself after its button is clicked, so the caller can check the
     * toast and the screen it opens next.
     */
    private static Activity deleteAccount() {
        Activity settings = settings();
        clickText(settings, R.string.delete_account);
        Activity delete = next(settings);
        click(delete, R.id.deleteaccount);
        return delete;
    }

    /**
     * Push counts as off when any OneSignal log line reads exactly "subscription off".
     */
    private static boolean pushTurnedOff() {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("OneSignal")) {
            if (item.msg.equals("subscription off")) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void settingsLogOutDeleteAndAccount() {
        signUp("Asha", "female", "delhi");
        Activity settings = settings();
        assertTrue(settings instanceof settingActivity);

        // Each entry is clicked on the same settings activity, and next(settings) picks up what
        // that click opened.
        clickText(settings, R.string.account);
        assertTrue(next(settings) instanceof AccountActivity);
        clickText(settings, R.string.delete_account);
        assertTrue(next(settings) instanceof DeleteActivity);

        // Logout has to turn off push and sign out before login opens, and login then forwards a
        // signed-out user to phone sign-in.
        clickText(settings, R.string.logout);
        assertTrue(pushTurnedOff());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        Activity login = next(settings);
        assertTrue(login instanceof login);
        assertTrue(next(login) instanceof PhoneAuth);
    }

    @Test
    public void accountMenuOpensEachScreen() {
        signUp("Asha", "female", "delhi");
        // buttons and screens are parallel arrays of seven, and entry i of one has to open entry i
        // of the other; change_all opens register, so a full edit starts from the first
        // registration step.
        int[] buttons = {R.string.change_place, R.string.change_bio, R.string.change_all, R.string.change_name,
                R.string.change_instagram_id, R.string.profile_visibility, R.string.change_sex};
        Class<?>[] screens = {ChangeplaceActivity.class, ChangebioActivity.class, register.class, changenameActivity.class,
                changeInstagramidActivity.class, ProfilevisibilityActivity.class, changesexActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            assertEquals(screens[i], account(buttons[i]).getClass());
        }
    }

    /** Changes the name, bio and Instagram id, and checks each copy of the profile that is given. */
    private static void changeNameBioAndInstagramId(String me, String... copies) {
        // Each row holds the menu text, the field, the save button and the database key. The value
        // typed is "new " plus the key, so the bio row writes "new bio" and expects it at
        // <copy><uid>/bio.
        Object[][] screens = {
                {R.string.change_name, R.id.changename, R.id.changenamebutton, "name"},
                {R.string.change_bio, R.id.changebio, R.id.changebiobutton, "bio"},
                {R.string.change_instagram_id, R.id.addInstagramid, R.id.addInstagramidbutton, "Instagramid"}};
        for (Object[] screen : screens) {
            Activity change = account((Integer) screen[0]);
            type(change, (Integer) screen[1], "new " + screen[3]);
            click(change, (Integer) screen[2]);
            assertTrue(next(change) instanceof MainActivity);
            for (String copy : copies) {
                // The copy prefix is the assert message, so a failure names the copy that was not
                // updated.
                assertEquals(copy, "new " + screen[3], value(copy + me + "/" + screen[3]));
            }
        }
    }

    @Test
    public void changeNameBioAndInstagramIdWriteTheThreeCopies() {
        // A full sign-up has all three copies, so the prefixes are Users/, AllUsers/female/ and
        // LocationUsers/delhi/female/.
        changeNameBioAndInstagramId(signUp("Asha", "female", "delhi"), "Users/", "AllUsers/female/", "LocationUsers/delhi/female/");
    }

    @Test
    public void changeScreensWaitForTheProfileBeforeSaving() {
        signUp("Asha", "female", "delhi");
        List<Class<? extends Activity>> screens = List.of(changenameActivity.class, ChangebioActivity.class, changeInstagramidActivity.class);
        int[] buttons = {R.id.changenamebutton, R.id.changebiobutton, R.id.addInstagramidbutton};
        for (int i = 0; i < buttons.length; i++) {
            // Users/<uid> is still being read: the save has no AllUsers or LocationUsers path yet.
            Activity change = Robolectric.buildActivity(screens.get(i)).create().get();
            // Before the looper runs, the read has not returned, so the button has to be disabled
            // still.
            assertFalse(change.findViewById(buttons[i]).isEnabled());
            // Once idle() has run, the Users/<uid> read has been delivered and the button has to
            // be enabled.
            idle();
            assertTrue(change.findViewById(buttons[i]).isEnabled());
        }
    }

    @Test
    public void aProfileWithoutAPlaceIsChangedHiddenShownAndDeleted() {
        // Registration stopped before the place was chosen: Users and AllUsers hold the profile.
        signIn(newPhone());
        String me = uid();
        Map<String, Object> partial = Map.of("name", "Asha", "sex", "female", "profileImageUrl", "default");
        // The profile is written directly and without a place, so no LocationUsers entry exists.
        db().child("Users").child(me).updateChildren(partial);
        db().child("AllUsers/female").child(me).updateChildren(partial);

        changeNameBioAndInstagramId(me, "Users/", "AllUsers/female/");
        for (int button : new int[] {R.id.hideprofilebutton, R.id.showprofilebutton}) {
            Activity visibility = account(R.string.profile_visibility);
            click(visibility, button);
            assertTrue(next(visibility) instanceof MainActivity);
        }
        // Hiding and showing a profile with no place must not create any LocationUsers node.
        assertNull(value("LocationUsers"));

        deleteAccount();
        assertNull(value("Users/" + me));
        assertNull(value("AllUsers/female/" + me));
    }

    @Test
    public void blankEntriesAndNothingCheckedStay() {
        String me = signUp("Asha", "female", "delhi");
        int[][] screens = {
                {R.string.change_name, R.id.changename, R.id.changenamebutton},
                {R.string.change_bio, R.id.changebio, R.id.changebiobutton},
                {R.string.change_instagram_id, R.id.addInstagramid, R.id.addInstagramidbutton}};
        for (int[] screen : screens) {
            Activity change = account(screen[0]);
            // Two spaces pass a plain emptiness check but fail a trimmed one, so each screen has
            // to show an error and start nothing.
            type(change, screen[1], "  ");
            click(change, screen[2]);
            assertNotNull(((EditText) change.findViewById(screen[1])).getError());
            assertNull(shadowOf(change).getNextStartedActivity());
        }
        Activity sex = account(R.string.change_sex);
        // With no sex checked, the save starts nothing and the stored sex stays as it was at
        // sign-up.
        click(sex, R.id.changesexbutton);
        assertNull(shadowOf(sex).getNextStartedActivity());
        assertEquals("female", value("Users/" + me + "/sex"));
    }

    @Test
    public void changeSexWritesTheCheckedLabel() {
        String me = signUp("Asha", "female", "delhi");
        Activity sex = account(R.string.change_sex);

        // The stored value is taken from the label of the button checked here.
        clickText(sex, R.string.male);
        click(sex, R.id.changesexbutton);

        assertEquals("male", value("Users/" + me + "/sex"));
        assertTrue(next(sex) instanceof MainActivity);
    }

    @Test
    public void changePlaceMovesTheProfile() {
        String me = signUp("Asha", "female", "delhi");
        // A like stored only in Users shows whether the move copies the whole profile or only the
        // listed fields.
        db().child("Users").child(me).child("connections/yeps/bob").setValue(true);
        Activity place = account(R.string.change_place);

        Spinner places = place.findViewById(R.id.placespinner);
        // The spinner is set by the place's index in R.array.places, the array the screen offers.
        places.setSelection(Arrays.asList(place.getResources().getStringArray(R.array.places)).indexOf("maharashtra-Mumbai"));
        click(place, R.id.placebutton);

        assertTrue(next(place) instanceof MainActivity);
        // The old place held only this user, so removing her entry leaves no LocationUsers/delhi
        // node at all.
        assertNull(value("LocationUsers/delhi"));
        Map<?, ?> moved = (Map<?, ?>) value("LocationUsers/maharashtra-Mumbai/female/" + me);
        assertEquals("Asha", moved.get("name"));
        // signUp stores the bio as "bio of " plus the name, and the moved copy has to keep it.
        assertEquals("bio of Asha", moved.get("bio"));
        assertEquals("maharashtra-Mumbai", moved.get("place"));
        // connections comes from the Users copy, because PlaceActivity writes the whole profile
        // map under the new place.
        assertNotNull(moved.get("connections"));
        assertEquals("maharashtra-Mumbai", value("Users/" + me + "/place"));
        assertEquals("maharashtra-Mumbai", value("AllUsers/female/" + me + "/place"));
    }

    @Test
    public void profileVisibilityHidesAndShows() {
        String me = signUp("Asha", "female", "delhi");
        Activity visibility = account(R.string.profile_visibility);
        click(visibility, R.id.hideprofilebutton);
        assertTrue(next(visibility) instanceof MainActivity);
        assertNull(value("LocationUsers/delhi/female/" + me));

        visibility = account(R.string.profile_visibility);
        click(visibility, R.id.showprofilebutton);
        assertTrue(next(visibility) instanceof MainActivity);
        Map<?, ?> shown = (Map<?, ?>) value("LocationUsers/delhi/female/" + me);
        assertEquals("Asha", shown.get("name"));
        // When shown again, the entry is rebuilt from the full profile, including the Instagram id
        // that signUp set.
        assertEquals("Asha_ig", shown.get("Instagramid"));

        // Hiding and showing are done: a later like and new details leave the entry as it is.
        db().child("LocationUsers/delhi/female").child(me).child("connections/yeps/bob").setValue(true);
        // Only the LocationUsers copy is checked here; the like has to survive because the change
        // screens update single keys.
        changeNameBioAndInstagramId(me, "LocationUsers/delhi/female/");
        assertEquals(Boolean.TRUE, value("LocationUsers/delhi/female/" + me + "/connections/yeps/bob"));
    }

    @Test
    public void deleteAccountRemovesEverything() {
        String phone = newPhone();
        signIn(phone);
        String me = uid();
        profile(me, "Asha", "female", "delhi");

        Activity delete = deleteAccount();

        // Deletion is reported by toast and flagged under Personalinformation/<uid>, along with
        // push turned off, all three copies removed and the user signed out.
        assertEquals("your account has been deleted.", ShadowToast.getTextOfLatestToast());
        assertEquals(Boolean.TRUE, value("Personalinformation/" + me + "/account deleted"));
        assertTrue(pushTurnedOff());
        assertNull(value("Users/" + me));
        assertNull(value("AllUsers/female/" + me));
        assertNull(value("LocationUsers/delhi/female/" + me));
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertTrue(next(delete) instanceof PhoneAuth);
        // The auth user is gone: the same number signs in as a new user.
        assertTrue(signIn(phone) instanceof register);
        // A different uid shows that the old auth user was removed rather than reused.
        assertTrue(!me.equals(uid()));
    }

    @Test
    public void deleteLongAfterSignInSaysTheAccountStays() {
        String phone = newPhone();
        signIn(phone);
        String me = uid();
        profile(me, "Asha", "female", "delhi");
        // Advancing the main looper clock ten minutes makes the sign-in old, and the delete then
        // has to be refused with a request to sign in again.
        shadowOf(getMainLooper()).idleFor(Duration.ofMinutes(10));

        deleteAccount();

        assertEquals("your account could not be deleted, sign in again and retry.", ShadowToast.getTextOfLatestToast());
        // Signing in with the same phone returns the same uid, so the auth user was kept.
        signIn(phone);
        assertEquals(me, uid());
    }

    @Test
    public void helpOpensThePrivacyPolicy() {
        signUp("Asha", "female", "delhi");
        MainActivity main = home();
        shadowOf(main).clickMenuItem(R.id.help);
        Activity help = next(main);

        // The link has to open a view intent on the privacy policy page, not a screen of the app.
        click(help, R.id.privacypolicylinkhelp);

        Intent intent = shadowOf(help).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://policy.example/privacy-policy.html", intent.getDataString());
    }

    @Test
    public void everyScreenWithABannerLoadsIt() {
        signUp("Asha", "female", "delhi");
        int[] buttons = {R.string.change_bio, R.string.change_name, R.string.change_sex};
        for (int button : buttons) {
            // An AdView with at least one child is taken as having loaded its banner.
            assertTrue(((AdView) account(button).findViewById(R.id.adView)).getChildCount() > 0);
        }
        Activity settings = settings();
        assertTrue(((AdView) settings.findViewById(R.id.adView)).getChildCount() > 0);
        clickText(settings, R.string.account);
        assertTrue(((AdView) next(settings).findViewById(R.id.adView)).getChildCount() > 0);
        clickText(settings, R.string.delete_account);
        assertTrue(((AdView) next(settings).findViewById(R.id.adView)).getChildCount() > 0);
        // The help screen is reached from the home menu, not from settings.
        MainActivity main = home();
        shadowOf(main).clickMenuItem(R.id.help);
        assertTrue(((AdView) next(main).findViewById(R.id.adView)).getChildCount() > 0);
    }
}
