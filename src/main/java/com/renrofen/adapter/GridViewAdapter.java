/*
 * Fills a grid with a team's players, showing each player's shortened name, points, photo and a
 * captain or vice-captain badge. The name background marks each player's side by comparing their
 * country with AppConstants.TEAM_A, which CurrentFragmentAdapter sets from the tapped match. The
 * static AppConstants.IS_FROM_SAVED_ACTIVITY flag decides whether points are hidden.
 */
package com.renrofen.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renrofen.R;
import com.renrofen.model.Player;
import com.renrofen.utils.AppConstants;
import com.renrofen.utils.Utils;

import java.util.List;

public class GridViewAdapter extends RecyclerView.Adapter<GridViewAdapter.MyViewHolder>{

    private List<Player> data;
    private Context context;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView playerName, playerPoints;
        public ImageView img;
        public TextView CVC;

        public MyViewHolder(View view) {
            super(view);
            playerName = (TextView) view.findViewById(R.id.name_of_player);
            playerPoints = (TextView) view.findViewById(R.id.player_points);
            img = (ImageView) view.findViewById(R.id.player_img);
            CVC = (TextView) view.findViewById(R.id.c_vc);
        }
    }

    public GridViewAdapter(List<Player> data, Context context) {
        this.data = data;
        this.context = context;

    }

    @Override
    public GridViewAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.grid_item, parent, false);

        return new GridViewAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(GridViewAdapter.MyViewHolder holder,
                                 int position) {
        final Player player = data.get(position);
        holder.playerPoints.setText(String.valueOf(player.getPoints()));
        // The comparison ignores case. Any non-null country other than TEAM_A gets the team B
        // background, while a null country leaves whatever background the recycled view already
        // had.
        if (player.getPlayerCountry() != null) {
            if (player.getPlayerCountry().equalsIgnoreCase(AppConstants.TEAM_A)) {
                holder.playerName.setBackgroundResource(R.drawable.player_team_a);
            } else {
                holder.playerName.setBackgroundResource(R.drawable.player_team_b);
            }
        }

        if (AppConstants.IS_FROM_SAVED_ACTIVITY) {
            holder.playerPoints.setVisibility(View.GONE);
        }

        // Vice-captain is tested first, so a player flagged as both shows VC; a player with
        // neither flag has the badge hidden.
        if (player.isViceCaptain()) {
            holder.CVC.setText("VC");
            holder.CVC.setVisibility(View.VISIBLE);
        } else if (player.isCaptain()) {
            holder.CVC.setText("C");
            holder.CVC.setVisibility(View.VISIBLE);
        } else {
            holder.CVC.setVisibility(View.GONE);
        }

        holder.playerName.setText(Utils.getSimpleName(Utils.getShortenName(player.getName())));
        // Photos are decoded at 300x200, with a generic player icon shown when loading fails.
        Glide.with(context).load(player.getPlayerImage())
                .override(300,200)
                .error(R.drawable.player_icon)
                .into(holder.img);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
