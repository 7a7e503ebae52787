import java.awt.Dimension;
import java.io.File;
import java.text.MessageFormat;
import java.util.Map;

import se.dradedex.jalbum.AlbumBean;

/**
 * Builds the HTML for the current slide's main area: a movie block, an audio block, or the image
 * linked forward or up.
 */
public class OriginalSlide extends AbstractSlide
{
    private final static String IMAGE_TEMPLATE = "<img src=\"{0}\" alt=\"{1}\"/>";
    private final static String LINK_TEMPLATE = "<a href=\"{0}\" title=\"{1}\">{2}</a>";

    public OriginalSlide(AlbumBean albumBean)
    {
        super(albumBean);
    }

    public String getCurrentOriginalSlideContent()
    {
        String content;
        Map currentFileMetaData = (Map)fileVariables.get(currentFile);

        if (isMovieFile(currentFile)) {
            fixMediaLocation(currentFile);
            // Use different content presentation of video/movie
            content = getMovieBlock(currentFile.getName(), getMovieSlideSize());

        } else if (isAudioFile(currentFile)) {
            fixMediaLocation(currentFile);
            // Remove the copy of the audio file from the output directory if it differs from the image directory
            if (!outputDirectory.equals(imageDirectory)) {
                File tmpAudioCopy = new File(outputDirectory.getPath(), currentFile.getName());
                if (tmpAudioCopy.exists()) {
                    tmpAudioCopy.delete();
                }
            }
            // Use different content presentation of audio file
            Dimension sizeDim = getAudioConsoleSize();
            // Audio template arguments are {0} the file name, {1} the width and {2} the height.
            // MessageFormat applies locale grouping to numbers of 1000 or more.
            Object[] args = { currentFile.getName(), new Integer(sizeDim.width), new Integer(sizeDim.height) };
            content = MessageFormat.format(MediaUtils.getAudioBlockTemplate(), args);

        } else if (isVariableValueEqual("includeMoveForwardFacility", imageDirectory, true)) {
            // Present the image with link to next slide
            if (!isEmptyString(nextPage)) {
                content = MessageFormat.format(IMAGE_TEMPLATE, currentFileMetaData.get("originalPath"), texts.getString("next-slide"));
                content = MessageFormat.format(LINK_TEMPLATE, "javascript:nextPage()", texts.getString("next-slide"), content);
            } else {
                content = MessageFormat.format(IMAGE_TEMPLATE, currentFileMetaData.get("originalPath"), texts.getString("on-last-slide"));
            }
        } else {
            // Present the image
            content = MessageFormat.format(IMAGE_TEMPLATE, currentFileMetaData.get("originalPath"), texts.getString("up"));
            // But make the image clickable, to go to the index page
            content = MessageFormat.format(LINK_TEMPLATE, currentFileMetaData.get("currentPage"), texts.getString("up"), content);
        }

        return content;
    }

}
