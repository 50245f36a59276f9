/*
 * Callback through which SmsReceiver hands a received numeric SMS body onward.
 */
package z14ui.client.listeners;

public interface SmsListener {
    public void messageReceived(String messageText);
}
