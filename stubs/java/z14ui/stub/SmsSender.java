/*
 * Stand-in for the SMS sender of the app's backend (not the real one): instead of sending an SMS it
 * prints it on standard output, from sender EJ-GV, and keeps the last message sent to each phone so
 * tests can read it.
 */
package z14ui.stub;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SmsSender {

    /** The sender the app's SmsReceiver accepts (OtpConstants.SMS_SENDER). */
    public static final String SENDER = "EJ-GV";

    private final Map<String, String> lastMessages = new ConcurrentHashMap<>();

    /** The body is the bare code: SmsReceiver forwards only all-digit bodies. */
    void send(String phone, String body) {
        lastMessages.put(phone, body);
        System.out.println("SMS from " + SENDER + " to " + phone + ": " + body);
    }

    /** The body of the last SMS sent to the phone, or null. */
    public String lastMessage(String phone) {
        return lastMessages.get(phone);
    }
}
