/*
 * Immutable notice event with one message string, created only through of.
 */
package app.network;

public class NoticeEvent {

	public final String message;

	private NoticeEvent(String message) {
		this.message = message;
	}

	public static NoticeEvent of(String message) {
		return new NoticeEvent(message);
	}

}
