/*
 * Gson-mapped description of one SIM card: carrier name, ICC id, slot index, number, country code
 * and subscription id. The accessors carry an m prefix that the backing fields only partly share.
 * Only carrier name and ICC id have explicit JSON names, so the other fields keep their own names
 * when serialized.
 */
package com.syvotec.wozhuan3.domain;

import com.google.gson.annotations.SerializedName;

public final class SimcardInfo {
    public String getmCarrierName() {
        return mCarrierName;
    }

    public String getmCountryIso() {
        return countryIso;
    }

    public String getmIccId() {
        return mIccId;
    }
    public String getmNumber(){
        return this.number;
    }
    public int getmSimSlotIndex() {
        return simSlotIndex;
    }

    public int getmSubscriptionId() {
        return subscriptionId;
    }

    public void setmCarrierName(String carrierName) {
        mCarrierName = carrierName;
    }

    public void setmCountryIso(String countryIso) {
        this.countryIso = countryIso;
    }

    public void setmIccId(String mIccId) {
        this.mIccId = mIccId;
    }
    public void setmNumber(String number){
        this.number=number;
    }
    public void setmSimSlotIndex(int mSimSlotIndex) {
        this.simSlotIndex = mSimSlotIndex;
    }

    public void setmSubscriptionId(int mSubscriptionId) {
        this.subscriptionId = mSubscriptionId;
    }

    /**
     * Gson reads and writes these two fields under carrier_name and icc_id instead of their field
     * names.
     */
    @SerializedName("carrier_name")
    private String mCarrierName = null;
    @SerializedName("icc_id")
    private String mIccId = null;
    /**
     * The slot index and subscription id default to 0, and the text fields default to null, when
     * they are not set or are absent from the JSON.
     */
    int simSlotIndex = 0;
    String number=null;
    String countryIso = null;
    int subscriptionId = 0;

    @Override
    public String toString() {
        // The labels keep the m-prefixed names even where the fields lack the prefix.
        return "SimcardInfo{" +
                "mCarrierName='" + mCarrierName + '\'' +
                ", mIccId='" + mIccId + '\'' +
                ", mSimSlotIndex=" + simSlotIndex +
                ", mNumber='" + number + '\'' +
                ", mCountryIso='" + countryIso + '\'' +
                ", mSubscriptionId=" + subscriptionId +
                '}';
    }

}
