package com.draviria.mobile;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.internet.MimeMessage;

import stubserver.StubServer;
import stubsmtp.SmtpReceiver;

/**
 * The start: `mvn -q test-compile exec:java@run [-Dadi.server.root=URL] [-Dadi.smtp.host=HOST]`. Starts the stub
 * server and an SMTP receiver (which prints each mail) on 127.0.0.1 unless they are given, points the app's settings
 * at them, then boots the app under Robolectric ({@link AppSession}) and hands stdin to the person using it.
 */
public class AppLauncher {

    public static void main(String[] args) throws Exception {
        StubServer server = null;
        if (System.getProperty("adi.server.root") == null) {
            server = StubServer.start(0);
            System.setProperty("adi.server.root", server.root());
            System.out.println("stub server at " + server.root() + " (user " + StubServer.DEMO_USER
                    + ", password " + StubServer.DEMO_PASSWORD + ")");
        }
        if (System.getProperty("adi.smtp.host") == null) {
            SmtpReceiver smtp = new SmtpReceiver().start(0);
            System.setProperty("adi.smtp.host", "127.0.0.1");
            System.setProperty("adi.smtp.port", String.valueOf(smtp.port()));
            Thread mails = new Thread(() -> print(smtp), "mail-printer");
            mails.setDaemon(true);
            mails.start();
        }
        Result result = JUnitCore.runClasses(AppSession.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        if (server != null) server.stop();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** Prints each mail the receiver gets: recipients, subject and text. */
    private static void print(SmtpReceiver smtp) {
        Session session = Session.getInstance(new Properties());
        while (true) {
            try {
                String raw = smtp.awaitMessage(1, TimeUnit.SECONDS);
                if (raw == null) continue;
                MimeMessage mail = new MimeMessage(session, new ByteArrayInputStream(raw.getBytes(StandardCharsets.UTF_8)));
                Object content = mail.getContent();
                Object text = content instanceof Multipart ? ((Multipart) content).getBodyPart(0).getContent() : content;
                System.out.println("mail to " + Arrays.toString(mail.getAllRecipients()) + ": " + mail.getSubject() + "\n" + text);
            } catch (Exception e) {
                System.out.println("! mail: " + e);
            }
        }
    }
}
