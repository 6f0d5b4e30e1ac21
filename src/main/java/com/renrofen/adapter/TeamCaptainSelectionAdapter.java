/*
 * Renders a list of Player rows for picking a captain and vice-captain. Each row shows a shortened
 * name, a short country code and two toggles whose look follows isCaptain and isViceCaptain.
 * onBindViewHolder collapses the spacing in the name and writes it back into the Player, then
 * abbreviates the name, derives the country code and styles both toggles. Taps are not handled
 * here: they go with the bound player and position to the hosting TeamCaptainSelectionActivity, so
 * the Context passed in must be that activity. setData swaps the whole list and redraws every row.
 */
package com.renrofen.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrofen.R;
import com.renrofen.activity.TeamCaptainSelectionActivity;
import com.renrofen.model.Player;

import java.util.List;

public class TeamCaptainSelectionAdapter extends RecyclerView.Adapter<TeamCaptainSelectionAdapter.MyViewHolder> {

    /**
     * Used for resources and as the click target; it is cast to TeamCaptainSelectionActivity
     * whenever a toggle is tapped.
     */
    private Context mContext;
    /**
     * Held by reference, not copied, so name fixes made while binding also change the caller's
     * Player objects.
     */
    private List<Player> mList;

    /**
     * Looks up each row's views once, when the row is inflated, so rebinding a recycled row does
     * not search the layout again.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView playerName, country, points, vcap, cap;
        LinearLayout layout;

        public MyViewHolder(View view) {
            super(view);
            layout = (LinearLayout) view.findViewById(R.id.root_layout);
            playerName = (TextView) view.findViewById(R.id.player_name);
            country = (TextView) view.findViewById(R.id.country);
            points = (TextView) view.findViewById(R.id.points);
            vcap = (TextView) view.findViewById(R.id.vcap);
            cap = (TextView) view.findViewById(R.id.cap);
        }
    }


    public TeamCaptainSelectionAdapter(Context mContext, List<Player> mList) {
        this.mContext = mContext;
        this.mList = mList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.team_captain_selection_view_item, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // Final so the click listeners below act on this exact Player even though they run later.
        final Player player = mList.get(position);

        // Only a double space triggers the rewrite, but replaceAll then collapses every whitespace
        // run to one space, e.g. "Aa   Bb" becomes "Aa Bb". setName stores the result, so later
        // binds of the same Player skip this step.
        if (mList.get(position).getName().contains("  ")) {
            String name = mList.get(position).getName().replaceAll("\\s+", " ");
            mList.get(position).setName(name);
        }

        // Abbreviate leading name parts to initials, e.g. "A.B.Surname"
        if (mList.get(position).getName().contains(" ")) {
            String playerName = "";
            // Three or more parts give two initials plus the third part, so "Aa Bb Cc Dd" gives
            // "A.B.Cc" and the fourth part is dropped; two parts give "A.Bb".
            if (mList.get(position).getName().split(" ").length > 2) {
                playerName = playerName + mList.get(position).getName().split(" ")[0].charAt(0) +
                        "." + mList.get(position).getName().split(" ")[1].charAt(0) +
                        "." + mList.get(position).getName().split(" ")[2];
            } else if (mList.get(position).getName().split(" ").length > 1) {
                playerName = playerName + mList.get(position).getName().split(" ")[0].charAt(0) +
                        "." + mList.get(position).getName().split(" ")[1];
            } else {
                playerName = mList.get(position).getName();
            }

            holder.playerName.setText(playerName);
        } else {
            holder.playerName.setText(mList.get(position).getName());
        }

        // Multi-word countries become their initials, others a 2-3 letter prefix
        if (mList.get(position).getPlayerCountry().contains(" ")) {
            String initials = "";
            // Each word contributes its first letter, e.g. "New Zealand" gives "NZ".
            for (String c : mList.get(position).getPlayerCountry().split(" ")) {
                initials = initials + c.charAt(0);
            }

            holder.country.setText(initials);
        } else {
            // A two-letter name is shown whole; any other single word is cut to its first three
            // letters, e.g. "India" gives "Ind".
            if (mList.get(position).getPlayerCountry().length() == 2) {
                holder.country.setText(mList.get(position).getPlayerCountry().substring(0, 2));

            } else {
                holder.country.setText(mList.get(position).getPlayerCountry().substring(0, 3));

            }

        }


        // Both branches set background and text colour so a recycled row never keeps the previous
        // player's highlight.
        if (player.isCaptain()) {
            holder.cap.setBackgroundResource(R.drawable.cap_wc_selected_background);
            holder.cap.setTextColor(mContext.getResources().getColor(R.color.white));
        } else {
            holder.cap.setBackgroundResource(R.drawable.team_selection_corner_background_mini);
            holder.cap.setTextColor(mContext.getResources().getColor(R.color.text_secondary));
        }

        if (player.isViceCaptain()) {
            holder.vcap.setTextColor(mContext.getResources().getColor(R.color.white));
            holder.vcap.setBackgroundResource(R.drawable.cap_wc_selected_background);
        } else {
            holder.vcap.setTextColor(mContext.getResources().getColor(R.color.text_secondary));
            holder.vcap.setBackgroundResource(R.drawable.team_selection_corner_background_mini);
        }

        // Passes the position captured at bind time; the activity decides what selecting means,
        // and the toggle's look changes only when the row is bound again.
        holder.cap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((TeamCaptainSelectionActivity) mContext).selectCaptain(player, position);
            }
        });

        holder.vcap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((TeamCaptainSelectionActivity) mContext).selectViceCaptain(player, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Replaces the list reference and calls notifyDataSetChanged, so changed captain flags appear
     * only after this or another notify call.
     */
    public void setData(List<Player> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }
}
