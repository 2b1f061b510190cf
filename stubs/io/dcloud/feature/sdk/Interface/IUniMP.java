/*
 * Stand-in for the uni-app mini-program host's opened app (io.dcloud, not served).
 */
package io.dcloud.feature.sdk.Interface;

public interface IUniMP {
    boolean closeUniMP();

    boolean sendUniMPEvent(String event, Object data);
}
