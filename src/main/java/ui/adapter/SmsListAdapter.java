/*
 * Shows ISMS messages in a list view, each row with an address, a time, a shortened body and an
 * optional selection check box. setMessages supplies the data, and setActivity is needed before
 * rows are clicked, since the detail screen, the long-press dialog and the delete confirmation all
 * go through that activity. A long press opens a dialog of menuItems; the chosen index goes to
 * onActionSelected, where index 0 asks SmsForwarder2 to delete the SMS or remove its sent record,
 * then drops the message from the list. In selection mode the check boxes record per-message
 * states in selectedStates, which toggleSelectAll sets in bulk.
 */
package ui.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brirodor.base.utils.ContactNameResolver;
import com.brirodor.base.utils.DialogUtils;
import com.syvotec.wozhuan3.R;
import com.syvotec.wozhuan3.domain.ISMS;
import com.syvotec.wozhuan3.domain.TagedMessage;
import com.syvotec.wozhuan3.ui.misc.NewMessageDetailActivity;
import com.syvotec.wozhuan3.ui.misc.SMSListActivity;
import com.syvotec.wozhuan3.utils.DateUtil;
import com.syvotec.wozhuan3.utils.SmsForwarder2;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SmsListAdapter extends BaseAdapter {

    final static SimpleDateFormat dateFormat = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss");

    private List messages = null;
    /**
     * Static, so every adapter shares it; each constructor replaces it with one built from its own
     * context.
     */
    private static LayoutInflater inflater;
    /**
     * Static and filled only by the first constructor that finds it null, so later adapters reuse
     * those labels; the delete label sits at index 0, which onActionSelected relies on.
     */
    private static List menuItems;

    private SMSListActivity activity;
    private Context context;
    private boolean selectionMode = false;
    /**
     * Tracks only the last toggleSelectAll call, not individual check box changes.
     */
    private boolean allSelected = false;
    /**
     * Maps a message id to its Boolean check state; an id with no entry shows unchecked.
     */
    private Map selectedStates = new HashMap();
    Dialog dialog;
private ArrayAdapter dialogAdapter ;
    private ListView dialogList;

    public SmsListAdapter(Context context) {
        super();
        this.context = context;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        selectedStates.clear();
        if (menuItems == null) {
            menuItems = new ArrayList();
            menuItems.add(context.getString(R.string.delete));
        }

    }

    public void setMessages(List messages) {
        this.messages = messages;
        notifyDataSetChanged();
    }

    public int getCount() {
        return (messages == null) ? 0 : messages.size();
    }

    /**
     * Both methods report every row as disabled, so the list view itself fires no item clicks;
     * rows react only through the container listeners set in getView.
     */
    public boolean areAllItemsEnabled() {
        return false;
    }

    public boolean isEnabled(int arg0) {
        return false;
    }

    /**
     * Returns the position itself, not the message; getMessage gives the data.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, final ViewGroup parent) {
        SmsViewHolder smsViewHolder = null;
        // A new row caches its child views in a holder stored as the view tag; a recycled row gets
        // that holder back from its tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.smsitem, null);
            smsViewHolder = new SmsViewHolder();
            smsViewHolder.addressView = convertView
                    .findViewById(R.id.a_detail);
            smsViewHolder.timeView = convertView
                    .findViewById(R.id.timeInfo);
            smsViewHolder.bodyView = convertView.findViewById(R.id.body);
            smsViewHolder.container = convertView.findViewById(R.id.layout_container);
            smsViewHolder.checkBox = convertView.findViewById(R.id.checkbox);
            convertView.setTag(smsViewHolder);
        } else {
            smsViewHolder = (SmsViewHolder) convertView.getTag();
        }
        TextView addressView = smsViewHolder.addressView;
        TextView timeView = smsViewHolder.timeView;
        TextView bodyView = smsViewHolder.bodyView;
        final View container = smsViewHolder.container;

        final ISMS message = getMessage(position);
        if (message != null) {
            // Type 0 shows the sender and type 1 the recipient. The contact name replaces the raw
            // address unless the lookup gives null or blank text, and the fromaddress or toaddress
            // string is then prefixed with a space. Example: a sender resolving to Alice shows the
            // from label, a space, then Alice.
            if (message.getType() == 0) {
                String name = ContactNameResolver.getContactName(context,
                        message.getFromAddress());
                if (name == null || name.trim().length() == 0) {
                    addressView.setText(message.getFromAddress());
                } else {
                    addressView.setText(name);
                }
                addressView.setText(parent.getContext().getString(
                        R.string.fromaddress)
                        + " " + addressView.getText());
            }
            if (message.getType() == 1) {
                String name = ContactNameResolver.getContactName(context,
                        message.getToAddress());
                if (name == null || name.trim().length() == 0) {
                    addressView.setText(message.getToAddress());
                } else {
                    addressView.setText(name);
                }
                addressView.setText(parent.getContext().getString(
                        R.string.toaddress)
                        + " " + addressView.getText());


            }
            // A zero time clears the time text.
            if (message.getOccurTime() != 0) {
                timeView.setText(DateUtil.formatTime(context,
                        message.getOccurTime()));
            } else {
                timeView.setText("");
            }
            String body = message.getBody();
            // Bodies over 70 characters become their first 70 plus "...", 73 characters in all; a
            // body of exactly 70 is kept whole, and a null body is passed through unchanged.
            if(null!=body && body.length() > 70){
                body = body.substring(0, 70)+"...";
            }
            bodyView.setText(body);
            // Click and long-press listeners are attached only when the row layout has the
            // container view.
            if(null != container) {
                container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openDetail(message);
                    }
                });
                container.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        showActionDialog(message);
                        return true;
                    }
                });
            }
            if (selectionMode) {
                smsViewHolder.checkBox.setVisibility(View.VISIBLE);
                // The listener is replaced before setChecked, so a recycled check box writes to
                // this message and not to the one it showed before; setChecked then fires it and
                // stores the shown state. Example: a row that showed checked message 5 is rebound
                // to message 9, which has no entry, so 9 gets false and 5 keeps true.
                smsViewHolder.checkBox
                        .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(final CompoundButton buttonView,
                                                         final boolean isChecked) {
                                selectedStates.put(message.getMessageId(),
                                        isChecked);
                            }
                        });
                boolean checked = false;
                if (selectedStates.get(message.getMessageId()) != null) {
                    checked = (boolean) selectedStates.get(message
                            .getMessageId());
                }
                smsViewHolder.checkBox.setChecked(checked);
            } else {
                smsViewHolder.checkBox.setVisibility(View.GONE);

            }
        }
        return convertView;
    }

    /**
     * Returns null when no list is set; an index outside the list makes List.get throw.
     */
    public ISMS getMessage(int i) {
        if (messages == null) {
            return null;
        }
        return (ISMS) messages.get(i);
    }

    private void removeMessage(ISMS message) {
        if (messages != null) {
            // Removal matches the message by the list's equality, and the row disappears after the
            // refresh.
            messages.remove(message);
            notifyDataSetChanged();
        }
    }

    private void confirmDelete(final ISMS message) {
        DialogUtils.showConfirmDialog(activity, null, activity.getString(R.string.del_confirm),
                new DialogUtils.DialogCallback() {
                    @Override
                    public void onResult(int which) {
                        // Only which 0 counts as confirmation, and any other result does nothing.
                        // A TagedMessage has its sent record removed, while any other message is
                        // deleted as an SMS by id; either way the item also leaves the list.
                        if (which == 0) {
                            if (!(message instanceof TagedMessage)) {
                                SmsForwarder2.deleteSmsById(activity, message.getMessageId());
                                Toast.makeText(activity, R.string.smsdel_sucess, Toast.LENGTH_LONG).show();
                            } else {
                                SmsForwarder2.removeSentRecord(activity, message.getMessageId());
                                Toast.makeText(activity, R.string.sent_rec_del_sucess, Toast.LENGTH_LONG).show();
                            }
                            removeMessage(message);
                        }
                    }
                });
    }

    /**
     * Builds a new dialog on each call and overwrites dialog, dialogList and dialogAdapter, so
     * showActionDialog must call this before touching them.
     */
    private void createDialog() {
        dialog = new Dialog(activity);
        dialog.setContentView(R.layout.app_list);
        dialogList = dialog.findViewById(R.id.menulist);
        dialogAdapter = new ArrayAdapter(activity,
                android.R.layout.simple_list_item_1, android.R.id.text1);
        dialogList.setAdapter(dialogAdapter);
        dialog.setCancelable(true);
        dialog.setTitle(R.string.title_actions);
    }

    private void openDetail(ISMS message) {
        Intent intent = new Intent(context, NewMessageDetailActivity.class);
        intent.putExtra("smsIn", message);
        // Any exception from starting the activity, including one from an unset activity, is
        // caught and ignored, so the click then does nothing.
        try {
            activity.startActivity(intent);
        } catch (Exception ignored) {
        }
    }

    private void showActionDialog(final ISMS message) {
        createDialog();
        dialogAdapter.clear();
        // 填充数据
        for (Object menuItem : menuItems) {
            dialogAdapter.add(menuItem);
        }
        dialogList.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView adapterView, final View view, final int i, final long l) {
                // The clicked position is the menuItems index; the dialog is dismissed after the
                // action has been started.
                onActionSelected(message, i);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public void onActionSelected(ISMS message, int selectedItem) {
        if (message == null) {
            return;
        }
        // Index 0 is the delete entry; null messages and other indices are ignored.
        if (selectedItem == 0) {
            confirmDelete(message);
        }
    }
    public void toggleSelectAll() {

        if (messages == null) {
            return;
        }
        // Every message gets the opposite of allSelected, then the flag flips. Example: with
        // allSelected false, all become true and the flag becomes true; the next call sets all to
        // false.
        for (Object message : messages) {
            selectedStates.put(((ISMS)message).getMessageId(), !allSelected);
        }
        allSelected = !allSelected;
        notifyDataSetChanged();
    }

    public void setActivity(SMSListActivity activity) {
        this.activity = activity;
    }

    /**
     * The refresh shows or hides every row's check box on the next bind.
     */
    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
        notifyDataSetChanged();
    }

    /**
     * Caches a row's child views so that recycled rows skip the findViewById lookups.
     */
    class SmsViewHolder {
        TextView addressView;
        TextView timeView;
        TextView bodyView;
        CheckBox checkBox;
        RelativeLayout container;
    }
}
