/*
 * Builds the list of people who liked the current user in two rounds of one-time reads. The first
 * read lists the keys under Users/<uid>/connections/yeps. Each key then starts its own read of
 * Users/<key>, and each answer that has a name adds one RequestObject to the shared list and
 * refreshes the adapter. Rows appear in the order the reads return, not the order of the keys.
 */
package com.soldalia.request;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.soldalia.datefree.R;

import java.util.ArrayList;

/**
 * Lists the users who liked the current user, read once from Users/<uid>/connections/yeps, with
 * each liker's name and image from Users/<liker id>.
 */
public class RequestFragment extends Fragment {

    private RecyclerView.Adapter mRequestAdapter;
    private String currentUserID;
    /**
     * The list is handed to requestAdapter at creation and afterward only grows, as each per-user
     * read adds a row.
     */
    private ArrayList<RequestObject> resultsRequests = new ArrayList<RequestObject>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_request, container, false);

        currentUserID = FirebaseAuth.getInstance().getCurrentUser().getUid();

        RecyclerView mRecyclerView = view.findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRequestAdapter = new requestAdapter(resultsRequests, getContext());
        mRecyclerView.setAdapter(mRequestAdapter);

        getUserRequestId();
        return view;
    }

    private void getUserRequestId() {
        DatabaseReference requestDb = FirebaseDatabase.getInstance().getReference().child("Users").child(currentUserID).child("connections").child("yeps");
        requestDb.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Only the keys are used; the value stored under each liker's id is not read.
                for (DataSnapshot request : dataSnapshot.getChildren()) {
                    // An empty yeps node starts no reads and leaves the list empty.
                    FetchRequestInformation(request.getKey());
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    private void FetchRequestInformation(String key) {
        DatabaseReference userDb = FirebaseDatabase.getInstance().getReference().child("Users").child(key);
        userDb.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // A liker whose account is gone, or who has no name yet, gets no row.
                if (dataSnapshot.exists() && dataSnapshot.child("name").getValue() != null) {
                    String name = dataSnapshot.child("name").getValue().toString();
                    // requestAdapter needs a url, so a missing one is "default".
                    String profileImageUrl = "default";
                    if (dataSnapshot.child("profileImageUrl").getValue() != null) {
                        profileImageUrl = dataSnapshot.child("profileImageUrl").getValue().toString();
                    }
                    // dataSnapshot.getKey() is the liker's id, the same key that was read from
                    // yeps.
                    resultsRequests.add(new RequestObject(dataSnapshot.getKey(), name, profileImageUrl));
                    // This is called after each added row, so the list redraws once per liker
                    // found.
                    mRequestAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }
}
