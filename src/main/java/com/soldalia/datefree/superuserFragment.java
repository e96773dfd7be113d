/*
 * Shows the current advanced user's name and date, read once from the Advanceduser node of the
 * Firebase Realtime Database, and hides the spinner when that data arrives. The views are bound
 * first, then a single-value read fills them asynchronously, so the text views keep their layout
 * text until the callback runs. Tapping the name opens the profile screen, and tapping the info
 * view opens the screen about becoming one.
 */
package com.soldalia.datefree;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.Map;

public class superuserFragment extends Fragment {
    TextView name,date,info;
    ProgressBar progressBar;
    /**
     * These hold the last values read from the database and are set only for the fields that were
     * present.
     */
    String namesuperuser,datesuperuser;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        // Inflate the layout for this fragment
        View view =  inflater.inflate(R.layout.fragment_superuser, container, false);
        name = view.findViewById(R.id.namesuperuserinmagazine);
        date= view.findViewById(R.id.date);
        progressBar = view.findViewById(R.id.progressBarsuper);
        info = view.findViewById(R.id.howtobesuperuser);
        // A single-value listener fires once with the node's current contents and then detaches,
        // so later changes to Advanceduser do not reach this fragment while it is shown.
        FirebaseDatabase.getInstance().getReference().child("Advanceduser").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // A missing node, or one without children, returns early with the progress bar
                // still visible and both fields unchanged.
                if (!(dataSnapshot.exists() & dataSnapshot.getChildrenCount()>0)){
                    return;
                }else {
                    progressBar.setVisibility(View.GONE);
                    // The node is read as a map of named children; for example {name: A, date: B}
                    // fills both views, while a node holding only name leaves the date view as
                    // inflated.
                    Map<String,Object>maps = (Map<String,Object>) dataSnapshot.getValue();


                    if (maps.get("name")!= null){
                        namesuperuser=maps.get("name").toString();
                        name.setText(namesuperuser);
                    }
                    if (maps.get("date")!= null){
                        datesuperuser=maps.get("date").toString();
                        date.setText(datesuperuser);
                    }
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });

        // These listeners are set right after the read is started, so the name can be tapped
        // before its text has arrived.
        name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), superuserprofile.class);
                startActivity(intent);
            }
        });

        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), superuserinfo.class);
                startActivity(intent);
            }
        });

        return view;
    }
}
