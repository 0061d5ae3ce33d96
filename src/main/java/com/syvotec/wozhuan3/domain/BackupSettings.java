package com.syvotec.wozhuan3.domain;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * A backup of the app's settings, written and read as JSON: the plain settings by key and the
 * rules.
 */
public class BackupSettings implements Serializable {
    private Map<String, String> settings;
    private List<Rule> rules;

    public List<Rule> getRules() {
        return rules;
    }

    public Map<String, String> getSettings() {
        return settings;
    }

    public void setRules(List<Rule> rules) {
        this.rules = rules;
    }

    public void setSettings(Map<String, String> settings) {
        this.settings = settings;
    }
}
