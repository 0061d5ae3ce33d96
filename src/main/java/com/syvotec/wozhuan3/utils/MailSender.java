package com.syvotec.wozhuan3.utils;

import android.content.Context;

import com.brirodor.base.utils.TextUtils2;
import com.sun.mail.util.MailSSLSocketFactory;
import com.syvotec.wozhuan3.domain.SendMailRequest;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.util.Date;
import java.util.Properties;

import javax.activation.CommandMap;
import javax.activation.MailcapCommandMap;
import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

public class MailSender extends Authenticator {
    private String host = "";
    private String port = "";
    private String displayName = "";
    private String userName = "";
    private String password = "";
    private String fromAddress = "";
    private String to[];
    private String subject = "";
    private String body = "";
    private boolean plainText = false;
    private boolean useHtml = false;
    private boolean plainSmtp = false;
    private boolean useSsl = false;
    private boolean needAuth = true;
    private Multipart bodyParts = null;
    private Context context;
    private SendMailRequest sendRequest;

    /**
     * Registers content handlers for these MIME types so the activation framework can write each
     * body part. The default command map is replaced process-wide.
     */
    public MailSender() {
        bodyParts = new MimeMultipart();
        MailcapCommandMap mc = (MailcapCommandMap) CommandMap.getDefaultCommandMap();
        mc.addMailcap("text/html;; x-java-content-handler=com.sun.mail.handlers.text_html");

        mc.addMailcap("text/xml;; x-java-content-handler=com.sun.mail.handlers.text_xml");

        mc.addMailcap("text/plain;; x-java-content-handler=com.sun.mail.handlers.text_plain");

        mc.addMailcap("multipart/*;; x-java-content-handler=com.sun.mail.handlers.multipart_mixed");

        mc.addMailcap("message/rfc822;; x-java-content-handler=com.sun.mail.handlers.message_rfc822");
        CommandMap.setDefaultCommandMap(mc);
    }

    /**
     * A blank from address falls back to the user name. The port is kept as a string and parsed
     * again with Integer.parseInt when the transport connects.
     */
    public MailSender(String host, int port, boolean plainSmtp, String userName, String password, boolean useSsl, String fromAddress, boolean plainText) {
        this();

        this.host = host;
        this.port = String.valueOf(port);
        this.plainSmtp = plainSmtp;
        this.userName = userName;
        this.password = password;
        this.fromAddress = fromAddress;
        if (TextUtils2.isBlank(fromAddress)) {
            this.fromAddress = userName;
        }
        this.useSsl = useSsl;
        this.plainText = plainText;

    }

    /**
     * Used when plainSmtp is false. useSsl turns on STARTTLS and the server identity check.
     */
    private Properties buildSmtpProperties() {
        Properties props = new Properties();
        props.put("mail.smtp.host", this.host);
        props.put("mail.smtp.port", this.port);
        if (this.needAuth) {
            props.put("mail.smtp.auth", "true");
        }

        if (this.useSsl) {
            props.put("mail.smtp.starttls.enable", "true");
            props.setProperty("mail.smtp.ssl.checkserveridentity", "true");
            props.setProperty("mail.smtps.ssl.checkserveridentity", "true");
        }
        return props;
    }

    /**
     * Used for the plainSmtp path, with mail.smtp.auth set to "false". The smtps entries are the
     * ones the "smtps" transport reads when useSsl is on.
     */
    private Properties buildSslProperties() throws GeneralSecurityException {
        Properties props = new Properties();
        props.put("mail.smtp.host", this.host);
        props.put("mail.smtp.port", this.port);
        props.put("mail.host", this.host);

        props.put("mail.smtp.auth", "false");
        props.put("mail.smtp.port", this.port);
        props.setProperty("mail.transport.protocol", "smtp");

        if (useSsl) {
            MailSSLSocketFactory sf = new MailSSLSocketFactory();
            props.put("mail.smtps.ssl.socketFactory", sf);
            props.put("mail.smtps.host", this.host);
            props.put("mail.smtps.port", this.port);
            props.put("mail.smtp.socketFactory.fallback", "false");
            props.put("mail.smtp.starttls.enable", "true");
            props.put("mail.smtp.ssl.enable", "true");
            props.setProperty("mail.smtp.quitwait", "false");
            props.setProperty("mail.smtp.ssl.checkserveridentity", "true");
            props.setProperty("mail.smtps.ssl.checkserveridentity", "true");
        }
        // The EHLO name ends with the current time in milliseconds, so it changes on every call.
        props.put("mail.smtp.localhost", "AADD" + System.currentTimeMillis());

        return props;
    }

    /**
     * Returns false without sending when required fields are empty. The authenticated path needs
     * user, password, from, subject and body. The plainSmtp path needs all of these except
     * credentials. Send errors propagate as exceptions.
     */
    private boolean sendMessage(String toAddress, String subject, String body, boolean plainText, String attachFileName)
            throws GeneralSecurityException, IOException, MessagingException {

        // Gmail is routed before any fields are assigned, so this path ignores plainText and the
        // attachment.
        if (this.host.equals("smtp.gmail.com")) {
            return sendViaGmail(toAddress, subject, body);
        }
        Properties props = null;

        this.body = body;
        this.subject = subject;

        this.to = new String[]{toAddress};

        if (!plainSmtp) {
            props = buildSmtpProperties();
            if (userName.equals("") || password.equals("") || to.length <= 0 || fromAddress.equals("") || this.subject.equals("") || this.body.equals("")) {
                return false;
            }


            // get the session
            Session session = Session.getInstance(props, this);
            if (AppUtils.isNeverShown()) {
                session.setDebug(true);

            }
            // create the message
            MimeMessage message = new MimeMessage(session);

            // set the from: field
            message.setFrom(new InternetAddress(fromAddress));

            // create the recipient addresses
            InternetAddress[] toAddresses = new InternetAddress[to.length];
            for (int i = 0; i < to.length; i++) {
                toAddresses[i] = new InternetAddress(to[i]);
            }
            message.setRecipients(Message.RecipientType.TO, toAddresses);
            message.setSubject(this.subject);
            message.setSentDate(new Date());

            // The attachment is added before the text part. bodyParts belongs to the instance and
            // is only ever added to, so each MailSender should send one message.
            if (TextUtils2.isNotBlank(attachFileName)) {
                // add the image attachment
                MimeBodyPart mbp2 = new MimeBodyPart();
                mbp2.attachFile(attachFileName);
                // The content ID lets an HTML body refer to the image as cid:image.
                mbp2.setContentID("<image>");
                bodyParts.addBodyPart(mbp2);
            }

            // now add the content
            MimeBodyPart mbp1 = new MimeBodyPart();
            mbp1.setText(this.body);
            if (!plainText) {
                mbp1.setHeader("Content-Type", "text/html;charset=UTF-8");
            }
            bodyParts.addBodyPart(mbp1);
            if (!plainText) {
                message.setContent(bodyParts, "text/html;charset=UTF-8");
            } else {
                message.setContent(bodyParts, "text/plain;charset=UTF-8");
            }

            // send the message
            if (!useSsl) {
                Transport.send(message);
            } else {

                // The SSL path connects explicitly with the stored credentials. Transport.send
                // above authenticates instead through this object's getPasswordAuthentication.
                Transport ts = session.getTransport("smtps");

                try {
                    ts.connect(this.host, Integer.parseInt(port), userName, password);
                    ts.sendMessage(message, message.getAllRecipients());
                } finally {
                    ts.close();
                }
            }
            // This runs only after a send that did not throw. sendRequest and context must be set
            // beforehand.
            EmailForwarder.removeTodoEmail(context, this.sendRequest);
            EmailForwarder.incrementSmtpCount(context);

            DebugLog.recordDebug(context, "send mail really ok:" + toAddress + "///" + subject + "///" + body);
            return true;
        } else {
            // Null credentials become empty strings so the later connect call gets non-null
            // values.
            if (userName == null) {
                userName = "";
            }
            if (password == null) {
                password = "";
            }
            props = buildSslProperties();
            if (to.length <= 0 || fromAddress.equals("") || this.subject.equals("") || this.body.equals("")) {
                return false;
            }

            // get the session
            Session session = Session.getInstance(props, this);
            if (AppUtils.isNeverShown()) {
                session.setDebug(true);

            }
            // create the message
            MimeMessage message = new MimeMessage(session);

            // set the from: field
            message.setFrom(new InternetAddress(fromAddress));

            // create the recipient addresses
            InternetAddress[] toAddresses = new InternetAddress[to.length];
            for (int i = 0; i < to.length; i++) {
                toAddresses[i] = new InternetAddress(to[i]);
            }
            message.setRecipients(Message.RecipientType.TO, toAddresses);
            message.setSubject(this.subject);
            message.setSentDate(new Date());

            // now add the content
            MimeBodyPart mbp1 = new MimeBodyPart();
            mbp1.setText(this.body);
            // This path always sends HTML, whatever plainText says.
            mbp1.setHeader("Content-Type", "text/html;charset=UTF-8");

            bodyParts.addBodyPart(mbp1);

            message.setContent(bodyParts, "text/html;charset=UTF-8");

            // send the message
            if (!useSsl) {
                Transport.send(message);
            } else {

                Transport ts = session.getTransport("smtps");

                try {
                    ts.connect(this.host, Integer.parseInt(port), userName, password);
                    ts.sendMessage(message, message.getAllRecipients());
                } finally {
                    ts.close();
                }
            }
            EmailForwarder.removeTodoEmail(context, this.sendRequest);
            EmailForwarder.incrementSmtpCount(context);

            DebugLog.recordDebug(context, "send mail really ok:" + toAddress + "///" + subject + "///" + body);
            return true;
        }
    }

    private boolean sendViaGmail(String toAddress, String subject, String body) {
        final String from = fromAddress;
        final String user = userName;
        final String pass = password;
        Properties properties = new Properties();
        properties.put("mail.smtp.auth", "true");
        properties.put("mail.smtp.starttls.enable", "true");
        properties.put("mail.smtp.host", "smtp.gmail.com");
        properties.put("mail.smtp.port", "587");
        // Get the Session object.
        Session mSession = Session.getInstance(properties,
                new javax.mail.Authenticator() {
                    @Override
                    protected PasswordAuthentication getPasswordAuthentication() {
                        return new PasswordAuthentication(user, pass);
                    }
                });

        try {
            // Create a default MimeMessage object.
            Message message = new MimeMessage(mSession);
            // Set From: header field of the header.
            message.setFrom(new InternetAddress(from));
            // Set To: header field of the header.
            message.setRecipients(Message.RecipientType.TO,
                    InternetAddress.parse(toAddress));
            // Set Subject: header field
            message.setSubject(subject);
            // Now set the actual message
            message.setText(body);

            // Send message
            Transport.send(message);
            DebugLog.recordDebug(context, "Sent message successfully....");
            return true;
        } catch (MessagingException e) {
            // MessagingException is rethrown unchecked, so callers of sendMail see a
            // RuntimeException here.
            throw new RuntimeException(e);
        }
    }


    public boolean sendMail(String toAddress, String subject, String body)
            throws GeneralSecurityException, IOException, MessagingException {
        return sendMailWithAttachment(toAddress, subject, body, null);
    }

    public boolean sendMailWithAttachment(String toAddress, String subject, String body, String attachFileName)
            throws GeneralSecurityException, IOException, MessagingException {
        return sendMessage(toAddress, subject, body, this.plainText, attachFileName);

    }


    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public PasswordAuthentication getPasswordAuthentication() {
        return new PasswordAuthentication(this.userName, this.password);
    }

    public void setSendRequest(SendMailRequest sendRequest) {
        this.sendRequest = sendRequest;
    }
}
