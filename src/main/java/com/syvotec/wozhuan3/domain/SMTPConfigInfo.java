/*
 * Public-field holder for outgoing mail server settings: host, port as a string, sender address,
 * SSL and no-auth flags, credentials and a text-forwarding flag.
 */
package com.syvotec.wozhuan3.domain;

public class SMTPConfigInfo {
    public String host;
    public String port;
    public String mailFrom;
    public boolean ssl;
    public boolean fwdByText;

    public String userName;
    public String userPass;
    public boolean noAuth;

    @Override
    public String toString() {
        // userPass is not printed; every other field is.
        return "SMTPConfigInfo{" +
                "userName='" + userName + '\'' +
                ", ssl=" + ssl +
                ", noAuth=" + noAuth +
                ", mailFrom='" + mailFrom + '\'' +
                ", host='" + host + '\'' +
                ", port='" + port + '\'' +
                ", fwdByText=" + fwdByText +
                '}';
    }
}
