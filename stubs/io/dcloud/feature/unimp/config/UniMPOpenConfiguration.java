/*
 * Stand-in for the uni-app mini-program host's open settings (io.dcloud, not served).
 */
package io.dcloud.feature.unimp.config;

public class UniMPOpenConfiguration {
    public String redirectPath;
}
