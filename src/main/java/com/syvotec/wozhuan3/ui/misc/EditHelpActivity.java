package com.syvotec.wozhuan3.ui.misc;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.brirodor.base.BaseSubActivity;
import com.brirodor.base.utils.TextUtils2;
import com.syvotec.wozhuan3.R;

public class EditHelpActivity extends BaseSubActivity {

    @Override
    protected int getToolbarId() {
        return R.id.toolbar_normal;
    }

    @Override
    protected boolean isVipCheckRequired() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_edit_help);
        super.onCreate(savedInstanceState);
        loadHelpContent();
        setTitle(getString(R.string.help));
    }

    private TextView helpTitleView;
    private TextView helpContentView;

    private void loadHelpContent() {
        helpTitleView = findViewById(R.id.tv_help_title);
        helpContentView = findViewById(R.id.tv_help_content);

        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null && intent.getExtras().size() > 0) {
            String helpTitle = intent.getStringExtra("helpTitle");
            String hasImage = intent.getStringExtra("hasImage");
            int resId = intent.getIntExtra("helpContentResId", -1);
            if (TextUtils2.isNotBlank(helpTitle)) {
                helpTitleView.setText(helpTitle);
            }

            if (resId >= 0) {
                if (!TextUtils2.isBlank(hasImage) && hasImage.equals("yes")) {
                    // 加载并解析html文本中的图片标签
                    helpContentView.setText(Html.fromHtml(String.format(getString(resId)), new HelpImageGetter(), null));
                } else{
                    helpContentView.setText(Html.fromHtml(String.format(getString(resId))));
                }
                helpContentView.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }
    }

    class HelpImageGetter implements Html.ImageGetter {
        @Override
        public Drawable getDrawable(String s) {
            if (s.equals("telegram_bot")) {
                Drawable drawable = getResources().getDrawable(R.drawable.tgbot_intro);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                return drawable;
            }
            return null;
        }
    }


}
