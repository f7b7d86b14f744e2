package br.com.ralvira.istunning.view;

import android.widget.AbsListView;

/**
 * Asks for the next page of an ArrayAdapterPaginado list when its last rows show: onLoadMore gets
 * the list's total row count, the adapter's trailing loading row included, so totalItemsCount - 1
 * is the offset of the next page. It loads the first page by itself, once, and again after the
 * adapter is cleared; it asks once until the row count changes and stops when the adapter has
 * reached its end.
 */
public abstract class PaginarOnScroll implements AbsListView.OnScrollListener {

	/** The row count at which the last page was asked for; -1 once the count has changed since. */
	private int totalPedido = -1;

	public abstract void onLoadMore(AbsListView view, int totalItemsCount);

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		final ArrayAdapterPaginado<?> adapter = (ArrayAdapterPaginado<?>) view.getAdapter();
		if (adapter == null || adapter.reachedEnd || totalItemCount != totalPedido) {
			totalPedido = -1;
		}
		if (adapter != null && !adapter.reachedEnd && totalItemCount > 0 && totalItemCount != totalPedido
				&& firstVisibleItem + visibleItemCount >= totalItemCount - 1) {
			totalPedido = totalItemCount;
			onLoadMore(view, totalItemCount);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
}
