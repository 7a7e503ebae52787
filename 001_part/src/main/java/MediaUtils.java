/*
 * Loads skin configuration files from the skin directory on first use and caches them in static
 * fields. These are the lists of supported video and audio extensions and the HTML snippet
 * templates for audio and video blocks. setSkinDirectory must be called before any getter, since
 * each value is read once and a later directory change doesn't reload it. A missing file is cached
 * as an empty string or empty array and is not retried.
 */
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

public final class MediaUtils
{
    /**
     * Each cache field stays null until its getter first reads the file.
     */
    private static String[] supportedVideoTypes = null;
    private static String audioBlockTemplate = null;
    private static String audioHiddenBlockTemplate = null;
    private static Map videoBlockTemplate = null;
    /**
     * Map key under which the generic video template is stored alongside the per-extension ones.
     */
    private static final String DEFAULT_VIDEO_BLOCK_TEMPLATE = "DEFAULT_VIDEO_BLOCK_TEMPLATE";
    private static String[] supportedAudioTypes = null;

    private static File skinDirectory;

    public static void setSkinDirectory(File skinDirectory)
    {
        MediaUtils.skinDirectory = skinDirectory;
    }

    /**
     * Splits on any run of CR and LF characters, so blank lines are skipped; lines are not
     * trimmed. A missing file yields an empty array.
     */
    private static String[] readExtensionsConfigFile(File configFile)
    {
        // Read the String and split by lines
        String content = GeneralUtils.readTextFile(configFile);
        StringTokenizer tokenizer = new StringTokenizer(content, "\r\n");
        List res = new ArrayList();
        while(tokenizer.hasMoreTokens()) res.add(tokenizer.nextToken());
        return (String[])res.toArray(new String[0]);
    }

    public static String[] getSupportedVideoTypes()
    {
        if (supportedVideoTypes == null) {
            supportedVideoTypes = readExtensionsConfigFile(new File(skinDirectory, "config/supported-videos.txt"));
        }
        return supportedVideoTypes;
    }

    public static String[] getSupportedAudioTypes()
    {
        if (supportedAudioTypes == null) {
            supportedAudioTypes = readExtensionsConfigFile(new File(skinDirectory, "config/supported-audios.txt"));
        }
        return supportedAudioTypes;
    }

    public static String getAudioBlockTemplate()
    {
        if (audioBlockTemplate == null) {
            audioBlockTemplate = GeneralUtils.readTextFile(new File(skinDirectory, "config/audio-block.inc"));
        }
        return audioBlockTemplate;
    }

    public static String getAudioHiddenBlockTemplate()
    {
        if (audioHiddenBlockTemplate == null) {
            audioHiddenBlockTemplate = GeneralUtils.readTextFile(new File(skinDirectory, "config/audio-hidden-block.inc"));
        }
        return audioHiddenBlockTemplate;
    }

    /**
     * The first call builds the template map from the generic video-block.inc plus a
     * video-block-<ext>.inc for each supported extension whose file exists. Lookup is by exact,
     * case-sensitive extension: "mov" gets its own template only if video-block-mov.inc existed
     * when the map was built, and otherwise gets the generic one.
     */
    public static String getVideoBlockTemplate(String extension)
    {
        String res;
        if (videoBlockTemplate == null) {
            File defVideoBlockFile = new File(skinDirectory, "config/video-block.inc");
            File videoBlockFile;
            String[] all = getSupportedVideoTypes();
            String ext;
            videoBlockTemplate = new HashMap();
            videoBlockTemplate.put(DEFAULT_VIDEO_BLOCK_TEMPLATE, GeneralUtils.readTextFile(defVideoBlockFile));
            for (int i = 0; i < all.length; i++) {
                ext = all[i];
                videoBlockFile = new File(skinDirectory, "config/video-block-" + ext + ".inc");
                if (videoBlockFile.exists()) {
                    videoBlockTemplate.put(ext, GeneralUtils.readTextFile(videoBlockFile));
                }
            }
        }
        if (videoBlockTemplate.containsKey(extension)) {
            res = (String)videoBlockTemplate.get(extension);
        } else {
            res = (String)videoBlockTemplate.get(DEFAULT_VIDEO_BLOCK_TEMPLATE);
        }
        return res;
    }
}
