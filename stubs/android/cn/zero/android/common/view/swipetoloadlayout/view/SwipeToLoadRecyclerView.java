/*
 * Stand-in for the cn.zero common library's SwipeToLoadRecyclerView: small working replacement
 * written from its callers. A pull-to-refresh layout (the support SwipeRefreshLayout) around a
 * RecyclerView (LinearLayoutManager unless the caller sets another through getRecyclerView()).
 * Load more fires when the list is scrolled, or pulled up, at its end, until stopLoadMore().
 * Header and footer views come before and after the adapter's rows; item click positions count
 * them. The caller's adapter is wrapped, and its notify calls reach the list.
 */
package cn.zero.android.common.view.swipetoloadlayout.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import cn.zero.android.common.view.swipetoloadlayout.OnLoadMoreListener;
import cn.zero.android.common.view.swipetoloadlayout.OnRefreshListener;
import cn.zero.android.common.view.swipetoloadlayout.view.listener.OnItemClickListener;

public class SwipeToLoadRecyclerView extends FrameLayout {

    private static final int HEADER = Integer.MIN_VALUE, FOOTER = Integer.MIN_VALUE / 2;

    private final SwipeRefreshLayout refreshLayout;
    private final RecyclerView recyclerView;
    private final List<View> headers = new ArrayList<>(), footers = new ArrayList<>();
    private final int touchSlop;
    private WrapAdapter wrapAdapter;
    private OnRefreshListener onRefreshListener;
    private OnLoadMoreListener onLoadMoreListener;
    private OnItemClickListener onItemClickListener;
    private boolean loadingMore;
    private float downY;

    public SwipeToLoadRecyclerView(Context context) {
        this(context, null);
    }

    public SwipeToLoadRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        refreshLayout = new SwipeRefreshLayout(context);
        refreshLayout.addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(refreshLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (onRefreshListener != null) onRefreshListener.onRefresh();
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                if (dy > 0) loadMoreAtEnd();
            }
        });
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        if (wrapAdapter != null) wrapAdapter.inner.unregisterAdapterDataObserver(wrapAdapter.observer);
        wrapAdapter = adapter == null ? null : new WrapAdapter(adapter);
        recyclerView.setAdapter(wrapAdapter);
    }

    public void addHeaderView(View view) {
        headers.add(view);
        if (wrapAdapter != null) wrapAdapter.notifyDataSetChanged();
    }

    public void addFooterView(View view) {
        footers.add(view);
        if (wrapAdapter != null) wrapAdapter.notifyDataSetChanged();
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        onRefreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        onLoadMoreListener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    /** Shows the refresh spinner and fires onRefresh. */
    public void startRefreshing() {
        refreshLayout.setRefreshing(true);
        if (onRefreshListener != null) onRefreshListener.onRefresh();
    }

    public void stopRefreshing() {
        refreshLayout.setRefreshing(false);
    }

    public void stopLoadMore() {
        loadingMore = false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        // a pull up also loads more when the list is at its end (or too short to scroll)
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) downY = e.getY();
        else if (e.getActionMasked() == MotionEvent.ACTION_UP && downY - e.getY() > touchSlop) loadMoreAtEnd();
        return super.dispatchTouchEvent(e);
    }

    private void loadMoreAtEnd() {
        if (onLoadMoreListener != null && !loadingMore && !refreshLayout.isRefreshing() && !recyclerView.canScrollVertically(1)) {
            loadingMore = true;
            onLoadMoreListener.onLoadMore();
        }
    }

    /** Puts the header and footer views around the caller's adapter and forwards its changes. */
    private class WrapAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        final RecyclerView.Adapter inner;
        final RecyclerView.AdapterDataObserver observer = new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int start, int count) {
                notifyItemRangeChanged(start + headers.size(), count);
            }

            @Override
            public void onItemRangeInserted(int start, int count) {
                notifyItemRangeInserted(start + headers.size(), count);
            }

            @Override
            public void onItemRangeRemoved(int start, int count) {
                notifyItemRangeRemoved(start + headers.size(), count);
            }

            @Override
            public void onItemRangeMoved(int from, int to, int count) {
                notifyDataSetChanged();
            }
        };

        WrapAdapter(RecyclerView.Adapter inner) {
            this.inner = inner;
            inner.registerAdapterDataObserver(observer);
        }

        @Override
        public int getItemCount() {
            return headers.size() + inner.getItemCount() + footers.size();
        }

        @Override
        public int getItemViewType(int position) {
            int rows = inner.getItemCount();
            if (position < headers.size()) return HEADER + position;
            if (position >= headers.size() + rows) return FOOTER + position - headers.size() - rows;
            return inner.getItemViewType(position - headers.size());
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final RecyclerView.ViewHolder holder;
            if (viewType >= HEADER && viewType < HEADER + headers.size()) {
                holder = new RecyclerView.ViewHolder(headers.get(viewType - HEADER)) {
                };
            } else if (viewType >= FOOTER && viewType < FOOTER + footers.size()) {
                holder = new RecyclerView.ViewHolder(footers.get(viewType - FOOTER)) {
                };
            } else {
                holder = inner.onCreateViewHolder(parent, viewType);
            }
            if (!holder.itemView.hasOnClickListeners()) {
                holder.itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = holder.getAdapterPosition();
                        if (onItemClickListener != null && position != RecyclerView.NO_POSITION) {
                            onItemClickListener.onItemClick(v, position);
                        }
                    }
                });
            }
            return holder;
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            int row = position - headers.size();
            if (row >= 0 && row < inner.getItemCount()) inner.onBindViewHolder(holder, row);
        }
    }
}
