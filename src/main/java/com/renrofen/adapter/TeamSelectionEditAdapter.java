/*
 * Lists players while a team is being edited, inflating team_selection_view_item for each row. A
 * row shows a shortened name, a two- or three-letter country code, credits, a jersey image and add
 * or delete icons according to isPlayerSelected. A row tap is forwarded as addPlayer or
 * deletePlayer to the hosting TeamSelectionEditActivity, so the Context must be that activity; the
 * jersey has no tap action here. The name is tidied in a local string and the Player is not
 * changed.
 */
package com.renrofen.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renrofen.R;
import com.renrofen.activity.TeamSelectionEditActivity;
import com.renrofen.model.Player;

import java.util.List;
import java.util.StringTokenizer;

public class TeamSelectionEditAdapter extends RecyclerView.Adapter<TeamSelectionEditAdapter.MyViewHolder> {

    /**
     * Cast to TeamSelectionEditActivity on row taps, so this adapter works only when created with
     * that activity as its Context.
     */
    private Context mContext;
    private List<Player> mList;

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


    public TeamSelectionEditAdapter(Context mContext, List<Player> mList) {
        this.mContext = mContext;
        this.mList = mList;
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

        if(mList.get(position).getName().contains(" ")){
            String playerName = "";
            String name = mList.get(position).getName();
            // Collapse repeated spaces before building initials
            StringTokenizer st = new StringTokenizer(name, " ");
            StringBuffer sb = new StringBuffer();
            // Empty tokens are skipped, so " Aa  Bb Cc " becomes "Aa Bb Cc" and is then shown as
            // "A.B.Cc".
            while (st.hasMoreElements()) {
                sb.append(st.nextElement());
                sb.append(" ");
            }

            name =  sb.toString().trim();
            // With more than three parts only the third survives as the surname, e.g. "Aa Bb Cc
            // Dd" gives "A.B.Cc"; a single part after tidying is shown as is.
            if(name.split(" ").length > 2){
                playerName = playerName + name.split(" ")[0].charAt(0) +
                        "." + name.split(" ")[1].charAt(0) +
                        "." +name.split(" ")[2];
            }else if(name.split(" ").length > 1){
                playerName = playerName + name.split(" ")[0].charAt(0) +
                        "." +name.split(" ")[1];
            }else{
                playerName = name;
            }

            holder.playerName.setText(playerName);
        }else{
            holder.playerName.setText(mList.get(position).getName());
        }

        // Multi-word countries become their initials, others a 2-3 letter prefix
        if(mList.get(position).getPlayerCountry().contains(" ")){
            String initials = "";
            // Each word adds its first letter, e.g. "South Africa" gives "SA".
            for(String c: mList.get(position).getPlayerCountry().split(" ")){
                initials = initials+c.charAt(0);
            }

            holder.country.setText(initials);
        }else{
            // A two-letter name is kept whole; any other single word is cut to three letters, e.g.
            // "England" gives "Eng".
            if(mList.get(position).getPlayerCountry().length() == 2){
                holder.country.setText(mList.get(position).getPlayerCountry().substring(0,2));

            }else{
                holder.country.setText(mList.get(position).getPlayerCountry().substring(0,3));

            }

        }

        // Converted to a String so setText treats the value as text rather than as a resource id.
        holder.credits.setText(player.getCredits()+"");

        // Scales the image to 300 by 200 pixels and falls back to the jersey drawable when the
        // load fails.
        Glide.with(mContext).load(mList.get(position).getPlayerImage()).override(300,200).error(R.drawable.jersey).into(holder.jersey);

        // Both branches set visibility and background, so a recycled row shows only this player's
        // state.
        if(player.isPlayerSelected()){
            holder.add.setVisibility(View.GONE);
            holder.delete.setVisibility(View.VISIBLE);
            holder.layout.setBackgroundColor(mContext.getResources().getColor(R.color.team_name));
        }else{
            holder.layout.setBackgroundColor(mContext.getResources().getColor(R.color.white));

            holder.add.setVisibility(View.VISIBLE);
            holder.delete.setVisibility(View.GONE);
        }


        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is read from the list at tap time; the row's icons change only on the
                // next bind.
                if(mList.get(position).isPlayerSelected()){
                    ((TeamSelectionEditActivity)mContext).deletePlayer(mList.get(position),position);
                }else{
                    ((TeamSelectionEditActivity)mContext).addPlayer(mList.get(position),position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Swaps the list reference and rebinds every row.
     */
    public void setData(List<Player> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }
}
