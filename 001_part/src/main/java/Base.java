import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import se.dradedex.jalbum.AlbumBean;
import se.dradedex.jalbum.CompiledScript;
import se.dradedex.util.FileFilters;
import se.dradedex.util.IO;

/**
 * Base of the skin's helpers: logging, setting look-ups (per folder, then skin and user
 * variables) and the per-file caches kept for the whole build.
 */
public class Base extends CompiledScript
{
    public Base(AlbumBean albumBean)
    {
        super(albumBean);
        MediaUtils.setSkinDirectory(skinDirectory);
        GeneralUtils.setSkinDirectory(skinDirectory);
    }

    protected boolean isEmptyString(Object s)
    {
        return GeneralUtils.isEmptyString(s);
    }

    protected void log(String message)
    {
        GeneralUtils.log(message, null);
    }

    protected void log(String message, Throwable e)
    {
        GeneralUtils.log(message, e);
    }

    protected void log(Throwable e)
    {
        GeneralUtils.log(null, e);
    }

    /**
     * The properties file dir/relPath; empty when it is missing or unreadable.
     */
    protected Properties getFolderConfig(File dir, String relPath)
    {
        File file = new File(dir, relPath);

        if (file.exists()) {
            try {
                return IO.readPropertyFile(file);
            } catch (IOException e) {
                log("Can not read " + file, e);
            }
        }
        return new Properties();
    }

    /**
     * A setting is looked up in the folder's meta.properties first (folder null = none), then in
     * the skin variables, then in the user variables; blank values count as unset.
     */
    protected String readUserVariableAsString(String name, File folder, String def)
    {
        Object value = null;

        if (folder != null)
            value = getFolderConfig(folder, "meta.properties").getProperty(name);
        if (isEmptyString(value))
            value = engine.getSkinVariables().get(name);
        if (isEmptyString(value))
            value = engine.getUserVariables().get(name);
        return isEmptyString(value) ? def : value.toString();
    }

    protected int readUserVariableAsInteger(String name, File folder, int def)
    {
        String value = readUserVariableAsString(name, folder, null);

        return value == null ? def : GeneralUtils.convertToInteger(value.trim());
    }

    protected double readUserVariableAsDouble(String name, File folder, double def)
    {
        String value = readUserVariableAsString(name, folder, null);

        return value == null ? def : GeneralUtils.convertToDouble(value.trim());
    }

    /**
     * False when the setting is unset, whatever value is asked for.
     */
    protected boolean isVariableValueEqual(String name, File folder, boolean value)
    {
        return String.valueOf(value).equalsIgnoreCase(readUserVariableAsString(name, folder, "").trim());
    }

    /**
     * The cache map of a file or folder, kept in the album map for the whole build.
     */
    protected Map getVariableContainer(File file)
    {
        String key = "VariableContainer:" + file.getAbsolutePath();
        Map vars = (Map)album.get(key);

        if (vars == null) {
            vars = new HashMap();
            album.put(key, vars);
        }
        return vars;
    }

    /**
     * The supported files of dir in name order, with its subfolders too when withFolders is set.
     */
    protected File[] listFiles(File dir, boolean withFolders, File outputDir)
    {
        File[] all = dir.listFiles();
        List result = new ArrayList();

        if (all == null)
            return new File[0];
        Arrays.sort(all);
        for (int i = 0; i < all.length; i++) {
            if ((withFolders && all[i].isDirectory() && !all[i].equals(outputDir)) || FileFilters.isFileSupported(all[i]))
                result.add(all[i]);
        }
        return (File[])result.toArray(new File[0]);
    }

    protected String encodeUrlIfNecessary(String name)
    {
        return engine.isUrlEncode() ? IO.urlEncode(name) : name;
    }
}
