/*
 * Immutable event holding one message string, created only through of.
 */
package app.network;

public class MessageEvent {

	public final String message;

	private MessageEvent(String message) {
		this.message = message;
	}

	public static MessageEvent of(String message) {
		return new MessageEvent(message);
	}

}
