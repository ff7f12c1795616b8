import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/**
 * Sends the game's SMS on a thread of its own; poll() tells once how the last sending ended.
 */
public class SendStatus implements Runnable {

    /** -1 while sending or once told, 1 all sent, 0 failed. */
    private static int result = -1;

    private String text;
    private String number;
    private int sent;
    private int total;

    /** Sends text to number total - sent times. */
    public void send(String text, String number, int sent, int total) {
        this.text = text;
        this.number = number;
        this.sent = sent;
        this.total = total;
        // Clears an unpolled result before the thread starts, so poll cannot report the earlier
        // sending.
        finish(-1);
        new Thread(this).start();
    }

    public void run() {
        int outcome = 1;
        try {
            // total - sent messages go out; none when sent is already at total.
            for (; sent < total; sent++) {
                MessageConnection connection =
                    (MessageConnection) Connector.open("sms://" + number);
                try {
                    TextMessage message =
                        (TextMessage) connection.newMessage(MessageConnection.TEXT_MESSAGE);
                    message.setPayloadText(text);
                    connection.send(message);
                } finally {
                    // Closed even when sending throws.
                    connection.close();
                }
            }
        } catch (Exception e) {
            // The first failure ends the sending, also the null connection of a device that
            // cannot send.
            outcome = 0;
        }
        finish(outcome);
    }

    /**
     * The result is static and shared: one sending at a time. Package access lets the test's
     * sender report at once.
     */
    static synchronized void finish(int outcome) {
        result = outcome;
    }

    /** -1 until the sending ends, then its result, once. */
    public static synchronized int poll() {
        // Read and cleared under one lock, so later polls get -1.
        int outcome = result;
        result = -1;
        return outcome;
    }
}
