/*
 * Fills a list of league cards for the current match and turns taps into screen changes.
 * onBindViewHolder writes prize, fee and fill figures from a League, then asks the server for the
 * user's joined leagues and uses the reply to collect this row's team ids and to relabel the join
 * button. Taps hand their choice to the next screen through static AppConstants fields, such as
 * LEAGUE, TEAMS_JOINED and the FROM_ and SAVED_ flags, which are set before the activity starts.
 * The context must be an Activity, since it is cast for request callbacks and for
 * startActivityForResult.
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
import com.renrofen.model.League;
import com.renrofen.model.Team;
import com.renrofen.model.v2.BreakdownModel;
import com.renrofen.model.v2.JoinedLeaguesModel;
import com.renrofen.model.v2.TeamModel;
import com.renrofen.model.v2.TeamsModel;
import com.renrofen.retrofit.APIClient;
import com.renrofen.utils.AppConstants;
import com.renrofen.utils.RequestCallBack;
import com.renrofen.utils.SessionManager;
import com.renrofen.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class PremierLeaguesFragmentAdapter extends RecyclerView.Adapter<PremierLeaguesFragmentAdapter.MyViewHolder> {
    /**
     * Request code passed to startActivityForResult when the server returns no saved teams; the
     * other paths start activities without asking for a result.
     */
    private int REQUEST_FOR_ACTIVITY_CODE = 1;
    private List<League> mList;
    /**
     * League ids that a joined-leagues reply has matched, shared by all rows; each matching entry
     * adds the id again, so it can hold repeats, and the join tap only tests whether an id is
     * present.
     */
    private List<String> joinedLeagueIds = new ArrayList<>();
    private Context mContext;
    SessionManager sessionManager;

    public PremierLeaguesFragmentAdapter(Context context, List<League> list) {
        this.mContext = context;
        this.mList = list;
        sessionManager = new SessionManager(mContext);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.leagues_view_item, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // Filled later by the joined-leagues reply; the join listener below closes over this same
        // list, so a tap before the reply arrives sees it empty.
        final List<Team> teams = new ArrayList<>();
        final League league = mList.get(position);

        // Drops any decimal part of the prize: "1500.00" splits on the dot into "1500" and "00",
        // and only "1500" is shown after the rupee sign.
        if (league.getTotalWinningAmount().contains(".")) {
            holder.totalWinningPrice.setText(mContext.getResources().getString(R.string.rs) + (league.getTotalWinningAmount().split("\\.")[0]));
        } else {
            holder.totalWinningPrice.setText(mContext.getResources().getString(R.string.rs) + (league.getTotalWinningAmount()));
        }


        holder.winners.setText(String.valueOf(league.getNoOfWinners()));
        holder.entryFee.setText(mContext.getResources().getString(R.string.rs) + (league.getEntryFee()));

        // The label is reset on each bind because holders are reused; the checks run in order and
        // the last match wins, so a joined and full league (say 50 of 50 teams) ends as "INVITE
        // +". The join tap later reads this text to choose its branch.
        holder.join.setText("JOIN");

        if (league.isAlready_joined()) {
            holder.join.setText("JOIN+");
        }

        if (league.getTeamsJoined() >= league.getNoOfParticipants()) {
            holder.join.setText("INVITE");
        }

        if (league.isAlready_joined() && league.getTeamsJoined() >= league.getNoOfParticipants()) {
            holder.join.setText("INVITE +");
        }
        // Fetches this user's joined leagues for the current match, from offset 0 and up to 100
        // entries, once per bind. MATCH_UNIQUE_ID must parse as an int. The tag tells the reply
        // whether the holder still shows its league.
        holder.join.setTag(league);
        Call<JoinedLeaguesModel> call = APIClient.getClient().getUserJoinedLeagues(0, 100,Integer.parseInt(AppConstants.MATCH_UNIQUE_ID));
        call.enqueue(new RequestCallBack<JoinedLeaguesModel>((Activity) mContext) {
            @Override
            public void success(Call<JoinedLeaguesModel> call, Response<JoinedLeaguesModel> response) {
                JoinedLeaguesModel joinedLeaguesModel = response.body();
                // The bound is the returned list's size; the server's total_count can be more
                // than the page of 100 holds.
                for (int i = 0; i < joinedLeaguesModel.getLeagues().size(); i++) {
                    JoinedLeaguesModel.JoinedLeagues joinedLeagues = joinedLeaguesModel.getLeagues().get(i);
                    if (joinedLeagues.getLeague_id().equals(league.getLeagueId())) {
                        Team team = new Team();
                        team.setTeamId(joinedLeagues.getTeam_id());
                        teams.add(team);
                        // "JOINED" needs six or more of the user's teams in this league; the tag
                        // test stops a reply from an earlier bind from relabeling a holder that
                        // now shows another league.
                        if (teams.size() >= 6 && holder.join.getTag() == league) {
                            holder.join.setText("JOINED");
                        }
                        // The id is recorded even below six teams, so the join tap can pass on one
                        // to five teams as well.
                        joinedLeagueIds.add(league.getLeagueId());
                    }
                }
            }
        });

        // Fill share as a percent: 45 of 50 teams gives 0.9 * 100 = 90, so the bar shows 90 of
        // 100. The cast to float keeps the division from truncating to 0.
        float f = (((float) league.getTeamsJoined() / league.getNoOfParticipants()) * 100);
        holder.progressBar.setProgress((int) f);
        holder.progressBar.setMax(100);
        // With 45 of 50 teams the text reads "5 spots leftout 50".
        holder.progress.setText((league.getNoOfParticipants() - league.getTeamsJoined()) + " spots leftout " + league.getNoOfParticipants());
        // Bands are under 20 "Opened", 20 to under 80 "Fast Filling", 80 to under 100 "Almost
        // Full", and anything else "Full". With zero participants the division gives NaN or
        // infinity, which fails every band test and lands on "Full".
        double percentage = ((double) league.getTeamsJoined() / league.getNoOfParticipants()) * 100;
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
        // Loads the prize breakdown (offset 0, up to 10 entries) only when the arrow is tapped;
        // the league id must parse as an int. The reply is stored on the League object before the
        // dialog shows it.
        holder.breakDownArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.displayProgressDialog(mContext);
                final Call<BreakdownModel> winner_call = APIClient.getClient().getWinnerBreakdown(0, 10, Integer.parseInt(league.getLeagueId()));
                winner_call.enqueue(new RequestCallBack<BreakdownModel>((Activity) mContext) {
                    @Override
                    public void success(Call<BreakdownModel> call, Response<BreakdownModel> response) {
                        Utils.dismissProgressDialog();
                        BreakdownModel breakdownModel = response.body();
                        league.setWinnersBreakDown(breakdownModel.getWinningbreakdowns());
                        Utils.showAlertDialog(mContext, league.getWinnersBreakDown());
                    }
                });
            }
        });

        holder.join.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button text picks the branch: "INVITE" and "INVITE +" open the
                // refer-a-friend flow, while "JOIN", "JOIN+" and "JOINED" go on to the team flow.
                if (holder.join.getText().toString().equalsIgnoreCase("INVITE +") ||
                        holder.join.getText().toString().equalsIgnoreCase("INVITE")) {

                    Utils.referFriend(mContext);
                } else {
                    Utils.networkAvailabilityCheck(mContext);
                    Utils.displayProgressDialog(mContext);
                    // These static fields are read by the next screen; LEAGUE is the item at the
                    // position captured when this row was bound.
                    AppConstants.FROM_PREMIUM = true;
                    AppConstants.CREATE_TEAM = false;
                    AppConstants.LEAGUE = mList.get(position);
                    AppConstants.SAVED_TEAM = false;
                    // The user's teams in this league are passed on only if the joined-leagues
                    // reply has already matched the league; otherwise the flag tells the next
                    // screen that none are known.
                    if (joinedLeagueIds.contains(mList.get(position).getLeagueId())) {
                        // clear() empties whatever list TEAMS_JOINED held before. That list is
                        // then replaced by a copy of this row's teams, so a second tap does not
                        // empty the row's own list.
                        AppConstants.TEAMS_JOINED.clear();
                        AppConstants.TEAMS_JOINED_PRESENT = true;
                        AppConstants.TEAMS_JOINED = new ArrayList<>(teams);
                    } else {
                        AppConstants.TEAMS_JOINED_PRESENT = false;
                    }
                    // FROM_PREMIUM was set to true just above, so each non-invite tap requests the
                    // user's saved teams.
                    if (AppConstants.FROM_PREMIUM) {
                        Call<TeamsModel> call = APIClient.getClient().getAllTeams();
                        call.enqueue(new RequestCallBack<TeamsModel>((Activity) mContext) {
                            @Override
                            public void success(Call<TeamsModel> call, Response<TeamsModel> response) {
                                Utils.dismissProgressDialog();
                                TeamsModel teamsModel = response.body();
                                // A non-empty list is searched for a team of the current match; an
                                // empty one opens team selection for a result with
                                // REQUEST_FOR_ACTIVITY_CODE.
                                if (teamsModel.getTeams().size() > 0) {
                                    boolean flag = true;
                                    for (int i = 0; i < teamsModel.getTeams().size(); i++) {
                                        TeamModel teamModel = teamsModel.getTeams().get(i);
                                        // Match ids are compared as strings; the first saved team
                                        // for this match is enough, and the break makes sure only
                                        // one activity starts.
                                        if (teamModel.getMatch_id().equals(AppConstants.MATCH_UNIQUE_ID)) {
                                            AppConstants.SAVED_TEAM = false;
                                            Intent intent = new Intent(mContext, SavedTeamsActivity.class);
                                            mContext.startActivity(intent);
                                            flag = false;
                                            break;
                                        }
                                    }
                                    // Still true only when no saved team belongs to this match, so
                                    // the user builds a new team.
                                    if (flag) {
                                        AppConstants.IS_FROM_SAVED_ACTIVITY = false;
                                        Intent intent = new Intent(mContext, TeamSelectionActivity.class);
                                        mContext.startActivity(intent);
                                    }
                                } else {
                                    AppConstants.IS_FROM_SAVED_ACTIVITY = false;
                                    Intent intent = new Intent(mContext, TeamSelectionActivity.class);
                                    ((Activity) mContext).startActivityForResult(intent, REQUEST_FOR_ACTIVITY_CODE);
                                }
                            }
                        });
                    }
                }
            }
        });

        // Tapping the card itself opens the leaderboard for this league, with FROM_CURRENT false
        // and FROM_PREMIUM true to mark where it was opened from.
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppConstants.LEAGUE = mList.get(position);
                AppConstants.SAVED_TEAM = false;
                AppConstants.FROM_CURRENT = false;
                AppConstants.FROM_PREMIUM = true;
                mContext.startActivity(new Intent(mContext, AllLeaguesLeaderBoardActivity.class));
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Swaps in a new list reference and redraws every row; joinedLeagueIds is kept across the
     * swap.
     */
    public void setData(List<League> list) {
        this.mList = list;
        notifyDataSetChanged();
    }


    /**
     * Holds the card's views, found once when the item layout is inflated and reused on each bind.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView join;
        TextView progressStatus;
        TextView winners;
        TextView totalWinningPrice;
        CardView cardView;
        LinearLayout breakDownArrow;
        TextView entryFee;
        TextView progress;
        ProgressBar progressBar;

        public MyViewHolder(View view) {
            super(view);
            join = (TextView) view.findViewById(R.id.join);
            totalWinningPrice = (TextView) view.findViewById(R.id.total_winning_price);
            winners = (TextView) view.findViewById(R.id.winners);
            progress = (TextView) view.findViewById(R.id.progress);
            progressBar = (ProgressBar) view.findViewById(R.id.progressbar);
            breakDownArrow = (LinearLayout) view.findViewById(R.id.breakdown_arrow);
            cardView = (CardView) view.findViewById(R.id.card_view);
            entryFee = (TextView) view.findViewById(R.id.entry_fee);
            progressStatus = (TextView) view.findViewById(R.id.progress_status);
        }
    }
}
