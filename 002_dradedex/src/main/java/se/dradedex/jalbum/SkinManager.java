package se.dradedex.jalbum;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Installs skins packed as .jaskin files (a zip of a skin folder) into a skins folder.
 */
public class SkinManager {

  public SkinManager() {
  }

  /**
   * Unpacks every entry of the .jaskin file below skinsDir.
   */
  public void installSkin(File jaskin, File skinsDir) throws IOException {
    ZipInputStream in = new ZipInputStream(new FileInputStream(jaskin));
    try {
      byte[] buffer = new byte[8192];
      ZipEntry entry;
      while ((entry = in.getNextEntry()) != null) {
        File file = new File(skinsDir, entry.getName());
        if (entry.isDirectory()) {
          file.mkdirs();
          continue;
        }
        file.getParentFile().mkdirs();
        OutputStream out = new FileOutputStream(file);
        try {
          int n;
          while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
        } finally {
          out.close();
        }
      }
    } finally {
      in.close();
    }
  }
}
