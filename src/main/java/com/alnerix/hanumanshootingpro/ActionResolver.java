/*
 * Hook the host supplies; gameStop calls it after runs reaching level two.
 */
package com.alnerix.hanumanshootingpro;

public interface ActionResolver {
    public void showOrLoadInterstital();
}
