package com.syvotec.wozhuan3.utils;

import android.Manifest;
import android.content.Context;
import android.os.Build;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;

import com.brirodor.base.utils.PermissionUtils;
import com.syvotec.wozhuan3.App;
import com.syvotec.wozhuan3.domain.SimcardInfo;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The active SIM cards by slot index, read from the SubscriptionManager (needs READ_PHONE_STATE).
 * App.paramMap keeps the last list read.
 */
public class SimCardUtils {

    /** The active SIM cards keyed by slot index; empty without permission or cards. */
    public static Map<Integer, SimcardInfo> getSimCards(Context context) {
        Map<Integer, SimcardInfo> cards = new TreeMap<>();
        if (Build.VERSION.SDK_INT < 22
                || !PermissionUtils.hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
            return cards;
        }
        try {
            List<SubscriptionInfo> infos = SubscriptionManager.from(context).getActiveSubscriptionInfoList();
            if (infos == null) {
                return cards;
            }
            for (SubscriptionInfo info : infos) {
                SimcardInfo card = new SimcardInfo();
                card.setmSimSlotIndex(info.getSimSlotIndex());
                card.setmSubscriptionId(info.getSubscriptionId());
                card.setmCarrierName(info.getCarrierName() == null ? "" : info.getCarrierName().toString());
                card.setmIccId(info.getIccId());
                card.setmNumber(info.getNumber());
                card.setmCountryIso(info.getCountryIso());
                cards.put(info.getSimSlotIndex(), card);
            }
        } catch (SecurityException e) {
            DebugLog.logError("sim cards not readable", e);
        }
        return cards;
    }

    public static void initSimCards(Context context) {
        App.paramMap = getSimCards(context);
    }

    private static Map<Integer, SimcardInfo> cards(Context context) {
        if (App.paramMap == null || App.paramMap.size() == 0) {
            initSimCards(context);
        }
        return App.paramMap;
    }

    /**
     * The slot of the card a call-log phone account id names (its subscription id or ICC id), or
     * -1.
     */
    public static int findSimIndex(Map<Integer, SimcardInfo> cards, String accountId) {
        if (cards == null || accountId == null) {
            return -1;
        }
        for (Map.Entry<Integer, SimcardInfo> entry : cards.entrySet()) {
            SimcardInfo card = entry.getValue();
            if (accountId.equals(String.valueOf(card.getmSubscriptionId()))
                    || (card.getmIccId() != null && card.getmIccId().length() > 0 && accountId.startsWith(card.getmIccId()))) {
                return entry.getKey();
            }
        }
        return -1;
    }

    /** The carrier name of the card in a slot, or null. */
    public static String getSimCardName(Context context, int slotIndex) {
        SimcardInfo card = cards(context).get(slotIndex);
        return card == null ? null : card.getmCarrierName();
    }

    public static String getSimDisplayName(Context context, String slotIndex) {
        try {
            String name = getSimCardName(context, Integer.parseInt(slotIndex.trim()));
            return name == null ? "" : name;
        } catch (NumberFormatException e) {
            return "";
        }
    }

    /** One name per card, "slot: carrier" with the slot counted from 1. */
    public static String[] getSimCardNames(Context context) {
        Map<Integer, SimcardInfo> cards = cards(context);
        String[] names = new String[cards.size()];
        int i = 0;
        for (Map.Entry<Integer, SimcardInfo> entry : cards.entrySet()) {
            names[i++] = displayName(entry.getKey(), entry.getValue());
        }
        return names;
    }

    /** The slot of a name from getSimCardNames, or -1. */
    public static int getSimSlotIndex(Context context, String name) {
        for (Map.Entry<Integer, SimcardInfo> entry : cards(context).entrySet()) {
            if (displayName(entry.getKey(), entry.getValue()).equals(name)) {
                return entry.getKey();
            }
        }
        return -1;
    }

    private static String displayName(int slotIndex, SimcardInfo card) {
        return (slotIndex + 1) + ": " + card.getmCarrierName();
    }
}
