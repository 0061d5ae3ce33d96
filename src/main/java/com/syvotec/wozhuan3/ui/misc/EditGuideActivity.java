package com.syvotec.wozhuan3.ui.misc;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.syvotec.wozhuan3.domain.Rule;
import com.brirodor.base.BaseSubActivity;
import com.brirodor.base.utils.DialogUtils;
import com.syvotec.wozhuan3.R;
import com.syvotec.wozhuan3.ui.rule.EditRuleActivity;
import com.syvotec.wozhuan3.utils.AppUtils;

public class EditGuideActivity extends BaseSubActivity {

    @Override
    protected int getToolbarId() {
        return R.id.toolbar_normal;
    }

    @BindView(R.id.tv_btn_show_video_in_guide)
    TextView tvBtnShowVideoInGuide;
    @Override
    protected boolean isVipCheckRequired() {
        return false;
    }

    @OnClick(R.id.tv_btn_show_video_in_guide)
    public void onClickBtnShowVideoInGuide() {
        DialogUtils.showConfirmDialog(this,
                R.string.lbl_guide_video_title, R.string.lbl_youtube_title,
                new DialogUtils.DialogCallback() {
            @Override
            public void onResult(int which) {
                if (which == 0) {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse("http://www.youtube.com/watch?v=4Afu3YGxGuo");
                    intent.setData(content_url);
                    startActivity(intent);
                }
            }
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_edit_guide);
        ButterKnife.bind(this);
        super.onCreate(savedInstanceState);
        loadGuideSteps();
        setTitle(getString(R.string.use_guide));
    }

    private void loadGuideSteps() {
        loadGuideStep1();
        loadGuideStep2();
        loadGuideStep3();
        loadGuideStep4();
        loadGuideStep5();

        if (!AppUtils.isAppChannelPrefixed2(this)) {
            tvBtnShowVideoInGuide.setVisibility(View.GONE);
        }
    }

    private void loadGuideStep1() {
        TextView guideStepView = findViewById(R.id.tv_guide_step_1);
        if (guideStepView != null) {
            guideStepView.setText(Html.fromHtml(String.format(getString(R.string.guide_help_step1))));
            guideStepView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    private void loadGuideStep2() {
        TextView guideStepView = findViewById(R.id.tv_guide_step_2);
        if (guideStepView != null) {
            guideStepView.setText(Html.fromHtml(String.format(getString(R.string.guide_help_step2))));
            guideStepView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    private void loadGuideStep3() {
        TextView guideStepView = findViewById(R.id.tv_guide_step_3);
        if (guideStepView != null) {
            guideStepView.setText(Html.fromHtml(String.format(getString(R.string.guide_help_step3))));
            guideStepView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    private void loadGuideStep4() {
        TextView guideStepView1 = findViewById(R.id.tv_guide_step4_1);
        if (guideStepView1 != null) {
            guideStepView1.setText(Html.fromHtml(String.format(getString(R.string.guide_help_step4_1))));
            guideStepView1.setMovementMethod(LinkMovementMethod.getInstance());
        }
        TextView guideStepView2 = findViewById(R.id.tv_guide_step4_4);
        if (guideStepView2 != null) {
            guideStepView2.setText(Html.fromHtml(String.format(getString(R.string.guide_help_step4_4))));
            guideStepView2.setMovementMethod(LinkMovementMethod.getInstance());
        }
        TextView guideStepView3 = findViewById(R.id.tv_guide_step4_3);
        if (guideStepView3 != null) {
            guideStepView3.setText(Html.fromHtml(String.format(getString(R.string.guide_help_step4_3))));
            guideStepView3.setMovementMethod(LinkMovementMethod.getInstance());
        }
        TextView guideStepView4 = findViewById(R.id.tv_guide_step4_2);
        if (guideStepView4 != null) {
            guideStepView4.setText(Html.fromHtml(String.format(getString(R.string.guide_help_step4_2))));
            guideStepView4.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    private void loadGuideStep5() {
        TextView guideStepView1 = findViewById(R.id.tv_guide_step5_1);
        if (guideStepView1 != null) {
            guideStepView1.setText(Html.fromHtml(String.format(getString(R.string.guide_help_step5_1))));
            guideStepView1.setMovementMethod(LinkMovementMethod.getInstance());
        }
        TextView guideStepView2 = findViewById(R.id.tv_guide_step5_2);
        if (guideStepView2 != null) {
            guideStepView2.setText(Html.fromHtml(String.format(getString(R.string.guide_help_step5_2))));
            guideStepView2.setMovementMethod(LinkMovementMethod.getInstance());
        }
        TextView guideStepView3 = findViewById(R.id.tv_guide_step5_3);
        if (guideStepView3 != null) {
            guideStepView3.setText(Html.fromHtml(String.format(getString(R.string.guide_help_step5_3))));
            guideStepView3.setMovementMethod(LinkMovementMethod.getInstance());
        }
        TextView guideStepView4 = findViewById(R.id.tv_guide_step5_4);
        if (guideStepView4 != null) {
            guideStepView4.setText(Html.fromHtml(String.format(getString(R.string.guide_help_step5_4))));
            guideStepView4.setMovementMethod(LinkMovementMethod.getInstance());

            if (AppUtils.isAppChannelPrefixed2(this)) {
                guideStepView4.setVisibility(View.GONE);
            }
        }
    }

    public void showGuideProtect(View v) {
        AppUtils.openPermissionGuide(this);
    }

    public void setupRuleByComposite(View v) {
        Intent intent = new Intent(getBaseContext(), EditRuleActivity.class);
        intent.putExtra("ruleType", Rule.RULE_SECOND);
        startActivity(intent);
    }

    public void setupRuleByContent(View v) {
        Intent intent = new Intent(getBaseContext(), EditRuleActivity.class);
        intent.putExtra("ruleType", Rule.RULE_FIRST);
        startActivity(intent);
    }

    public void setupRuleByNumber(View v) {
        Intent intent = new Intent(getBaseContext(), EditRuleActivity.class);
        intent.putExtra("ruleType", Rule.RULE_COUNTER);
        startActivity(intent);
    }

    public void setupRuleByAny(View v) {
        Intent intent = new Intent(getBaseContext(), EditRuleActivity.class);
        intent.putExtra("ruleType", 3);
        startActivity(intent);
    }

}
