// Stand-in for an SMTP server, for tries and tests: a small receiver on 127.0.0.1 that speaks the
// minimal SMTP dialogue (220, EHLO/HELO 250, MAIL/RCPT 250, DATA 354 ... "." 250, QUIT 221) and keeps
// each message's raw text. Plain JDK only.
package stubsmtp;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class SmtpReceiver {
    private final List<String> mMessages = new ArrayList<>();
    private final BlockingQueue<String> mNext = new LinkedBlockingQueue<>();
    private ServerSocket mServer;

    /**
     * Starts listening on 127.0.0.1; port 0 picks a free port (see port()).
     */
    public SmtpReceiver start(int port) throws IOException {
        mServer = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread acceptor = new Thread(() -> {
            while (!mServer.isClosed()) {
                try {
                    Socket socket = mServer.accept();
                    Thread session = new Thread(() -> serve(socket), "smtp-session");
                    session.setDaemon(true);
                    session.start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "smtp-accept");
        acceptor.setDaemon(true);
        acceptor.start();
        return this;
    }

    public int port() {
        return mServer.getLocalPort();
    }

    public void stop() throws IOException {
        mServer.close();
    }

    /**
     * Every message received so far (DATA text, dot-unstuffed, lines joined by CRLF).
     */
    public synchronized List<String> messages() {
        return new ArrayList<>(mMessages);
    }

    /**
     * Waits for the next message not yet taken by this method; null when none arrives in time.
     */
    public String awaitMessage(long timeout, TimeUnit unit) throws InterruptedException {
        return mNext.poll(timeout, unit);
    }

    private void serve(Socket socket) {
        try (Socket s = socket;
             BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8))) {
            OutputStream out = s.getOutputStream();
            reply(out, "220 localhost SMTP stub");
            String line;
            while ((line = in.readLine()) != null) {
                String command = line.length() >= 4 ? line.substring(0, 4).toUpperCase() : line.toUpperCase();
                switch (command) {
                    case "EHLO":
                    case "HELO":
                        reply(out, "250 localhost");
                        break;
                    case "DATA":
                        reply(out, "354 End data with <CR><LF>.<CR><LF>");
                        StringBuilder data = new StringBuilder();
                        while ((line = in.readLine()) != null && !line.equals(".")) {
                            data.append(line.startsWith(".") ? line.substring(1) : line).append("\r\n");
                        }
                        received(data.toString());
                        reply(out, "250 OK");
                        break;
                    case "QUIT":
                        reply(out, "221 Bye");
                        return;
                    default:
                        // MAIL, RCPT, RSET, NOOP and anything else are accepted.
                        reply(out, "250 OK");
                        break;
                }
            }
        } catch (IOException ignored) {
        }
    }

    private synchronized void received(String message) {
        mMessages.add(message);
        mNext.add(message);
    }

    private static void reply(OutputStream out, String text) throws IOException {
        out.write((text + "\r\n").getBytes(StandardCharsets.UTF_8));
        out.flush();
    }
}
