package com.syvotec.wozhuan3.domain;

/**
 * One row of the SMS table in sms.db (SmsDbHelper). datetime keeps the "yyyy-MM-dd HH:mm:ss"
 * layout that SmsDbHelper compares.
 */
public class SMS {
    private int _id;
    private String _address;
    private String _msg_body;
    private int _readState;
    private String _datetime;
    private int _threadID;
    private int _type;

    public String get_address() {
        return _address;
    }

    public String get_datetime() {
        return _datetime;
    }

    public String get_msg_body() {
        return _msg_body;
    }

    public int get_readState() {
        return _readState;
    }

    public int get_threadID() {
        return _threadID;
    }

    public int get_type() {
        return _type;
    }

    public void set_address(String _address) {
        this._address = _address;
    }

    public void set_datetime(String _datetime) {
        this._datetime = _datetime;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public void set_msg_body(String _msg_body) {
        this._msg_body = _msg_body;
    }

    public void set_readState(int _readState) {
        this._readState = _readState;
    }

    public void set_threadID(int _threadID) {
        this._threadID = _threadID;
    }

    public void set_type(int _type) {
        this._type = _type;
    }
}
