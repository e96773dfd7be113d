/*
 * Binds a list of RequestObject entries to request rows. Each row shows the user id, the name, and
 * either a profile picture loaded by Glide or a bundled placeholder. The list is kept by
 * reference, so the count and contents follow any changes the caller makes. The caller still has
 * to notify the adapter for the rows to redraw.
 */
package com.soldalia.request;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.soldalia.datefree.R;

import java.util.List;

public class requestAdapter extends RecyclerView.Adapter<RequestViewHolder> {
    private Context context;
    private List<RequestObject> matchesList;

    public requestAdapter(List<RequestObject> matchesList, Context context){
        this.matchesList = matchesList;
        this.context = context;
    }

    @Override
    public RequestViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with no parent drops the root's layout attributes, which is why explicit
        // params are set next: full width, with height wrapped to the content.
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_request, null, false);
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
        layoutView.setLayoutParams(lp);
        return new RequestViewHolder(layoutView);
    }

    @Override
    public void onBindViewHolder(RequestViewHolder holder, int position) {
        holder.mMatchId1.setText(matchesList.get(position).getUserId());
        holder.mMatchName1.setText(matchesList.get(position).getName());
        // "default" means there is no image to load, so a recycled row drops the last one it
        // showed. getProfileImageUrl must not return null here.
        if(!matchesList.get(position).getProfileImageUrl().equals("default"))
            Glide.with(context).load(matchesList.get(position).getProfileImageUrl()).into(holder.mMatchImage1);
        else {
            // Clearing cancels any Glide load still pending for this view, so a late image cannot
            // overwrite the placeholder.
            Glide.with(context).clear(holder.mMatchImage1);
            holder.mMatchImage1.setImageResource(R.drawable.defaultprofile);
        }
    }

    @Override
    public int getItemCount() {
        // An empty list shows no rows.
        return matchesList.size();
    }
}
