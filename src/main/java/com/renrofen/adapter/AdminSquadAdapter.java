/*
 * Lists squad players in a RecyclerView and lets an admin give each one a role and a credit value
 * through a dialog. onBindViewHolder fills a row from a Player and makes a tap on the row open
 * showAlertDialog. That method inflates the dialog, preselects the buttons that match the player's
 * current role and credits, and installs click handlers. The chosen values live in the adapter
 * fields role and credits: the two disableAll helpers reset them and the button handlers set them.
 * The OK handler reads them, writes them into the Player and passes it with its list position to
 * the hosting AdminSqadActivity.
 */
package com.renrofen.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.renrofen.R;
import com.renrofen.activity.AdminSqadActivity;
import com.renrofen.model.Player;
import com.renrofen.utils.Utils;

import java.util.List;

public class AdminSquadAdapter extends RecyclerView.Adapter<AdminSquadAdapter.MyViewHolder> {

    private Context mContext;
    private List<Player> mList;
    /**
     * Role picked in the open dialog, one of BAT, BOW, AR or WK; null means none is picked, which
     * the OK handler rejects. The adapter shares it across dialogs, so each showAlertDialog call
     * resets it from the player before use.
     */
    private String role=null;
    /**
     * Credit value picked in the open dialog; 0 means none is picked, which the OK handler
     * rejects, so 0 is never saved as a credit value.
     */
    private double credits=0;


    /**
     * Caches the row's views once per inflated item, so binding only sets text and the click
     * listener.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView playerName,playerTeam,playerRole,playerCredits;
        LinearLayout layout;



        public MyViewHolder(View view) {
            super(view);
            playerName = (TextView) view.findViewById(R.id.player_name);
            playerTeam = (TextView) view.findViewById(R.id.player_team);
            playerRole = (TextView) view.findViewById(R.id.player_role);
            playerCredits = (TextView) view.findViewById(R.id.player_credits);
            layout=(LinearLayout)view.findViewById(R.id.root_layout);
        }
    }


    /**
     * Keeps the list reference as passed in; later replacements go through setData so the
     * RecyclerView is notified.
     */
    public AdminSquadAdapter(Context mContext, List<Player> mList) {
        this.mContext = mContext;
        this.mList = mList;

    }


    @Override
    public AdminSquadAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.squad_view_item, parent, false);

        return new AdminSquadAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final AdminSquadAdapter.MyViewHolder holder, final int position) {
        // position is final so the click listener later passes this same index to the dialog and
        // from there to addSquad.
        final Player player = mList.get(position);

        holder.playerName.setText(Utils.getShortenName(player.getName()));
        // A credit value of 0.0 counts as unassigned and shows as a dash, which matches the
        // dialog's rule that 0 means no credits are selected.
        if(player.getCredits()!=0.0){
            holder.playerCredits.setText(String.valueOf(player.getCredits()));
        }
        else{
            holder.playerCredits.setText("-");
        }

        holder.playerTeam.setText(Utils.getPlayerCountry(player.getPlayerCountry()));

        // Null and empty roles both show a dash.
        if(player.getPlayerRole()!=null) {
            if (player.getPlayerRole().length() != 0) {
                holder.playerRole.setText(player.getPlayerRole());
            } else {
                holder.playerRole.setText("-");
            }
        }
        else{
            holder.playerRole.setText("-");
        }


        // The listener is replaced on each bind, so a recycled row opens the dialog for the player
        // now bound to it.
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAlertDialog(position,player);
            }
        });




    }


    /**
     * Unchecks the four role buttons and clears role. Every selection path calls this first and
     * then checks one button, so at most one role button is checked and the field names that
     * button.
     */
    private void disableAllRoleRadio(RadioButton bat,RadioButton bow,RadioButton ar,RadioButton wk) {
        bat.setChecked(false);
        bow.setChecked(false);
        ar.setChecked(false);
        wk.setChecked(false);
        role=null;

    }


    /**
     * Same pattern for the eight credit buttons; it resets credits to 0 so a value left by an
     * earlier dialog does not carry over.
     */
    private void disableAllCreditsRadio(RadioButton seven, RadioButton eight,RadioButton eightPoint,RadioButton nine,RadioButton nine5,RadioButton ten,RadioButton ten5,RadioButton eleven) {
        seven.setChecked(false);
        eight.setChecked(false);
        eightPoint.setChecked(false);
        nine.setChecked(false);
        nine5.setChecked(false);
        ten.setChecked(false);
        ten5.setChecked(false);
        eleven.setChecked(false);
        credits=0;
    }

    /**
     * Builds and shows the edit dialog for one player. Every preselection branch below calls the
     * matching disable helper, so role and credits start from this player's values even when an
     * earlier dialog left other values in the fields.
     */
    public void showAlertDialog(final int position, final Player player){
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mContext);
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View dialogView = inflater.inflate(R.layout.admin_alert_dialog, null);
        final TextView playerName=(TextView)dialogView.findViewById(R.id.player_name);
        final TextView error=(TextView)dialogView.findViewById(R.id.error);
        final RadioButton bat = (RadioButton) dialogView.findViewById(R.id.bat);
        final RadioButton bow = (RadioButton) dialogView.findViewById(R.id.bow);
        final RadioButton ar = (RadioButton) dialogView.findViewById(R.id.ar);
        final RadioButton wk = (RadioButton) dialogView.findViewById(R.id.wk);
        final RadioButton seven = (RadioButton) dialogView.findViewById(R.id.seven_point);
        final RadioButton eight = (RadioButton) dialogView.findViewById(R.id.eight);
        final RadioButton eightPoint = (RadioButton) dialogView.findViewById(R.id.eight_point);
        final RadioButton nine = (RadioButton) dialogView.findViewById(R.id.nine);
        final RadioButton nine5 = (RadioButton) dialogView.findViewById(R.id.nine_point);
        final RadioButton ten = (RadioButton) dialogView.findViewById(R.id.ten);
        final RadioButton ten5 = (RadioButton) dialogView.findViewById(R.id.ten_point);
        final RadioButton eleven = (RadioButton) dialogView.findViewById(R.id.eleven);

        playerName.setText(player.getName()+" - "+Utils.getPlayerCountry(player.getPlayerCountry()));

        if(player.getPlayerRole()!=null) {
            if (player.getPlayerRole().length() != 0) {

                // Matching ignores case, but the field gets the upper-case form; for example a
                // stored role of "bat" checks the bat button and sets role to BAT, which is what
                // OK saves.
                if (player.getPlayerRole().equalsIgnoreCase("BAT")) {
                    disableAllRoleRadio(bat,bow,ar,wk);
                    bat.setChecked(true);
                    role = "BAT";
                } else if (player.getPlayerRole().equalsIgnoreCase("BOW")) {
                    disableAllRoleRadio(bat,bow,ar,wk);
                    bow.setChecked(true);
                    role = "BOW";
                } else if (player.getPlayerRole().equalsIgnoreCase("AR")) {
                    disableAllRoleRadio(bat,bow,ar,wk);
                    ar.setChecked(true);
                    role = "AR";
                } else if (player.getPlayerRole().equalsIgnoreCase("WK")) {
                    disableAllRoleRadio(bat,bow,ar,wk);
                    wk.setChecked(true);
                    role = "WK";
                } else {
                    disableAllRoleRadio(bat,bow,ar,wk);
                }
            } else {
                // An empty, null or unknown role leaves every role button unchecked and role null.
                disableAllRoleRadio(bat,bow,ar,wk);

            }
        }
        else{
            disableAllRoleRadio(bat,bow,ar,wk);
        }

        // Exact == on doubles works here because each listed value, 7.5 to 11.0 in steps of 0.5,
        // is exactly representable in binary. A value outside the list, such as 8.25, reaches the
        // final else. That leaves every credit button unchecked and credits at 0, so OK asks for
        // credits.
        double creds=player.getCredits();
        if(creds==7.5){
            disableAllCreditsRadio(seven,eight,eightPoint,nine,nine5,ten,ten5,eleven);
            seven.setChecked(true);
            credits=7.5;
        }
        else if(player.getCredits()==8.0){
            disableAllCreditsRadio(seven,eight,eightPoint,nine,nine5,ten,ten5,eleven);
            eight.setChecked(true);
            credits=8;
        }
        else if(player.getCredits()==8.5){
            disableAllCreditsRadio(seven,eight,eightPoint,nine,nine5,ten,ten5,eleven);
            eightPoint.setChecked(true);
            credits=8.5;
        }
        else if(player.getCredits()==9.0){
            disableAllCreditsRadio(seven,eight,eightPoint,nine,nine5,ten,ten5,eleven);
            nine.setChecked(true);
            credits=9;
        }
        else if(player.getCredits()==9.5){
            disableAllCreditsRadio(seven,eight,eightPoint,nine,nine5,ten,ten5,eleven);
            nine5.setChecked(true);
            credits=9.5;
        }

        else if(player.getCredits()==10.0){
            disableAllCreditsRadio(seven,eight,eightPoint,nine,nine5,ten,ten5,eleven);
            ten.setChecked(true);
            credits=10;
        }
        else if(player.getCredits()==10.5){
            disableAllCreditsRadio(seven,eight,eightPoint,nine,nine5,ten,ten5,eleven);
            ten5.setChecked(true);
            credits=10.5;
        }
        else if(player.getCredits()==11.0){
            disableAllCreditsRadio(seven,eight,eightPoint,nine,nine5,ten,ten5,eleven);
            eleven.setChecked(true);
            credits=11;
        }
        else{
            disableAllCreditsRadio(seven,eight,eightPoint,nine,nine5,ten,ten5,eleven);
        }

        final TextView ok=(TextView)dialogView.findViewById(R.id.ok);
        dialogBuilder.setView(dialogView);
        // The dialog is shown before the handlers are attached; the handlers capture dialog and
        // error so OK can close the dialog or show a message in place.
        final AlertDialog dialog = dialogBuilder.create();
        dialog.show();

        // Each role button clears all four and then checks itself, so the four act as a single
        // choice whatever their layout grouping.
        bat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                disableAllRoleRadio(bat,bow,ar,wk);
                bat.setChecked(true);
                role="BAT";
            }
        });
        bow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                disableAllRoleRadio(bat,bow,ar,wk);
                bow.setChecked(true);
                role="BOW";
            }
        });

        ar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                disableAllRoleRadio(bat,bow,ar,wk);
                ar.setChecked(true);
                role="AR";
            }
        });
        wk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                disableAllRoleRadio(bat,bow,ar,wk);
                wk.setChecked(true);
                role="WK";
            }
        });

        // The credit buttons follow the same pattern; each sets credits to its fixed value, from
        // 7.5 for the button held in seven up to 11.
        seven.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                disableAllCreditsRadio(seven,eight,eightPoint,nine,nine5,ten,ten5,eleven);
                seven.setChecked(true);
                credits=7.5;
            }
        });
        eight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                disableAllCreditsRadio(seven,eight,eightPoint,nine,nine5,ten,ten5,eleven);
                eight.setChecked(true);
                credits=8;
            }
        });
        eightPoint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                disableAllCreditsRadio(seven,eight,eightPoint,nine,nine5,ten,ten5,eleven);
                eightPoint.setChecked(true);
                credits=8.5;
            }
        });
        nine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                disableAllCreditsRadio(seven,eight,eightPoint,nine,nine5,ten,ten5,eleven);
                nine.setChecked(true);
                credits=9;
            }
        });
        nine5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                disableAllCreditsRadio(seven,eight,eightPoint,nine,nine5,ten,ten5,eleven);
                nine5.setChecked(true);
                credits=9.5;
            }
        });
        ten.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                disableAllCreditsRadio(seven,eight,eightPoint,nine,nine5,ten,ten5,eleven);
                ten.setChecked(true);
                credits=10;
            }
        });
        ten5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                disableAllCreditsRadio(seven,eight,eightPoint,nine,nine5,ten,ten5,eleven);
                ten5.setChecked(true);
                credits=10.5;
            }
        });
        eleven.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                disableAllCreditsRadio(seven,eight,eightPoint,nine,nine5,ten,ten5,eleven);
                eleven.setChecked(true);
                credits=11;
            }
        });

        // Role is checked before credits, so when neither is chosen only the role message shows.
        // On success the dialog closes, the Player object is updated in place, and addSquad
        // receives it with its list position. mContext must be an AdminSqadActivity or the cast
        // throws ClassCastException. After an error message the dialog stays open for another try.
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(role!=null){
                    if(credits!=0) {

                        dialog.dismiss();
                        player.setCredits(credits);
                        player.setPlayerRole(role);
                        ((AdminSqadActivity)mContext).addSquad(player,position);
                    }
                    else{
                        error.setText("*Please select the credits");
                    }
                }
                else{
                    error.setText("*Please select the role");
                }

            }
        });



    }


    /**
     * Reads the current list, so the count follows whatever setData last installed.
     */
    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Replaces the list reference and asks the RecyclerView to rebind every row, since no finer
     * change information is available.
     */
    public void setData( List<Player> mList){
        this.mList = mList;
        notifyDataSetChanged();
    }
}
