/*
 * Shows the privacy disclosure text and records the user's agreement before the rest of the app
 * opens. It turns off the base class VIP check. Confirming stores the agreement and then opens
 * either the new-user guide or the main screen, depending on the channel. Cancelling asks for
 * confirmation and finishes only on choice 0.
 */
package com.syvotec.wozhuan3.ui.misc;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brirodor.base.BaseSubActivity;
import com.brirodor.base.utils.DialogUtils;
import com.syvotec.wozhuan3.R;
import com.syvotec.wozhuan3.ui.guide.NewGuideActivity;
import com.syvotec.wozhuan3.utils.AppUtils;

public class DisclosureActivity extends BaseSubActivity {
    @BindView(R.id.tv_disclosure_content_0)
    TextView tvDisclosureContent0;

    @Override
    protected boolean isVipCheckRequired() {
        return false;
    }

    @Override
    protected int getToolbarId() {
        return 0;
    }

    private void showDisclosure() {

        // String.format with no arguments still parses the text as a format string, so a literal
        // percent sign in disclosure_popup_content has to be written as %%.
        tvDisclosureContent0.setText(Html.fromHtml(String.format(getString(R.string.disclosure_popup_content))));
        tvDisclosureContent0.setMovementMethod(new ScrollingMovementMethod());
        // This call replaces the scrolling method. LinkMovementMethod extends
        // ScrollingMovementMethod, so the text still scrolls and its links also become clickable.
        tvDisclosureContent0.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public void onClickCancel0(View view) {
        DialogUtils.show(this, R.string.dialog_title, R.string.quit, new DialogUtils.DialogCallback() {
            @Override
            public void onResult(int choice) {
                // Only choice 0 finishes the activity; any other choice leaves the disclosure on
                // screen.
                switch (choice) {
                    case 0:
                        finish();
                        break;
                }
            }

        });
    }

    public void onClickConfirm0(View view) {
        // The agreement is stored before navigating. This method does not call finish itself.
        AppUtils.setPrivacyAgreed(this);
        // Non-custom channels go to the new-user guide. Custom channels skip it and open the main
        // screen directly.
        if (!AppUtils.isCustomChannel(this)) {
            // 转到新手指引
            Intent i2 = new Intent(this, NewGuideActivity.class);
            startActivity(i2);
        } else {
            AppUtils.openMainActivity(this);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_disclosure);
        ButterKnife.bind(this);
        super.onCreate(savedInstanceState);
        showDisclosure();
    }
}
