/*
 * Shows a scrolling list of FLog entries in a RecyclerView with a vertical layout and divider
 * lines, filled with generated sample data. onCreateView finds the views, creates a LogsAdapter
 * over the fragment's own list, then calls populateLogs and setupRefreshListener. The adapter and
 * the fragment share one list object, so changes to logs reach the screen only after
 * notifyDataSetChanged. The swipe-to-refresh gesture only records a debug message.
 */
package com.syvotec.wozhuan3.ui.main.logs;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.brirodor.base.BaseFragment;
import com.syvotec.wozhuan3.R;
import com.syvotec.wozhuan3.domain.FLog;
import com.syvotec.wozhuan3.utils.DebugLog;

import java.util.ArrayList;
import java.util.List;

public class LogsFragment extends BaseFragment {
    private LogsAdapter adapter;

    /**
     * Created once per fragment instance and handed to each new adapter, so it outlives view
     * recreation; this is why populateLogs clears it before adding.
     */
    private List logs = new ArrayList();

    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * The refresh gesture writes a debug entry and ends the refresh indicator. The list is not reloaded here.
     */
    private void setupRefreshListener() {
        (this.swipeRefreshLayout).setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            public void onRefresh() {
                DebugLog.recordDebug(LogsFragment.this.getContext(), "onRefresh called from SwipeRefreshLayout");
                // Nothing else ends the refresh, so without this call the spinner would keep
                // turning.
                LogsFragment.this.swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    // Fills the list with sample entries.
    private void populateLogs() {
        // Adds 1000 entries with nearly the same timestamp and log types 0 to 999. The list is
        // cleared first, so each onCreateView call leaves exactly 1000.
        this.logs.clear();
        for (int i = 0; i < 1000; i++) {
            FLog flog = new FLog();
            flog.setDatetime(System.currentTimeMillis());
            flog.setContent("lksdfjalsf, sdfkjlsadjflasdf,sdf skdfasdkfjsaldf,asdf as,dfsadf");
            flog.setLogType(i);
            this.logs.add(flog);
        }
        // Requires the adapter built in onCreateView; populateLogs must be called after that
        // assignment or adapter is still null here.
        adapter.notifyDataSetChanged();
    }

    public void onAttach(Context context) {
        super.onAttach(context);
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_logs, container, false);
        this.recyclerView = view.findViewById(R.id.logList);
        this.swipeRefreshLayout = view.findViewById(R.id.logsRefreshLayout);
        this.adapter = new LogsAdapter(this.logs);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        this.recyclerView.setLayoutManager(mLayoutManager);
        this.recyclerView.setItemAnimator(new DefaultItemAnimator());
        this.recyclerView.setAdapter(this.adapter);
        this.recyclerView.addItemDecoration(
                new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        // Comes after setAdapter because populateLogs notifies this.adapter; the refresh listener
        // is attached last, once swipeRefreshLayout has been found.
        populateLogs();
        setupRefreshListener();
        return view;
    }

    public void onDetach() {
        super.onDetach();
    }
}
