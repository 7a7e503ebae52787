/*
 * Produces the HTML fragments and values that a slide page template asks for: the main image,
 * movie or audio block, caption text, the strips of neighbouring thumbnails, the download link and
 * any voice annotation. Inherited state drives the results, including the current file and its
 * variable map in fileVariables, the directory listing files with imageNum and totalImages, the
 * image and output directories, and per-directory user variables read with defaults. Each file's
 * thumbnail frame block is cached in that file's variable container. When a slide with an empty
 * nextPage is processed, those cache keys are purged from the directory and its files.
 */
import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;

import se.dradedex.jalbum.AlbumBean;
import se.dradedex.jalbum.AlbumImage;
import se.dradedex.tags.ElementException;
import se.dradedex.util.FileFilters;

public class Slide extends AbstractSlide {
    /**
     * MessageFormat arguments: {0} and {1} are the frame width and height, repeated on the table
     * and the cell; {2} is the frame image used as the table background; {3} is the movie block
     * centred inside it.
     */
    private static final String
        MOVIE_FRAME_BLOCK_TEMPLATE =
        "<table align=\"center\" width=\"{0}\" height=\"{1}\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\" background=\"{2}\">\n" +
        "\t<tr>\n" +
        "\t\t<td align=\"center\" width=\"{0}\" height=\"{1}\">\n" +
        "\t\t\t{3}" +
        "\t\t</td>\n" +
        "\t</tr>\n" +
        "</table>"
        ;

    public Slide(AlbumBean engine) {
        super(engine);
    }

    /**
     * Returns null when the slide has no voice annotation. If showAudioConsole is true, a visible
     * console sized by getAudioConsoleSize is produced; otherwise the hidden audio template gets
     * only the path.
     */
    public String getSlideVoiceAnnotationConsole() {
        String mediaPath = getSlideVoiceAnnotationPath();
        String result = null;
        
        if (mediaPath == null)
            return null;
        if (isVariableValueEqual("showAudioConsole", imageDirectory, true)) {
            Dimension consoleSize = getAudioConsoleSize();
                
            Object[] values = {mediaPath, new Integer(consoleSize.width), new Integer(consoleSize.height)};
            result = MessageFormat.format(MediaUtils.getAudioBlockTemplate(), values);
        } else {
            result = MessageFormat.format(MediaUtils.getAudioHiddenBlockTemplate(), mediaPath);
        }
        return result;
    }
    
    public String getSlideVoiceAnnotationPath() {
        // As a side effect, the annotation file is copied into the closeup directory under the
        // output directory. The method returns only the file name, not a path.
        File targetFile = getOriginalVoiceAnnotationFile(new File(imageDirectory, fileName));
        
        if (targetFile == null)
            return null;
        File targetDirectory = new File(outputDirectory.getPath(), engine.getCloseupDirectory() + "/");
        // The target directory is created first so the copy has somewhere to land.
        targetDirectory.mkdirs();
        GeneralUtils.copyFile(targetFile, targetDirectory);
        // When output and image directories differ, any copy of the annotation lying directly in
        // the output directory is deleted, leaving only the one in the closeup directory.
        if (!outputDirectory.equals(imageDirectory)) {
            File tmp = new File(outputDirectory.getPath(), targetFile.getName());
            
            if (tmp.exists())
                tmp.delete();
        }
        return targetFile.getName();
    }
    
    public String getSlideInformation(int nth) {
        String content = getSlideInformationContent(nth);
        
        if (content == null)
            return null;
        // The tokens are keywords matched ignoring case, or metadata keys. Each match is appended
        // through appendString with " - ", and unknown tokens are skipped. For example,
        // "FileName|FileSize" yields the file name, then " - ", then the size in parentheses.
        StringTokenizer st = new StringTokenizer(content, ",;|~");
        String result = "";
    
        while (st.hasMoreTokens()) {
            String token = st.nextToken().trim();
            
            if (token.equalsIgnoreCase("title"))
                result = GeneralUtils.appendString(result, getSlideTitle(null), " - ");
            else if (token.equalsIgnoreCase("filename"))
                result = GeneralUtils.appendString(result, getFileName(null), " - ");
            else if (token.equalsIgnoreCase("filetype"))
                result = GeneralUtils.appendString(result, "(" + FileFilters.getExtensionOf(currentFile) + ")", " - ");
            else if (token.equalsIgnoreCase("dimension"))
                result = GeneralUtils.appendString(result, getFileDimension(null, true), " - ");
            else if (token.equalsIgnoreCase("slidedimension"))
                result = GeneralUtils.appendString(result, getFileDimension(null, false), " - ");
            else if (token.equalsIgnoreCase("filesize"))
                result = GeneralUtils.appendString(result, "(" + getFileSize(null) + ")", " - ");
            else if (token.equalsIgnoreCase("date"))
                result = GeneralUtils.appendString(result, getSlideDate(null), " - ");
            else if (meta != null && meta.containsKey(token))
                result = GeneralUtils.appendString(result, transformMetadataValue(token, meta.get(token)), " - ");
        }
        return result;
    }

    private String getSlideInformationContent(int nth) {
        // With the default "FileName|Dimension|FileSize||Date", group 0 is
        // "FileName|Dimension|FileSize" and group 1 is "Date".
        return getInformationContentPieces(readUserVariableAsString("slideCaptionContent", null, "FileName|Dimension|FileSize||Date"), nth);
    }

    /**
     * First, every ',', ';' and '~' becomes '|', so a doubled separator of any mix such as ",;"
     * becomes "||" and marks a group boundary. Each remaining nth step removes everything up to
     * and including the first "||". Null is returned if there is no "||", or if it is the last two
     * characters. Finally, the text is cut at the next "||". Example: "A|B||C" with nth 1 gives
     * pos 3 against length 6, so "C" is returned; with nth 2 the second pass finds no "||" and
     * returns null.
     */
    private String getInformationContentPieces(String content, int nth) {
        StringBuffer buffer = new StringBuffer();
        
        for (int i = 0; i < content.length(); i++) {
            char ch = content.charAt(i);
            
            if (ch == ';' || ch == ',' || ch == '~')
                buffer.append('|');
            else
                buffer.append(ch);
        }
        while (nth > 0) {
            int pos = buffer.toString().indexOf("||");
            
            if (pos == -1 || pos == buffer.length() - 2)
                return null;
            buffer.replace(0, pos + 2, "");
            nth--;
        }
        int pos = buffer.toString().indexOf("||");
        
        if (pos != -1)
            buffer.replace(pos, buffer.length(), "");
        return buffer.toString();
    }

    public String getSlideCommentHorizontalAlign() {
        String result = readUserVariableAsString("slideCommentHorizontalAlign", imageDirectory, "LEFT");
        
        // The three known alignments are lower-cased for HTML; any other value is returned as
        // read, untrimmed.
        if (result.trim().equalsIgnoreCase("Center"))
            result = "center";
        else if (result.trim().equalsIgnoreCase("Left"))
            result = "left";
        else if (result.trim().equalsIgnoreCase("Right"))
            result = "right";
        return result;
    }

    private int getSlideThumbnailCount() {
        return readUserVariableAsInteger("slidePageThumbnailCount", imageDirectory, 5);
    }

    private double getThumbLinksRatio() {
        // Converts the percentage into a fraction, so the default 50 becomes 0.5.
        return readUserVariableAsDouble("slidePageThumbnailRatio", imageDirectory, 50.0) / 100.0;
    }

    /**
     * When slide page thumbnails are disabled, a fixed width of 5 is returned. Otherwise the width
     * is the thumbnail frame filter's width at the maximum thumbnail size, scaled by the ratio;
     * for example, 120 at 0.5 gives 60.
     */
    public int getThumbLinksColumnWidth() {
        if (isVariableValueEqual("includeSlidePageThumbnails", imageDirectory, false))
            return 5;
        BPPFrameHandler handler = (BPPFrameHandler)album.get("CacheKey_ThumbnailFrameFilter");
        
        return (int)(handler.getModifiedSize(new Dimension(maxThumbWidth, maxThumbHeight), current).width * getThumbLinksRatio());
    }

    public String getThumbnails(boolean next) {
        if (isVariableValueEqual("includeSlidePageThumbnails", imageDirectory, false))
            return "";
        int numThumbs = getSlideThumbnailCount();
        // Choosing next starts the window at imageNum; otherwise it starts numThumbs plus one
        // before it. Example with count 5, imageNum 8 and 20 images: next gives files[8] to
        // files[12], and previous gives begin 2 with end 7, so files[2] to files[6].
        int begin = next ? imageNum : imageNum - numThumbs - 1;
        StringBuffer result = new StringBuffer();
        
        if (begin > totalImages)
            begin = totalImages;
        if (begin < 0)
            begin = 0;
        int end = begin + numThumbs;
        
        if (next) {
            if (end > totalImages)
                end = totalImages;
        } else {
            // The previous window is capped at imageNum - 1 so it never reaches the slides at or
            // after the current one.
            if (end >= imageNum)
                end = imageNum - 1;
        }
        if (end < 0)
            end = 0;
        // An empty window, such as the previous strip when imageNum is 1 (begin clamps to 0, end
        // clamps to 0), outputs a one-pixel-high spacer at the column width so the column keeps
        // its size.
        if (begin == end) {
            result.append("<img src=\"" + resPath + "/" + "empty.gif\" width=\"" + getThumbLinksColumnWidth() +
                "\" height=\"1\" border=\"0\" alt=\"\"/>");
            result.append('\n');
        } else {
            for (int i = begin; i < end; i++) {
                result.append(getThumbnailFrameBlock(files[i]));
                result.append("\n<br/>\n");
            }
        }
        return result.toString();
    }

    /**
     * The block is built once per file and memoized in that file's variable container.
     * purgeUnnecessaryDirectoryCachedDataImpl removes this key later.
     */
    private String getThumbnailFrameBlock(File currentFile) {
        Map vars = getVariableContainer(currentFile);
        
        if (!vars.containsKey("CacheKey_ThumbnailFrameBlock"))
            vars.put("CacheKey_ThumbnailFrameBlock", getThumbnailFrameBlockImpl(currentFile));
        return (String)vars.get("CacheKey_ThumbnailFrameBlock");
    }

    private String getThumbnailFrameBlockImpl(File currentFile) {
        Map vars = (Map)fileVariables.get(currentFile);
        String path;
        Dimension dim = new Dimension();
        boolean isThumbnail = true;
        double ratio = getThumbLinksRatio();
        
        if (isMovieFile(currentFile)) {
            File thumbnail = getMovieThumbnailFile(currentFile);
        
            // A movie without a thumbnail gets the generic movie icon and isThumbnail false. In
            // both movie cases, the size comes from the generated image on disk, resolved from the
            // slide directory because the path starts with "../".
            if (thumbnail == null) {
                path = "../" + getBPPGeneratedImageDirectory() + "movie_icon.jpg";
                isThumbnail = false;
            } else {
                path = "../" + getBPPGeneratedImageDirectory() +
                    GeneralUtils.replaceFileExtension(thumbnail.getName(), "_moviethumb.jpg");
            }
            dim = GeneralUtils.getImageDimension(new File(outputDirectory, engine.getSlideDirectory() + "/" + path), maxThumbWidth, maxThumbHeight);
        } else {
            // Still images use the thumbnail path and size already stored in the file's variables.
            path = (String)vars.get("thumbPath");
            dim.width = ((Integer)vars.get("thumbWidth")).intValue();
            dim.height = ((Integer)vars.get("thumbHeight")).intValue();
        }
        String title = getThumbnailTooltip(currentFile);
        String targetPage = (String)vars.get("currentPage");
    
        // Multiplying an int by the double ratio truncates: a 160 by 120 thumbnail at 0.5 becomes
        // 80 by 60.
        dim.width *= ratio;
        dim.height *= ratio;
        return getFrameBlock(path, targetPage, false, title, dim, isThumbnail);
    }

    public String getDownloadLink() {
        String caption = texts.getString("download-file") + " (" + getFileSize(null) + ")";
        // Movies and audio link to their own file name; other files link to originalPath.
        String target = ((!isMovieFile(null)) && (!isAudioFile(null))) ? originalPath : fileName;
        
        return getActionBlock(target, "target=\"_blank\"", caption,
            getIconSetPath(imageDirectory) + "/download.gif", "align=\"middle\"");
    }

    public boolean hasCurrentSlideDownloadLink() {
        return engine.getImageLinking().equals("LinkOriginalsViaScaled") || copyOriginals;
    }

    private String getMovieFrameBlock(File currentFile) {
        BPPFrameHandler frameFilter = (BPPFrameHandler)album.get("CacheKey_MovieSlideFrameFilter");
        Dimension slideDim = getMovieSlideSize();
        // The frame image is made by running the frame filter over a blank RGB buffer of the movie
        // slide size. It is saved as label_movieframe.jpg in the generated image directory and
        // then used as the table background.
        BufferedImage frameBuffer = new BufferedImage(slideDim.width, slideDim.height, BufferedImage.TYPE_INT_RGB);
        AlbumImage frame = new AlbumImage(frameBuffer, engine);
        Map vars = (Map)fileVariables.get(currentFile);
        String framePath = getBPPGeneratedImageDirectory() + getLabel(currentFile) + "_movieframe.jpg";
        Dimension frameDim = frameFilter.getModifiedSize(slideDim, vars);
        Object[] values = {String.valueOf(frameDim.width), String.valueOf(frameDim.height), "../" + framePath, getMovieBlock(currentFile.getName(), slideDim)};
    
        try {
            frame.applyFilter(frameFilter, vars).saveJPEG(GeneralUtils.ensureParentFoldersExist(new File(outputDirectory, framePath)),
                engine.getQualityPercent());
        } catch (IOException e) {
            // A failed save is only logged, and the HTML is still returned, pointing at the frame
            // path.
            log(e);
        }
        return MessageFormat.format(MOVIE_FRAME_BLOCK_TEMPLATE, values);
    }

    public String getCurrentSlideContent() {
        if (isMovieFile(currentFile)) {
            fixMediaLocation(currentFile);
            if (!outputDirectory.equals(imageDirectory)) {
                File tmp = new File(outputDirectory.getPath(), currentFile.getName());
                
                if (tmp.exists())
                    tmp.delete();
            }
            return getMovieFrameBlock(currentFile);
        }
        if (isAudioFile(currentFile)) {
            fixMediaLocation(currentFile);
            if (!outputDirectory.equals(imageDirectory)) {
                File tmp = new File(outputDirectory.getPath(), currentFile.getName());

                if (tmp.exists())
                    tmp.delete();
            }
            Dimension consoleSize = getAudioConsoleSize();
            Object[] values = {currentFile.getName(), new Integer(consoleSize.width), new Integer(consoleSize.height)};
            return MessageFormat.format(MediaUtils.getAudioBlockTemplate(), values);
        }
        Map vars = (Map)fileVariables.get(currentFile);
        String target = "";
        Dimension dim = new Dimension();
        String caption = "";
    
        // When move-forward is enabled and originals are not linked via scaled images, clicking
        // the slide goes to the next page. The last slide gets no target and the "on-last-slide"
        // caption. Otherwise the link goes to originalPage, and there is no caption when it is
        // absent.
        if (isVariableValueEqual("includeMoveForwardFacility", imageDirectory, true) && (!engine.getImageLinking().equals("LinkOriginalsViaScaled"))) {
            if (!isEmptyString(nextPage)) {
                target = (String)vars.get("nextPage");
                caption = texts.getString("next-slide");
            } else {
                caption = texts.getString("on-last-slide");
            }
        } else {
            target = (String)vars.get("originalPage");
            if (target != null)
                caption = texts.getString("orig-image");
        }
        dim.width = ((Integer)vars.get("imageWidth")).intValue();
        dim.height = ((Integer)vars.get("imageHeight")).intValue();
        return getFrameBlock((String)vars.get("imagePath"), target, false, caption, dim, true);
    }

    private boolean hasCurrentSlideOriginalSource() {
        return (!isEmptyString(originalPath)) && (engine.getImageLinking().equals("LinkOriginalsViaScaled"));
    }

    /**
     * This runs only when originals are linked via scaled images and an original path exists. If
     * the skin has slide-original.htt, a label-orig page is generated and becomes the link target;
     * otherwise the original file path itself is stored as originalPage.
     */
    public void setupOriginalSlide() throws IOException, ElementException {
        if (!hasCurrentSlideOriginalSource())
            return;

        String target = originalPath;
        File file = new File(skinDirectory, "slide-original.htt");

        if (file.exists()) {
            String fileName = label + "-orig" + engine.getPageExtension();

            engine.processTemplateFile(file, new File(outputDirectory, engine.getSlideDirectory() + "/" + fileName), current);
            target = encodeUrlIfNecessary(fileName);
        }
        current.put("originalPage", target);
    }

    public void purgeUnnecessaryDirectoryCachedData() {
        // Does nothing while a next page exists. On a slide with an empty nextPage, it clears the
        // cached entries from the directory's container and from the container of every listed
        // file.
        if (!isEmptyString(nextPage))
            return;
        
        File files[] = listFiles(imageDirectory, false, outputDirectory);
    
        purgeUnnecessaryDirectoryCachedDataImpl(getVariableContainer(imageDirectory));
        for (int i = 0; i < files.length; i++)
            purgeUnnecessaryDirectoryCachedDataImpl(getVariableContainer(files[i]));
    }

    public void purgeUnnecessaryDirectoryCachedDataImpl(Map vars) {
        // Entries are removed through the iterator so the key set can shrink during the loop
        // without a ConcurrentModificationException. Keys are matched ignoring case, and empty
        // keys are skipped.
        Iterator iter = vars.keySet().iterator();

        while (iter.hasNext()) {
            Object key = iter.next();
        
            if ((!isEmptyString(key)) &&
                (
                ((String)key).equalsIgnoreCase("CacheKey_FirstSlideOfIndexPageKey") ||
                ((String)key).equalsIgnoreCase("CacheKey_IndexJumpToPage") ||
                ((String)key).equalsIgnoreCase("CacheKey_IndexTopPathBar") ||
                ((String)key).equalsIgnoreCase("CacheKey_SlideComment") ||
                ((String)key).equalsIgnoreCase("CacheKey_SlideJumpToPage") ||
                ((String)key).equalsIgnoreCase("CacheKey_SlideTopPathBar") ||
                ((String)key).equalsIgnoreCase("CacheKey_ThumbnailFrameBlock") ||
                ((String)key).equalsIgnoreCase("CacheKey_ThumbnailTooltip")))
                iter.remove();
        }
    }
    
    public boolean isSlideCommentAtTopBelowNavigation() {
        return isSlideCommentAtLocation("Top (Below Navigation)");
    }

    public boolean isSlideCommentAtTopAboveNavigation() {
        return isSlideCommentAtLocation("Top (Above Navigation)");
    }

    public boolean isSlideCommentAtBottom() {
        return isSlideCommentAtLocation("Bottom");
    }

    private boolean isSlideCommentAtLocation(String location) {
        // Returns false unless the dedicated comment section is enabled; otherwise the configured
        // position is trimmed and compared, ignoring case.
        if (!isVariableValueEqual("enableDedicatedSlideCommentSection", imageDirectory, true))
            return false;
        return readUserVariableAsString("slideCommentVerticalPosition", imageDirectory, "Top (Below Navigation)").trim().equalsIgnoreCase(location);
    }

    public String getCurrentSlideViewerRemarksId() {
        return getViewerRemarksId(currentFile);
    }

}
