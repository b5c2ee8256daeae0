package com.ixtaro.newtennis.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.view.footerView.SimpleFooterView;

import java.util.List;

/**
 * Pull-to-refresh list with load-more: a SwipeRefreshLayout holding a RecyclerView and an empty
 * view. Scrolling to the last row asks the OnLoadListener for the next page and shows a footer
 * row ("加载中..." or the no-more text). The empty view shows while the adapter has no rows.
 */
public class SwipeRecyclerView extends FrameLayout {

    /**
     * A page with fewer rows than this is taken as the last one. Pages are requested 15 to 30 at a
     * time, or at the server's default of 10.
     */
    private static final int PAGE_MIN_COUNT = 10;

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private FrameLayout mEmptyContainer;
    private View mEmptyView;

    private LoadMoreAdapter mLoadMoreAdapter;
    private OnLoadListener mOnLoadListener;

    private boolean loadMoreEnable = true;
    private boolean hasMore = true;
    private boolean isLoadingMore = false;
    private CharSequence noMoreText = "没有更多了";

    public interface OnLoadListener {
        void onRefresh();

        void onLoadMore();
    }

    public SwipeRecyclerView(Context context) {
        this(context, null);
    }

    public SwipeRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mSwipeRefreshLayout = new SwipeRefreshLayout(context);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.tv_blue);
        addView(mSwipeRefreshLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        FrameLayout content = new FrameLayout(context);
        mSwipeRefreshLayout.addView(content, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mRecyclerView = new RecyclerView(context);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        content.addView(mRecyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mEmptyContainer = new FrameLayout(context);
        mEmptyContainer.setVisibility(GONE);
        content.addView(mEmptyContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // The refresh layout holds the frame, not the list, so it asks the list itself whether it
        // can still scroll up before starting a pull.
        mSwipeRefreshLayout.setOnChildScrollUpCallback(new SwipeRefreshLayout.OnChildScrollUpCallback() {
            @Override
            public boolean canChildScrollUp(@NonNull SwipeRefreshLayout parent, View child) {
                return mRecyclerView.canScrollVertically(-1);
            }
        });
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (mOnLoadListener != null) {
                    mOnLoadListener.onRefresh();
                } else {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }
        });
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                checkLoadMore();
            }
        });
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    public void setOnLoadListener(OnLoadListener onLoadListener) {
        this.mOnLoadListener = onLoadListener;
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        mLoadMoreAdapter = new LoadMoreAdapter(adapter);
        mRecyclerView.setAdapter(mLoadMoreAdapter);
        updateEmptyView();
    }

    /**
     * The empty view shows while the list has no rows; tapping it refreshes.
     */
    public void setEmptyView(View emptyView) {
        setEmptyViewNoClick(emptyView);
        emptyView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnLoadListener != null && !mSwipeRefreshLayout.isRefreshing()) {
                    mSwipeRefreshLayout.setRefreshing(true);
                    mOnLoadListener.onRefresh();
                }
            }
        });
    }

    /**
     * Same as setEmptyView(View), and puts the text into the view's errorTV.
     */
    public void setEmptyView(View emptyView, String text) {
        ((TextView) emptyView.findViewById(R.id.errorTV)).setText(text);
        setEmptyView(emptyView);
    }

    /**
     * The empty view shows while the list has no rows; tapping it does nothing.
     */
    public void setEmptyViewNoClick(View emptyView) {
        mEmptyContainer.removeAllViews();
        mEmptyView = emptyView;
        if (emptyView.getParent() != null) {
            ((ViewGroup) emptyView.getParent()).removeView(emptyView);
        }
        mEmptyContainer.addView(emptyView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        updateEmptyView();
    }

    public void setRefreshEnable(boolean enable) {
        mSwipeRefreshLayout.setEnabled(enable);
    }

    /**
     * Off: scrolling to the end asks for nothing and the footer row goes away.
     */
    public void setLoadMoreEnable(boolean enable) {
        loadMoreEnable = enable;
        notifyFooterChanged();
    }

    /**
     * For lists that come in one piece: no load-more and no footer.
     */
    public void setLoadMoreNoEnable() {
        setLoadMoreEnable(false);
    }

    /**
     * true: more pages can be asked for (after a refresh, say); false: the list is complete.
     */
    public void setHasLoadMoreAble(boolean hasLoadMore) {
        hasMore = hasLoadMore;
        notifyFooterChanged();
    }

    public void onNoMore() {
        onNoMore("没有更多了");
    }

    /**
     * Ends paging and shows the text in the footer; "" leaves the footer blank.
     */
    public void onNoMore(String text) {
        hasMore = false;
        isLoadingMore = false;
        noMoreText = text;
        notifyFooterChanged();
    }

    /**
     * Stops the refresh spinner and ends the running load-more; called when a request ends.
     */
    public void complete() {
        mSwipeRefreshLayout.setRefreshing(false);
        isLoadingMore = false;
    }

    /**
     * Sets the footer after page pageNum came back with pageCount rows. A full page keeps
     * load-more on. A short page is the last one: on page 1 the footer stays blank (the whole list
     * is on screen), on later pages it says there is no more.
     */
    public void loadMoreType(SwipeRecyclerView swipeRecyclerView, int pageNum, int pageCount) {
        if (pageCount < PAGE_MIN_COUNT) {
            if (pageNum == 1) {
                swipeRecyclerView.onNoMore("");
            } else {
                swipeRecyclerView.onNoMore();
            }
        } else {
            swipeRecyclerView.setHasLoadMoreAble(true);
        }
    }

    private boolean isFooterShown() {
        return loadMoreEnable && mLoadMoreAdapter != null && mLoadMoreAdapter.inner.getItemCount() > 0;
    }

    private void notifyFooterChanged() {
        if (mLoadMoreAdapter != null) {
            mLoadMoreAdapter.notifyDataSetChanged();
        }
    }

    private void updateEmptyView() {
        if (mEmptyView == null || mLoadMoreAdapter == null) {
            return;
        }
        mEmptyContainer.setVisibility(mLoadMoreAdapter.inner.getItemCount() == 0 ? VISIBLE : GONE);
    }

    /**
     * Asks for the next page when the footer row has come into view.
     */
    private void checkLoadMore() {
        if (!isFooterShown() || !hasMore || isLoadingMore || mSwipeRefreshLayout.isRefreshing() || mOnLoadListener == null) {
            return;
        }
        if (getLastVisiblePosition() >= mLoadMoreAdapter.getItemCount() - 1) {
            isLoadingMore = true;
            mOnLoadListener.onLoadMore();
        }
    }

    private int getLastVisiblePosition() {
        RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        }
        if (layoutManager instanceof StaggeredGridLayoutManager) {
            int[] positions = ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null);
            int last = RecyclerView.NO_POSITION;
            for (int position : positions) {
                last = Math.max(last, position);
            }
            return last;
        }
        return RecyclerView.NO_POSITION;
    }

    /**
     * Wraps the caller's adapter and adds the footer row after its rows.
     */
    private class LoadMoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private static final int TYPE_FOOTER = Integer.MIN_VALUE + 0x5f;
        final RecyclerView.Adapter inner;

        LoadMoreAdapter(RecyclerView.Adapter inner) {
            this.inner = inner;
            inner.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    onInnerChanged();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    onInnerChanged();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                    onInnerChanged();
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    onInnerChanged();
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    onInnerChanged();
                }

                @Override
                public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                    onInnerChanged();
                }
            });
        }

        private void onInnerChanged() {
            notifyDataSetChanged();
            updateEmptyView();
        }

        private boolean isFooter(int position) {
            return isFooterShown() && position == inner.getItemCount();
        }

        @Override
        public int getItemCount() {
            return inner.getItemCount() + (isFooterShown() ? 1 : 0);
        }

        @Override
        public int getItemViewType(int position) {
            return isFooter(position) ? TYPE_FOOTER : inner.getItemViewType(position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_FOOTER) {
                SimpleFooterView footerView = new SimpleFooterView(parent.getContext());
                footerView.setLayoutParams(new RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                return new RecyclerView.ViewHolder(footerView) {
                };
            }
            return inner.onCreateViewHolder(parent, viewType);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (isFooter(position)) {
                SimpleFooterView footerView = (SimpleFooterView) holder.itemView;
                if (hasMore) {
                    footerView.onLoadingMore();
                } else {
                    footerView.onNoMore(noMoreText);
                }
            } else {
                inner.onBindViewHolder(holder, position);
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
            if (isFooter(position)) {
                onBindViewHolder(holder, position);
            } else {
                inner.onBindViewHolder(holder, position, payloads);
            }
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            inner.onAttachedToRecyclerView(recyclerView);
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof GridLayoutManager) {
                final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
                final GridLayoutManager.SpanSizeLookup lookup = gridLayoutManager.getSpanSizeLookup();
                gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        return isFooter(position) ? gridLayoutManager.getSpanCount() : lookup.getSpanSize(position);
                    }
                });
            }
        }

        @Override
        public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
            inner.onDetachedFromRecyclerView(recyclerView);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
            if (holder.getItemViewType() == TYPE_FOOTER) {
                ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
                if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
                    ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
                }
            } else {
                inner.onViewAttachedToWindow(holder);
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
            if (holder.getItemViewType() != TYPE_FOOTER) {
                inner.onViewDetachedFromWindow(holder);
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onViewRecycled(RecyclerView.ViewHolder holder) {
            if (holder.getItemViewType() != TYPE_FOOTER) {
                inner.onViewRecycled(holder);
            }
        }
    }
}
