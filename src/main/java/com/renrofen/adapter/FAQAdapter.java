/*
 * Lists FAQ questions with their answers collapsed, opening at most one answer at a time like an
 * accordion. expandedPosition is the only shared state: onBindViewHolder reads it to show or hide
 * each answer, and the question's click handler updates it and asks the list to rebind the old and
 * new rows.
 */
package com.renrofen.adapter;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renrofen.R;
import com.renrofen.model.FAQ;

import java.util.List;

public class FAQAdapter extends RecyclerView.Adapter<FAQAdapter.MyViewHolder> {

    private Context mContext;
    List<FAQ> mList;
    /**
     * -1 means no answer is open.
     */
    private int expandedPosition = -1;
    public FAQAdapter(Context context, List<FAQ> list){
        mList = list;
        mContext = context;
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        AppCompatTextView ques, ans;
        AppCompatImageView exapnd_img;

        public MyViewHolder(View itemView) {
            super(itemView);
            ques = (AppCompatTextView) itemView.findViewById(R.id.faq_ques_tv);
            ans = (AppCompatTextView) itemView.findViewById(R.id.faq_ans_tv);
            exapnd_img = (AppCompatImageView) itemView.findViewById(R.id.expand_img);
        }
    }
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.faq_item, parent, false);

        return new FAQAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {

        holder.ques.setText(mList.get(position).getQuestion());
        holder.ans.setText(mList.get(position).getAnswer());
        final boolean isExpanded = position==expandedPosition;

        if( isExpanded) {
            holder.ans.setVisibility(View.VISIBLE);
            // Resource id 0 clears the arrow image while the answer is shown.
            holder.exapnd_img.setImageResource(0);
        } else {
            holder.ans.setVisibility(View.GONE);
            holder.exapnd_img.setImageResource(R.drawable.faq_arrow);
        }

        holder.ques.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The previously open row is rebound first so it collapses. Tapping the open row
                // again keeps it open, since both notifications hit the same index.
                // getAdapterPosition gives the row's current index even if items moved after
                // binding.
                if (expandedPosition >= 0) {
                    int prev = expandedPosition;
                    notifyItemChanged(prev);
                }
                expandedPosition = holder.getAdapterPosition();
                notifyItemChanged(expandedPosition);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * expandedPosition is not reset, so the same index stays open in the new list.
     */
    public void setData(List<FAQ> mList){
        this.mList = mList;
        notifyDataSetChanged();
    }
}
