/*
 * Shows a list of TeamHistoryModel entries, one row each, with team names, match date and points
 * copied straight from the model without formatting. setData replaces the list and redraws all
 * rows.
 */
package com.renrofen.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrofen.R;
import com.renrofen.model.v2.TeamHistoryModel;

import java.util.List;

public class TeamHistoryAdapter extends RecyclerView.Adapter<TeamHistoryAdapter.MyViewHolder> {

    private Context mContext;
    private List<TeamHistoryModel> mList;

    /**
     * Caches a row's three text views; teamNames reads the match_details view and points reads the
     * player_points view.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView teamNames, points, matchDate;

        public MyViewHolder(View view) {
            super(view);
            teamNames = (TextView) view.findViewById(R.id.match_details);
            matchDate = (TextView) view.findViewById(R.id.match_date);
            points = (TextView) view.findViewById(R.id.player_points);
        }
    }


    public TeamHistoryAdapter(Context mContext, List<TeamHistoryModel> mList) {
        this.mContext = mContext;
        this.mList = mList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_player_history, parent, false);

        return new MyViewHolder(itemView);
    }

    /**
     * Each getter's value goes to setText unchanged, so any formatting has to happen in the model.
     */
    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        TeamHistoryModel teamHistoryModel = mList.get(position);
        holder.teamNames.setText(teamHistoryModel.getTeamNames());
        holder.points.setText(teamHistoryModel.getPoints());
        holder.matchDate.setText(teamHistoryModel.getMatchDate());
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Keeps the new list by reference and calls notifyDataSetChanged, which rebinds every row
     * rather than only the changed ones.
     */
    public void setData(List<TeamHistoryModel> contestDataList) {
        this.mList = contestDataList;
        notifyDataSetChanged();
    }
}
