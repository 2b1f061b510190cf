/*
 * Immutable event pairing a message with an integer status, created only through the static of
 * factory.
 */
package app.network;

public class StatusEvent {

	public final String message;
	public final Integer status;

	private StatusEvent(String message,Integer status) {
		this.message = message;
		this.status = status;
	}

	public static StatusEvent of(String message,Integer status) {
		return new StatusEvent(message, status);
	}

}
