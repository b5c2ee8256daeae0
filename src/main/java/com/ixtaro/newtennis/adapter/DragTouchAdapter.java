/*
 * Feeds a swipe-menu RecyclerView with a list of ArticleBean paragraphs, each row showing the
 * text, a thumbnail, a drag handle and a delete icon. The adapter keeps the list and the index of
 * the cover row, and the notifyDataSetChanged overloads replace both and refresh.
 * onCreateViewHolder hands each holder the click listener and the recycler view, so the holder
 * starts drags and reports clicks on its own. setOnItemClickListener should be called before rows
 * are created, because each holder copies the listener only when it is built.
 */
package com.ixtaro.newtennis.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.bean.ArticleBean;
import com.ixtaro.newtennis.listener.OnItemClickListener;
import com.ixtaro.newtennis.utils.imageload.ImageLoaderFactory;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.io.File;
import java.util.ArrayList;

public class DragTouchAdapter extends BaseAdapter<DragTouchAdapter.ViewHolder> {
    private Context context;
    private ArrayList<ArticleBean> mDataList;
    /**
     * -1 marks no row as the cover, because row positions start at 0.
     */
    private int fengMianIndex = -1;
    private OnItemClickListener<ArticleBean> onItemClickListener;
    private SwipeMenuRecyclerView mMenuRecyclerView;

    public DragTouchAdapter(Context context, SwipeMenuRecyclerView menuRecyclerView) {
        super(context);
        this.context = context;
        this.mMenuRecyclerView = menuRecyclerView;
    }

    @Override
    public void notifyDataSetChanged(ArrayList<ArticleBean> dataList) {
        this.mDataList = dataList;
        super.notifyDataSetChanged();
    }

    /**
     * The cover index is stored before delegating, so the refresh that follows already draws the
     * new label. For example, an index of 2 marks the third row.
     */
    public void notifyDataSetChanged(int fengMianIndex, ArrayList<ArticleBean> dataList) {
        this.fengMianIndex = fengMianIndex;
        this.notifyDataSetChanged(dataList);
    }

    @Override
    public int getItemCount() {
        return mDataList == null ? 0 : mDataList.size();
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The listener is captured here, so a later setOnItemClickListener call does not reach
        // holders that already exist.
        ViewHolder viewHolder = new ViewHolder(context, getInflater().inflate(R.layout.item_article, parent, false), onItemClickListener);
        viewHolder.mMenuRecyclerView = mMenuRecyclerView;
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Position and cover index are passed on every bind, because a recycled holder must redraw
        // its label for the row it now shows.
        holder.setData(position, fengMianIndex, mDataList.get(position));
    }

    public void setOnItemClickListener(OnItemClickListener<ArticleBean> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    static class ViewHolder extends RecyclerView.ViewHolder implements View.OnTouchListener, View.OnClickListener {
        private Context context;
        private OnItemClickListener<ArticleBean> onItemClickListener;
        /**
         * Position and item are cached at bind time, so onClick reports the row that this holder
         * was last bound to.
         */
        private int position;
        private ArticleBean item;

        private TextView contentTV;
        private ImageView imgIV;
        private TextView imgTypeTV;
        private SwipeMenuRecyclerView mMenuRecyclerView;

        public ViewHolder(Context context, View itemView, OnItemClickListener<ArticleBean> onItemClickListener) {
            super(itemView);
            this.context = context;
            this.onItemClickListener = onItemClickListener;
            contentTV = (TextView) itemView.findViewById(R.id.contentTV);
            imgIV = (ImageView) itemView.findViewById(R.id.imgIV);
            imgTypeTV = (TextView) itemView.findViewById(R.id.imgTypeTV);
            // Only the move icon starts a drag; the image, the text and the delete icon react to
            // clicks instead.
            itemView.findViewById(R.id.artMoveIV).setOnTouchListener(this);

            imgIV.setOnClickListener(this);
            contentTV.setOnClickListener(this);
            itemView.findViewById(R.id.artDelIV).setOnClickListener(this);
        }

        /**
         * There are three cases. With no image path, the row shows "添加照片" (add photo) and the
         * art_empty image. With an image and a position equal to the cover index, it shows "封面"
         * (cover). With any other image, the label is hidden. For example, with a cover index of 1
         * and three rows that all have images, only row 1 shows the cover label. A row without an
         * image never shows the cover label, even when its position matches.
         */
        public void setData(int position, int fengMianIndex, ArticleBean item) {
            this.item = item;
            this.position = position;
            contentTV.setText(item.content);

            if (TextUtils.isEmpty(item.imgPath)) {
                imgTypeTV.setText("添加照片");
                imgTypeTV.setVisibility(View.VISIBLE);
                ImageLoaderFactory.displayRoundImage(context, "", imgIV, 4, R.mipmap.art_empty);
            } else {
                if (fengMianIndex == position) {
                    imgTypeTV.setText("封面");
                    imgTypeTV.setVisibility(View.VISIBLE);
                } else {
                    imgTypeTV.setVisibility(View.GONE);
                }
                // imgPath is loaded as a local file, with art_empty passed as the fallback image.
                ImageLoaderFactory.displayRoundImage(context, new File(item.imgPath), imgIV, 4, R.mipmap.art_empty);
            }


        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    // Pressing down on the handle starts the drag at once, without waiting for a
                    // long press.
                    mMenuRecyclerView.startDrag(this);
                    break;
            }

            // Returning false leaves the touch unconsumed, so the view's other touch handling
            // still runs.
            return false;
        }

        @Override
        public void onClick(View view) {
            // Each target reports its own code (0 for delete, 1 for the image, 2 for the text)
            // together with the cached position and item; without a listener, clicks do nothing.
            switch (view.getId()) {
                case R.id.artDelIV:
                    if (null != onItemClickListener) {
                        onItemClickListener.onItemClick(0, position, item);
                    }
                    break;
                case R.id.imgIV:
                    if (null != onItemClickListener) {
                        onItemClickListener.onItemClick(1, position, item);
                    }
                    break;
                case R.id.contentTV:
                    if (null != onItemClickListener) {
                        onItemClickListener.onItemClick(2, position, item);
                    }
                    break;
            }
        }
    }
}
