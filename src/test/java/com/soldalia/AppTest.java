/*
 * Provides the shared harness for the Robolectric tests. Each test starts signed out with an
 * emptied database, then drives the app by opening the screen each activity last started, typing
 * into fields, and clicking views by id or by their visible text. Every helper that can set off
 * work then idles the main looper, so database listeners and posted callbacks have already run
 * when the caller asserts. Profiles are written straight into the Users, AllUsers and
 * LocationUsers trees. The value helper reads any path back synchronously.
 */
package com.soldalia;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.soldalia.authentication.login;
import com.soldalia.datefree.MainActivity;
import com.soldalia.datefree.R;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

/** Drives the app as a user does: from the launcher, through the real screens, on the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * Counter behind newPhone; startClean never resets it, so each number handed out by this class
     * differs from the ones before it.
     */
    private static int phones;

    @Before
    public void startClean() {
        // Signing out comes first because launch sends a signed-in user with a profile straight
        // home rather than to the phone screen.
        FirebaseAuth.getInstance().signOut();
        // Removing the root reference clears every tree at once: users, connections, feedback and
        // banner text.
        db().removeValue();
        // Lets the removal finish before the test body starts writing its own data.
        idle();
    }

    protected static DatabaseReference db() {
        return FirebaseDatabase.getInstance().getReference();
    }

    protected static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    /** Opens the screen that the given one started last. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from) {
        // Consumes the queued intent, so a second call sees only a later start; if nothing was
        // started, the intent is null and the next line throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            // The cast is unchecked, so a caller expecting the wrong screen type fails with a
            // ClassCastException at its own assignment, not here.
            Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
            // Passing the same intent carries its extras, such as a matchId, into the new screen;
            // setup drives it through create, start and resume.
            T activity = Robolectric.buildActivity(screen, intent).setup().get();
            idle();
            return activity;
        } catch (ClassNotFoundException e) {
            // Turns a screen class that cannot be loaded into a test failure rather than a checked
            // exception.
            throw new AssertionError(e);
        }
    }

    protected static Activity launch() {
        // The login screen picks where to go during its own startup, and next opens that target:
        // signed out, the phone screen; signed in with a profile, MainActivity.
        Activity launcher = Robolectric.buildActivity(login.class).setup().get();
        idle();
        return next(launcher);
    }

    protected static String newPhone() {
        // The prefix plus four zero-padded digits: the first call raises phones to 1 and yields
        // "+91 98765 40001".
        return "+91 98765 4" + String.format("%04d", ++phones);
    }

    /** Signs a phone number in through the launcher and returns the screen it lands on. */
    protected static Activity signIn(String phone) {
        Activity phoneAuth = launch();
        type(phoneAuth, R.id.phonenumber, phone);
        click(phoneAuth, R.id.signinbutton);
        return next(phoneAuth);
    }

    protected static String uid() {
        return FirebaseAuth.getInstance().getCurrentUser().getUid();
    }

    /** Signs a new user in and gives them a complete profile; returns their uid. */
    protected static String signUp(String name, String sex, String place) {
        // The screen that sign-in lands on is ignored; the profile is written directly instead of
        // going through the registration screens.
        signIn(newPhone());
        profile(uid(), name, sex, place);
        return uid();
    }

    /** Writes a complete profile in the three trees, as registration leaves it. */
    protected static void profile(String uid, String name, String sex, String place) {
        // The same map goes to all three trees; updateChildren merges it, so children already
        // under the uid, such as connections, are kept.
        Map<String, Object> profile = new HashMap<>();
        profile.put("name", name);
        profile.put("sex", sex);
        profile.put("place", place);
        profile.put("bio", "bio of " + name);
        profile.put("Instagramid", name + "_ig");
        // A stored profileImageUrl counts toward a complete profile; FeedTest shows that a card
        // without one is left out of the deck.
        profile.put("profileImageUrl", "default");
        db().child("Users").child(uid).updateChildren(profile);
        // AllUsers is keyed by sex and then uid; LocationUsers by place, then sex, then uid. The
        // feed and the tests read these exact paths.
        db().child("AllUsers").child(sex).child(uid).updateChildren(profile);
        db().child("LocationUsers").child(place).child(sex).child(uid).updateChildren(profile);
        idle();
    }

    protected static MainActivity home() {
        // The cast fails if the user has no profile, because launch then lands on the register
        // screen instead of MainActivity.
        return (MainActivity) launch();
    }

    protected static Object value(String path) {
        // A one-slot array lets the anonymous listener hand its value back to this method.
        final Object[] result = new Object[1];
        db().child(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // getValue gives null for an empty path, a Map for a node, or the plain value for
                // a leaf.
                result[0] = dataSnapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        // The callback only runs while the looper idles, so the slot is filled only after this
        // line; if no callback arrives, null is returned.
        idle();
        return result[0];
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        // Idles after the click so any screen start or database write it causes is finished before
        // the caller checks.
        activity.findViewById(id).performClick();
        idle();
    }

    /** Clicks the view that shows the given text, as a user finds a button without an id. */
    protected static void clickText(Activity activity, int text) {
        // Searching from the decor view covers the whole window, so this works for tab labels and
        // radio buttons that have no known id.
        View view = find(activity.getWindow().getDecorView(), activity.getString(text));
        if (view == null) {
            throw new AssertionError("no view shows " + activity.getString(text));
        }
        view.performClick();
        idle();
    }

    private static View find(View view, String text) {
        // Requires an exact text match and isShown, so a view with the same label in a hidden part
        // of the layout is skipped.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            // Depth-first search in child order: the first visible match wins, and deeper matches
            // in later siblings are never reached.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
