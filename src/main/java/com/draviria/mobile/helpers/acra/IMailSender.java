/*
 * Mail-sending contract taking a subject, body and recipient, optionally with an attachment file
 * name, that reports failures by throwing.
 */
package com.draviria.mobile.helpers.acra;

public interface IMailSender {
    void sendMail(String subject, String messageBody, String toAddress) throws Exception;

    void sendMail(String subject, String messageBody, String toAddress, String attachmentFileName) throws Exception;
}
