/*
 * Stand-in for the JDIC desktop-integration library, which no registry serves. There is nothing
 * native to load here: initShareNative() prepares nothing and succeeds.
 */
package org.jdesktop.jdic.init;

public class JdicManager {
  private static final JdicManager manager = new JdicManager();

  public static JdicManager getManager() {
    return manager;
  }

  public void initShareNative() {
  }
}
