/*
 * Holds the views of one request row and opens RequestProfile for that row when it is tapped. The
 * whole row view is the click target. The id is read from the id TextView at click time, so it
 * always matches whatever the adapter bound last.
 */
package com.soldalia.request;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.soldalia.datefree.R;

public class RequestViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
    public TextView mMatchId1, mMatchName1;
    public ImageView mMatchImage1;

    public RequestViewHolder(View itemView){
        super(itemView);
        itemView.setOnClickListener(this);
        mMatchId1 = itemView.findViewById(R.id.Matchid2);
        mMatchName1 = itemView.findViewById(R.id.MatchName2);
        mMatchImage1 = itemView.findViewById(R.id.MatchImage2);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(v.getContext(), RequestProfile.class);
        Bundle b = new Bundle();
        // RequestProfile receives the row's user id under the key matchId.
        b.putString("matchId", mMatchId1.getText().toString());
        intent.putExtras(b);
        v.getContext().startActivity(intent);
    }
}
