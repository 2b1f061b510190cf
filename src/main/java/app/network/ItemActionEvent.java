/*
 * Immutable event carrying an action name and a list position, built only through the static of
 * factory.
 */
package app.network;

public class ItemActionEvent {

	public final String action;
	public final Integer position;

	private ItemActionEvent(String action,Integer position) {
		this.action = action;
		this.position = position;
	}

	public static ItemActionEvent of(String action,Integer position) {
		return new ItemActionEvent(action, position);
	}

}
