/*
 * Lists the current match's leagues as cards showing the prize pool, winners, entry fee and a fill
 * gauge with a status label based on the share of spots taken. Each bind sets the join label from
 * local data (JOIN, Filled or INVITE) and starts a joined-leagues request whose reply may relabel
 * it JOINED, and the label then decides what a tap does. The join, breakdown and leaderboard flows
 * write the chosen league and mode flags into AppConstants for the activities they start. Every
 * callback casts the context to Activity.
 */
package com.renrofen.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renrofen.R;
import com.renrofen.activity.AllLeaguesLeaderBoardActivity;
import com.renrofen.activity.SavedTeamsActivity;
import com.renrofen.activity.TeamSelectionActivity;
import com.renrofen.model.LeaderBoardTeam;
import com.renrofen.model.League;
import com.renrofen.model.v2.BreakdownModel;
import com.renrofen.model.v2.JoinedLeaguesModel;
import com.renrofen.model.v2.TeamModel;
import com.renrofen.model.v2.TeamsModel;
import com.renrofen.retrofit.APIClient;
import com.renrofen.utils.AppConstants;
import com.renrofen.utils.RequestCallBack;
import com.renrofen.utils.SessionManager;
import com.renrofen.utils.Utils;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class NormalLeaguesFragmentAdapter extends RecyclerView.Adapter<NormalLeaguesFragmentAdapter.MyViewHolder> {

    private Context mContext;
    private List<League> mList;
    /**
     * Request code for the one launch that expects a result, the join path taken when the user has
     * no saved teams.
     */
    private int REQUEST_FOR_ACTIVITY_CODE = 1;
    SessionManager sessionManager;

    public NormalLeaguesFragmentAdapter(Context context, List<League> list) {
        mContext = context;
        mList = list;
        sessionManager = new SessionManager(mContext);
    }

    @Override
    public NormalLeaguesFragmentAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.leagues_view_item, parent, false);
        return new NormalLeaguesFragmentAdapter.MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final NormalLeaguesFragmentAdapter.MyViewHolder holder, final int position) {
        final League league = mList.get(position);

        // Only the whole part of the amount is shown after the rs string. "1500.50" splits on the
        // literal dot to "1500", and an amount without a dot is shown as is.
        if (league.getTotalWinningAmount().contains(".")) {
            holder.totalWinningPrice.setText(mContext.getResources().getString(R.string.rs) + league.getTotalWinningAmount().split("\\.")[0]);
        } else {
            holder.totalWinningPrice.setText(mContext.getResources().getString(R.string.rs)  + league.getTotalWinningAmount());
        }

        holder.winners.setText(String.valueOf(league.getNoOfWinners()));
        holder.join.setText("JOIN");
        holder.progressBar.setProgress(league.getTeamsJoined());
        holder.progressBar.setMax(league.getNoOfParticipants());
        holder.entryFee.setText(mContext.getResources().getString(R.string.rs) + league.getEntryFee());

        // The subtraction runs before the concatenation. With 100 participants and 30 joined, the
        // text is "70 spots leftout 100".
        holder.progress.setText(league.getNoOfParticipants() - league.getTeamsJoined() + " spots leftout " + league.getNoOfParticipants());

        // The cast keeps the division fractional, so 30 of 100 gives 30.0. With zero participants
        // the quotient is NaN or infinite.
        double percentage = ((double) league.getTeamsJoined() / league.getNoOfParticipants()) * 100;

        // The bands are half-open: below 20 is Opened, 20 to under 80 is Fast Filling, and 80 to
        // under 100 is Almost Full. Anything else, including 100 or more, NaN or infinity, falls
        // to Full. Only Opened uses the secondary text colour.
        if (percentage < 20) {
            holder.progressStatus.setText("Opened");
            holder.progressStatus.setTextColor(mContext.getResources().getColor(R.color.text_secondary));
        } else if (percentage >= 20 && percentage < 80) {
            holder.progressStatus.setText("Fast Filling");
            holder.progressStatus.setTextColor(mContext.getResources().getColor(R.color.progress_status_color));
        } else if (percentage >= 80 && percentage < 100) {
            holder.progressStatus.setText("Almost Full");
            holder.progressStatus.setTextColor(mContext.getResources().getColor(R.color.progress_status_color));
        } else {
            holder.progressStatus.setText("Full");
            holder.progressStatus.setTextColor(mContext.getResources().getColor(R.color.progress_status_color));
        }

        // Each tap refetches the breakdown, caches it on the League object, and shows an alert
        // built from that cached list.
        holder.breakDownArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.displayProgressDialog(mContext);
                final RequestCallBack<BreakdownModel> callback = new RequestCallBack<BreakdownModel>((Activity) mContext) {
                    @Override
                    public void success(Call<BreakdownModel> call, Response<BreakdownModel> response) {
                        Utils.dismissProgressDialog();
                        BreakdownModel breakdownModel = response.body();

                        league.setWinnersBreakDown(breakdownModel.getWinningbreakdowns());

                        Utils.showAlertDialog(mContext, league.getWinnersBreakDown());
                    }
                };

                // Integer.parseInt throws on a non-numeric league id before the request is
                // enqueued, so the progress dialog opened above stays showing.
                Call<BreakdownModel> winner_call = APIClient.getClient().getWinnerBreakdown(0, 10, Integer.parseInt(league.getLeagueId()));
                winner_call.enqueue(callback);
            }
        });



        // This request is issued on every bind. Its reply arrives after the synchronous label code
        // below has run, so a match here overwrites "Filled" or "INVITE" with "JOINED". The tag
        // tells a reply whether the holder still shows its league.
        holder.join.setTag(league);
        final RequestCallBack<JoinedLeaguesModel> callback = new RequestCallBack<JoinedLeaguesModel>((Activity) mContext) {
            @Override
            public void success(Call<JoinedLeaguesModel> call, Response<JoinedLeaguesModel> response) {
                Utils.dismissProgressDialog();

                JoinedLeaguesModel joinedLeaguesModel = response.body();

                // The loop runs over the returned page; total_count can be more than it holds.
                for (int i = 0; i < joinedLeaguesModel.getLeagues().size(); i++) {
                    JoinedLeaguesModel.JoinedLeagues joinedLeagues = joinedLeaguesModel.getLeagues().get(i);

                    // League ids are compared as strings with equals, so the match is exact and
                    // case-sensitive.
                    if (joinedLeagues.getLeague_id().equals(league.getLeagueId()) && holder.join.getTag() == league) {
                        holder.join.setClickable(false);
                        holder.join.setText("JOINED");

                    }
                }


            }
        };

        // The match id in AppConstants.MATCH_UNIQUE_ID must parse as an int, or the bind throws
        // before the request is enqueued.
        Call<JoinedLeaguesModel> call = APIClient.getClient().getUserJoinedLeagues(0, 100, Integer.parseInt(AppConstants.MATCH_UNIQUE_ID));
        call.enqueue(callback);



        // A league is Filled only when the joined count equals the participant count exactly.
        // setOnClickListener below makes the view clickable again, so it is the label test inside
        // the listener that keeps a Filled card from joining.
        if (league.getNoOfParticipants() == league.getTeamsJoined()) {
            holder.join.setClickable(false);
            holder.join.setText("Filled");

        } else {

            // Otherwise the label becomes INVITE if any team in the league belongs to the
            // session's user id, compared ignoring case. With no match, or a null teams map, it
            // stays JOIN from the start of this method.
            if (league.getTeams() != null) {
                for (LeaderBoardTeam leaderBoardTeam : league.getTeams().values()) {
                    if (leaderBoardTeam.getUserId().equalsIgnoreCase(sessionManager.getUserId())) {

                        holder.join.setText("INVITE");

                    }
                }
            }
        }
        // The label set above acts as the state. "INVITE" opens the referral, "JOINED" and
        // "Filled" do nothing, and any other label starts the join flow.
        holder.join.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.networkAvailabilityCheck(mContext);

                if (holder.join.getText().toString().equalsIgnoreCase("INVITE")) {
                    Utils.referFriend(mContext);

                } else if (!holder.join.getText().toString().equalsIgnoreCase("JOINED")
                        && !holder.join.getText().toString().equalsIgnoreCase("Filled")) {
                    Utils.displayProgressDialog(mContext);
                    // These globals are set before the teams request, so the activities started
                    // from its callback see this league with the create, premium and saved-team
                    // modes off.
                    AppConstants.CREATE_TEAM = false;
                    AppConstants.LEAGUE = mList.get(position);
                    AppConstants.FROM_PREMIUM = false;
                    AppConstants.SAVED_TEAM = false;
                    final RequestCallBack<TeamsModel> callback = new RequestCallBack<TeamsModel>((Activity) mContext) {
                        @Override
                        public void success(Call<TeamsModel> call, Response<TeamsModel> response) {
                            Utils.dismissProgressDialog();

                            Intent i;
                            TeamsModel teamsModel = response.body();

                            // If any saved team belongs to the current match, TEAMS_JOINED is
                            // emptied and SavedTeamsActivity opens, and the first such team ends
                            // the search. With saved teams but none for this match,
                            // TeamSelectionActivity opens with a plain startActivity.
                            if (teamsModel.getTeams().size() > 0) {
                                boolean gotoTeamSelection = true;

                                for (int j = 0; j < teamsModel.getTeams().size(); j++) {
                                    TeamModel teamModel = teamsModel.getTeams().get(j);

                                    if (teamModel.getMatch_id().equals(AppConstants.MATCH_UNIQUE_ID)) {
                                        AppConstants.SAVED_TEAM = false;
                                        AppConstants.TEAMS_JOINED.clear();
                                        i = new Intent(mContext, SavedTeamsActivity.class);
                                        mContext.startActivity(i);
                                        gotoTeamSelection = false;
                                        break;
                                    }
                                }

                                if (gotoTeamSelection) {
                                    AppConstants.IS_FROM_SAVED_ACTIVITY = false;
                                    i = new Intent(mContext, TeamSelectionActivity.class);
                                    mContext.startActivity(i);
                                }
                            } else {
                                // With no saved teams at all, TeamSelectionActivity is started for
                                // a result under REQUEST_FOR_ACTIVITY_CODE instead.
                                AppConstants.IS_FROM_SAVED_ACTIVITY = false;
                                i = new Intent(mContext, TeamSelectionActivity.class);
                                ((Activity) mContext).startActivityForResult(i, REQUEST_FOR_ACTIVITY_CODE);
                            }
                        }
                    };

                    Call<TeamsModel> call = APIClient.getClient().getAllTeams();
                    call.enqueue(callback);
                }
            }
        });

        // Opens the leaderboard for this league. JOINED_NORMAL is true only when the label reads
        // exactly "JOINED", which only the joined-leagues reply sets.
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.networkAvailabilityCheck(mContext);
                // position was captured at bind time and indexes mList as the list stands when the
                // tap happens.
                AppConstants.LEAGUE = mList.get(position);
                AppConstants.SAVED_TEAM = false;
                AppConstants.FROM_CURRENT = false;
                AppConstants.FROM_PREMIUM = false;
                if (holder.join.getText().equals("JOINED")) {
                    AppConstants.JOINED_NORMAL = true;
                } else AppConstants.JOINED_NORMAL = false;
                mContext.startActivity(new Intent(mContext, AllLeaguesLeaderBoardActivity.class));
            }
        });

    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Keeps the caller's list reference and rebinds the rows, and each bind issues its own
     * joined-leagues request again.
     */
    public void setData(List<League> list) {
        this.mList = list;
        this.notifyDataSetChanged();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView winners, totalWinningPrice, join, progress, progressStatus, entryFee;
        LinearLayout breakDownArrow;
        ProgressBar progressBar;
        CardView cardView;

        public MyViewHolder(View view) {
            super(view);
            join = view.findViewById(R.id.join);
            totalWinningPrice = view.findViewById(R.id.total_winning_price);
            winners = view.findViewById(R.id.winners);
            progress = view.findViewById(R.id.progress);
            progressBar = view.findViewById(R.id.progressbar);
            breakDownArrow = view.findViewById(R.id.breakdown_arrow);
            cardView = view.findViewById(R.id.card_view);
            progressStatus = view.findViewById(R.id.progress_status);
            entryFee = view.findViewById(R.id.entry_fee);
        }
    }

}
