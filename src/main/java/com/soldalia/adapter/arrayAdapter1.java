/*
 * Turns cards1 items into views for a list or deck widget. getView reuses a recycled view when it
 * is given one, sets the card's name, and shows either the bundled placeholder drawable or the
 * image Glide loads from the card's url.
 */
package com.soldalia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.soldalia.datefree.R;

import java.util.List;

/**
 * Draws the cards of the feed deck from R.layout.item1: the name, and the image loaded with Glide,
 * or the placeholder when the url is "default".
 */
public class arrayAdapter1 extends ArrayAdapter<cards1> {

    public arrayAdapter1(Context context, int resourceId, List<cards1> items) {
        super(context, resourceId, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        cards1 card_item = getItem(position);

        // A recycled view is filled again rather than inflated, so every field has to be set on
        // each call or it would keep the previous card's data.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item1, parent, false);
        }

        TextView name = convertView.findViewById(R.id.name);
        ImageView image = convertView.findViewById(R.id.image);

        name.setText(card_item.getName());
        // The "default" url is never loaded; it marks a profile with no image.
        if (card_item.getProfileImageUrl().equals("default")) {
            image.setImageResource(R.drawable.defaultprofile);
        } else {
            Glide.with(convertView.getContext()).load(card_item.getProfileImageUrl()).into(image);
        }

        return convertView;
    }
}
