package com.renrofen.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrofen.R;
import com.renrofen.model.Player;
import com.renrofen.utils.Utils;

import java.util.List;

/**
 * Read-only list of a match's playing players with the fantasy points the admin screen computed
 * for each. Rows use squad_view_item, with the points in the credits column; the summary's
 * players carry only pid and name, so the team and role columns stay empty.
 */
public class AdminPlaying11PointsAdapter extends RecyclerView.Adapter<AdminPlaying11PointsAdapter.MyViewHolder> {

    private List<Player> mList;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView playerName, playerPoints;

        public MyViewHolder(View view) {
            super(view);
            playerName = (TextView) view.findViewById(R.id.player_name);
            playerPoints = (TextView) view.findViewById(R.id.player_credits);
        }
    }

    public AdminPlaying11PointsAdapter(Context mContext, List<Player> mList) {
        this.mList = mList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.squad_view_item, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        Player player = mList.get(position);
        holder.playerName.setText(Utils.getShortenName(player.getName()));
        holder.playerPoints.setText(String.valueOf(player.getPoints()));
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Replaces the list reference and rebinds every row.
     */
    public void setData(List<Player> list) {
        this.mList = list;
        notifyDataSetChanged();
    }
}
