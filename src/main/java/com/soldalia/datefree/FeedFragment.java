/*
 * Shows a swipeable card feed of other users' profiles read from LocationUsers/<place>/<opposite
 * sex>, leaving out profiles the current user has already skipped or liked. onCreateView binds the
 * views, keeps a live banner text from Advanceduser, and reads the current user's profile twice:
 * checkUserSex derives sex and place and then starts getOppositeSexUsers, which appends cards to
 * rowItems, while a second read sets the four DatabaseReference fields the swipe handlers write
 * through. A left swipe stores a "nope" flag and reloads an interstitial; a right swipe stores a
 * "yeps" flag, asks isConnectionMatch to record a shared chat id if the other user already liked
 * back, may show the interstitial, and sends a like notification. The card list, the adapter, the
 * references and currentUId are fields shared by all these asynchronous callbacks, and
 * onDestroyView detaches the two listeners that outlive a single read.
 */
package com.soldalia.datefree;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.lorentzos.flingswipe.SwipeFlingAdapterView;
import com.soldalia.Chats.SendNotification;
import com.soldalia.adapter.arrayAdapter1;
import com.soldalia.adapter.cards1;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A fragment whose state is filled in by database callbacks that arrive after onCreateView has
 * returned, so most reference fields stay null until the current user's profile has been read.
 */
public class FeedFragment extends Fragment{
    private cards1[] cards_data1;
    /**
     * Wraps rowItems, the same list instance, so every add or remove on rowItems must be followed
     * by notifyDataSetChanged for the swipe container to redraw.
     */
    private arrayAdapter1 arrayAdapter1;
    private int i;

    /**
     * Raw "sex" value from the current user's profile; only "male" and "female" are matched by the
     * switches that derive the two fields below.
     */
    private String userSex;
    /**
     * Set to the other of "male" and "female"; for any other stored sex it keeps its previous
     * value, which is null on first load.
     */
    private String oppositeUserSex;
    /**
     * Mirrors userSex for the two known values and is set only by the profile read in
     * onCreateView, not by checkUserSex.
     */
    private  String sameUserSex;
    /**
     * Place key from the profile, used verbatim as a path segment under LocationUsers.
     */
    private String samePlaceUser;
    /**
     * Last banner text received from Advanceduser/databasetextfeed.
     */
    private String text;

    FirebaseAuth fAuth;

    /**
     * Points at the Users tree; each user node is keyed by uid.
     */
    private DatabaseReference usersDb;
    /**
     * LocationUsers/<place>/<opposite sex>: the feed source and the tree where swipe flags and
     * matches are written under the other user's node.
     */
    private DatabaseReference LocationUsersDb;
    /**
     * LocationUsers/<place>/<own sex>: where the current user's own node lives, read by
     * isConnectionMatch to find a like in the other direction.
     */
    private DatabaseReference SelffeedUsersDb;
    /**
     * AllUsers/<opposite sex>, written on every swipe under the other user's node.
     */
    private DatabaseReference AllUsersDb;
    /**
     * AllUsers/<own sex>, the current user's own node in the AllUsers tree.
     */
    private DatabaseReference SelfUsersDb;
    /**
     * Visible from view creation until the first complete profile arrives from the feed listener.
     */
    ProgressBar progressBar;
    /**
     * Replaced with a fresh instance by each prepareAd call, so isLoaded always refers to the
     * latest load.
     */
    private InterstitialAd mInterstitialAd;
    private ImageView plane;

    /**
     * Current user's display name, overwritten on each right swipe before the like notification is
     * sent.
     */
    private String matchname;

    /**
     * Cards in display order: index 0 is the top card that the swipe container removes first, and
     * new profiles are appended at the end.
     */
    List<cards1> rowItems;
    /**
     * Banner view; it is made visible only once a databasetextfeed value exists.
     */
    TextView mText;
    /**
     * Hidden as soon as one card is added to the feed; stays as laid out while no profile
     * qualifies.
     */
    TextView mText2;


    ListView listView;

    /**
     * Usersinteraction/<current uid>/connections records the current user's own choices keyed by
     * the other user's id, the opposite direction from the flags written into the three user
     * trees.
     */
    private DatabaseReference userinteractionDb;
    /**
     * Uid of the signed-in user, the key under which this user's swipe flags are stored on other
     * users' nodes.
     */
    private String currentUId;
    private DatabaseReference Databasetext;
    /**
     * Kept so onDestroyView can remove the banner listener it registers.
     */
    private ValueEventListener databasetextListener;
    /**
     * Null until getOppositeSexUsers has run, which onDestroyView checks before removing it.
     */
    private ChildEventListener feedListener;


    /**
     * Builds the feed screen and starts every asynchronous load; the order of steps below matters
     * because the later callbacks use the list and adapter created further down.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is not attached here (last argument false); the fragment framework adds the
        // returned view to the container.
        View view = inflater.inflate(R.layout.fragment_feed, container, false);
        progressBar = view.findViewById(R.id.progressbarexplore1);
        mText = view.findViewById(R.id.databasetext1);
        mText2 = view.findViewById(R.id.textfeed3);
        plane = view.findViewById(R.id.changelocaionplane);

        Databasetext = FirebaseDatabase.getInstance().getReference().child("Advanceduser");
        // A persistent value listener fires once with current data and again on every change; the
        // returned listener is stored so it can be detached with the view.
        databasetextListener = Databasetext.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Requires a node that has children, which getValue() returns as a map of its
                // keys, so the cast below holds; a missing or empty node leaves the banner
                // unchanged.
                if (dataSnapshot.exists() && dataSnapshot.getChildrenCount() > 0) {
                    Map<String, Object> map = (Map<String, Object>) dataSnapshot.getValue();
                    // Without a databasetextfeed key the banner keeps its layout visibility; this
                    // branch only ever makes it visible and never hides it again.
                    if (map.get("databasetextfeed") != null) {
                        mText.setVisibility(View.VISIBLE);

                        text = map.get("databasetextfeed").toString();
                        mText.setText(text);
                    }
                }
            }

            // Read errors are ignored, so the banner simply keeps whatever it last showed.
            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });

        // The plane icon opens ChangeplaceActivity; this fragment does not rebuild its references
        // or feed in response here.
        plane.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(getContext(), ChangeplaceActivity.class);
                startActivity(intent);

            }
        });

        // The spinner stays visible until getOppositeSexUsers sees a profile with sex, place, name
        // and profileImageUrl; with no such profile it never hides.
        progressBar.setVisibility(View.VISIBLE);

        usersDb = FirebaseDatabase.getInstance().getReference().child("Users");
        userinteractionDb = FirebaseDatabase.getInstance().getReference().child("Usersinteraction");
        fAuth = FirebaseAuth.getInstance();
        // getCurrentUser() is dereferenced directly, so the fragment may only be shown while a
        // user is signed in.
        currentUId = fAuth.getCurrentUser().getUid();
        // Starts the first profile read, whose callback builds the feed; that callback relies on
        // rowItems and arrayAdapter1, which are only assigned after this call, and the read
        // completes asynchronously.
        checkUserSex();

        rowItems = new ArrayList<cards1>();

        // A second single read of the same profile, this time to set the four references the swipe
        // handlers and isConnectionMatch use; swipes rely on it having completed.
        usersDb.child(currentUId).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {

                if (snapshot.exists()) {

                    // Both sex and place must be present; if either is missing none of the
                    // references below are set.
                    if (snapshot.child("sex").getValue() != null && snapshot.child("place").getValue() != null) {

                        userSex = snapshot.child("sex").getValue().toString();

                        // Derives the opposite sex: "male" gives "female" and "female" gives
                        // "male"; any other value leaves oppositeUserSex untouched.
                        switch (userSex) {

                            case "male":
                                oppositeUserSex = "female";
                                break;

                            case "female":
                                oppositeUserSex = "male";
                                break;
                        }

                        // Repeats userSex into sameUserSex for the two known values only.
                        switch (userSex) {

                            case "male":
                                sameUserSex = "male";
                                break;

                            case "female":
                                sameUserSex = "female";
                        }

                        // The place string read here becomes the path segment used for
                        // LocationUsers.
                        samePlaceUser = snapshot.child("place").getValue().toString();

                        // Each case assigns the very string it matched, and values not listed also
                        // fall through with no default, so samePlaceUser ends up equal to the
                        // stored place in every case.
                        switch (samePlaceUser) {
                            case "AndamanAndNicobar":
                                samePlaceUser = "AndamanAndNicobar";
                                break;
                            case "andhrapradesh-CoastalAndhra":
                                samePlaceUser = "andhrapradesh-CoastalAndhra";
                                break;
                            case "andhrapradesh-Uttarandhra":
                                samePlaceUser = "andhrapradesh-Uttarandhra";
                                break;
                            case "andhrapradesh-Rayalaseema":
                                samePlaceUser = "andhrapradesh-Rayalaseema";
                                break;
                            case "ArunachalPradesh":
                                samePlaceUser = "ArunachalPradesh";
                                break;
                            case "Assam":
                                samePlaceUser = "Assam";
                                break;
                            case "bihar-bhagalpur":
                                samePlaceUser = "bihar-bhagalpur";
                                break;
                            case "bihar-darbhanga":
                                samePlaceUser = "bihar-darbhanga";
                                break;
                            case "bihar-kosi":
                                samePlaceUser = "bihar-kosi";
                                break;
                            case "bihar-magadh":
                                samePlaceUser = "bihar-magadh";
                                break;
                            case "bihar-munger":
                                samePlaceUser = "bihar-munger";
                                break;
                            case "bihar-purnia":
                                samePlaceUser = "bihar-purnia";
                                break;
                            case "bihar-tirhut":
                                samePlaceUser = "bihar-tirhut";
                                break;
                            case "bihar-saran":
                                samePlaceUser = "bihar-saran";
                                break;
                            case "chandigarh":
                                samePlaceUser = "chandigarh";
                                break;
                            case "chhattisgarh-north":
                                samePlaceUser = "chhattisgarh-north";
                                break;
                            case "chhattisgarh-south":
                                samePlaceUser = "chhattisgarh-south";
                                break;
                            case "dadraAndNagarHaveli":
                                samePlaceUser = "dadraAndNagarHaveli";
                                break;
                            case "daman":
                                samePlaceUser = "daman";
                                break;
                            case "diu":
                                samePlaceUser = "diu";
                                break;
                            case "delhi":
                                samePlaceUser = "delhi";
                                break;
                            case "goa":
                                samePlaceUser = "goa";
                                break;
                            case "gujarat-Ahmedabad":
                                samePlaceUser = "gujarat-Ahmedabad";
                                break;
                            case "gujarat-kutch":
                                samePlaceUser = "gujarat-kutch";
                                break;
                            case "gujarat-north":
                                samePlaceUser = "gujarat-north";
                                break;
                            case "gujarat-saurashtra":
                                samePlaceUser = "gujarat-saurashtra";
                                break;
                            case "gujarat-south":
                                samePlaceUser = "gujarat-south";
                                break;
                            case "haryana":
                                samePlaceUser = "haryana";
                                break;
                            case "himachal Pradesh":
                                samePlaceUser = "himachal Pradesh";
                                break;
                            case "jammuandkashmir":
                                samePlaceUser = "jammuandkashmir";
                                break;
                            case "jharkhand":
                                samePlaceUser = "jharkhand";
                                break;
                            case "karnataka-BayaluSeeme":
                                samePlaceUser = "karnataka-BayaluSeeme";
                                break;
                            case "karnataka-Karavalli":
                                samePlaceUser = "karnataka-Karavalli";
                                break;
                            case "karnataka-Malenadu":
                                samePlaceUser = "karnataka-Malenadu";
                                break;
                            case "kerala-CentralTravancore":
                                samePlaceUser = "kerala-CentralTravancore";
                                break;
                            case "kerala-kochi":
                                samePlaceUser = "kerala-kochi";
                                break;
                            case "kerala-NorthMalabar":
                                samePlaceUser = "kerala-NorthMalabar";
                                break;
                            case "kerala-NorthTravancore":
                                samePlaceUser = "kerala-NorthTravancore";
                                break;
                            case "kerala-SouthMalabar":
                                samePlaceUser = "kerala-SouthMalabar";
                                break;
                            case "kerala-SouthernTravancore":
                                samePlaceUser = "kerala-SouthernTravancore";
                                break;
                            case "ladakh":
                                samePlaceUser = "ladakh";
                                break;
                            case "lakshadweep":
                                samePlaceUser = "lakshadweep";
                                break;
                            case "madhyapradesh-Baghelkhand":
                                samePlaceUser = "madhyapradesh-Baghelkhand";
                                break;
                            case "madhyapradesh-Bundelkhand":
                                samePlaceUser = "madhyapradesh-Bundelkhand";
                                break;
                            case "madhyapradesh-Gird":
                                samePlaceUser = "madhyapradesh-Gird";
                                break;
                            case "madhyapradesh-Mahakoshal":
                                samePlaceUser = "madhyapradesh-Mahakoshal";
                                break;
                            case "madhyapradesh-Malwa":
                                samePlaceUser = "madhyapradesh-Malwa";
                                break;
                            case "madhyapradesh-Nimar":
                                samePlaceUser = "madhyapradesh-Nimar";
                                break;
                            case "maharashtra-Amravati":
                                samePlaceUser = "maharashtra-Amravati";
                                break;
                            case "maharashtra-Aurangabad":
                                samePlaceUser = "maharashtra-Aurangabad";
                                break;
                            case "maharashtra-Mumbai":
                                samePlaceUser = "maharashtra-Mumbai";
                                break;
                            case "maharashtra-Nagpur":
                                samePlaceUser = "maharashtra-Nagpur";
                                break;
                            case "maharashtra-Nashik":
                                samePlaceUser = "maharashtra-Nashik";
                                break;
                            case "maharashtra-pune":
                                samePlaceUser = "maharashtra-pune";
                                break;
                            case "manipur":
                                samePlaceUser = "manipur";
                                break;
                            case "meghalaya":
                                samePlaceUser = "meghalaya";
                                break;
                            case "mizoram":
                                samePlaceUser = "mizoram";
                                break;
                            case "nagaland":
                                samePlaceUser = "nagaland";
                                break;
                            case "odisha-central":
                                samePlaceUser = "odisha-central";
                                break;
                            case "odisha-North":
                                samePlaceUser = "odisha-North";
                                break;
                            case "odisha-south":
                                samePlaceUser = "odisha-south";
                                break;
                            case "puducherry":
                                samePlaceUser = "puducherry";
                                break;
                            case "punjab-Doaba":
                                samePlaceUser = "punjab-Doaba";
                                break;
                            case "punjab-Majha":
                                samePlaceUser = "punjab-Majha";
                                break;
                            case "punjab-Makha":
                                samePlaceUser = "punjab-Makha";
                                break;
                            case "punjab-Malwa":
                                samePlaceUser = "punjab-Malwa";
                                break;
                            case "rajasthan-Ajmer":
                                samePlaceUser = "rajasthan-Ajmer";
                                break;
                            case "rajasthan-Bharatpur":
                                samePlaceUser = "rajasthan-Bharatpur";
                                break;
                            case "rajasthan-Bikaner":
                                samePlaceUser = "rajasthan-Bikaner";
                                break;
                            case "rajasthan-jaipur":
                                samePlaceUser = "rajasthan-jaipur";
                                break;
                            case "rajasthan-jodhpur":
                                samePlaceUser = "rajasthan-jodhpur";
                                break;
                            case "rajasthan-Kota":
                                samePlaceUser = "rajasthan-Kota";
                                break;
                            case "rajasthan-udaipur":
                                samePlaceUser = "rajasthan-udaipur";
                                break;
                            case "sikkim":
                                samePlaceUser = "sikkim";
                                break;
                            case "tamilnadu-Central":
                                samePlaceUser = "tamilnadu-Central";
                                break;
                            case "tamilnadu-North":
                                samePlaceUser = "tamilnadu-North";
                                break;
                            case "tamilnadu-South":
                                samePlaceUser = "tamilnadu-South";
                                break;
                            case "tamilnadu-West":
                                samePlaceUser = "tamilnadu-West";
                                break;
                            case "telangana":
                                samePlaceUser = "telangana";
                                break;
                            case "tripura":
                                samePlaceUser = "tripura";
                                break;
                            case "uttarpradesh-Bundelkhand":
                                samePlaceUser = "uttarpradesh-Bundelkhand";
                                break;
                            case "uttarpradesh-Central":
                                samePlaceUser = "uttarpradesh-Central";
                                break;
                            case "uttarpradesh-Eastern":
                                samePlaceUser = "uttarpradesh-Eastern";
                                break;
                            case "uttarpradesh-Western":
                                samePlaceUser = "uttarpradesh-Western";
                                break;
                            case "uttarakhand-Garhwal":
                                samePlaceUser = "uttarakhand-Garhwal";
                                break;
                            case "uttarakhand-Kumaon":
                                samePlaceUser = "uttarakhand-Kumaon";
                                break;
                            case "westbengal-Burdwan":
                                samePlaceUser = "westbengal-Burdwan";
                                break;
                            case "westbengal-Jalpaiguri":
                                samePlaceUser = "westbengal-Jalpaiguri";
                                break;
                            case "westbengal-Presidency":
                                samePlaceUser = "westbengal-Presidency";
                                break;
                            case "westbengal-Medinipur":
                                samePlaceUser = "westbengal-Medinipur";
                                break;
                            case "westbengal-Malda":
                                samePlaceUser = "westbengal-Malda";
                                break;
                            case "other":
                                samePlaceUser = "other";
                                break;

                        }

                        // Example: sex "male" and place "goa" give LocationUsers/goa/female here
                        // and LocationUsers/goa/male on the next line.
                        LocationUsersDb = FirebaseDatabase.getInstance().getReference().child("LocationUsers").child(samePlaceUser).child(oppositeUserSex);
                        SelffeedUsersDb = FirebaseDatabase.getInstance().getReference().child("LocationUsers").child(samePlaceUser).child(sameUserSex);
                        // With the same example, AllUsers/female here and AllUsers/male on the
                        // next line; the AllUsers paths do not depend on place.
                        AllUsersDb = FirebaseDatabase.getInstance().getReference().child("AllUsers").child(oppositeUserSex);
                        SelfUsersDb = FirebaseDatabase.getInstance().getReference().child("AllUsers").child(sameUserSex);

                    }
                }
            }

            // On a failed read the references stay unset, so later swipe writes through them
            // cannot proceed.
            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

        // Starts loading an interstitial early so one may be ready by the first right swipe.
        prepareAd();



        // Cards are inflated from the item1 layout; because the adapter shares rowItems, the feed
        // listener's appends appear after notifyDataSetChanged.
        arrayAdapter1 = new arrayAdapter1(getContext(), R.layout.item1, rowItems);


        //set the listener and the adapter
        SwipeFlingAdapterView flingContainer = view.findViewById(R.id.frame1);

        // The swipe container reads cards from the adapter and calls the fling listener as each
        // top card leaves.
        flingContainer.setAdapter(arrayAdapter1);
        // Handlers run in this order per swipe: removeFirstObjectInAdapter, then the left or right
        // exit with the removed card's data object.
        flingContainer.setFlingListener(new SwipeFlingAdapterView.onFlingListener() {
            @Override
            public void removeFirstObjectInAdapter() {
                Log.d("LIST", "removed object!");
                // The swiped card is always the first element, since new profiles are only
                // appended at the end.
                rowItems.remove(0);
                arrayAdapter1.notifyDataSetChanged();
            }

            @Override
            public void onLeftCardExit(Object dataObject) {
                cards1 obj = (cards1) dataObject;
                String userId = obj.getUserId();

                // This write into LocationUsers is the one the feed filter reads; the AllUsers and
                // Users copies below keep the same flag in the other trees.
                LocationUsersDb.child(userId).child("connections").child("nope").child(currentUId).setValue(true);
                AllUsersDb.child(userId).child("connections").child("nope").child(currentUId).setValue(true);
                usersDb.child(userId).child("connections").child("nope").child(currentUId).setValue(true);
                // Own record of the skip, keyed by the skipped user's id under the current user's
                // node.
                userinteractionDb.child(currentUId).child("connections").child("nope").child(userId).setValue(true);



                Toast.makeText(getContext(), "you skipped", Toast.LENGTH_SHORT).show();

                // Builds and loads a new interstitial after each skip; this and onCreateView are
                // the only places a new ad is requested.
                prepareAd();


            }

            @Override
            public void onRightCardExit(Object dataObject) {
                cards1 obj = (cards1) dataObject;
                String userId = obj.getUserId();

                // Writing currentUId under the other user's yeps both hides that profile from
                // later feeds and lets isConnectionMatch find this like when the other user swipes
                // right on the current user.
                LocationUsersDb.child(userId).child("connections").child("yeps").child(currentUId).setValue(true);
                AllUsersDb.child(userId).child("connections").child("yeps").child(currentUId).setValue(true);
                usersDb.child(userId).child("connections").child("yeps").child(currentUId).setValue(true);
                // Own record of the like, keyed by the liked user's id.
                userinteractionDb.child(currentUId).child("connections").child("yeps").child(userId).setValue(true);

                // Looks the other way round: whether the liked user already has a yeps entry keyed
                // by them on the current user's node.
                isConnectionMatch(userId);

                Toast.makeText(getContext(), "you liked", Toast.LENGTH_SHORT).show();


                // The interstitial shows only when one has finished loading. The match-request
                // notification goes out either way, so the liked user hears of every like.
                if (mInterstitialAd.isLoaded()) {
                    // The shown ad is not reloaded here; a fresh one is only requested at view
                    // creation or after a left swipe.
                    mInterstitialAd.show();
                } else {
                    Log.d("TAG", " Interstitial not loaded");
                }

                // Reads the liked user's notificationKey first, then the current user's name.
                // The notification carries the liker's name to the liked user's key. notikey is
                // kept for this swipe alone, so a quicker next like can't redirect this push.
                // matchname is a field, so each right swipe overwrites it.
                DatabaseReference NotificationuserDb = FirebaseDatabase.getInstance().getReference().child("Users").child(userId);
                NotificationuserDb.addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // Same guard as the banner: only a node with children is read as a map of
                        // its keys.
                        if (dataSnapshot.exists() && dataSnapshot.getChildrenCount() > 0) {
                            Map<String, Object> map = (Map<String, Object>) dataSnapshot.getValue();
                            // A liked user without a notificationKey gets no notification; the
                            // like itself is already stored.
                            if (map.get("notificationKey") != null) {
                                final String notikey = map.get("notificationKey").toString();

                                // Second read, nested so it starts only after the key is known,
                                // fetches the current user's own name to use as the notification's
                                // sender text.
                                FirebaseDatabase.getInstance().getReference().child("Users").child(currentUId).addListenerForSingleValueEvent(new ValueEventListener() {
                                    @Override
                                    public void onDataChange(DataSnapshot dataSnapshot) {
                                        if (dataSnapshot.exists() && dataSnapshot.getChildrenCount() > 0) {
                                            Map<String, Object> map = (Map<String, Object>) dataSnapshot.getValue();
                                            // No stored name means nothing is sent for this like.
                                            if (map.get("name") != null) {
                                                matchname = map.get("name").toString();
                                                // The instance is created with the liker's name, the
                                                // fixed message text and the liked user's key, and
                                                // no reference to it is kept.
                                                new SendNotification(matchname, "sent you match request.", notikey);
                                            }
                                        }
                                    }

                                    // Read failures on either step drop the notification without
                                    // any message to the user.
                                    @Override
                                    public void onCancelled(DatabaseError databaseError) {
                                    }
                                });

                            }
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                    }
                });


            }

            // Nothing is fetched when the stack runs low; new cards only come from the child
            // listener in getOppositeSexUsers.
            @Override
            public void onAdapterAboutToEmpty(int itemsInAdapter) {
            }

            // Drag progress is not used.
            @Override
            public void onScroll(float scrollProgressPercent) {
            }
        });


        // Optionally add an OnItemClickListener
        flingContainer.setOnItemClickListener(new SwipeFlingAdapterView.OnItemClickListener() {
            // Tapping a card only shows a toast; no profile screen is opened from the feed.
            @Override
            public void onItemClicked(int itemPosition, Object dataObject) {
                Toast.makeText(getContext(), "you can see user's profile, after you become match or they liked you.", Toast.LENGTH_SHORT).show();
            }
        });
        // Returned before any database callback has run, so the feed starts empty with the spinner
        // showing.
        return view;
    }

    /**
     * Runs three independent reads, one per tree, each asking whether the current user's own node
     * holds a yeps entry keyed by _userId, meaning that user liked the current user earlier. Each
     * hit generates its own chat key and writes matches/<other>/ChatId on both nodes of that tree.
     * It relies on SelffeedUsersDb, LocationUsersDb, AllUsersDb and SelfUsersDb having been set by
     * the profile read in onCreateView.
     */
    private void isConnectionMatch(final String _userId) {
        SelffeedUsersDb.child(currentUId).child("connections").child("yeps").child(_userId).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // A missing entry means no like from the other side yet, so nothing is written and
                // the match is left for the other user's later right swipe to detect.
                if (dataSnapshot.exists()) {
                    // push().getKey() only generates a unique key on the client; nothing is
                    // written under Chat here.
                    String key = FirebaseDatabase.getInstance().getReference().child("Chat").push().getKey();

                    // dataSnapshot.getKey() is the last path segment, that is _userId, so this
                    // writes under the other user's node in the opposite-sex location tree.
                    LocationUsersDb.child(dataSnapshot.getKey()).child("connections").child("matches").child(currentUId).child("ChatId").setValue(key);
                    // The current user's own node in the same-sex location tree gets the same key,
                    // so both sides of this tree point at one chat id.
                    SelffeedUsersDb.child(currentUId).child("connections").child("matches").child(dataSnapshot.getKey()).child("ChatId").setValue(key);

                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });

        // The same check against the Users tree, where both users' nodes sit side by side under
        // usersDb.
        usersDb.child(currentUId).child("connections").child("yeps").child(_userId).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    String key = FirebaseDatabase.getInstance().getReference().child("Chat").push().getKey();

                    // Both match entries in Users are written with the key made in this callback.
                    usersDb.child(dataSnapshot.getKey()).child("connections").child("matches").child(currentUId).child("ChatId").setValue(key);
                    usersDb.child(currentUId).child("connections").child("matches").child(dataSnapshot.getKey()).child("ChatId").setValue(key);

                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });

        // The same check against AllUsers, reading the current user's node in the own-sex subtree.
        SelfUsersDb.child(currentUId).child("connections").child("yeps").child(_userId).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    String key = FirebaseDatabase.getInstance().getReference().child("Chat").push().getKey();

                    // The other user's node in the opposite-sex AllUsers subtree gets the match
                    // entry keyed by currentUId.
                    AllUsersDb.child(dataSnapshot.getKey()).child("connections").child("matches").child(currentUId).child("ChatId").setValue(key);
                    SelfUsersDb.child(currentUId).child("connections").child("matches").child(dataSnapshot.getKey()).child("ChatId").setValue(key);

                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }

    /** The two persistent listeners fill this view, so they go with it. */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops banner updates from reaching a destroyed view.
        Databasetext.removeEventListener(databasetextListener);
        // The feed listener exists only if checkUserSex found both sex and place and reached
        // getOppositeSexUsers.
        if (feedListener != null) {
            // Detaches from the location LocationUsersDb points to at destruction time.
            LocationUsersDb.removeEventListener(feedListener);
        }
    }

    /**
     * Reads the current user's profile, derives userSex, oppositeUserSex and samePlaceUser, and
     * only then starts the feed, because getOppositeSexUsers builds its path from those fields.
     */
    public void checkUserSex() {
        // Again assumes a signed-in user; getUid() is called without a null check.
        final FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        DatabaseReference maleDb = usersDb.child(user.getUid());

        maleDb.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {

                if (snapshot.exists()) {
                    // Without both sex and place the feed is never started and the spinner keeps
                    // showing.
                    if (snapshot.child("sex").getValue() != null && snapshot.child("place").getValue() != null) {

                        userSex = snapshot.child("sex").getValue().toString();
                        // Same mapping as in onCreateView: "male" gives "female", "female" gives
                        // "male", anything else leaves oppositeUserSex as it was.
                        switch (userSex) {
                            case "male":

                                oppositeUserSex = "female";
                                break;
                            case "female":
                                oppositeUserSex = "male";
                                break;
                        }

                        // The place value is stored before the switch so every branch, matched or
                        // not, keeps it.
                        samePlaceUser = snapshot.child("place").getValue().toString();

                        // As in onCreateView, each case writes back the string it matched, so the
                        // value used for the path is the stored place.
                        switch (samePlaceUser) {
                            case "AndamanAndNicobar":
                                samePlaceUser = "AndamanAndNicobar";
                                break;
                            case "andhrapradesh-CoastalAndhra":
                                samePlaceUser = "andhrapradesh-CoastalAndhra";
                                break;
                            case "andhrapradesh-Uttarandhra":
                                samePlaceUser = "andhrapradesh-Uttarandhra";
                                break;
                            case "andhrapradesh-Rayalaseema":
                                samePlaceUser = "andhrapradesh-Rayalaseema";
                                break;
                            case "ArunachalPradesh":
                                samePlaceUser = "ArunachalPradesh";
                                break;
                            case "Assam":
                                samePlaceUser = "Assam";
                                break;
                            case "bihar-bhagalpur":
                                samePlaceUser = "bihar-bhagalpur";
                                break;
                            case "bihar-darbhanga":
                                samePlaceUser = "bihar-darbhanga";
                                break;
                            case "bihar-kosi":
                                samePlaceUser = "bihar-kosi";
                                break;
                            case "bihar-magadh":
                                samePlaceUser = "bihar-magadh";
                                break;
                            case "bihar-munger":
                                samePlaceUser = "bihar-munger";
                                break;
                            case "bihar-purnia":
                                samePlaceUser = "bihar-purnia";
                                break;
                            case "bihar-tirhut":
                                samePlaceUser = "bihar-tirhut";
                                break;
                            case "bihar-saran":
                                samePlaceUser = "bihar-saran";
                                break;
                            case "chandigarh":
                                samePlaceUser = "chandigarh";
                                break;
                            case "chhattisgarh-north":
                                samePlaceUser = "chhattisgarh-north";
                                break;
                            case "chhattisgarh-south":
                                samePlaceUser = "chhattisgarh-south";
                                break;
                            case "dadraAndNagarHaveli":
                                samePlaceUser = "dadraAndNagarHaveli";
                                break;
                            case "daman":
                                samePlaceUser = "daman";
                                break;
                            case "diu":
                                samePlaceUser = "diu";
                                break;
                            case "delhi":
                                samePlaceUser = "delhi";
                                break;
                            case "goa":
                                samePlaceUser = "goa";
                                break;
                            case "gujarat-Ahmedabad":
                                samePlaceUser = "gujarat-Ahmedabad";
                                break;
                            case "gujarat-kutch":
                                samePlaceUser = "gujarat-kutch";
                                break;
                            case "gujarat-north":
                                samePlaceUser = "gujarat-north";
                                break;
                            case "gujarat-saurashtra":
                                samePlaceUser = "gujarat-saurashtra";
                                break;
                            case "gujarat-south":
                                samePlaceUser = "gujarat-south";
                                break;
                            case "haryana":
                                samePlaceUser = "haryana";
                                break;
                            case "himachal Pradesh":
                                samePlaceUser = "himachal Pradesh";
                                break;
                            case "jammuandkashmir":
                                samePlaceUser = "jammuandkashmir";
                                break;
                            case "jharkhand":
                                samePlaceUser = "jharkhand";
                                break;
                            case "karnataka-BayaluSeeme":
                                samePlaceUser = "karnataka-BayaluSeeme";
                                break;
                            case "karnataka-Karavalli":
                                samePlaceUser = "karnataka-Karavalli";
                                break;
                            case "karnataka-Malenadu":
                                samePlaceUser = "karnataka-Malenadu";
                                break;
                            case "kerala-CentralTravancore":
                                samePlaceUser = "kerala-CentralTravancore";
                                break;
                            case "kerala-kochi":
                                samePlaceUser = "kerala-kochi";
                                break;
                            case "kerala-NorthMalabar":
                                samePlaceUser = "kerala-NorthMalabar";
                                break;
                            case "kerala-NorthTravancore":
                                samePlaceUser = "kerala-NorthTravancore";
                                break;
                            case "kerala-SouthMalabar":
                                samePlaceUser = "kerala-SouthMalabar";
                                break;
                            case "kerala-SouthernTravancore":
                                samePlaceUser = "kerala-SouthernTravancore";
                                break;
                            case "ladakh":
                                samePlaceUser = "ladakh";
                                break;
                            case "lakshadweep":
                                samePlaceUser = "lakshadweep";
                                break;
                            case "madhyapradesh-Baghelkhand":
                                samePlaceUser = "madhyapradesh-Baghelkhand";
                                break;
                            case "madhyapradesh-Bundelkhand":
                                samePlaceUser = "madhyapradesh-Bundelkhand";
                                break;
                            case "madhyapradesh-Gird":
                                samePlaceUser = "madhyapradesh-Gird";
                                break;
                            case "madhyapradesh-Mahakoshal":
                                samePlaceUser = "madhyapradesh-Mahakoshal";
                                break;
                            case "madhyapradesh-Malwa":
                                samePlaceUser = "madhyapradesh-Malwa";
                                break;
                            case "madhyapradesh-Nimar":
                                samePlaceUser = "madhyapradesh-Nimar";
                                break;
                            case "maharashtra-Amravati":
                                samePlaceUser = "maharashtra-Amravati";
                                break;
                            case "maharashtra-Aurangabad":
                                samePlaceUser = "maharashtra-Aurangabad";
                                break;
                            case "maharashtra-Mumbai":
                                samePlaceUser = "maharashtra-Mumbai";
                                break;
                            case "maharashtra-Nagpur":
                                samePlaceUser = "maharashtra-Nagpur";
                                break;
                            case "maharashtra-Nashik":
                                samePlaceUser = "maharashtra-Nashik";
                                break;
                            case "maharashtra-pune":
                                samePlaceUser = "maharashtra-pune";
                                break;
                            case "manipur":
                                samePlaceUser = "manipur";
                                break;
                            case "meghalaya":
                                samePlaceUser = "meghalaya";
                                break;
                            case "mizoram":
                                samePlaceUser = "mizoram";
                                break;
                            case "nagaland":
                                samePlaceUser = "nagaland";
                                break;
                            case "odisha-central":
                                samePlaceUser = "odisha-central";
                                break;
                            case "odisha-North":
                                samePlaceUser = "odisha-North";
                                break;
                            case "odisha-south":
                                samePlaceUser = "odisha-south";
                                break;
                            case "puducherry":
                                samePlaceUser = "puducherry";
                                break;
                            case "punjab-Doaba":
                                samePlaceUser = "punjab-Doaba";
                                break;
                            case "punjab-Majha":
                                samePlaceUser = "punjab-Majha";
                                break;
                            case "punjab-Makha":
                                samePlaceUser = "punjab-Makha";
                                break;
                            case "punjab-Malwa":
                                samePlaceUser = "punjab-Malwa";
                                break;
                            case "rajasthan-Ajmer":
                                samePlaceUser = "rajasthan-Ajmer";
                                break;
                            case "rajasthan-Bharatpur":
                                samePlaceUser = "rajasthan-Bharatpur";
                                break;
                            case "rajasthan-Bikaner":
                                samePlaceUser = "rajasthan-Bikaner";
                                break;
                            case "rajasthan-jaipur":
                                samePlaceUser = "rajasthan-jaipur";
                                break;
                            case "rajasthan-jodhpur":
                                samePlaceUser = "rajasthan-jodhpur";
                                break;
                            case "rajasthan-Kota":
                                samePlaceUser = "rajasthan-Kota";
                                break;
                            case "rajasthan-udaipur":
                                samePlaceUser = "rajasthan-udaipur";
                                break;
                            case "sikkim":
                                samePlaceUser = "sikkim";
                                break;
                            case "tamilnadu-Central":
                                samePlaceUser = "tamilnadu-Central";
                                break;
                            case "tamilnadu-North":
                                samePlaceUser = "tamilnadu-North";
                                break;
                            case "tamilnadu-South":
                                samePlaceUser = "tamilnadu-South";
                                break;
                            case "tamilnadu-West":
                                samePlaceUser = "tamilnadu-West";
                                break;
                            case "telangana":
                                samePlaceUser = "telangana";
                                break;
                            case "tripura":
                                samePlaceUser = "tripura";
                                break;
                            case "uttarpradesh-Bundelkhand":
                                samePlaceUser = "uttarpradesh-Bundelkhand";
                                break;
                            case "uttarpradesh-Central":
                                samePlaceUser = "uttarpradesh-Central";
                                break;
                            case "uttarpradesh-Eastern":
                                samePlaceUser = "uttarpradesh-Eastern";
                                break;
                            case "uttarpradesh-Western":
                                samePlaceUser = "uttarpradesh-Western";
                                break;
                            case "uttarakhand-Garhwal":
                                samePlaceUser = "uttarakhand-Garhwal";
                                break;
                            case "uttarakhand-Kumaon":
                                samePlaceUser = "uttarakhand-Kumaon";
                                break;
                            case "westbengal-Burdwan":
                                samePlaceUser = "westbengal-Burdwan";
                                break;
                            case "westbengal-Jalpaiguri":
                                samePlaceUser = "westbengal-Jalpaiguri";
                                break;
                            case "westbengal-Presidency":
                                samePlaceUser = "westbengal-Presidency";
                                break;
                            case "westbengal-Medinipur":
                                samePlaceUser = "westbengal-Medinipur";
                                break;
                            case "westbengal-Malda":
                                samePlaceUser = "westbengal-Malda";
                                break;
                            case "other":
                                samePlaceUser = "other";
                                break;
                        }
                        // Called inside this callback so the feed path is built only after both
                        // fields above are set.
                        getOppositeSexUsers();
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

    }

    /**
     * Points LocationUsersDb at LocationUsers/<place>/<opposite sex> and registers a child
     * listener that fires onChildAdded once for each existing profile and again for each one added
     * later; the listener is kept so the view can detach it.
     */
    public void getOppositeSexUsers() {
        LocationUsersDb = FirebaseDatabase.getInstance().getReference().child("LocationUsers").child(samePlaceUser).child(oppositeUserSex);
        feedListener = LocationUsersDb.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot snapshot, String s) {
                // Profiles missing any of sex, place, name or profileImageUrl are skipped entirely
                // and do not hide the spinner.
                if (snapshot.child("sex").getValue() != null && snapshot.child("place").getValue() != null && snapshot.child("name").getValue() != null && snapshot.child("profileImageUrl").getValue() != null) {

                    // The spinner hides on the first complete profile even if the filter below
                    // then leaves it out.
                    progressBar.setVisibility(View.GONE);
                    // Leaves out profiles whose connections already hold currentUId under nope or
                    // yeps, i.e. ones this user has already swiped either way.
                    if (snapshot.exists() && !snapshot.child("connections").child("nope").hasChild(currentUId) && !snapshot.child("connections").child("yeps").hasChild(currentUId)) {
                        // The empty-feed text is hidden once a profile qualifies, and is not shown
                        // again when cards run out.
                        mText2.setVisibility(View.INVISIBLE);

                        // The card keeps the literal "default" unless the stored URL differs, in
                        // which case the stored value is used as a string.
                        String profileImageUrl = "default";
                        // equals compares the raw stored value; e.g. a stored "default" leaves the
                        // card's URL as "default", any other stored string is copied through.
                        if (!snapshot.child("profileImageUrl").getValue().equals("default")) {
                            profileImageUrl = snapshot.child("profileImageUrl").getValue().toString();
                        }
                        // The node key becomes the card's user id, which the swipe handlers use as
                        // the other user's id in every write.
                        cards1 item = new cards1(snapshot.getKey(), snapshot.child("name").getValue().toString(), profileImageUrl);
                        // Appended after existing cards, so the newest profile is shown last.
                        rowItems.add(item);
                        arrayAdapter1.notifyDataSetChanged();


                    }
                }
            }

            // Edits to a profile already in the feed are not reflected in its card.
            @Override
            public void onChildChanged(DataSnapshot snapshot, String s) {

            }

            // A profile removed from the database stays in rowItems until it is swiped away.
            @Override
            public void onChildRemoved(DataSnapshot snapshot) {

            }

            @Override
            public void onChildMoved(DataSnapshot snapshot, String s) {

            }

            // A failed or cancelled listener leaves the feed as it is, with the spinner still
            // showing if nothing arrived.
            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }


    /**
     * Creates a new interstitial bound to the fragment's current context and starts loading it;
     * the previous instance is dropped even if it had loaded.
     */
    public void prepareAd() {
        mInterstitialAd = new InterstitialAd(getContext());
        // The ad unit must be set before loadAd is called on this instance.
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

        // Loading is asynchronous; isLoaded stays false until it completes, which the right-swipe
        // handler checks before showing.
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
    }
}
