/*
 * Shows the match history of the player held in AppConstants.PLAYER_SELECTED. initViews first
 * fills the header views from that player, then builds the list adapter over mList, and only then
 * calls getData. getData sends a single history request. Its success callback turns each returned
 * match into a TeamHistoryModel, appends it to that same list, and adds the score to a running
 * total. After the loop it notifies the adapter once and shows the total points.
 */
package com.renrofen.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renrofen.R;
import com.renrofen.adapter.TeamHistoryAdapter;
import com.renrofen.model.v2.PlayerHistoryResponse;
import com.renrofen.model.v2.TeamHistoryModel;
import com.renrofen.retrofit.APIClient;
import com.renrofen.utils.AppConstants;
import com.renrofen.utils.DateUtils;
import com.renrofen.utils.RequestCallBack;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class PlayerHistoryActivity extends AppCompatActivity {
    public RecyclerView recyclerView;
    /**
     * The same list object is passed to the adapter in initViews, so getData only appends to it
     * and then calls notifyDataSetChanged.
     */
    public List<TeamHistoryModel> mList = new ArrayList<>();
    public TeamHistoryAdapter adapter;
    public ImageView playerImg, close;
    public TextView title, credits, totalPoints, role, team;
    /**
     * Running sum of the non-null match scores. It starts at 0 and is only ever added to.
     */
    public int totalPoint = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_player_history);
        initViews();
    }

    public void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.player_info_recycler);
        title = (TextView) findViewById(R.id.title);
        credits = (TextView) findViewById(R.id.credits);
        totalPoints = (TextView) findViewById(R.id.total_points);
        role = (TextView) findViewById(R.id.role);
        team = (TextView) findViewById(R.id.team);
        playerImg = (ImageView) findViewById(R.id.player_pic);
        close = (ImageView) findViewById(R.id.close);

        // Glide loads the player picture asynchronously, so the header text below is set without
        // waiting for the image.
        Glide.with(this)
                .load(AppConstants.PLAYER_SELECTED.getPlayerImage())
                .into(playerImg);

        title.setText(AppConstants.PLAYER_SELECTED.getName());
        credits.setText(String.valueOf(AppConstants.PLAYER_SELECTED.getCredits()));
        role.setText(AppConstants.PLAYER_SELECTED.getPlayerRole());
        team.setText(AppConstants.PLAYER_SELECTED.getPlayerCountry());
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        // The adapter must exist before getData runs, because the success callback calls
        // adapter.notifyDataSetChanged.
        adapter = new TeamHistoryAdapter(this, mList);

        recyclerView.setAdapter(adapter);
        getData();
    }

    private void getData() {
        // The pid string is parsed to an int before the request is built, so a non-numeric pid
        // throws NumberFormatException and no call is sent. The fixed values 100 and 0 are passed
        // along with it.
        Call<PlayerHistoryResponse> call = APIClient.getClient().getPlayerHistory(Integer.parseInt(AppConstants.PLAYER_SELECTED.getPid()), 100, 0);
        call.enqueue(new RequestCallBack<PlayerHistoryResponse>(this) {
            @Override
            public void success(Call<PlayerHistoryResponse> call, Response<PlayerHistoryResponse> response) {
                PlayerHistoryResponse playerHistoryResponse = response.body();
                for (int i = 0; i < playerHistoryResponse.getResults().size(); i++) {

                    PlayerHistoryResponse.MatchResponse matchResponse = playerHistoryResponse.getResults().get(i);

                    TeamHistoryModel teamHistoryModel = new TeamHistoryModel();
                    // A null score shows as "0" and adds nothing to the total. Any other score is
                    // shown as given and also parsed into the sum. For example, scores "12", null
                    // and "30" give rows 12, 0 and 30 and a total of 42. A non-integer string such
                    // as "12.5" throws NumberFormatException at the parse.
                    if (matchResponse.getPlayer_score_in_match() == null)
                            teamHistoryModel.setPoints("0");
                    else {
                        teamHistoryModel.setPoints(matchResponse.getPlayer_score_in_match());
                        totalPoint += Integer.parseInt(matchResponse.getPlayer_score_in_match());
                    }
                    teamHistoryModel.setTeamNames(matchResponse.getSeries_name());
                    // The raw match date is converted by DateUtils.getDate before it is stored on
                    // the row model.
                    teamHistoryModel.setMatchDate(DateUtils.getDate(matchResponse.getMatch_date()));
                    mList.add(teamHistoryModel);

                }
                // The adapter is notified once, after every row has been appended, and only then
                // is the total written to the header.
                adapter.notifyDataSetChanged();
                totalPoints.setText(String.valueOf(totalPoint));
            }
        });
    }
}
