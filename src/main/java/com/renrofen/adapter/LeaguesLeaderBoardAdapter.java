/*
 * Shows a live leaderboard with each team's name, points and rank, and highlights the user's own
 * teams. Tapping any row shows a progress dialog and requests that team's players. On reply the
 * dialog is dismissed, the entries become Player objects, and a new Team carrying the row's name
 * and these players is published through AppConstants.TEAM before TeamPreviewDialogue starts with
 * the from_live extra. If the tapped position is no longer in mList, the dialog is dismissed, a
 * toast is shown and the hosting Activity is finished.
 */
package com.renrofen.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.FacebookSdk;
import com.renrofen.R;
import com.renrofen.activity.TeamPreviewDialogue;
import com.renrofen.model.Player;
import com.renrofen.model.Team;
import com.renrofen.model.v2.TeamPlayersResponse;
import com.renrofen.retrofit.APIClient;
import com.renrofen.utils.AppConstants;
import com.renrofen.utils.RequestCallBack;
import com.renrofen.utils.SessionManager;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class LeaguesLeaderBoardAdapter extends RecyclerView.Adapter<LeaguesLeaderBoardAdapter.MyViewHolder> {


    private List<Team> mList;
    private Context mContext;
    private SessionManager sessionManager;

    /**
     * Buffer reused by every reply: cleared, then filled with the tapped team's players.
     */
    private List<Player> players = new ArrayList<>();
    private boolean flag = true;

    public ProgressDialog progressDialog;

    /**
     * Creates and shows a new dialog on each tap and swallows BadTokenException if the window can
     * no longer host one. The transparent background and the custom layout are set after show().
     */
    public void displayProgressDialog(Context context) {
        progressDialog = new ProgressDialog(context);
        try {
            progressDialog.show();
        } catch (WindowManager.BadTokenException e) {

        }

        try {
            progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } catch (IllegalArgumentException ignored) {
        }
        progressDialog.setContentView(R.layout.progress_dialog);
    }

    /**
     * Dismisses whichever dialog displayProgressDialog created last.
     */
    public void dismissProgressDialog() {
        if (progressDialog.isShowing() && progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView teamName;
        private TextView points;
        private TextView rank;
        private TextView preview;
        private LinearLayout rootLayout;
        private ImageView userImage;

        public MyViewHolder(View view) {
            super(view);
            teamName = view.findViewById(R.id.team_name);
            points = view.findViewById(R.id.points);
            rank = view.findViewById(R.id.rank);
            preview = view.findViewById(R.id.preview);
            rootLayout = view.findViewById(R.id.root_layout);
            userImage = view.findViewById(R.id.user_img);
        }
    }

    /**
     * The SessionManager is built once here and reused for every row's image.
     */
    public LeaguesLeaderBoardAdapter(Context c, List<Team> mList) {
        mContext = c;
        this.mList = mList;
        sessionManager = new SessionManager(mContext);
    }

    @Override
    public LeaguesLeaderBoardAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        final View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.leagues_leader_board_view_item, parent, false);


        return new MyViewHolder(itemView);

    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {


        final Team team = mList.get(position);
        holder.teamName.setText(team.getTeamName());
        // String.valueOf turns points and rank into text before they are shown.
        holder.points.setText(String.valueOf(team.getTotalPoints()));
        holder.rank.setText(String.valueOf(team.getRank()));
        holder.userImage.setImageDrawable(sessionManager.getUserImage());
        // Both branches set a colour, because a recycled holder would otherwise keep the previous
        // row's highlight.
        if (team.isUserTeam()) {
            holder.rootLayout.setBackgroundColor(mContext.getResources().getColor(R.color.team_name));
        } else {
            holder.rootLayout.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        }
        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                displayProgressDialog(mContext);
                flag = true;
                // The try covers only the work done on tap: the mList.get(position) lookup and
                // building the call. For example, setData may swap in a shorter list after this
                // row was bound. The success callback runs later, outside this try.
                try {
                    Call<TeamPlayersResponse> call = APIClient.getClient().getTeamPlayers(Integer.parseInt(mList.get(position).getTeamId()));
                    call.enqueue(new RequestCallBack<TeamPlayersResponse>((Activity) mContext) {
                        @Override
                        public void success(Call<TeamPlayersResponse> call, Response<TeamPlayersResponse> response) {
                            // The dialog is closed as soon as the reply arrives, before the
                            // players are parsed.
                            dismissProgressDialog();
                            TeamPlayersResponse teamPlayersResponse = response.body();
                            players.clear();
                            for (int i = 0; i < teamPlayersResponse.getPlayers().size(); i++) {
                                TeamPlayersResponse.PlayersResponse playersResponse = teamPlayersResponse.getPlayers().get(i);
                                TeamPlayersResponse.PlayersResponse.PlayerNewResponse playerNewResponse = playersResponse.getPlayer();
                                Player player = new Player();
                                player.setPid(playerNewResponse.getPid());
                                player.setPlayerImage(playerNewResponse.getProfile_pic());
                                // Credits must parse as a double; otherwise Double.parseDouble
                                // throws inside the callback.
                                player.setCredits(Double.parseDouble(playerNewResponse.getCredits()));
                                player.setName(playerNewResponse.getName());
                                player.setPlayerRole(playerNewResponse.getRole());
                                // The type defaults to batsman and is overwritten only by a
                                // recognised code. "AR" becomes allrounder, while an unknown code
                                // stays batsman.
                                player.setPlayerType("batsman");
                                player.setPlayerCountry(playerNewResponse.getCountry());
                                if (playerNewResponse.getRole().equalsIgnoreCase("BAT")) {
                                    player.setPlayerType("batsman");
                                } else if (playerNewResponse.getRole().equalsIgnoreCase("WK")) {
                                    player.setPlayerType("keeper");
                                } else if (playerNewResponse.getRole().equalsIgnoreCase("BOW")) {
                                    player.setPlayerType("bowler");
                                } else if (playerNewResponse.getRole().equalsIgnoreCase("AR")) {
                                    player.setPlayerType("allrounder");
                                }
                                // The entry's role is compared case-insensitively: "2" marks the
                                // captain and "1" the vice-captain. Every entry is then added
                                // once, whatever its role.
                                if (playersResponse.getRole().equalsIgnoreCase("2")) {
                                    player.setCaptain(true);
                                } else if (playersResponse.getRole().equalsIgnoreCase("1")) {
                                    player.setViceCaptain(true);
                                }
                                players.add(player);

                            }

                            // A new Team holding the players and the row's team name is passed
                            // through AppConstants.TEAM, so the Team in this row stays unchanged.
                            Team team = new Team();
                            team.setTeamName(mList.get(position).getTeamName());
                            team.setPlayers(players);
                            AppConstants.TEAM = team;
                            AppConstants.IS_FROM_SAVED_ACTIVITY = false;
                            Intent i = new Intent(mContext, TeamPreviewDialogue.class);
                            // The from_live extra is the only intent extra; the team itself goes
                            // through AppConstants.TEAM.
                            i.putExtra("from_live", true);
                            mContext.startActivity(i);

                        }
                    });
                }catch (IndexOutOfBoundsException e){
                    dismissProgressDialog();
                    // The toast uses the application context from the SDK, so it can still show
                    // after the Activity is finished on the next line.
                    Toast.makeText(FacebookSdk.getApplicationContext(), "Something went wrong, Please try again", Toast.LENGTH_SHORT).show();
                    ((Activity) mContext).finish();
                }

            }
        });

    }


    @Override
    public int getItemCount() {
        return mList.size();
    }


    /**
     * Replaces the team list and redraws every row.
     */
    public void setData(List<Team> data) {
        this.mList = data;
        this.notifyDataSetChanged();
    }


}
