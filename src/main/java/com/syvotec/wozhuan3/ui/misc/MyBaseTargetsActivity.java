/*
 * Abstract base for screens that edit forwarding targets: SMS numbers, wx numbers and net numbers,
 * whose views are held by targetsHelper. Each chooser button starts a picker with its own request
 * code, and onActivityResult writes the picked values back into the matching view. SMS numbers are
 * written space-separated and replace the field's text. Wx and net picks are stored as a JSON
 * list, and an empty pick clears the field. Two more handlers open the server help page in a
 * browser and the wx forwarding screen.
 */
package com.syvotec.wozhuan3.ui.misc;

import app.config.ServerUrls;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.brirodor.base.BaseSubActivity;
import com.brirodor.base.utils.ContactNameResolver;
import com.syvotec.wozhuan3.R;
import com.syvotec.wozhuan3.ui.rule.ChooseNetNumbersActivity;
import com.syvotec.wozhuan3.ui.rule.EditNumbersActivity;
import com.syvotec.wozhuan3.ui.wx.ChooseWxNumbersActivity;
import com.syvotec.wozhuan3.ui.wx.EditFwdWxActivity;
import com.syvotec.wozhuan3.utils.AppUtils;
import com.syvotec.wozhuan3.utils.IncludeTargetsForm;
import com.syvotec.wozhuan3.utils.JsonListCodec;
import com.syvotec.wozhuan3.utils.LicenseUtils;

import app.text.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义Activity，让本Activity具备填写发送目标的支持
 */
public abstract class MyBaseTargetsActivity extends BaseSubActivity {
    /**
     * Shared with subclasses; onActivityResult and onChooseTo reach every target view through it.
     */
    protected IncludeTargetsForm targetsHelper = new IncludeTargetsForm();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled pickers change nothing. The numbers extra is read for every request code but
        // used only for 2148.
        if (resultCode == RESULT_OK) {
            List<String> chosenNumbers = data.getStringArrayListExtra("numbers");
            // 选择联系人写入"转发给"
            if (requestCode == 2148) {
                String editString = targetsHelper.getSmsTargetsView().getText().toString();
                // Picking more than one number needs a license; otherwise a toast is shown and the
                // field keeps its old text. A single pick is allowed for everyone.
                if (chosenNumbers != null && chosenNumbers.size() > 1) {
                    // 多选短信号码
                    if (!LicenseUtils.isLicensed(this)) {
                        Toast.makeText(this, R.string.cannot_choose_multiple_mobile_numbers, Toast.LENGTH_LONG).show();
                        return;
                    }
                }
                // The pick is joined onto an empty string rather than the current text, so it
                // replaces what was typed instead of appending to it.
                String text = ContactNameResolver.joinNames("", chosenNumbers, " ");
                targetsHelper.getSmsTargetsView().setText(text);
                targetsHelper.getSmsTargetsView().setSelected(true);
            }
            if (requestCode == 2027) {
                ArrayList<String> selectedWxNumbers = data.getStringArrayListExtra("selectedWxNumbers");
                if (CollectionUtils.isNotEmpty(selectedWxNumbers)) {
                    targetsHelper.getWxTargetsEdit().setText(JsonListCodec.stringListToJson(selectedWxNumbers));
                } else {
                    targetsHelper.getWxTargetsEdit().setText("");
                }
            }
            if (requestCode == 2028) {
                ArrayList<String> selectedNetNumbers = data.getStringArrayListExtra("selectedNetNumbers");
                if (CollectionUtils.isNotEmpty(selectedNetNumbers)) {
                    targetsHelper.getNetTargetsEdit().setText(JsonListCodec.stringListToJson(selectedNetNumbers));
                } else {
                    targetsHelper.getNetTargetsEdit().setText("");
                }
            }
        }
    }

    public void onChooseNet(View view) {
        Intent netChooseIntent = new Intent(getBaseContext(), ChooseNetNumbersActivity.class);
        // Multiple selection is requested; results come back under selectedNetNumbers with code
        // 2028.
        netChooseIntent.putExtra("singleSelectionMode", false);
        startActivityForResult(netChooseIntent, 2028);
    }

    public void onChooseTo(View view) {
        Context context = view.getContext();
        // parse current numbers from text edit
        Intent intent = new Intent(context, EditNumbersActivity.class);
        // The numbers already in the field are passed in, so the editor starts from them.
        intent.putStringArrayListExtra("numberList", IncludeTargetsForm.splitWords(targetsHelper.getSmsTargetsView()));
        startActivityForResult(intent, 2148);
    }

    public void onChooseWx(View view) {
        Intent pickWeChatIntent = new Intent(getBaseContext(), ChooseWxNumbersActivity.class);
        // Multiple selection is requested; results come back under selectedWxNumbers with code
        // 2027.
        pickWeChatIntent.putExtra("singleSelectionMode", false);
        startActivityForResult(pickWeChatIntent, 2027);
    }

    public void onManageFwdByNet(View view) {
        Uri androidWebUrl = Uri.parse(ServerUrls.getServer() + "/recv/help_recv.html");
        // Channels where isAppChannelPrefixed2 is true get the English help page.
        if (AppUtils.isAppChannelPrefixed2(this)) {
            androidWebUrl = Uri.parse(ServerUrls.getServer() + "/en/recv/help_recv.html");
        }
        Intent intent = new Intent("android.intent.action.VIEW", androidWebUrl);
        // A missing browser makes startActivity throw, and the toast reports it.
        try {
            startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(this, R.string.title_no_web_client, Toast.LENGTH_LONG).show();
        }
    }

    public void onManageWx(View view) {
        Intent intent = new Intent(this, EditFwdWxActivity.class);
        startActivity(intent);
    }
}
