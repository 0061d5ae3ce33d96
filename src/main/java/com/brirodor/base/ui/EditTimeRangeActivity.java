package com.brirodor.base.ui;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.google.gson.Gson;
import com.brirodor.base.BaseSubActivity;
import com.brirodor.base.R;
import com.brirodor.base.domain.TimeRange;

import java.util.ArrayList;
import java.util.List;

/**
 * Edits a list of time windows. In and out: "timeRangeListJsonString", the JSON list of
 * TimeRange. A window is added by picking its start, its end and its weekdays (1 = Monday); a tap
 * on a window removes it.
 */
public class EditTimeRangeActivity extends BaseSubActivity {
    private final List<TimeRange> timeRanges = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_edit_time_range);
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.scr_title_time_range));

        List<TimeRange> given = TimeRange.getTimeRangeList(getIntent().getStringExtra("timeRangeListJsonString"));
        if (given != null) {
            timeRanges.addAll(given);
        }
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ListView listView = findViewById(R.id.lv_time_ranges);
        listView.setEmptyView(findViewById(R.id.tv_time_ranges_empty));
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                new AlertDialog.Builder(EditTimeRangeActivity.this)
                        .setMessage(getString(R.string.scr_confirm_remove, adapter.getItem(position)))
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                timeRanges.remove(position);
                                showRanges();
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, null)
                        .show();
            }
        });
        showRanges();
    }

    private void showRanges() {
        adapter.clear();
        for (TimeRange timeRange : timeRanges) {
            adapter.add(TimeRange.toString(this, timeRange));
        }
    }

    public void onAddTimeRange(View view) {
        final TimeRange timeRange = new TimeRange();
        new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker picker, int hour, int minute) {
                timeRange.setTimeFromHour(hour);
                timeRange.setTimeFromMin(minute);
                pickEnd(timeRange);
            }
        }, 8, 0, true).show();
    }

    private void pickEnd(final TimeRange timeRange) {
        new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker picker, int hour, int minute) {
                timeRange.setTimeToHour(hour);
                timeRange.setTimeToMin(minute);
                pickWeekDays(timeRange);
            }
        }, 18, 0, true).show();
    }

    private void pickWeekDays(final TimeRange timeRange) {
        String[] days = {getString(R.string.monday), getString(R.string.tuesday), getString(R.string.wednesday),
                getString(R.string.thursday), getString(R.string.friday), getString(R.string.saturday),
                getString(R.string.sunday)};
        final boolean[] checked = new boolean[days.length];
        new AlertDialog.Builder(this)
                .setTitle(R.string.scr_time_range_days)
                .setMultiChoiceItems(days, checked, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        checked[which] = isChecked;
                    }
                })
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        List<Integer> weekDays = new ArrayList<>();
                        for (int i = 0; i < checked.length; i++) {
                            if (checked[i]) {
                                weekDays.add(i + 1);
                            }
                        }
                        if (weekDays.isEmpty()) {
                            Toast.makeText(EditTimeRangeActivity.this, R.string.scr_time_range_no_days, Toast.LENGTH_LONG).show();
                            return;
                        }
                        timeRange.setWeekDays(weekDays);
                        timeRanges.add(timeRange);
                        showRanges();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * An empty list is returned as "[]", which the rule editor reads as "no time window".
     */
    public void onSaveTimeRanges(View view) {
        Intent data = new Intent();
        data.putExtra("timeRangeListJsonString", new Gson().toJson(timeRanges));
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }
}
