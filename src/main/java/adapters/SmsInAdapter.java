package adapters;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.brirodor.base.utils.ContactNameResolver;
import com.syvotec.wozhuan3.R;
import com.syvotec.wozhuan3.domain.ISMS;
import com.syvotec.wozhuan3.ui.main.logs.SMSInFragment;
import com.syvotec.wozhuan3.ui.misc.NewMessageDetailActivity;
import com.syvotec.wozhuan3.utils.SmsReader;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Incoming SMS for SMSInFragment, newest first, one page at a time. Rows use the smsitem layout;
 * a tap opens the message, and in batch mode each row shows a checkbox.
 */
public class SmsInAdapter extends BaseAdapter {
    private static final int PAGE_SIZE = 20;

    private Activity activity;
    private List items = new ArrayList();
    private final Set<String> selectedIds = new HashSet<>();
    private boolean batchMode = false;
    private long scannedBefore = -1;

    public SmsInAdapter(Activity activity, SMSInFragment fragment, Activity host) {
        this.activity = host != null ? host : activity;
    }

    public void bindActivity(Activity activity) {
        this.activity = activity;
    }

    public List getItems() {
        return items;
    }

    public void setItems(List items) {
        this.items = items == null ? new ArrayList() : new ArrayList(items);
        scannedBefore = -1;
        notifyDataSetChanged();
    }

    public void setBatchMode(boolean batchMode) {
        this.batchMode = batchMode;
        if (!batchMode) {
            selectedIds.clear();
        }
        notifyDataSetChanged();
    }

    public void selectAll() {
        for (Object item : items) {
            selectedIds.add(((ISMS) item).getMessageId());
        }
        notifyDataSetChanged();
    }

    public void onShowProgressChanged() {
        notifyDataSetChanged();
    }

    /**
     * Reads the newest page again. With refreshing false a list already shown is kept.
     */
    public void refresh(boolean refreshing) {
        if (!refreshing && !items.isEmpty()) {
            return;
        }
        items = readInboxBefore(System.currentTimeMillis());
        notifyDataSetChanged();
    }

    /**
     * Appends the page older than the oldest message read so far.
     */
    public void loadMore(boolean showMore) {
        long before = scannedBefore > 0 ? scannedBefore
                : items.isEmpty() ? System.currentTimeMillis()
                : ((ISMS) items.get(items.size() - 1)).getOccurTime();
        items.addAll(readInboxBefore(before));
        notifyDataSetChanged();
    }

    /**
     * SmsReader returns received and sent messages; only received ones (type 0) are kept.
     */
    private List readInboxBefore(long before) {
        List page = new ArrayList();
        scannedBefore = before;
        if (activity == null) {
            return page;
        }
        for (Object sms : SmsReader.readSMSBeforeDate(activity, before, PAGE_SIZE)) {
            if (((ISMS) sms).getOccurTime() < scannedBefore) {
                scannedBefore = ((ISMS) sms).getOccurTime();
            }
            if (((ISMS) sms).getType() == 0) {
                page.add(sms);
            }
        }
        return page;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.smsitem, parent, false);
        }
        final ISMS sms = (ISMS) getItem(position);
        TextView addressView = convertView.findViewById(R.id.a_detail);
        TextView timeView = convertView.findViewById(R.id.timeInfo);
        TextView bodyView = convertView.findViewById(R.id.body);
        CheckBox checkBox = convertView.findViewById(R.id.checkbox);
        View container = convertView.findViewById(R.id.layout_container);

        String name = ContactNameResolver.getContactName(parent.getContext(), sms.getFromAddress());
        addressView.setText(name == null || name.trim().length() == 0 ? sms.getFromAddress() : name);
        timeView.setText(DateFormat.getDateTimeInstance().format(new Date(sms.getOccurTime())));
        bodyView.setText(sms.getBody());

        checkBox.setOnCheckedChangeListener(null);
        checkBox.setVisibility(batchMode ? View.VISIBLE : View.GONE);
        checkBox.setChecked(selectedIds.contains(sms.getMessageId()));
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    selectedIds.add(sms.getMessageId());
                } else {
                    selectedIds.remove(sms.getMessageId());
                }
            }
        });
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity == null) {
                    return;
                }
                Intent intent = new Intent(activity, NewMessageDetailActivity.class);
                intent.putExtra("smsIn", sms);
                activity.startActivity(intent);
            }
        });
        return convertView;
    }
}
