/*
 * Binds a list of OurteamModel entries to RecyclerView rows inflated from ourteam_item. The view
 * holder finds the four views once for each inflated row, and onBindViewHolder sets the two
 * drawable ids and the two texts of the entry at that position.
 */
package com.dorvivik.javaclasses;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvivik.R;
import com.dorvivik.datamodels.OurteamModel;

import java.util.List;

/**
 * One row a team member: background, photo, name and designation.
 */
public class OurteamAdapter extends RecyclerView.Adapter<OurteamAdapter.OurteamViewHolder> {
    Context context;
    /**
     * Kept by reference and read at every bind and count, so a change to it shows only after a
     * notify call on this adapter.
     */
    List<OurteamModel> ourteamList;

    public OurteamAdapter(Context context, List<OurteamModel> ourteamList) {
        this.context = context;
        this.ourteamList = ourteamList;
    }

    @Override
    public OurteamViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent for its layout params but not attached; the RecyclerView
        // attaches the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.ourteam_item, parent, false);
        return new OurteamViewHolder(view);
    }

    @Override
    public void onBindViewHolder(OurteamViewHolder holder, int position) {
        OurteamModel ourteamModel = ourteamList.get(position);
        // setImageResource takes the drawable ids stored in the model.
        holder.background.setImageResource(ourteamModel.getBackground());
        holder.photo.setImageResource(ourteamModel.getPhoto());
        holder.name.setText(ourteamModel.getName());
        holder.designation.setText(ourteamModel.getDesignation());
    }

    @Override
    public int getItemCount() {
        return ourteamList.size();
    }

    public class OurteamViewHolder extends RecyclerView.ViewHolder {
        private ImageView background;
        private ImageView photo;
        private TextView name;
        private TextView designation;

        /**
         * The lookups happen once here, so rebinding a recycled row only sets values.
         */
        public OurteamViewHolder(View itemView) {
            super(itemView);
            background = itemView.findViewById(R.id.ourteam_background);
            photo = itemView.findViewById(R.id.ourteam_photo);
            name = itemView.findViewById(R.id.ourteam_name);
            designation = itemView.findViewById(R.id.ourteam_designation);
        }
    }
}
