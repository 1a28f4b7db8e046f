/*
 * Builds plain-text mail and sends it over SMTP. The constructor creates one Session from the host
 * and port system properties plus connect and read timeouts. Both sendMail variants get an
 * addressed message with its subject from createMessage. One adds a text body, the other a
 * multipart of text and a file. Each sends blocking and lets any failure propagate as an
 * exception.
 */
package com.draviria.mobile.helpers.acra;

import java.io.File;
import java.util.Properties;

import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

/**
 * Sends plain-text mail through an SMTP server. The server is taken from the system properties
 * "adi.smtp.host" and "adi.smtp.port", by default smtp.example on port 25.
 */
public class SmtpSender implements IMailSender {
    private static final String FROM_ADDRESS = "noreply@mail.example";

    private final Session mSession;

    public SmtpSender() {
        Properties props = new Properties();
        props.put("mail.smtp.host", System.getProperty("adi.smtp.host", "smtp.example"));
        props.put("mail.smtp.port", System.getProperty("adi.smtp.port", "25"));
        // The timeouts are in milliseconds. Without them, an unresponsive server could block the
        // sending thread with no limit.
        props.put("mail.smtp.connectiontimeout", "10000");
        props.put("mail.smtp.timeout", "10000");
        // getInstance returns a new session here, not the shared default session.
        mSession = Session.getInstance(props);
    }

    @Override
    public void sendMail(String subject, String messageBody, String toAddress) throws Exception {
        MimeMessage message = createMessage(subject, toAddress);
        message.setText(messageBody, "UTF-8");
        Transport.send(message);
    }

    @Override
    public void sendMail(String subject, String messageBody, String toAddress, String attachmentFileName) throws Exception {
        MimeMessage message = createMessage(subject, toAddress);
        MimeBodyPart text = new MimeBodyPart();
        text.setText(messageBody, "UTF-8");
        MimeBodyPart attachment = new MimeBodyPart();
        // The name goes straight into new File, so a relative path resolves against the process's
        // working directory.
        attachment.attachFile(new File(attachmentFileName));
        Multipart multipart = new MimeMultipart();
        multipart.addBodyPart(text);
        multipart.addBodyPart(attachment);
        message.setContent(multipart);
        Transport.send(message);
    }

    private MimeMessage createMessage(String subject, String toAddress) throws Exception {
        MimeMessage message = new MimeMessage(mSession);
        message.setFrom(new InternetAddress(FROM_ADDRESS));
        // InternetAddress.parse accepts a comma-separated list, so toAddress may name several
        // recipients. A malformed address throws.
        message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(toAddress));
        // The subject and body are both encoded as UTF-8, so non-ASCII text survives.
        message.setSubject(subject, "UTF-8");
        return message;
    }
}
