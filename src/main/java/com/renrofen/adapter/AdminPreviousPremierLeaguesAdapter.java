/*
 * Shows saved premier leagues from earlier matches so an admin can select some or re-create one
 * for the current match. Each row shows the prize, winner count, entry fee and teams joined. Its
 * check and uncheck icons follow the selection kept by AdminPreviousPremierFragment, which the
 * adapter reads with isSelected and changes with addLeague and removeLeague. The create button
 * stamps the row's League with a new id and the time in AppConstants.MATCH_TIME, writes it to the
 * Firebase Realtime Database under the current match, and shows a notice in rootLayout once the
 * write succeeds.
 */
package com.renrofen.adapter;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrofen.R;
import com.renrofen.fragment.AdminPreviousPremierFragment;
import com.renrofen.model.League;
import com.renrofen.utils.AppConstants;
import com.renrofen.utils.Utils;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.List;

public class AdminPreviousPremierLeaguesAdapter extends RecyclerView.Adapter<AdminPreviousPremierLeaguesAdapter.MyViewHolder> {

    private List<League> mList;
    private Context mContext;
    private RelativeLayout rootLayout;
    /**
     * Keeps the set of selected leagues; the adapter holds no selection of its own beyond the icon
     * visibility.
     */
    private AdminPreviousPremierFragment fragment;
    private int countFlag = 0;


    public AdminPreviousPremierLeaguesAdapter(Context context, List<League> list, RelativeLayout rootLayout, AdminPreviousPremierFragment fragment){
        mContext = context;
        mList = list;
        this.rootLayout = rootLayout;
        this.fragment = fragment;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.admin_previous_leagues_view_item,parent,false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final League league = mList.get(position);

        // The currency symbol comes from a string resource. The integer counts go through
        // String.valueOf, since setText(int) would look them up as resource ids.
        holder.totalWinningPrice.setText(mContext.getResources().getString(R.string.rs)+league.getTotalWinningAmount());
        holder.winners.setText(String.valueOf(league.getNoOfWinners()));
        holder.entryFee.setText(league.getEntryFee());
        holder.spotsFilled.setText(String.valueOf(league.getTeamsJoined()));
        // A recycled row still shows the icons of the league it held before, so they are set from
        // the fragment's selection on every bind.
        holder.check.setVisibility(fragment.isSelected(league) ? View.VISIBLE : View.GONE);
        holder.uncheck.setVisibility(fragment.isSelected(league) ? View.GONE : View.VISIBLE);

        holder.createBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                countFlag = 0;
                createLeague(position);
            }
        });

        holder.check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fragment is updated before the icons change, and the icons are flipped
                // directly so no rebind is needed.
                fragment.removeLeague(mList.get(position),position);
                holder.check.setVisibility(View.GONE);
                holder.uncheck.setVisibility(View.VISIBLE);
            }
        });

        holder.uncheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.addLeague(mList.get(position),position);
                holder.check.setVisibility(View.VISIBLE);
                holder.uncheck.setVisibility(View.GONE);
            }
        });

        // A card tap toggles the selection, reading the check icon's visibility as whether the
        // league is selected now.
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (holder.check.getVisibility()!=View.VISIBLE){
                    fragment.addLeague(mList.get(position),position);
                    holder.check.setVisibility(View.VISIBLE);
                    holder.uncheck.setVisibility(View.GONE);
                }else {
                    fragment.removeLeague(mList.get(position),position);
                    holder.check.setVisibility(View.GONE);
                    holder.uncheck.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView totalWinningPrice;
        TextView winners;
        TextView entryFee;
        TextView createBtn;
        TextView spotsFilled;
        ImageView check,uncheck;
        CardView cardView;

        public MyViewHolder(final View itemView) {
            super(itemView);
            entryFee = (TextView) itemView.findViewById(R.id.entry_fee);
            createBtn = (TextView) itemView.findViewById(R.id.create_btn);
            totalWinningPrice = (TextView) itemView.findViewById(R.id.total_winning_price);
            winners = (TextView) itemView.findViewById(R.id.winners);
            spotsFilled = (TextView) itemView.findViewById(R.id.spots_filled);
            cardView = (CardView) itemView.findViewById(R.id.card_view);
            check = (ImageView) itemView.findViewById(R.id.check);
            uncheck = (ImageView) itemView.findViewById(R.id.uncheck);
        }
    }

    public void setData(List<League> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    public void createLeague(int position) {

        DatabaseReference mDatabase = FirebaseDatabase.getInstance().getReference();
        League league = mList.get(position);
        // The key is the prefix followed by the current time in milliseconds, so two presses in
        // different milliseconds create two leagues. The League in the list is changed in place
        // and keeps this id.
        league.setLeagueId("PREVLEAGUE" + System.currentTimeMillis());
        // The league takes the time held in AppConstants.MATCH_TIME, so that field must be set for
        // the current match before create is pressed.
        league.setTime(AppConstants.MATCH_TIME);
        // The whole League is stored at leagues/<AppConstants.MATCH_UNIQUE_ID>/<league id>. With
        // only a success listener, a failed write gives the admin no message.
        mDatabase.child("leagues").child(AppConstants.MATCH_UNIQUE_ID).child(league.getLeagueId()).setValue(league).addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                Utils.displayNotification(rootLayout,"League created successfully",mContext,true);
            }
        });

    }
}
