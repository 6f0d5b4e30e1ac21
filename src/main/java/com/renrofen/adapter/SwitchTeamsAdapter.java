/*
 * Shows teams in the same row layout with the same select, preview and edit controls, but routes
 * selection taps to SwitchTeamActivity, which the Context must be. Selection hiding depends only
 * on saved-team mode, and each radio tap requires a league. Players come from getTeamPlayers,
 * whose entries wrap a player object; each entry's own role code marks the captain. Preview opens
 * SavedTeamsPreviewDialog over the current screen, while edit starts TeamSelectionEditActivity,
 * and both fill the shared players list and AppConstants.TEAM first.
 */
package com.renrofen.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrofen.R;
import com.renrofen.activity.SavedTeamsPreviewDialog;
import com.renrofen.activity.SwitchTeamActivity;
import com.renrofen.activity.TeamSelectionEditActivity;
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

public class SwitchTeamsAdapter extends RecyclerView.Adapter<SwitchTeamsAdapter.MyViewHolder> {
    private Context mContext;
    private List<Team> mList;
    /**
     * A single list reused by every fetch. Each success clears it and attaches this same instance
     * to the clicked team.
     */
    private List<Player> players = new ArrayList<>();
    private CoordinatorLayout coordinatorLayout;
    private SessionManager sessionManager;

    /**
     * context must be a SwitchTeamActivity and an Activity, because the listeners cast it to both.
     */
    public SwitchTeamsAdapter(Context context, CoordinatorLayout coordinatorLayout, List<Team> list) {
        mContext = context;
        mList = list;
        this.coordinatorLayout = coordinatorLayout;
        sessionManager = new SessionManager(mContext);
    }

    /**
     * Caches the row's child views once per inflated row.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView sno;
        private TextView teamName;
        private RelativeLayout teamSelect;
        private ImageView radio;
        private ImageView radioFill;
        private RelativeLayout rootLayout;
        private TextView preview;
        private TextView edit;
        private ImageView userImage;

        public MyViewHolder(View view) {
            super(view);
            sno = (TextView) view.findViewById(R.id.sno);
            teamName = (TextView) view.findViewById(R.id.team_name);
            teamSelect = (RelativeLayout) view.findViewById(R.id.team_select);
            radio = (ImageView) view.findViewById(R.id.radio);
            radioFill = (ImageView) view.findViewById(R.id.radio_fill);
            rootLayout = (RelativeLayout) view.findViewById(R.id.root_layout);
            preview = (TextView) view.findViewById(R.id.preview);
            edit = (TextView) view.findViewById(R.id.edit);
            userImage = (ImageView) view.findViewById(R.id.user_img);
        }
    }

    @Override
    public SwitchTeamsAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.saved_teams_view_item, parent, false);

        return new SwitchTeamsAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final SwitchTeamsAdapter.MyViewHolder holder, final int position) {
        // The listeners capture this team and the bind-time position.
        final Team team = mList.get(position);
        // For example, position 0 shows "01" and position 11 shows "012".
        holder.sno.setText("0" + (position + 1));
        holder.teamName.setText(mList.get(position).getTeamName());
        holder.userImage.setImageDrawable(sessionManager.getUserImage());

        // Only saved-team mode hides the selection area; the team's disabled state is not
        // consulted here.
        if (AppConstants.SAVED_TEAM)
            holder.teamSelect.setVisibility(View.GONE);
        else
            holder.teamSelect.setVisibility(View.VISIBLE);

        if (!team.isEditEnabled())
            holder.edit.setVisibility(View.GONE);
        else
            holder.edit.setVisibility(View.VISIBLE);

        // A selected row shows the filled radio on a tinted background. Unlike the saved-teams
        // rows, the filled radio stays clickable whatever the team's state.
        if (team.isSelected()) {
            holder.radioFill.setVisibility(View.VISIBLE);
            holder.radio.setVisibility(View.GONE);
            holder.rootLayout.setBackgroundColor(mContext.getResources().getColor(R.color.team_name));
        } else {
            holder.radioFill.setVisibility(View.GONE);
            holder.radio.setVisibility(View.VISIBLE);

            holder.rootLayout.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        }


        // Removal needs a league. Without one, a snack notice is shown and the selection is
        // unchanged.
        holder.radioFill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppConstants.LEAGUE == null) {
                    Utils.displaySnackNotification(coordinatorLayout, "Please select league.", mContext, true);
                    return;
                }
                ((SwitchTeamActivity) mContext).removeTeam(team, position);
            }
        });

        holder.teamName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Outside saved-team mode, a name tap adds or removes the team based on which
                // radio is visible, with no disabled check.
                if (!AppConstants.SAVED_TEAM) {
                    if (AppConstants.LEAGUE == null) {
                        Utils.displaySnackNotification(coordinatorLayout, "Please select league.", mContext, true);
                        return;
                    }
                    if (holder.radio.getVisibility() == View.VISIBLE) {
                        ((SwitchTeamActivity) mContext).addTeam(team, position);
                    } else if (holder.radioFill.getVisibility() == View.VISIBLE) {
                        ((SwitchTeamActivity) mContext).removeTeam(team, position);
                    }
                }
            }
        });

        // Adding also requires a league here, so all three selection taps in this adapter share
        // the same guard.
        holder.radio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppConstants.LEAGUE == null) {
                    Utils.displaySnackNotification(coordinatorLayout, "Please select league.", mContext, true);
                    return;
                }
                ((SwitchTeamActivity) mContext).addTeam(team, position);
            }
        });

        holder.preview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // parseInt throws NumberFormatException on a non-numeric team id. The response
                // arrives asynchronously through RequestCallBack.
                Call<TeamPlayersResponse> call = APIClient.getClient().getTeamPlayers(Integer.parseInt(mList.get(position).getTeamId()));

                call.enqueue(new RequestCallBack<TeamPlayersResponse>((Activity) mContext) {
                    @Override
                    public void success(Call<TeamPlayersResponse> call, Response<TeamPlayersResponse> response) {
                        TeamPlayersResponse teamPlayersResponse = response.body();
                        players.clear();

                        for (int i = 0; i < teamPlayersResponse.getPlayers().size(); i++) {
                            TeamPlayersResponse.PlayersResponse playersResponse = teamPlayersResponse.getPlayers().get(i);
                            // Each entry has two levels: the player details come from getPlayer,
                            // while the entry's own getRole holds the captain code.
                            TeamPlayersResponse.PlayersResponse.PlayerNewResponse playerNewResponse = playersResponse.getPlayer();
                            Player player = new Player();

                            player.setPlayerImage(playerNewResponse.getProfile_pic());
                            player.setCredits(Double.parseDouble(playerNewResponse.getCredits()));
                            player.setName(playerNewResponse.getName());
                            player.setPlayerRole(playerNewResponse.getRole());
                            // The type defaults to batsman, so unknown role codes keep it.
                            // Matching ignores case, so "ar" becomes allrounder.
                            player.setPlayerType("batsman");
                            player.setPlayerCountry(playerNewResponse.getCountry());

                            if (playerNewResponse.getRole().equalsIgnoreCase("BAT"))
                                player.setPlayerType("batsman");

                            else if (playerNewResponse.getRole().equalsIgnoreCase("WK"))
                                player.setPlayerType("keeper");

                            else if (playerNewResponse.getRole().equalsIgnoreCase("BOW"))
                                player.setPlayerType("bowler");

                            else if (playerNewResponse.getRole().equalsIgnoreCase("AR"))
                                player.setPlayerType("allrounder");

                            // This reads the outer entry's role, not the player's: "2" marks the
                            // captain, "1" the vice captain, and anything else neither.
                            if (playersResponse.getRole().equalsIgnoreCase("2"))
                                player.setCaptain(true);

                            else if (playersResponse.getRole().equalsIgnoreCase("1"))
                                player.setViceCaptain(true);

                            players.add(player);
                        }


                        // Stores the players on the team and publishes it through
                        // AppConstants.TEAM before the dialog is built.
                        mList.get(position).setPlayers(players);
                        AppConstants.TEAM = mList.get(position);

                        // Shown as a dialog over the current activity, with no new activity
                        // started.
                        SavedTeamsPreviewDialog savedTeamsPreviewDialog = new SavedTeamsPreviewDialog(mContext);
                        savedTeamsPreviewDialog.show();

                    }
                });

            }
        });

        holder.edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Call<TeamPlayersResponse> call = APIClient.getClient().getTeamPlayers(Integer.parseInt(mList.get(position).getTeamId()));

                call.enqueue(new RequestCallBack<TeamPlayersResponse>((Activity) mContext) {
                    @Override
                    public void success(Call<TeamPlayersResponse> call, Response<TeamPlayersResponse> response) {
                        TeamPlayersResponse teamPlayersResponse = response.body();
                        players.clear();

                        // Logs the number of returned players under a debug tag before mapping
                        // them.
                        Log.d("dev123", String.valueOf(teamPlayersResponse.getPlayers().size()));
                        for (int i = 0; i < teamPlayersResponse.getPlayers().size(); i++) {
                            TeamPlayersResponse.PlayersResponse playersResponse = teamPlayersResponse.getPlayers().get(i);
                            TeamPlayersResponse.PlayersResponse.PlayerNewResponse playerNewResponse = playersResponse.getPlayer();
                            Player player = new Player();

                            player.setPlayerImage(playerNewResponse.getProfile_pic());
                            // The edit path also copies each player's id, which preview leaves
                            // unset.
                            player.setPid(playerNewResponse.getId());
                            player.setCredits(Double.parseDouble(playerNewResponse.getCredits()));
                            player.setName(playerNewResponse.getName());
                            player.setPlayerRole(playerNewResponse.getRole());
                            player.setPlayerType("batsman");
                            player.setPlayerCountry(playerNewResponse.getCountry());

                            if (playerNewResponse.getRole().equalsIgnoreCase("BAT"))
                                player.setPlayerType("batsman");

                            else if (playerNewResponse.getRole().equalsIgnoreCase("WK"))
                                player.setPlayerType("keeper");

                            else if (playerNewResponse.getRole().equalsIgnoreCase("BOW"))
                                player.setPlayerType("bowler");

                            else if (playerNewResponse.getRole().equalsIgnoreCase("AR"))
                                player.setPlayerType("allrounder");

                            if (playersResponse.getRole().equalsIgnoreCase("2"))
                                player.setCaptain(true);

                            else if (playersResponse.getRole().equalsIgnoreCase("1"))
                                player.setViceCaptain(true);

                            players.add(player);
                        }

                        mList.get(position).setPlayers(players);
                        AppConstants.TEAM = mList.get(position);
                        // TeamSelectionEditActivity starts only after AppConstants.TEAM holds the
                        // team and its players.
                        mContext.startActivity(new Intent(mContext, TeamSelectionEditActivity.class));
                    }
                });

            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Swaps the list reference and rebinds every row through notifyDataSetChanged.
     */
    public void setData(List<Team> list) {
        this.mList = list;
        notifyDataSetChanged();
    }
}
