/*
 * Stand-in for the SMTP server the platform sends mail through: GreenMail on localhost, SMTP on port 3025,
 * and POP3 on port 3110 where each recipient reads its mail (user and password: the mail address). The platform's
 * mail sessions take their settings from the system properties (EmailSenderService): the host sets mail.smtp.port.
 */
package stubs.jboss;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

public class MailServer {

    public static final int SMTP_PORT = 3025;
    public static final int POP3_PORT = 3110;

    private static GreenMail greenMail;

    public static synchronized void start() {
        greenMail = new GreenMail(new ServerSetup[] {new ServerSetup(SMTP_PORT, "localhost", ServerSetup.PROTOCOL_SMTP),
            new ServerSetup(POP3_PORT, "localhost", ServerSetup.PROTOCOL_POP3)});
        greenMail.start();
        System.setProperty("mail.smtp.port", String.valueOf(SMTP_PORT));
    }

    /** The mail server, so that a test can read what was sent. */
    public static GreenMail get() {
        return greenMail;
    }

    public static synchronized void stop() {
        if (greenMail != null) {
            greenMail.stop();
        }
    }
}
