/*
 * Shows one card per spin reward: a spun item shows its won amount, and an unspun one shows a spin
 * panel that opens the wheel screen. The tap passes the spin id as an extra under a key read from
 * the string resource spinid, so the wheel screen must read the same key. It then finishes the
 * host activity, so the context must be an Activity.
 */
package com.renrofen.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrofen.R;
import com.renrofen.activity.SpinningWheelDummyActivity;
import com.renrofen.model.SpinItem;

import java.util.List;

public class RewardsAdapter extends RecyclerView.Adapter<RewardsAdapter.MyViewHolder> {

    private List<SpinItem> mList;
    private Context mContext;

    public RewardsAdapter(Context context, List<SpinItem> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.rewards_view_item, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final SpinItem spinItem = mList.get(position);
        // Exactly one of the two layouts is visible per row; both are set on each bind because
        // holders are reused and may carry the other state.
        if (spinItem.isSpinStatus()) {
            holder.winAmount.setText(mContext.getResources().getString(R.string.rs)+spinItem.getSpinAmount());
            holder.spinLayout.setVisibility(View.GONE);
            holder.rootLayout.setVisibility(View.VISIBLE);
        } else {
            holder.spinLayout.setVisibility(View.VISIBLE);
            holder.rootLayout.setVisibility(View.GONE);
        }

        // The listener is set on every row, but on spun rows the panel is GONE and so receives no
        // taps.
        holder.spinLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(mContext, SpinningWheelDummyActivity.class);
                intent.putExtra(mContext.getResources().getString(R.string.spinid), spinItem.getSpinId());
                // Finishing right after the start removes the rewards screen from the back stack,
                // so backing out of the wheel does not return here.
                mContext.startActivity(intent);
                ((Activity) mContext).finish();
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }


    /**
     * Inflates the breakdown popup layout and shows it as it is; no view inside it is filled with
     * data.
     */
    public void showAlertDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mContext);
        View dialogView = LayoutInflater.from(mContext).inflate(R.layout.winner_breakown_popup, null);
        dialogBuilder.setView(dialogView);
        AlertDialog b = dialogBuilder.create();
        b.show();
    }


    /**
     * Replaces the list reference and redraws all rows.
     */
    public void setData(List<SpinItem> list) {
        this.mList = list;
        notifyDataSetChanged();
    }


    /**
     * View lookups done once per inflated row and reused on each bind.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView wonTv, winAmount;
        ImageView winImage;
        RelativeLayout rootLayout,spinLayout;
        public MyViewHolder(View view) {
            super(view);
            rootLayout = (RelativeLayout) view.findViewById(R.id.root_layout);
            spinLayout = (RelativeLayout) view.findViewById(R.id.spin_layout);
            winAmount = (TextView) view.findViewById(R.id.win_amount);
            wonTv = (TextView) view.findViewById(R.id.won_tv);
            winImage = (ImageView) view.findViewById(R.id.win_image);
        }
    }
}
