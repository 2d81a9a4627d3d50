/*
 * Keeps three pieces of state across scroll callbacks: the item count when the last load finished,
 * whether a load is pending, and the last page number asked for. The page number starts at 1, so
 * the first call asks for page 2. Subclasses supply onLoadMore, which must add the new rows to the
 * adapter.
 */
package popcorn.movie.popcorn.listeners;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Asks for the next page once the list is scrolled near its end, once for each page: after a
 * request, it waits until the list has grown before it asks again.
 */
public abstract class InfiniteScrollListener extends RecyclerView.OnScrollListener {

    private static final int VISIBLE_THRESHOLD = 4;
    private final LinearLayoutManager layoutManager;
    private int previousTotal = 0;
    private boolean loading = true;
    private int currentPage = 1;

    public InfiniteScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        int totalItemCount = layoutManager.getItemCount();
        // A pending load counts as finished once the adapter holds more rows than before. With 20
        // rows after page one, the first scroll sets previousTotal to 20 and clears loading.
        if (loading && totalItemCount > previousTotal) {
            loading = false;
            previousTotal = totalItemCount;
        }
        // With 20 rows, a last visible position of 16 or more (16 + 4 >= 20) asks for page 2. A
        // page that adds no rows leaves loading set, so no later page is asked for.
        if (!loading && layoutManager.findLastVisibleItemPosition() + VISIBLE_THRESHOLD >= totalItemCount) {
            loading = true;
            currentPage++;
            onLoadMore(currentPage);
        }
    }

    public abstract void onLoadMore(int page);
}
