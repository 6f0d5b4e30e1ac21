/*
 * Binds a list of Team objects into rows of saved_teams_view_item. Each row shows a serial number,
 * the team name, the session's user image and a radio pair that reflects Team.isSelected.
 * Selection taps go to the host SavedTeamsActivity's addTeam and removeTeam, so the Context passed
 * in must be that activity. Preview and edit fetch the team's players with getTeamPlayersNew,
 * convert them into the shared players list and store the team in AppConstants.TEAM before opening
 * TeamPreviewDialogue or TeamSelectionEditActivity. The global AppConstants.SAVED_TEAM and LEAGUE
 * values decide which controls show and whether a selection tap is acted on.
 */
package com.renrofen.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrofen.R;
import com.renrofen.activity.SavedTeamsActivity;
import com.renrofen.activity.TeamPreviewDialogue;
import com.renrofen.activity.TeamSelectionEditActivity;
import com.renrofen.model.Player;
import com.renrofen.model.Team;
import com.renrofen.model.v2.TeamPlayersNewResponse;
import com.renrofen.retrofit.APIClient;
import com.renrofen.utils.AppConstants;
import com.renrofen.utils.RequestCallBack;
import com.renrofen.utils.SessionManager;
import com.renrofen.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class SavedTeamsAdapter extends RecyclerView.Adapter<SavedTeamsAdapter.MyViewHolder> {
    /**
     * Cast to SavedTeamsActivity for selection taps and to Activity for request callbacks, so it
     * must be an instance of both.
     */
    private Context mContext;
    private List<Team> mList;
    /**
     * One list reused by every preview and edit fetch in this adapter. Each successful fetch
     * clears and refills it, then hands this same instance to the clicked team, so every team
     * fetched through this adapter holds the one object.
     */
    private List<Player> players = new ArrayList<>();
    /**
     * Anchor for the "Please select league." snack notices.
     */
    private CoordinatorLayout coordinatorLayout;
    /**
     * Supplies the user image drawn in every row.
     */
    private SessionManager sessionManager;

    public SavedTeamsAdapter(Context context, CoordinatorLayout coordinatorLayout, List<Team> list) {
        mContext = context;
        mList = list;
        this.coordinatorLayout = coordinatorLayout;
        sessionManager = new SessionManager(mContext);
    }

    /**
     * Looks up each row's child views once per inflated row, so later binds reuse them without
     * calling findViewById again.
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
    public SavedTeamsAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // only so the row gets its layout params.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.saved_teams_view_item, parent, false);

        return new SavedTeamsAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final SavedTeamsAdapter.MyViewHolder holder, final int position) {
        // team and position are captured final, so every listener set below acts on the team and
        // index bound at this moment, not on any later rebinding of the holder.
        final Team team = mList.get(position);
        // Prefixes "0" to the 1-based index, for example position 0 gives "01" and position 11
        // gives "012".
        holder.sno.setText("0" + (position + 1));
        holder.sno.setText("0" + (position + 1));
        holder.teamName.setText(mList.get(position).getTeamName());
        holder.userImage.setImageDrawable(sessionManager.getUserImage());

        // The selection area is hidden for a disabled team, or for every row while saved-team mode
        // is on.
        if (mList.get(position).isDisabled() || AppConstants.SAVED_TEAM)
            holder.teamSelect.setVisibility(View.GONE);
        else
            holder.teamSelect.setVisibility(View.VISIBLE);

        // A selected row shows the filled radio and a tinted background. For a disabled team the
        // filled radio is also made unclickable, so that team cannot be deselected from it.
        if (team.isSelected()) {
            holder.radioFill.setVisibility(View.VISIBLE);
            holder.radio.setVisibility(View.GONE);
            holder.radioFill.setEnabled(!team.isDisabled());
            holder.radioFill.setClickable(!team.isDisabled());
            holder.rootLayout.setBackgroundColor(mContext.getResources().getColor(R.color.team_name));
        } else {
            holder.radioFill.setVisibility(View.GONE);
            holder.radio.setVisibility(View.VISIBLE);
            holder.rootLayout.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        }

        // The edit link appears only for teams whose edit flag is set.
        if (!team.isEditEnabled())
            holder.edit.setVisibility(View.GONE);
        else
            holder.edit.setVisibility(View.VISIBLE);

        holder.radioFill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Deselecting needs a league. Without one, only a snack notice is shown and the
                // selection stays as it is.
                if (AppConstants.LEAGUE == null) {
                    Utils.displaySnackNotification(coordinatorLayout, "Please select league.", mContext, true);
                    return;
                }
                ((SavedTeamsActivity) mContext).removeTeam(team, position);
            }
        });

        holder.teamName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the name toggles selection only outside saved-team mode. The current
                // radio visibility serves as the state: an empty radio adds the team, and a filled
                // radio removes it unless the team is disabled.
                if (!AppConstants.SAVED_TEAM) {
                    if (AppConstants.LEAGUE == null) {
                        Utils.displaySnackNotification(coordinatorLayout, "Please select league.", mContext, true);
                        return;
                    }
                    if (holder.radio.getVisibility() == View.VISIBLE) {
                        ((SavedTeamsActivity) mContext).addTeam(team, position);
                    } else if (holder.radioFill.getVisibility() == View.VISIBLE && !team.isDisabled()) {
                        ((SavedTeamsActivity) mContext).removeTeam(team, position);
                    }
                }
            }
        });

        // This tap adds the team directly, with no league check, unlike the other two selection
        // taps.
        holder.radio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((SavedTeamsActivity) mContext).addTeam(team, position);
            }
        });

        holder.preview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // parseInt throws NumberFormatException if the team id is not integer text. The
                // request runs asynchronously, and success is delivered through RequestCallBack
                // bound to the activity.
                Call<TeamPlayersNewResponse> call = APIClient.getClient().getTeamPlayersNew(Integer.parseInt(mList.get(position).getTeamId()));

                call.enqueue(new RequestCallBack<TeamPlayersNewResponse>((Activity) mContext) {
                    @Override
                    public void success(Call<TeamPlayersNewResponse> call, Response<TeamPlayersNewResponse> response) {
                        TeamPlayersNewResponse teamPlayersResponse = response.body();
                        // Cleared first so that the list holds only this response's players.
                        players.clear();

                        for (int i = 0; i < teamPlayersResponse.getResults().size(); i++) {
                            TeamPlayersNewResponse.NewPlayersResponse playersResponse = teamPlayersResponse.getResults().get(i);
                            Player player = new Player();

                            player.setPlayerImage(playersResponse.getProfile_pic());
                            player.setCredits(Double.parseDouble(playersResponse.getCredits()));
                            player.setName(playersResponse.getName());
                            player.setPlayerRole(playersResponse.getRole());
                            // The type defaults to batsman, so any role outside the four codes
                            // keeps it. Comparison ignores case, so "wk" becomes keeper.
                            player.setPlayerType("batsman");
                            player.setPlayerCountry(playersResponse.getPlayer_team_name());

                            if (playersResponse.getRole().equalsIgnoreCase("BAT"))
                                player.setPlayerType("batsman");

                            else if (playersResponse.getRole().equalsIgnoreCase("WK"))
                                player.setPlayerType("keeper");

                            else if (playersResponse.getRole().equalsIgnoreCase("BOW"))
                                player.setPlayerType("bowler");

                            else if (playersResponse.getRole().equalsIgnoreCase("AR"))
                                player.setPlayerType("allrounder");

                            // A team_player_role of "2" marks the captain and "1" the vice
                            // captain; any other value marks neither.
                            if (playersResponse.getTeam_player_role().equalsIgnoreCase("2"))
                                player.setCaptain(true);

                            else if (playersResponse.getTeam_player_role().equalsIgnoreCase("1"))
                                player.setViceCaptain(true);

                            players.add(player);
                        }

                        // The team now carries the fetched players and is published through
                        // AppConstants.TEAM, and the origin flag is set before the preview screen
                        // starts.
                        mList.get(position).setPlayers(players);
                        AppConstants.TEAM = mList.get(position);

                        AppConstants.IS_FROM_SAVED_ACTIVITY = true;
                        Intent i = new Intent(mContext, TeamPreviewDialogue.class);
                        mContext.startActivity(i);

                    }
                });
            }
        });

        holder.edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same fetch and mapping as preview. The only difference is that each player's id
                // is also copied through setPid.
                Call<TeamPlayersNewResponse> call = APIClient.getClient().getTeamPlayersNew(Integer.parseInt(mList.get(position).getTeamId()));

                call.enqueue(new RequestCallBack<TeamPlayersNewResponse>((Activity) mContext) {
                    @Override
                    public void success(Call<TeamPlayersNewResponse> call, Response<TeamPlayersNewResponse> response) {
                        TeamPlayersNewResponse teamPlayersResponse = response.body();
                        players.clear();

                        for (int i = 0; i < teamPlayersResponse.getResults().size(); i++) {
                            TeamPlayersNewResponse.NewPlayersResponse playersResponse = teamPlayersResponse.getResults().get(i);
                            Player player = new Player();

                            player.setPid(playersResponse.getId());
                            player.setPlayerImage(playersResponse.getProfile_pic());
                            player.setCredits(Double.parseDouble(playersResponse.getCredits()));
                            player.setName(playersResponse.getName());
                            player.setPlayerRole(playersResponse.getRole());
                            player.setPlayerType("batsman");
                            player.setPlayerCountry(playersResponse.getPlayer_team_name());

                            if (playersResponse.getRole().equalsIgnoreCase("BAT"))
                                player.setPlayerType("batsman");

                            else if (playersResponse.getRole().equalsIgnoreCase("WK"))
                                player.setPlayerType("keeper");

                            else if (playersResponse.getRole().equalsIgnoreCase("BOW"))
                                player.setPlayerType("bowler");

                            else if (playersResponse.getRole().equalsIgnoreCase("AR"))
                                player.setPlayerType("allrounder");

                            if (playersResponse.getTeam_player_role().equalsIgnoreCase("2"))
                                player.setCaptain(true);

                            else if (playersResponse.getTeam_player_role().equalsIgnoreCase("1"))
                                player.setViceCaptain(true);

                            players.add(player);
                        }

                        mList.get(position).setPlayers(players);
                        AppConstants.TEAM = mList.get(position);
                        // The team id is assigned from the same object it is read from, so its
                        // value does not change.
                        AppConstants.TEAM.setTeamId(mList.get(position).getTeamId());
                        // Started only after AppConstants.TEAM holds the team with its players.
                        mContext.startActivity(new Intent(mContext, TeamSelectionEditActivity.class));

                    }
                });

            }
        });
    }

    @Override
    public int getItemCount() {
        // The row count follows whatever list setData last supplied.
        return mList.size();
    }

    /**
     * Replaces the list reference and redraws all rows; the previous list is not modified.
     */
    public void setData(List<Team> list) {
        this.mList = list;
        notifyDataSetChanged();
    }
}
