package se.dradedex.imaging.exif;

import com.drew.lang.Rational;
import com.drew.metadata.exif.ExifDirectoryBase;

/**
 * Formats EXIF values for display.
 */
public class ImageInfoFormatter {
    /**
     * An exposure time gives seconds with an "s" unit: 1/250 s as "1/250s", 2.5 s as "2.5s". Other
     * tags give the value as text.
     */
    public Object format(Rational value, int tag) {
        if (tag != ExifDirectoryBase.TAG_EXPOSURE_TIME) return value.toString();
        double seconds = value.doubleValue();
        if (seconds > 0 && seconds < 1) return "1/" + Math.round(1 / seconds) + "s";
        return value.toSimpleString(true) + "s";
    }
}
