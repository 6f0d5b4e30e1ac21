/*
 * Shows one row per team on a league leaderboard, with its name, points, rank and winnings, and
 * highlights the user's own teams. Tapping a row shows a progress dialog and fetches that team's
 * player scores for the league in AppConstants.LEAGUE. Each score becomes a Player, the players
 * are attached to the team, and the team is published through AppConstants.TEAM before
 * TeamPreviewDialogue opens. AppConstants.LEAGUE must be set before any tap, and the context must
 * be an Activity because the request callback casts it.
 */
package com.renrofen.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrofen.R;
import com.renrofen.activity.TeamPreviewDialogue;
import com.renrofen.model.Player;
import com.renrofen.model.Team;
import com.renrofen.model.v2.PlayerPointResponse;
import com.renrofen.retrofit.APIClient;
import com.renrofen.utils.AppConstants;
import com.renrofen.utils.RequestCallBack;
import com.renrofen.utils.SessionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class LeaguesLeaderBoardVerifiedAdapter extends RecyclerView.Adapter<LeaguesLeaderBoardVerifiedAdapter.MyViewHolder> {

    /**
     * Replaced on every displayProgressDialog call, so dismissProgressDialog only ever closes the
     * most recent dialog.
     */
    public ProgressDialog progressDialog;
    private Context mContext;
    private List<Team> mList;
    private SessionManager sessionManager;
    private List<HashMap<String, String>> previousRanks;
    private double breakDownAmount = 0;
    /**
     * One list reused by every row tap. Each successful response clears it, refills it, and hands
     * that same instance to the tapped team.
     */
    private List<Player> players;
    private List<Player> player_points;

    public LeaguesLeaderBoardVerifiedAdapter(Context context, List<Team> list) {
        this.players = new ArrayList<>();
        this.player_points = new ArrayList<>();
        mContext = context;
        mList = list;
        sessionManager = new SessionManager(mContext);

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.leagues_leader_board_verified_view_item, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final Team team = mList.get(position);
        holder.teamName.setText(team.getTeamName());
        holder.points.setText(String.valueOf(team.getTotalPoints()));
        holder.rank.setText(String.valueOf(team.getRank()));
        // Every row gets the same image, the one held by the SessionManager, not a picture per
        // team.
        holder.userImage.setImageDrawable(sessionManager.getUserImage());


        // The money block is only hidden here. The winning amount text below is filled in either
        // way.
        if (!AppConstants.MONEY_DISTRIBUTED){
            holder.money.setVisibility(View.GONE);
        }
        holder.winningAmount.setText(String.valueOf(team.getWinnings()));

        // Both branches set a colour because recycled row views keep the previous row's background
        // otherwise.
        if (team.isUserTeam()) {
            holder.rootLayout.setBackgroundColor(mContext.getResources().getColor(R.color.team_name));
        } else {
            holder.rootLayout.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        }


        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                displayProgressDialog(mContext);
                // Only success is overridden. The callback reads mList.get(position) when the
                // response arrives, using the position captured at bind time.
                final RequestCallBack<PlayerPointResponse> callback = new RequestCallBack<PlayerPointResponse>((Activity) mContext) {
                    @Override
                    public void success(Call<PlayerPointResponse> call, Response<PlayerPointResponse> response) {
                        PlayerPointResponse playerPointResponse = response.body();
                        players.clear();
                        dismissProgressDialog();


                        // Double.parseDouble throws NumberFormatException on a score or credit
                        // string that is not numeric, and that aborts the rest of this callback.
                        for (int i = 0; i < playerPointResponse.getResults().size(); i++) {
                            PlayerPointResponse.PlayerPointResults playerPointResults = playerPointResponse.getResults().get(i);

                            Player player = new Player();
                            player.setPid(playerPointResults.getPlayer_id());
                            player.setPoints(Double.parseDouble(playerPointResults.getPlayer_score_in_match()));
                            player.setPlayerImage(playerPointResults.getPlayer_profile_pic());
                            player.setCredits(Double.parseDouble(playerPointResults.getPlayer_credits()));
                            player.setName(playerPointResults.getPlayer_name());
                            player.setPlayerRole(playerPointResults.getPlayer_role());
                            // "batsman" is the default type, and it is kept when the role matches
                            // none of the four codes below.
                            player.setPlayerType("batsman");
                            player.setPid(playerPointResults.getPlayer_id());
                            player.setPlayerCountry(playerPointResults.getTeam_name());


                            // Role codes map without regard to case: BAT to batsman, WK to keeper,
                            // BOW to bowler and AR to allrounder.
                            if (playerPointResults.getPlayer_role().equalsIgnoreCase("BAT")) {
                                player.setPlayerType("batsman");
                            } else if (playerPointResults.getPlayer_role().equalsIgnoreCase("WK")) {
                                player.setPlayerType("keeper");
                            } else if (playerPointResults.getPlayer_role().equalsIgnoreCase("BOW")) {
                                player.setPlayerType("bowler");
                            } else if (playerPointResults.getPlayer_role().equalsIgnoreCase("AR")) {
                                player.setPlayerType("allrounder");
                            }

                            // A team role of "2" marks the captain and "1" the vice-captain. Any
                            // other value leaves both flags at the Player defaults.
                            if (playerPointResults.getTeam_player_role().equalsIgnoreCase("2")) {
                                player.setCaptain(true);
                            } else if (playerPointResults.getTeam_player_role().equalsIgnoreCase("1")) {
                                player.setViceCaptain(true);
                            }

                            players.add(player);

                        }


                        mList.get(position).setPlayers(players);


                        // The intent carries no extras, so the team reaches the preview only
                        // through AppConstants.TEAM, which is assigned just before the launch.
                        AppConstants.TEAM = mList.get(position);
                        AppConstants.IS_FROM_SAVED_ACTIVITY = false;
                        Intent i = new Intent(mContext, TeamPreviewDialogue.class);
                        mContext.startActivity(i);

                    }
                };

                // The league id comes from AppConstants.LEAGUE and the team id from the tapped
                // row. Both are strings parsed with Integer.parseInt, which throws on a
                // non-numeric id before the request is sent.
                Call<PlayerPointResponse> playerPointCall = APIClient.getClient().getPlayerPoints(0, 20, Integer.parseInt((AppConstants.LEAGUE.getLeagueId())), Integer.parseInt(mList.get(position).getTeamId()));
                playerPointCall.enqueue(callback);
            }

        });

    }

    /**
     * Counts the teams whose rank equals itemToCheck's rank, skipping null entries. A null
     * itemToCheck skips every entry and gives 0. For ranks 1, 2, 2, 3 and an item of rank 2 the
     * result is 2, counting the item itself if it is in the list.
     */
    public int countNumberEqual(List<Team> itemList, Team itemToCheck) {
        int counter = 0;

        for (final Team i : itemList) {
            // Null checking
            if (i == null || itemToCheck == null)
                continue;

            if (i.getRank() == itemToCheck.getRank())
                counter++;
        }

        return counter;
    }

    /**
     * Builds a fresh dialog on each call. A BadTokenException from show, raised when the window
     * token is no longer valid, is swallowed. So is an IllegalArgumentException while making the
     * window background transparent. The custom layout is applied after both.
     */
    public void displayProgressDialog(Context context) {
        progressDialog = new ProgressDialog(context);
        try {
            progressDialog.show();
        } catch (WindowManager.BadTokenException e) {
        }
        try {
            progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        } catch (IllegalArgumentException ie) {
        }
        progressDialog.setContentView(R.layout.progress_dialog);
    }

    /**
     * Does nothing when no dialog was created or the last one is already closed.
     */
    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Keeps the caller's list reference rather than a copy and redraws every row.
     */
    public void setData(List<Team> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView teamName, points, rank, preview, winningAmount;
        private LinearLayout rootLayout,money;
        private ImageView userImage, cashIcon;

        public MyViewHolder(View view) {
            super(view);
            teamName = view.findViewById(R.id.team_name);
            points = view.findViewById(R.id.points);
            rank = view.findViewById(R.id.rank);
            preview = view.findViewById(R.id.preview);
            rootLayout = view.findViewById(R.id.root_layout);
            userImage = view.findViewById(R.id.user_img);
            cashIcon = view.findViewById(R.id.cash_icon);
            winningAmount = view.findViewById(R.id.winning_amount);
            money = view.findViewById(R.id.money);
        }
    }
}
