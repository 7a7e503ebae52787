import java.awt.Dimension;
import java.io.File;
import java.text.DateFormat;
import java.util.Date;
import java.util.Map;

import se.dradedex.jalbum.AlbumBean;
import se.dradedex.util.FileFilters;

/**
 * Base of the slide page helpers: media detection and placement, caption pieces and the HTML
 * blocks around images. A null file means the current file.
 */
public class AbstractSlide extends PhotographicMetaInformation
{
    /** Frame widths in pixels drawn around slide page thumbnails and around movie slides. */
    private static final int THUMBNAIL_FRAME = 4;
    private static final int MOVIE_SLIDE_FRAME = 10;

    public AbstractSlide(AlbumBean albumBean)
    {
        super(albumBean);
        if (!album.containsKey("CacheKey_ThumbnailFrameFilter"))
            album.put("CacheKey_ThumbnailFrameFilter", new BPPFrameHandler(THUMBNAIL_FRAME));
        if (!album.containsKey("CacheKey_MovieSlideFrameFilter"))
            album.put("CacheKey_MovieSlideFrameFilter", new BPPFrameHandler(MOVIE_SLIDE_FRAME));
    }

    public Dimension getAudioConsoleSize()
    {
        return parseDimension(readUserVariableAsString("audioConsoleDimension", imageDirectory, "300x45"));
    }

    public Dimension getMovieSlideSize()
    {
        return parseDimension(readUserVariableAsString("movieSlideDimension", imageDirectory, "320x240"));
    }

    /**
     * "WxH" as a Dimension.
     */
    private Dimension parseDimension(String size)
    {
        int x = size.toLowerCase().indexOf('x');

        return new Dimension(GeneralUtils.convertToInteger(size.substring(0, x).trim()), GeneralUtils.convertToInteger(size.substring(x + 1).trim()));
    }

    /**
     * The video block template of the file's extension: {0} file name, {1} width, {2} height.
     */
    public String getMovieBlock(String fileName, Dimension size)
    {
        Object[] args = {fileName, String.valueOf(size.width), String.valueOf(size.height)};

        return GeneralUtils.formatBigTemplate(MediaUtils.getVideoBlockTemplate(FileFilters.getExtensionOf(new File(fileName))), args);
    }

    /**
     * Copies the media file into the slide directory, where the slide pages name it bare.
     */
    public void fixMediaLocation(File file)
    {
        File dir = new File(outputDirectory, engine.getSlideDirectory());

        dir.mkdirs();
        if (!new File(dir, file.getName()).exists())
            GeneralUtils.copyFile(file, dir);
    }

    public boolean isMovieFile(File file)
    {
        return hasExtension(file, MediaUtils.getSupportedVideoTypes());
    }

    public boolean isAudioFile(File file)
    {
        return hasExtension(file, MediaUtils.getSupportedAudioTypes());
    }

    private boolean hasExtension(File file, String[] extensions)
    {
        String ext = FileFilters.getExtensionOf(orCurrent(file));

        for (int i = 0; i < extensions.length; i++) {
            if (extensions[i].trim().equalsIgnoreCase(ext))
                return true;
        }
        return false;
    }

    /**
     * A still for the movie: the movie's own thumbnail in the output's thumbs folder, copied into
     * the generated image folder as "<name>_moviethumb.jpg"; null when there is none.
     */
    public File getMovieThumbnailFile(File movie)
    {
        File thumbnail = new File(outputDirectory, "thumbs/" + AlbumBean.jpegName(movie.getName()));
        File generated = new File(outputDirectory, getBPPGeneratedImageDirectory() + GeneralUtils.replaceFileExtension(thumbnail.getName(), "_moviethumb.jpg"));

        if (!thumbnail.exists())
            return null;
        if (!generated.exists())
            GeneralUtils.copyFile(thumbnail, generated);
        return thumbnail;
    }

    /**
     * An audio file beside the image with the image's base name, or null.
     */
    public File getOriginalVoiceAnnotationFile(File image)
    {
        String[] extensions = MediaUtils.getSupportedAudioTypes();

        for (int i = 0; i < extensions.length; i++) {
            File file = new File(image.getParentFile(), GeneralUtils.replaceFileExtension(image.getName(), "." + extensions[i].trim()));

            if (file.exists() && !file.equals(image))
                return file;
        }
        return null;
    }

    /**
     * The output's res folder (holding movie_icon.jpg), relative to the current output folder.
     */
    public String getBPPGeneratedImageDirectory()
    {
        File dir = new File(outputDirectory, "res");

        if (!new File(dir, "movie_icon.jpg").exists()) {
            dir.mkdirs();
            GeneralUtils.copyFile(new File(skinDirectory, "res/movie_icon.jpg"), dir);
        }
        return "res/";
    }

    /**
     * The image in its frame, linked to targetHref unless that is empty.
     */
    public String getFrameBlock(String imgPath, String targetHref, boolean unused, String title, Dimension size, boolean isThumbnail)
    {
        String img = "<img src=\"" + imgPath + "\" width=\"" + size.width + "\" height=\"" + size.height + "\" alt=\"" + title +
            "\" title=\"" + title + "\" class=\"" + (isThumbnail ? "frame" : "icon") + "\" border=\"0\"/>";

        return isEmptyString(targetHref) ? img : "<a href=\"" + targetHref + "\">" + img + "</a>";
    }

    public String getActionBlock(String href, String linkAttrs, String caption, String iconSrc, String iconAttrs)
    {
        return "<a href=\"" + href + "\" " + linkAttrs + "><img src=\"" + iconSrc + "\" " + iconAttrs + " border=\"0\" alt=\"\"/> " + caption + "</a>";
    }

    public String getThumbnailTooltip(File file)
    {
        Map vars = getVariableContainer(file);

        if (!vars.containsKey("CacheKey_ThumbnailTooltip"))
            vars.put("CacheKey_ThumbnailTooltip", getSlideTitle(file));
        return (String)vars.get("CacheKey_ThumbnailTooltip");
    }

    private File orCurrent(File file)
    {
        return file == null ? currentFile : file;
    }

    private Map getFileVariables(File file)
    {
        return (Map)fileVariables.get(orCurrent(file));
    }

    public String getSlideTitle(File file)
    {
        return getLabel(file);
    }

    public String getFileName(File file)
    {
        return orCurrent(file).getName();
    }

    public String getSlideDate(File file)
    {
        return DateFormat.getDateTimeInstance().format(new Date(orCurrent(file).lastModified()));
    }

    /**
     * original: the size of the file itself, else the size of its scaled image.
     */
    public String getFileDimension(File file, boolean original)
    {
        if (original) {
            Dimension dim = GeneralUtils.getImageDimension(orCurrent(file), 0, 0);

            return dim.width + "x" + dim.height;
        }
        Map vars = getFileVariables(file);

        return vars.get("imageWidth") + "x" + vars.get("imageHeight");
    }

    public String getFileSize(File file)
    {
        long size = orCurrent(file).length();

        return size < 1024 * 1024 ? (size + 1023) / 1024 + " KB" : (size * 10 / (1024 * 1024)) / 10.0 + " MB";
    }

    public String getLabel(File file)
    {
        return getFileVariables(file).get("label").toString();
    }

    public String getIconSetPath(File folder)
    {
        return resPath + "/" + readUserVariableAsString("iconSet", folder, "default");
    }

    /**
     * The file's path below the album's image folder.
     */
    public String getViewerRemarksId(File file)
    {
        String root = new File(engine.getDirectory()).getAbsolutePath();
        String path = orCurrent(file).getAbsolutePath();

        return (path.startsWith(root + File.separator) ? path.substring(root.length() + 1) : path).replace(File.separatorChar, '/');
    }
}
