/*
 * Stand-in for the browser launcher: the browser is a host program that is not rebuilt here. Each
 * call prints the address it would open on System.out (in the window that output lands in the
 * console window).
 */
package edu.stanford.ejalbert;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class BrowserLauncher {
  public static void openURL(String url) throws IOException {
    System.out.println("BrowserLauncher: open " + url);
  }

  public static void openLocal(File file) throws IOException {
    if (!file.exists()) throw new FileNotFoundException(file.getPath());
    openURL(file.toURI().toString());
  }
}
