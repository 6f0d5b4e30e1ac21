/*
 * Shows the teams of a league leaderboard, one row per Team with its name and the session user's
 * image, and highlights rows whose preview is enabled. Tapping a row's preview label shows a
 * progress dialog and asks the API for that team's players. When the reply arrives, each entry
 * becomes a Player, the list is stored on the row's Team, and that Team is published through
 * AppConstants.TEAM before TeamPreviewDialogue starts. The players list and progressDialog are
 * adapter-wide fields reused by every tap. mContext must be an Activity, because the request
 * callback casts it.
 */
package com.renrofen.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.design.widget.CoordinatorLayout;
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
import com.renrofen.model.v2.TeamPlayersResponse;
import com.renrofen.retrofit.APIClient;
import com.renrofen.utils.AppConstants;
import com.renrofen.utils.RequestCallBack;
import com.renrofen.utils.SessionManager;
import com.renrofen.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class LeaguesAllLeaderBoardAdapter extends RecyclerView.Adapter<LeaguesAllLeaderBoardAdapter.MyViewHolder> {


    /**
     * Rows shown by the adapter; setData swaps in a whole new list and getItemCount reads its
     * size.
     */
    private List<Team> mList;
    private Context mContext;
    private SessionManager sessionManager;
    /**
     * Buffer filled by each successful preview reply; it is cleared first, then refilled entry by
     * entry.
     */
    private List<Player> players = new ArrayList<>();
    /**
     * Used only as the anchor for the snackbar shown when a team's preview is not allowed.
     */
    private CoordinatorLayout coordinatorLayout;

    /**
     * Holds the dialog from the latest displayProgressDialog call, so dismissProgressDialog acts
     * only on the dialog created most recently.
     */
    public ProgressDialog progressDialog;

    /**
     * Builds a new dialog on every call and shows it. A BadTokenException, raised when the
     * context's window can no longer host a dialog, is swallowed so the tap does not crash. The
     * transparent background and the custom layout are applied after show().
     */
    public void displayProgressDialog(Context context) {
        progressDialog = new ProgressDialog(context);
        try {
            progressDialog.show();
        } catch (WindowManager.BadTokenException e) {

        }

        try {
            progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } catch (IllegalArgumentException e) {
        }
        progressDialog.setContentView(R.layout.progress_dialog);
    }

    public void dismissProgressDialog() {
        if (progressDialog.isShowing() && progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView teamName;
        private TextView preview;
        private LinearLayout rootLayout;
        private ImageView userImage;

        public MyViewHolder(View view) {
            super(view);
            teamName = (TextView) view.findViewById(R.id.team_name);
            preview = (TextView) view.findViewById(R.id.preview);
            rootLayout = (LinearLayout) view.findViewById(R.id.root_layout);
            userImage = (ImageView) view.findViewById(R.id.user_img);
        }
    }

    /**
     * One SessionManager is created here and reused by every bind to fetch the user image.
     */
    public LeaguesAllLeaderBoardAdapter(Context c, CoordinatorLayout coordinatorLayout, List<Team> mList) {
        mContext = c;
        this.mList = mList;
        this.coordinatorLayout = coordinatorLayout;
        sessionManager = new SessionManager(mContext);
    }

    @Override
    public LeaguesAllLeaderBoardAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        final View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.leagues_all_leader_board_view_item, parent, false);


        return new MyViewHolder(itemView);

    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {


        final Team team = mList.get(position);
        holder.teamName.setText(team.getTeamName());
        // Every row gets the same image from the session, whichever team it shows.
        holder.userImage.setImageDrawable(sessionManager.getUserImage());
        // Both branches set the background and the label's visibility, because a recycled holder
        // would otherwise keep the last row's state.
        if (team.isPreviewEnable()) {
            holder.rootLayout.setBackgroundColor(mContext.getResources().getColor(R.color.team_name));
            holder.preview.setVisibility(View.VISIBLE);
        } else {
            holder.rootLayout.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            holder.preview.setVisibility(View.GONE);
        }

        // A new listener is attached on every bind and replaces the one left on a recycled holder.
        holder.preview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                displayProgressDialog(mContext);
                if (team.isPreviewEnable()) {
                    // The team id must be a numeric string; Integer.parseInt throws
                    // NumberFormatException on the main thread, before any request is sent.
                    Call<TeamPlayersResponse> call = APIClient.getClient().getTeamPlayers(Integer.parseInt(mList.get(position).getTeamId()));
                    // RequestCallBack is given the Activity, so this cast fails with
                    // ClassCastException if the adapter was built with a non-Activity context.
                    call.enqueue(new RequestCallBack<TeamPlayersResponse>((Activity) mContext) {
                        @Override
                        public void success(Call<TeamPlayersResponse> call, Response<TeamPlayersResponse> response) {
                            TeamPlayersResponse teamPlayersResponse = response.body();
                            players.clear();
                            for (int i = 0; i < teamPlayersResponse.getPlayers().size(); i++) {
                                TeamPlayersResponse.PlayersResponse playersResponse = teamPlayersResponse.getPlayers().get(i);
                                TeamPlayersResponse.PlayersResponse.PlayerNewResponse playerNewResponse = playersResponse.getPlayer();
                                Player player = new Player();
                                player.setPlayerImage(playerNewResponse.getProfile_pic());
                                player.setCredits(Double.parseDouble(playerNewResponse.getCredits()));
                                player.setName(playerNewResponse.getName());
                                player.setPlayerRole(playerNewResponse.getRole());
                                player.setPlayerCountry(playerNewResponse.getTeam());
                                // Maps the player's role code to a type: "BAT" to batsman, "WK" to
                                // keeper, "BOW" to bowler, "AR" to allrounder. Any other code
                                // leaves the type unset.
                                if (playerNewResponse.getRole().equalsIgnoreCase("BAT")) {
                                    player.setPlayerType("batsman");
                                } else if (playerNewResponse.getRole().equalsIgnoreCase("WK")) {
                                    player.setPlayerType("keeper");
                                } else if (playerNewResponse.getRole().equalsIgnoreCase("BOW")) {
                                    player.setPlayerType("bowler");
                                } else if (playerNewResponse.getRole().equalsIgnoreCase("AR")) {
                                    player.setPlayerType("allrounder");
                                }
                                // The squad entry's own role marks the captain ("2") or the
                                // vice-captain ("1"). All three branches add the player, so each
                                // entry is added exactly once; entries with roles "2", "0", "1"
                                // give three players, the first a captain and the third a
                                // vice-captain.
                                if (playersResponse.getRole().equals("2")) {
                                    player.setCaptain(true);
                                    players.add(player);
                                } else if (playersResponse.getRole().equals("1")) {
                                    player.setViceCaptain(true);
                                    players.add(player);
                                } else {
                                    players.add(player);
                                }

                            }

                            // The players are stored on the row's Team, which is then published
                            // for TeamPreviewDialogue; the intent carries no extras.
                            mList.get(position).setPlayers(players);
                            AppConstants.TEAM = mList.get(position);
                            dismissProgressDialog();
                            AppConstants.IS_FROM_SAVED_ACTIVITY = false;
                            Intent i = new Intent(mContext, TeamPreviewDialogue.class);
                            mContext.startActivity(i);

                        }
                    });
                } else {
                    // Shown when the tapped team does not allow preview.
                    Utils.displaySnackNotification(coordinatorLayout, "You cannot view the other players.", mContext, true);

                }

            }
        });


    }


    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Replaces the row list and redraws every row.
     */
    public void setData(List<Team> data) {
        this.mList = data;
        this.notifyDataSetChanged();
    }


}
