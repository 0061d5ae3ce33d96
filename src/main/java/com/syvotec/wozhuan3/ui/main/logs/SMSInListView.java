/*
 * A list view for incoming SMS that appends a footer holding a progress bar and a "load more"
 * label, and asks the attached adapter for more rows when that label is tapped. setAdapter stores
 * the adapter as a SmsInAdapter so the click handler can call loadMore(true) on it. The view
 * registers itself as its own scroll listener, but both scroll callbacks are empty, so scrolling
 * never triggers loading. Only a tap on the label does.
 */
package com.syvotec.wozhuan3.ui.main.logs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syvotec.wozhuan3.R;
import com.syvotec.wozhuan3.utils.DebugLog;

import adapters.SmsInAdapter;

public class SMSInListView extends ListView implements OnScrollListener {
	
	/**
	 * Filled by setAdapter; the footer click handler calls loadMore on it, so it must be set
	 * before the label is tapped.
	 */
	private SmsInAdapter smsAdapter;
    private boolean isLoading = false;

    @BindView(R.id.pbLoadingMore)
    ProgressBar mProgressBarLoadMore;

    @BindView(R.id.tvLoadMore)
    TextView mLabLoadMore;

    public SMSInListView(Context context) {
        super(context);
        initView(context);
    }

    public SMSInListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SMSInListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * The footer is inflated with attachToRoot false so that it is added only through
     * addFooterView below, not as a direct child of the list.
     */
    private void initView(Context context) {

        LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        //填充listview底部布局
        RelativeLayout loadMoreView = (RelativeLayout) layoutInflater.inflate(
                R.layout.listview_footer_smslog, this, false);
        // Fills mProgressBarLoadMore and mLabLoadMore from the footer; this must run before the
        // listener is attached, since the fields are null until bound.
        ButterKnife.bind(this, loadMoreView);

        mLabLoadMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // If no adapter has been set yet, this call throws; the exception is caught
                    // and logged, and nothing is loaded.
                    smsAdapter.loadMore(true);
                } catch (Exception e) {
                    DebugLog.logError("loadMore failed", e);
                }
            }
        });
        //底部添加布局
        addFooterView(loadMoreView);

        //setup event
        super.setOnScrollListener(this);
    }

    public View getLoadMoreButton() {
        return mLabLoadMore;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
    	// Any adapter that is not a SmsInAdapter throws ClassCastException here, before
    	// super.setAdapter runs; null passes the cast.
    	this.smsAdapter = (SmsInAdapter) adapter;
        super.setAdapter(adapter);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }
}
