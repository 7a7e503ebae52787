/*
 * Turns raw image metadata entries into display text and localized labels. Values are rewritten
 * per key: numeric flash codes become descriptions and a subject distance becomes metres. Focal
 * length gains a 35mm equivalent and exposure time is reformatted, while other values pass through
 * as text. The 35mm equivalent comes from a per-camera multiplier and offset in the skin's
 * cameras.properties, or else from a sensor size derived from the focal plane resolution and the
 * image's pixel dimensions. The metadata map, skin directory, logging and config loading are
 * inherited.
 */
import com.drew.lang.Rational;
import com.drew.metadata.exif.ExifDirectoryBase;

import java.util.MissingResourceException;
import java.util.StringTokenizer;

import se.dradedex.imaging.exif.ImageInfoFormatter;
import se.dradedex.jalbum.AlbumBean;
import se.dradedex.util.SmartResourceBundle;

public class PhotographicMetaInformation extends Base
{
    public PhotographicMetaInformation(AlbumBean albumBean)
    {
        super(albumBean);
    }

    /**
     * Blank values become "". Only the four keys below are rewritten. Focal Length with no
     * computable equivalent, and Exposure Time without a dot, fall through to the value's text.
     */
    protected String transformMetadataValue(String key, Object value)
    {
        if (isEmptyString(value)) {
            return "";
        }
        if (key.equalsIgnoreCase("Flash")) {
            // A Flash value that doesn't parse as a number is returned unchanged.
            try {
                Double.parseDouble(value.toString());
            } catch(NumberFormatException e) {
                return value.toString();
            }
			double dv = GeneralUtils.convertToDouble(value);
			if (dv == 0x0 ) {
                return "Flash did not fire";
			} else if (dv == 0x1) {
                return "Flash fired";
			} else if (dv == 0x5) {
                return "Strobe return light not detected";
			} else if (dv == 0x7) {
                return "Strobe return light detected";
			} else if (dv == 0x9) {
                return "Flash fired, compulsory flash mode";
			} else if (dv == 0xD) {
                return "Flash fired, compulsory flash mode, return light not detected";
			} else if (dv == 0xF) {
                return "Flash fired, compulsory flash mode, return light detected";
			} else if (dv == 0x10) {
                return "Flash did not fire, compulsory flash mode";
			} else if (dv == 0x18) {
                return "Flash did not fire, auto mode";
			} else if (dv == 0x19) {
                return "Flash fired, auto mode";
			} else if (dv == 0x1D) {
				return "Flash fired, auto mode, return light not detected";
			} else if (dv == 0x1F ) {
				return "Flash fired, auto mode, return light detected";
			} else if (dv == 0x20) {
				return "No flash function";
			} else if (dv == 0x41) {
				return "Flash fired, red-eye reduction mode";
			} else if (dv == 0x45) {
				return "Flash fired, red-eye reduction mode, return light not detected";
			} else if (dv == 0x47) {
				return "Flash fired, red-eye reduction mode, return light detected";
			} else if (dv == 0x49 ) {
				return "Flash fired, compulsory flash mode, red-eye reduction mode";
			} else if (dv == 0x4D) {
				return "Flash fired, compulsory flash mode, red-eye reduction mode, return light not detected";
			} else if (dv == 0x4F) {
				return "Flash fired, compulsory flash mode, red-eye reduction mode, return light detected";
			} else if (dv == 0x59) {
				return "Flash fired, auto mode, red-eye reduction mode";
			} else if (dv == 0x5D) {
				return "Flash fired, auto mode, return light not detected, red-eye reduction mode";
			} else if (dv == 0x5F) {
				return "Flash fired, auto mode, return light detected, red-eye reduction mode";
			}
			// Any numeric code not listed above.
			return "Unknown flash mode";
		} else if (key.equalsIgnoreCase("Canon Makernote.Subject Distance")) {
            // The raw value is read as hundredths of a metre, so 250 gives "2.5m"; text with no
            // leading digits converts to 0 and gives "0.0m".
            int digitalValue = GeneralUtils.convertToInteger(value);
            if (digitalValue == 0x1999) {
                return "Infinity";
            }

            return digitalValue / 100.0 + "m";
        } else if (key.equalsIgnoreCase("Focal Length")) {
            // The equivalent uses the Focal Length entry from the metadata map, not this value. A
            // result of 0 means it couldn't be computed and the plain value is kept.
            int f35 = calculateFocus35mm();
            if (f35 != 0) {
                return value + " (35mm equivalent: "
                    + f35 + "mm)";
            }
        } else if (key.equalsIgnoreCase("Exposure Time")
                   && value.toString().indexOf(".") != -1) {
            try {
                // Drops the last four characters of the text, so "0.004 sec" leaves 0.004, which
                // becomes the Rational 40/10000. That is formatted for the exposure-time tag, and
                // its last character is replaced by " sec". Any parse or format failure is logged
                // and the original value is kept.
                double result = Double.parseDouble(value.toString().substring(0, value.toString().length() - 4));
                Rational rr = new Rational((int)(result*10000), 10000);
                String strValue = (String)new ImageInfoFormatter().format(rr, ExifDirectoryBase.TAG_EXPOSURE_TIME);
                value = strValue.substring(0, strValue.length()-1) + " sec";
            } catch (Exception e) {
                log("Can not format the Exposure Time '" + value + "'!", e);
            }
        }
        return value.toString();
    }

    /**
     * Tries the key as is, then again with everything up to and including "Makernote.", "Iptc." or
     * "Jpeg." removed. For example "Brand Makernote.Macro Mode" is retried as "Macro Mode", and if
     * that is missing too the stripped key itself is returned.
     */
    protected String transformMetadataKey(SmartResourceBundle bundle, String key)
    {
        try {
            return bundle.getString(key);
        } catch(MissingResourceException e) {
            // Delete Makernote and other prefixes
            key = stripString(key, "Makernote.");
            key = stripString(key, "Iptc.");
            key = stripString(key, "Jpeg.");
            // Try to localize again
            try {
                return bundle.getString(key);
            } catch(MissingResourceException ex) {
                // No localized resource found
                return key;
            }
        }
    }

    /**
     * Matching is case-insensitive and removes everything through the first occurrence, so ("X
     * makernote.Y", "Makernote.") gives "Y"; with no match src is returned.
     */
    private String stripString(String src, String str)
    {
        int index = src.toLowerCase().indexOf(str.toLowerCase());
        if (index != -1) {
            return src.substring(index+str.length());
        }
        return src;
    }

    /**
     * Blank strings and strings shorter than two characters become "".
     */
    private String stripFirstChar(String source)
    {
        if (isEmptyString(source) || source.length() < 2) {
            return "";
        } else {
            return source.substring(1);
        }
    }

    /**
     * Looks up "<camera>.<info>" in the skin's config/cameras.properties; a missing key converts
     * to 0.
     */
    private double getCameraInfo(String camera, String info)
    {
        return GeneralUtils.convertToDouble(getFolderConfig(skinDirectory, "config/cameras.properties").getProperty(camera + "." + info));
    }

    /**
     * Joins Make and Model unless Model already begins with Make: ("Brand", "Brand X1") and
     * ("Brand", "X1") both give "Brand X1". If either is blank the other is returned, possibly
     * null.
     */
    private String getCameraModel()
    {
		String cameraModel = (String)meta.get("Model");
		String cameraBrand = (String)meta.get("Make");

		if (isEmptyString(cameraBrand)) {
			return cameraModel;
		} else if (isEmptyString(cameraModel)) {
			return cameraBrand;
		} else if (cameraModel.startsWith(cameraBrand)) {
			return cameraModel;
		} else {
			return cameraBrand + " " + cameraModel;
		}
	}

    /**
     * A positive multiplier from cameras.properties wins: focal length 50 with multiplier 1.6 and
     * offset 0 gives (int)(80 + 0.5) = 80. Otherwise the sensor height (portrait) or width
     * (landscape, including equal sides) sets the scale: 10 on a 23.5 width gives (int)(14.89 +
     * 0.5) = 15. The result is 0 when no sensor size above 0.001 can be derived.
     */
    private int calculateFocus35mm()
    {
        double result;
		double focalLength = GeneralUtils.convertToDouble(meta.get("Focal Length"));

		String cameraModel = getCameraModel();
		if (cameraModel != null) {
			cameraModel = cameraModel.trim();
		}

		if (!isEmptyString(cameraModel)) {
			double focalLengthMultiplier = getCameraInfo(cameraModel, "focalLengthMultiplier");
			double focalLengthOffset = getCameraInfo(cameraModel, "focalLengthOffset");

			if (focalLengthMultiplier > 0.0) {
				// Camera is listed in cameras.properties
				return (int)(focalLength*focalLengthMultiplier + focalLengthOffset + 0.5);
			} else {
	            log("Camera model name or brand not found in cameras.properties: '" + cameraModel + "'");
            }
        }

        if (exifImageHeight() > exifImageWidth()) {
            result = sensorHeight();
            if (result > 0.001) {
                // Portrait image, so calculate according to the vertical sensor size
                return (int)(focalLength*35/result + 0.5);
            }
        }
        else {
            result = sensorWidth();
            if (result > 0.001) {
                // Landscape image, so calculate according to the horizontal sensor size
                return (int)(focalLength*35/result + 0.5);
            }
        }

        return 0;
    }
	
    private double exifImageWidth() {
		return exifImageSizeImpl(true);
	}
	
	private double exifImageHeight() {
		return exifImageSizeImpl(false);
	}

	/**
	 * Uses the first whitespace-separated token, so "3072 pixels" gives 3072; a missing entry
	 * gives 0.
	 */
	private double exifImageSizeImpl(boolean isWidth)
	{
		String s;
		if (isWidth) {
			s = (String) meta.get("Exif Image Width");
		} else {
			s = (String) meta.get("Exif Image Height");
		}

		if (s == null) return 0.0;
		StringTokenizer tokenizer = new StringTokenizer(s);

		if (tokenizer.hasMoreTokens()) {
			return GeneralUtils.convertToDouble(tokenizer.nextToken());
		} else {
			return 0.0;
		}
	}
	
	private double sensorWidth() {
		return sensorSizeImpl(true);
	}
	
	private double sensorHeight() {
		return sensorSizeImpl(false);
	}

	/**
	 * Parses "p/q unit", or "q unit" with p taken as 1. It multiplies p/q by 1 for mm, 10 for cm
	 * or 25.4 for any other unit, then by the pixel count on the same axis. Example: "1/100 mm"
	 * with a width of 2000 gives 0.01 x 2000 = 20.
	 */
	private double sensorSizeImpl(boolean isWidth)
	{
		double result = 0.0;
		String s = null;

		if (isWidth) {
			s = (String) meta.get("Focal Plane X Resolution");
		} else {
			s = (String) meta.get("Focal Plane Y Resolution");
		}

		if (s == null) return 0.0;

		int c;
		double d1, d2;

		try {
			int p = s.indexOf('/');
			// The space is searched from the slash, so the unit is the text after the first space
			// following the fraction. With no space c is -1, substring throws, and the result is
			// 0.
			c = s.indexOf(' ', p == -1 ? 0 : p);
			if (p > 0) {
				d1 = GeneralUtils.convertToDouble(s.substring(0, p));
				d2 = GeneralUtils.convertToDouble(s.substring(p+1, c));
			} else {
				d1 = 1;
				d2 = GeneralUtils.convertToDouble(s.substring(0, c));
			}
			String unit = s.substring(c+1);
			double dimension = isWidth ? exifImageWidth() : exifImageHeight();
			if (unit.equalsIgnoreCase("mm")) {
				result = (d1/d2)*dimension;
			} else if (unit.equalsIgnoreCase("cm")) {
				result = (d1/d2)*10*dimension;
			} else {
				result = (d1/d2)*25.4*dimension;
			}
		}
		catch (Exception e) {
            // Log the error and return 0
            log("Error calculating the camera sensor size!", e);
            result = 0.0;
		}

		return result;
	}
}
