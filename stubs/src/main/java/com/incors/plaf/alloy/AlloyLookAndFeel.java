/*
 * Stand-in for the commercial Alloy look and feel, which no registry serves. It is the Metal look
 * and feel under the class name the program sets, keeps the properties it is given and can update
 * the component trees of all open windows.
 */
package com.incors.plaf.alloy;

import java.awt.Window;
import java.util.Properties;

import javax.swing.SwingUtilities;
import javax.swing.plaf.metal.MetalLookAndFeel;

public class AlloyLookAndFeel extends MetalLookAndFeel {
  private static final Properties properties = new Properties();

  public static void setProperty(String key, String value) {
    properties.setProperty(key, value);
  }

  /**
   * Applies the current look and feel to every open window.
   */
  public static void updateAllUIs() {
    Window[] windows = Window.getWindows();
    for (int i = 0; i < windows.length; i++) {
      SwingUtilities.updateComponentTreeUI(windows[i]);
    }
  }

  public String getName() {
    return "Alloy";
  }

  public String getID() {
    return "Alloy";
  }
}
