package com.syvotec.wozhuan3.ui.rule;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.syvotec.wozhuan3.R;
import com.syvotec.wozhuan3.db.RuleDao;
import com.syvotec.wozhuan3.domain.Rule;

import java.util.ArrayList;
import java.util.List;

/**
 * The stored rules for RulesActivity, one RuleDetailView per rule: its description, type, senders
 * and targets. "Manage" opens the editor, "delete" asks first, and a long press offers to turn the
 * rule on or off.
 */
public class RulesAdapter extends BaseAdapter {
    private RulesActivity activity;
    private List<Rule> rules = new ArrayList<>();

    public RulesAdapter(RulesActivity activity) {
        this.activity = activity;
        reload();
    }

    public void bindActivity(RulesActivity activity) {
        this.activity = activity;
    }

    public void reload() {
        List<Rule> stored = RuleDao.getAllRules(activity);
        rules = stored == null ? new ArrayList<Rule>() : new ArrayList<>(stored);
        notifyDataSetChanged();
    }

    public Rule getRule(int position) {
        return position >= 0 && position < rules.size() ? rules.get(position) : null;
    }

    public void removeRule(Rule rule) {
        RuleDao.deleteRule(activity, rule.getRuleMD5());
        reload();
    }

    /**
     * Turns an enabled rule off and a disabled one on again.
     */
    public void resetRule(Rule rule) {
        rule.setEnable(!rule.isEnable());
        RuleDao.updateRule(activity, rule.getRuleMD5(), rule);
        reload();
    }

    @Override
    public int getCount() {
        return rules.size();
    }

    @Override
    public Object getItem(int position) {
        return rules.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RuleDetailView view = convertView instanceof RuleDetailView
                ? (RuleDetailView) convertView : new RuleDetailView(parent.getContext());
        final Rule rule = rules.get(position);
        String description = rule.getDescription();
        if (!rule.isEnable()) {
            description = activity.getString(R.string.scr_rule_disabled, description);
        }
        view.getTvRuleDesc().setText(description);
        view.getTvRuleImageText().setText(rule.getRuleTypeString(activity));
        view.getTvRuleFromTo().setText(rule.getFromWithContacts(activity) + " -> " + rule.getToWithContacts(activity));
        view.getBtnManage().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.editRule(rule);
            }
        });
        view.getBtnDel().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.showRuleActionDialog(1, rule);
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                activity.showRuleActionDialog(2, rule);
                return true;
            }
        });
        return view;
    }
}
