/*
 * Feeds the comment list, where a null entry becomes a header row and each non-null entry becomes
 * a FarmCommentItem row. The constructor puts that null at index 0 of the caller's own list. The
 * activity's clears and additions therefore show once it calls notifyDataSetChanged.
 */
package com.selvedor.android.customer.homeFragmentPages.farmComment;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvedor.android.customer.R;

import java.util.List;

public class FarmCommentListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    private final int LIST_HEAD = 0;
    private final int LIST_ITEM = 1;

    private List<FarmCommentModel.DataBeanX.DataBean> commentList;

    /**
     * Inserts into the list it is given, so the caller's list gains the header slot before the
     * list is stored.
     */
    FarmCommentListAdapter(List<FarmCommentModel.DataBeanX.DataBean> commentList){
        // 首项为null，作为头部占位
        commentList.add(0, null);
        this.commentList = commentList;
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry gives LIST_HEAD (0) and anything else gives LIST_ITEM (1); for example,
        // [null, a, b] gives the types 0, 1, 1.
        if(commentList.get(position) == null){
            return LIST_HEAD;
        } else
        if(commentList.get(position) != null){
            return LIST_ITEM;
        }
        return super.getItemViewType(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        if(i == LIST_HEAD){
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_farm_comment_header, viewGroup, false);
            return new HeadViewHolder(view);
        } else
        if(i == LIST_ITEM){
            // Rows are built in code rather than inflated, so they are given the list's width here.
            FarmCommentItem farmCommentItem = new FarmCommentItem(viewGroup.getContext());
            farmCommentItem.setLayoutParams(new RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
            return new ItemViewHolder(farmCommentItem);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {
        if(holder instanceof HeadViewHolder){
            ((HeadViewHolder) holder).totalNumTextView.setText("网友点评（20）");
        } else
        if(holder instanceof ItemViewHolder){
            // The position indexes the same list that getItemViewType reads. With the header at 0,
            // the server's first comment is bound at position 1.
            FarmCommentModel.DataBeanX.DataBean commentData = commentList.get(i);
            ((ItemViewHolder) holder).mFarmCommentItem.setCommentData(commentData);
        }
    }

    @Override
    public int getItemCount() {
        if(commentList != null){
            // The count includes the header, so with no comments loaded it is 1 and only the
            // header shows.
            return commentList.size();
        } else {
            return 0;
        }
    }

    /**
     * Holds the total-count text and the six tag views found in the header layout.
     */
    class HeadViewHolder extends RecyclerView.ViewHolder{
        TextView totalNumTextView;
        TextView tag0TextView;
        TextView tag1TextView;
        TextView tag2TextView;
        TextView tag3TextView;
        TextView tag4TextView;
        TextView tag5TextView;

        HeadViewHolder(@NonNull View itemView) {
            super(itemView);
            totalNumTextView = itemView.findViewById(R.id.item_farm_comment_head_total_num);
            tag0TextView = itemView.findViewById(R.id.item_farm_comment_head_tag0);
            tag1TextView = itemView.findViewById(R.id.item_farm_comment_head_tag1);
            tag2TextView = itemView.findViewById(R.id.item_farm_comment_head_tag2);
            tag3TextView = itemView.findViewById(R.id.item_farm_comment_head_tag3);
            tag4TextView = itemView.findViewById(R.id.item_farm_comment_head_tag4);
            tag5TextView = itemView.findViewById(R.id.item_farm_comment_head_tag5);
        }
    }

    class ItemViewHolder extends RecyclerView.ViewHolder{
        FarmCommentItem mFarmCommentItem;

        ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            // The cast holds because onCreateViewHolder builds every LIST_ITEM row as a
            // FarmCommentItem.
            mFarmCommentItem = (FarmCommentItem) itemView;
        }


    }
}
