/*
 * List view that listens to its own scrolling and asks the listener for more items when loading
 * more is enabled and the last item is visible.
 */
package com.evvalio.unlock.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * 可分页的列表：允许加载更多时，滚动到列表末尾调用加载更多的监听
 */
public class PagingListView extends ListView implements AbsListView.OnScrollListener {

	public interface OnLoadMoreListener {
		public void onLoadMore();
	}

	private boolean canLoadMore = false;
	private boolean canRefresh = false;
	private OnLoadMoreListener mOnLoadMoreListener;

	public PagingListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The view registers itself here, so setting another scroll listener would replace it and
		// stop load-more.
		setOnScrollListener(this);
	}

	public void setCanLoadMore(boolean canLoadMore) {
		this.canLoadMore = canLoadMore;
	}

	public void setCanRefresh(boolean canRefresh) {
		this.canRefresh = canRefresh;
	}

	public void setOnLoadMoreListener(OnLoadMoreListener listener) {
		mOnLoadMoreListener = listener;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// onScroll runs on every scroll change, so the listener can be called many times while the
		// end stays visible. For example, 20 items with the first at 15 and 5 visible gives 20 >=
		// 20. An empty list never triggers it.
		if (canLoadMore && mOnLoadMoreListener != null && totalItemCount > 0
				&& firstVisibleItem + visibleItemCount >= totalItemCount) {
			mOnLoadMoreListener.onLoadMore();
		}
	}
}
