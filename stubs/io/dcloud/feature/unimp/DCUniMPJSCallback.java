/*
 * Stand-in for the uni-app mini-program host's answer to a page's event (io.dcloud, not served);
 * the app answers none, so it has no members.
 */
package io.dcloud.feature.unimp;

public class DCUniMPJSCallback {
}
