/*
 * A ListView subclass for the rules list. Each of its three constructors calls init, which does
 * nothing, and setAdapter passes straight through to ListView, so it behaves exactly like a plain
 * ListView.
 */
package com.syvotec.wozhuan3.ui.rule;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;
import android.widget.ListView;

public class RulesListView extends ListView {
    public RulesListView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {

    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
    }

    public RulesListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RulesListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

}
