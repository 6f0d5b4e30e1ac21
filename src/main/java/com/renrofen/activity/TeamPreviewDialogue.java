/*
 * Shows a saved team split into four role grids (wicket-keeper, batsmen, bowlers, all-rounders)
 * and closes on the close button, Back, or a downward fling. init reads the team from the shared
 * AppConstants.TEAM, sorts its players by role and builds one adapter per non-empty role. When the
 * activity is started with the "from_live" extra, it also listens to Firebase live scores,
 * rewrites each matching player's points and notifies the adapters. onDestroy removes that
 * listener.
 */
package com.renrofen.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrofen.R;
import com.renrofen.adapter.GridViewAdapter;
import com.renrofen.model.Player;
import com.renrofen.model.Team;
import com.renrofen.utils.AppConstants;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

public class TeamPreviewDialogue extends AppCompatActivity {

    GridViewAdapter wicketKeeperAdapter;
    GridViewAdapter batsmenAdapter;
    GridViewAdapter bowlersAdapter;
    GridViewAdapter allRounderAdapter;
    /**
     * Filled once in init from the team's players; the live listener later changes those players'
     * points and redraws through the adapters.
     */
    List<Player> wicketKeeperPlayers, allRounderPlayers, batsmenPlayers, bowlersPlayers;
    TextView teamName;
    private DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference();
    /**
     * liveScores and liveListener are set together, and only when the activity is opened with
     * from_live true.
     */
    private DatabaseReference liveScores;
    private ValueEventListener liveListener;
    private List<Player> players = new ArrayList<>();
    private GestureDetector gestureDetector;
    ImageView close;
    /**
     * Fling limits are compared with MotionEvent pixel coordinates and GestureDetector velocities
     * in pixels per second: at least 120 px downward, faster than 200 px/s vertically, and at most
     * 250 px of sideways drift.
     */
    private static final int SWIPE_MIN_DISTANCE = 120;

    private static final int SWIPE_THRESHOLD_VELOCITY = 200;

    private static final int SWIPE_MAX_OFF_PATH = 250;
    Team data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_preview_dialogue);
        this.wicketKeeperPlayers = new ArrayList<>();
        this.allRounderPlayers = new ArrayList<>();
        this.batsmenPlayers = new ArrayList<>();
        this.bowlersPlayers = new ArrayList<>();
        init();
        // Created after init; onTouchEvent calls it without a null check, so it must exist before
        // any touch reaches the activity.
        gestureDetector = new GestureDetector(new SwipeDetector());

    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onDestroy() {
        // A null listener means live scoring was never requested; otherwise removing it stops
        // Firebase callbacks once the screen is gone.
        if (liveListener != null) {
            liveScores.removeEventListener(liveListener);
        }
        super.onDestroy();
    }

    private void init() {
        RecyclerView wicketKeeper = (RecyclerView) findViewById(R.id.grid_wicketkeeper);
        RecyclerView allRounder = (RecyclerView) findViewById(R.id.grid_allrounder);
        RecyclerView batsmen = (RecyclerView) findViewById(R.id.grid_batsmen);
        RecyclerView bowlers = (RecyclerView) findViewById(R.id.grid_bowler);

        teamName = findViewById(R.id.team_name);
        close = (ImageView) findViewById(R.id.close);
        if (AppConstants.TEAM.getTeamName() != null) {
            teamName.setText(AppConstants.TEAM.getTeamName());
        }
        // AppConstants.TEAM must be set before this activity starts, since its players are read
        // here without a null check.
        data = AppConstants.TEAM;
        players = data.getPlayers();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Only this extra turns on live scoring; without it the grids show whatever points the
            // players already hold.
            boolean from_live = extras.getBoolean("from_live");
            if (from_live) {
                liveScores = databaseReference.child("livePlayerScores").child(AppConstants.MATCH_CRIC_ID);
                // addValueEventListener fires once with the current data and again on every change
                // under livePlayerScores/<match id>, so points keep refreshing while the activity
                // lives.
                liveListener = liveScores.addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        for (DataSnapshot postDataSnap : dataSnapshot.getChildren()) {
                            for (int i = 0; i < players.size(); i++) {
                                // Snapshot children are matched to team players by pid, ignoring
                                // case; children with no matching player change nothing.
                                if (postDataSnap.child("player").child("player_pid").getValue().toString().equalsIgnoreCase(players.get(i).getPid())) {
                                    // The raw score replaces the stored points before the
                                    // multiplier, so repeated updates do not compound: a captain
                                    // scoring 40 ends at 40 × CAPTAIN after every callback, not
                                    // multiplied again each time.
                                    players.get(i).setPoints(Double.parseDouble(postDataSnap.child("score").getValue().toString()));
                                    if (players.get(i).isCaptain()) {
                                        players.get(i).setPoints(players.get(i).getPoints() * AppConstants.CAPTAIN);
                                    } else if (players.get(i).isViceCaptain()) {
                                        players.get(i).setPoints(players.get(i).getPoints() * AppConstants.WISE_CAPTAIN);
                                    }
                                }
                            }
                        }
                        data.setPlayers(players);
                        // A role group with no players has no adapter.
                        if (wicketKeeperAdapter != null) wicketKeeperAdapter.notifyDataSetChanged();
                        if (batsmenAdapter != null) batsmenAdapter.notifyDataSetChanged();
                        if (bowlersAdapter != null) bowlersAdapter.notifyDataSetChanged();
                        if (allRounderAdapter != null) allRounderAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });
            }
        }

        // Roles are compared ignoring case; a player whose role is not BAT, WK, BOW or AR appears
        // in no grid.
        for (int i = 0; i < data.getPlayers().size(); i++) {
            if (data.getPlayers().get(i).getPlayerRole().equalsIgnoreCase("BAT")) {
                batsmenPlayers.add(data.getPlayers().get(i));
            } else if (data.getPlayers().get(i).getPlayerRole().equalsIgnoreCase("WK")) {
                wicketKeeperPlayers.add(data.getPlayers().get(i));
            } else if (data.getPlayers().get(i).getPlayerRole().equalsIgnoreCase("BOW")) {
                bowlersPlayers.add(data.getPlayers().get(i));
            } else if (data.getPlayers().get(i).getPlayerRole().equalsIgnoreCase("AR")) {
                allRounderPlayers.add(data.getPlayers().get(i));
            }
        }
        if (wicketKeeperPlayers.size() != 0) {
            // The wicket-keeper grid always uses a single column.
            wicketKeeper.setLayoutManager(new GridLayoutManager(this, 1));
            wicketKeeperAdapter = new GridViewAdapter(wicketKeeperPlayers, this);
            wicketKeeper.setAdapter(wicketKeeperAdapter);
        }

        if (batsmenPlayers.size() != 0) {
            // The span count equals the number of batsmen, so they all share one row; the size
            // check keeps it at least 1, which GridLayoutManager requires.
            batsmen.setLayoutManager(new GridLayoutManager(this, batsmenPlayers.size()));
            batsmenAdapter = new GridViewAdapter(batsmenPlayers, this);
            batsmen.setAdapter(batsmenAdapter);
        }
        if (bowlersPlayers.size() != 0) {
            bowlers.setLayoutManager(new GridLayoutManager(this, bowlersPlayers.size()));
            bowlersAdapter = new GridViewAdapter(bowlersPlayers, this);
            bowlers.setAdapter(bowlersAdapter);
        }
        if (allRounderPlayers.size() != 0) {
            allRounder.setLayoutManager(new GridLayoutManager(this, allRounderPlayers.size()));
            allRounderAdapter = new GridViewAdapter(allRounderPlayers, this);
            allRounder.setAdapter(allRounderAdapter);
        }


        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (gestureDetector != null) {
            if (gestureDetector.onTouchEvent(ev))
                // If the gestureDetector handles the event, a swipe has been
                // executed and no more needs to be done.
                return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    /**
     * Closes the preview on a downward fling.
     */
    private class SwipeDetector extends android.view.GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                               float velocityY) {

            if (Math.abs(e1.getX() - e2.getX()) > SWIPE_MAX_OFF_PATH)
                return false;

            // top to bottom
            if (e2.getY() - e1.getY() > SWIPE_MIN_DISTANCE
                    && Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY) {
                // Example: a fling from y 100 to y 300 at 500 px/s moves 200 px down and passes
                // both checks, so the preview closes; an upward fling gives a negative difference
                // and never closes it.
                finish();
                // Returning true makes dispatchTouchEvent consume the event, so no child view also
                // handles it.
                return true;
            }
            return false;
        }
    }
}
