package com.syvotec.wozhuan3.ui.vip;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.brirodor.base.BaseSubActivity;
import com.syvotec.wozhuan3.R;
import com.syvotec.wozhuan3.common.domain.OrderRequest;

/**
 * Shown after the order query reports a paid order. The extra "orderRequest" is the raw JSON of
 * that reply; its order number is shown so the buyer can quote it.
 */
public class BuyResultActivity extends BaseSubActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_buy_result);
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.scr_title_buy_result));

        String json = getIntent().getStringExtra("orderRequest");
        OrderRequest orderRequest = json == null ? null : new Gson().fromJson(json, OrderRequest.class);
        TextView orderView = findViewById(R.id.tv_buy_result_order);
        if (orderRequest != null) {
            orderView.setText(getString(R.string.scr_buy_result_order, orderRequest.getOrderNo()));
        }
    }

    public void onBuyResultDone(View view) {
        finish();
    }

    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }
}
