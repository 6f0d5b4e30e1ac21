/*
 * Lists players for building a team. Each row shows a shortened name, the country, credits, a
 * jersey image and either an add or a delete icon, depending on isPlayerSelected. Tapping a row
 * asks the hosting TeamSelectionActivity to add or remove that player, so the Context must be that
 * activity. Tapping the jersey opens PlayerHistoryActivity for that player. The name is tidied in
 * a local string and the Player itself is left unchanged.
 */
package com.renrofen.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renrofen.R;
import com.renrofen.activity.PlayerHistoryActivity;
import com.renrofen.activity.TeamSelectionActivity;
import com.renrofen.model.Player;
import com.renrofen.utils.AppConstants;
import com.renrofen.utils.SessionManager;

import java.util.List;
import java.util.StringTokenizer;

public class TeamSelectionAdapter extends RecyclerView.Adapter<TeamSelectionAdapter.MyViewHolder> {

    /**
     * Also the click target: it is cast to TeamSelectionActivity on row taps and is used to start
     * PlayerHistoryActivity.
     */
    private Context mContext;
    private List<Player> mList;
    private SessionManager sessionManager;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView playerName, country, points, credits;
        LinearLayout layout;
        ImageView jersey, add, delete;

        public MyViewHolder(View view) {
            super(view);
            layout = (LinearLayout) view.findViewById(R.id.root_layout);
            playerName = (TextView) view.findViewById(R.id.player_name);
            country = (TextView) view.findViewById(R.id.country);
            points = (TextView) view.findViewById(R.id.points);
            credits = (TextView) view.findViewById(R.id.credits);
            jersey = (ImageView) view.findViewById(R.id.player_jersey);
            add = (ImageView) view.findViewById(R.id.add);
            delete = (ImageView) view.findViewById(R.id.delete);
        }
    }


    public TeamSelectionAdapter(Context mContext, List<Player> mList) {
        this.mContext = mContext;
        this.mList = mList;

        sessionManager = new SessionManager(mContext);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.team_selection_view_item, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        final Player player = mList.get(position);

        if (mList.get(position).getName().contains(" ")) {
            String playerName = "";
            String name = mList.get(position).getName();
            // Collapse repeated spaces before building initials
            StringTokenizer st = new StringTokenizer(name, " ");
            StringBuffer sb = new StringBuffer();
            // StringTokenizer skips empty tokens, so leading, trailing and repeated spaces all
            // disappear, e.g. "  Aa   Bb " becomes "Aa Bb" after the trim.
            while (st.hasMoreElements()) {
                sb.append(st.nextElement());
                sb.append(" ");
            }

            name =  sb.toString().trim();
            // Three or more parts give "A.B.Cc" and any fourth part is dropped; two parts give
            // "A.Bb"; a single part is shown as is.
            if (name.split(" ").length > 2) {
                playerName = playerName + name.split(" ")[0].charAt(0) +
                        "." + name.split(" ")[1].charAt(0) +
                        "." + name.split(" ")[2];
            } else if (name.split(" ").length > 1) {
                playerName = playerName + name.split(" ")[0].charAt(0) +
                        "." + name.split(" ")[1];
            } else {
                playerName = name;
            }

            holder.playerName.setText(playerName);
        } else {
            holder.playerName.setText(mList.get(position).getName());
        }
        holder.country.setText(mList.get(position).getPlayerCountry());

        // Appending "" turns the credits into a String for setText; an int passed in directly
        // would be read as a resource id.
        holder.credits.setText(player.getCredits() + "");

        // Glide loads the image scaled to 300 by 200 pixels and falls back to player_icon when the
        // load fails.
        Glide.with(mContext).load(mList.get(position).getPlayerImage()).override(300, 200).error(R.drawable.player_icon).into(holder.jersey);
        // Every branch sets both icons' visibility and the background, so a recycled row does not
        // keep the last player's state.
        if (player.isPlayerSelected()) {
            holder.add.setVisibility(View.GONE);
            holder.delete.setVisibility(View.VISIBLE);
            holder.layout.setBackgroundColor(mContext.getResources().getColor(R.color.team_name));
        } else {
            holder.layout.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            holder.add.setVisibility(View.VISIBLE);
            holder.delete.setVisibility(View.GONE);
        }


        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the selection flag from the list at tap time, not from the bound Player,
                // and leaves the change to the activity; the icons change only when the row is
                // bound again.
                if (mList.get(position).isPlayerSelected()) {
                    ((TeamSelectionActivity) mContext).deletePlayer(mList.get(position), position);
                } else {
                    ((TeamSelectionActivity) mContext).addPlayer(mList.get(position), position);
                }
            }
        });
        holder.jersey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The Intent carries no extras, so the player reaches the next screen only through
                // this static field, which must be set before startActivity.
                AppConstants.PLAYER_SELECTED = mList.get(position);
                Intent intent = new Intent(mContext, PlayerHistoryActivity.class);
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Replaces the list reference and calls notifyDataSetChanged, so every row is bound again
     * against the new data.
     */
    public void setData(List<Player> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }
}
