package net.jalbum.slideshow;

/**
 * Stand-in for the slide show library of the program's maker, which no registry serves. The
 * program has one slide show, the explorer's full-screen se.dradedex.explorer.JSlideShow; this
 * names it for the preferences.
 */
public class SlideShowFactory
{
    public static String[] getSlideShowKeys()
    {
        return new String[] {"fullscreen"};
    }
}
