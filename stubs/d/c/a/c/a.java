/*
 * Stand-in for the app updater's settings (d.c.a.*, an app-store-like updater, not served): the
 * setters the app calls under their short names; only the dialog's image is used here.
 */
package d.c.a.c;

public class a {
    public int q;

    public a s(boolean value) { return this; }

    public a v(boolean value) { return this; }

    /** the dialog's image */
    public a q(int drawable) { q = drawable; return this; }

    public a o(int color) { return this; }

    public a r(int color) { return this; }

    public a p(int color) { return this; }

    public a A(boolean value) { return this; }

    public a z(boolean value) { return this; }

    public a t(boolean value) { return this; }
}
