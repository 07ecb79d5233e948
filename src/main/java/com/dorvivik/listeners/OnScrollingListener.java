/*
 * Watches a RecyclerView's scrolling through its LinearLayoutManager and asks a subclass to load
 * the next page when the list nears its end. A loading flag blocks further requests until the
 * caller invokes setLoaded after the page arrives. The page counter is static, so every instance
 * shares it.
 */
package com.dorvivik.listeners;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

/*
 *  Custom Listener for RecyclerView
 */
public abstract class OnScrollingListener extends RecyclerView.OnScrollListener {

    /**
     * Starts at 1 and is incremented before each request, so the first onLoadMore receives 2;
     * nothing here resets it.
     */
    public static int current_page = 1;
    private int previousTotal = 0;
    int firstVisibleItem, visibleItemCount, totalItemCount;
    private boolean loading;
    /**
     * With 20 items and last visible position 16, the check 20 <= 16+4 triggers a load; at
     * position 15 it does not.
     */
    private int visibleThreshold = 4;
    private int lastVisibleItem;
    private LinearLayoutManager mLinearLayoutManager;

    public OnScrollingListener(LinearLayoutManager linearLayoutManager) {
        this.mLinearLayoutManager = linearLayoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        totalItemCount = mLinearLayoutManager.getItemCount();
        lastVisibleItem = mLinearLayoutManager.findLastVisibleItemPosition();
        Log.d("InNews","totoalItemcount="+totalItemCount+"\tlastVisibleItem="+lastVisibleItem);
        // Request the next page once the last visible item is within the threshold of the end
        if (!loading && (totalItemCount <= (lastVisibleItem + visibleThreshold))) {

            Log.d("InNews", "onLaodMoreListener=lastItem" + lastVisibleItem);
            current_page++;

            Log.d("InNews", "onScrolling=" + current_page);

            // The flag is set before the callback, so a subclass that calls setLoaded from inside
            // onLoadMore leaves it cleared.
            loading = true;

            onLoadMore(current_page);
        }
    }

    public abstract void onLoadMore(int current_page);

    public void setLoaded() {
        loading = false;
        Log.d("InNews", "setLoaded" + loading);
    }
}
