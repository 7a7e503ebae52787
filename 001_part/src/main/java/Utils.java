/*
 * Skin helpers that turn album state into HTML fragments and layout numbers for page templates.
 * The constructor reads the skin variables once, and the other methods read per-page values such
 * as imageNum, totalImages, files and fileVariables, which come from CompiledScript.
 * makeThumbLinks and makeNavElement return markup strings, while addLinks writes option tags
 * straight to out. imageCalc, thumbScaleInit and getFolderIcons store their results in public
 * fields for templates to read. getFolderIcons reads the origOrig sizes and folderNewWidth, and
 * only thumbScaleInit sets those, so thumbScaleInit should run first for each folder.
 */
import java.io.File;
import java.io.IOException;
import java.util.Map;

import se.dradedex.jalbum.AlbumBean;
import se.dradedex.jalbum.CompiledScript;
import se.dradedex.util.FileFilters;
import se.dradedex.util.IO;

/**
 * Skin class with generic utility functions used in multiple scripts.
 */
public class Utils extends CompiledScript
{
	/**
	 * Fields read from skin variables, in the constructor or at the start of each method that uses
	 * them.
	 */
	int numberOfMiniThumbs;
	String thumbStyle;
	boolean portraitMode;
	boolean sameSizeFilterIndex;
	int miniThumbAdjust;
	String portraitModeLinefeed;
	String buttonSetPath;
	boolean slideShowContinuous;
	String firstPage;
	String lastPage;
	String indexPage;
	int imagePaddingAdjust;
	boolean polaroidMode;
	
	/**
	 * Frame and padding sizes that imageCalc works out for the current image.
	 */
	public int	imagePaddingBottom;
	public int	imageFrameWidth;
	public int	imageFrameHeight;
	public int	imagePaddingSlide;
	public int	imageWidthBy3;
	public int	imageWidthDoubleBy3;
	
	/**
	 * Folder thumbnail sizes that thumbScaleInit sets; getFolderIcons puts origOrig values back
	 * into origThumb when no icon is found.
	 */
	public int 	origThumbWidth;
	public int 	origThumbHeight;
	int 		folderThumbScale;
	public int 	origOrigThumbWidth;
	public int 	origOrigThumbHeight; 
	public int	miniThumbContainer; 
	
	int 		folderThumbWidth; 
	int 		folderThumbHeight; 
	public int 	folderNewWidth; 
	public int 	folderNewHeight;
	public int 	folderNewVPad;
	public int 	folderNewHPad; 
	
	
	/**
	 * Construct the wrapper.
	 */
	public Utils(AlbumBean engine)
	{
		// Every cast below unboxes straight away, so a skin variable that is missing or of another
		// type stops construction with an exception.
		super(engine);

		/* Variables used in multiple calls */
		Map skinVars = engine.getSkinVariables();
		numberOfMiniThumbs 	 = ((Integer)skinVars.get("numberOfMiniThumbs")).intValue();
		sameSizeFilterIndex	 = ((Boolean)skinVars.get("sameSizeFilterIndex")).booleanValue();
		miniThumbAdjust 	 = ((Integer)skinVars.get("miniThumbAdjust")).intValue();
		slideShowContinuous	 = ((Boolean)skinVars.get("slideShowContinuous")).booleanValue();
		imagePaddingAdjust	 = ((Integer)skinVars.get("imagePaddingAdjust")).intValue();
		polaroidMode 		 = ((Boolean)skinVars.get("polaroidMode")).booleanValue();
		folderThumbScale	 = ((Integer)skinVars.get("folderThumbScale")).intValue(); 
	}
	
	/**
	 * This method adds the options linking to all index pages in the gallery.
	 */
	public void addLinks()
	{
		// Special case when there are no index pages: assure at least one item is written out.
		if (totalIndexes == 0) totalIndexes = 1;
		
		// Page 1 has no number in its file name and later pages add one, so page 3 links to the
		// index page name plus "3" plus the page extension.
		for (int i = 1; i <= totalIndexes; i++)
		{
			// Writes the option and whether this is the selected page.
			out.println("<option" + 
				((i == indexNum) ? " selected=\"selected\"" : "") +  
				" value=\"" + engine.getIndexPageName() + 
				((i == 1) ? "" : ("" + i)) + engine.getPageExtension() + 
				"\">" + "$text.page " + i + "</option>");
		}
	}

	/**
	 * This method creates the strings with mini, sensitive thumb links
	 */
	String makeThumbLinks()
	{
		// Read again on every call, unlike the constructor fields, so each page sees its current
		// value.
		portraitMode		 = ((Boolean) get("portraitMode")).booleanValue();	
		thumbStyle			 = (String) get("thumbStyle");

		// Now we calculate which image will be the first in the mini thumb strip.
		int imageIndex = imageNum - 1;	// Zero-based index of the current image.
		// Starts at 0 when all images fit in the strip.
		int startImage = 0;
		if (numberOfMiniThumbs < totalImages)
		{
			// Centres the strip on the current image. With 20 images and 5 mini thumbs, image 10
			// (index 9) gives 9 - 2 = 7, so indexes 7 to 11 are shown.
			startImage = imageIndex - numberOfMiniThumbs/2;
			if (startImage < 0) 
			{
				// If it is the first pages, just start at 0.
				startImage = 0;
			} 
			else if (startImage + numberOfMiniThumbs >= totalImages)
			{
				// Near the end, show the last numberOfMiniThumbs images.
				startImage = totalImages - numberOfMiniThumbs;
			}
		}
		
		StringBuffer sb = new StringBuffer();
		// This overwrites the value read from the thumbStyle variable above, so that value never
		// reaches the markup.
		thumbStyle = portraitMode ? " style=\"display: block; padding-bottom: 2px; \"" : "";
		// The second bound keeps j inside files when there are fewer images than mini thumbs.
		for (int j = startImage; (j < (startImage + numberOfMiniThumbs)) && (j < totalImages); j++)
		{
			Map picVars = (Map) fileVariables.get(files[j]);

			// Uses the largest thumb size for every mini thumb so they all match; otherwise each
			// one keeps its own thumb size.
			if (sameSizeFilterIndex)
			{

				// The scale uses float division, so miniThumbAdjust 50 on a 200-pixel thumb gives
				// 100 instead of the 0 that integer division would give.
				sb.append("<a href=\"" + picVars.get("currentPage") + "\">" +	// Opening anchor and link to page.
						"<img src=\"" + picVars.get("thumbPath") + "\"" +	// Thumb and path.
						" class=\"minithumb" + (j == imageIndex ? "Current" : "") + "\"" + 	// Maybe a class for the current image. 
						" width=\"" + (int) ( ((Integer)picVars.get("maxThumbWidth")).intValue()*(miniThumbAdjust/100f)) + "\"" +
						" height=\"" + (int) ( ((Integer)picVars.get("maxThumbHeight")).intValue()*(miniThumbAdjust/100f)) + "\"" +
						" alt=\"" + (picVars.get("label")) + "\"" +			// Alt string.
						thumbStyle +									// Block style in portrait mode. 
						" title=\"" + picVars.get("label") + "\" >" +	// set title.
						"</a>\n");										// Closing anchor and link to page.		
			}
			else
			{
					sb.append("<a href=\"" + picVars.get("currentPage") + "\">" +	// Opening anchor and link to page.
					"<img src=\"" + picVars.get("thumbPath") + "\"" +	// Thumb and path.
					" class=\"minithumb" + (j == imageIndex ? "Current" : "") + "\"" + 	// Maybe a class for the current image. 
					" width=\"" + (int) ( ((Integer)picVars.get("thumbWidth")).intValue()*(miniThumbAdjust/100f)) + "\"" +
					" height=\"" + (int) ( ((Integer)picVars.get("thumbHeight")).intValue()*(miniThumbAdjust/100f)) + "\"" +
					" alt=\"" + (picVars.get("label")) + "\"" +			// Alt string.
					thumbStyle +									// Block style in portrait mode. 
					" title=\"" + picVars.get("label") + "\" >" +	// set title.
					"</a>\n");										// Closing anchor and link to page.

			}
		}
		return sb.toString();
	}

	/**
	 * This method creates the navigation bar elements used at the top and the
	 * bottom of the individual image pages.
	 */
	String makeNavElement()
	{
		StringBuffer sb = new StringBuffer();
		portraitModeLinefeed 	 = (String) get("portraitModeLinefeed");	
		buttonSetPath 			 = (String) get("buttonSetPath");	
		firstPage 			 	 = (String) get("firstPage");	
		lastPage 			 	 = (String) get("lastPage");	
		indexPage 			 	 = (String) get("indexPage");	
		
		sb.append("<!-- First button -->\n");
		// First and Previous both depend on previousPage, and Next and Last both depend on
		// nextPage, so a pair is always enabled or disabled together.
		if (previousPage != null)
		{
			sb.append("<a href=\"" + 
				firstPage + "\">" +
				"<img src=\"" + 
				buttonSetPath + "/first.gif\" " +
				"alt=\"" + 
				texts.getString("firstPage") + "\" title=\"" + 
				texts.getString("firstPage") + "\" ></a>" +
				portraitModeLinefeed + "\n"); 
		}
		else
		{
			// A disabled button is a plain image with no link, using the _disabled image and the
			// "at first" or "at last" text.
			sb.append("<img src=\"" + 
				buttonSetPath + "/first_disabled.gif\" " +
				"alt=\"" + 
				texts.getString("atFirstPage") + "\" title=\"" + 
				texts.getString("atFirstPage") + "\" >" +
				portraitModeLinefeed + "\n"); 
		}

		sb.append("<!-- Previous button -->\n");
		if (previousPage != null)
		{
			sb.append("<a href=\"" + 
				previousPage + "\">" +
				"<img src=\"" + 
				buttonSetPath + "/previous.gif\" " +
				"alt=\"" + 
				texts.getString("previousPage") + "\" title=\"" + 
				texts.getString("previousPage") + "\" ></a>" +
				portraitModeLinefeed + "\n"); 
		}
		else
		{
			sb.append("<img src=\"" + 
				buttonSetPath + "/previous_disabled.gif\" " +
				"alt=\"" + 
				texts.getString("atFirstPage") + "\" title=\"" + 
				texts.getString("atFirstPage") + "\" >" +
				portraitModeLinefeed + "\n"); 
		}

		sb.append("<!-- Index button -->\n");
		// The path goes up one level, so it expects image pages to sit in a subfolder of the index
		// page.
		sb.append("<a href=\"../" + 
			indexPage + "\">" +
			"<img src=\"" + 
			buttonSetPath + "/index.gif\" " +
			"alt=\"" + 
			texts.getString("indexPage") + "\" title=\"" + 
			texts.getString("indexPage") + "\" ></a>" +
			portraitModeLinefeed + "\n"); 

		sb.append("<!-- Next button -->\n");
		if (nextPage != null)
		{
			sb.append("<a href=\"" + 
				nextPage + "\">" +
				"<img src=\"" + 
				buttonSetPath + "/next.gif\" " +
				"alt=\"" + 
				texts.getString("nextPage") + "\" title=\"" + 
				texts.getString("nextPage") + "\" ></a>" +
				portraitModeLinefeed + "\n"); 
		}
		else
		{
			sb.append("<img src=\"" + 
				buttonSetPath + "/next_disabled.gif\" " +
				"alt=\"" + 
				texts.getString("atLastPage") + "\" title=\"" + 
				texts.getString("atLastPage") + "\" >" +
				portraitModeLinefeed + "\n"); 
		}

		sb.append("<!-- Last button -->\n");
		if (nextPage != null)
		{
			sb.append("<a href=\"" + 
				lastPage + "\">" +
				"<img src=\"" + 
				buttonSetPath + "/last.gif\" " +
				"alt=\"" + 
				texts.getString("lastPage") + "\" title=\"" + 
				texts.getString("lastPage") + "\" ></a>" +
				portraitModeLinefeed + "\n"); 
		}
		else
		{
			sb.append("<img src=\"" + 
				buttonSetPath + "/last_disabled.gif\" " +
				"alt=\"" + 
				texts.getString("atLastPage") + "\" title=\"" + 
				texts.getString("atLastPage") + "\" >" +
				portraitModeLinefeed + "\n"); 
		}

		sb.append("<!-- Slide show button -->\n");
		// No slide show control on the last image unless the show loops. When it loops, Start on
		// the last image links to firstPage.
		if (imageNum != totalImages || slideShowContinuous)
		{
			sb.append("<script type=\"text/javascript\">\n");
			sb.append("<!--\n");
			// The cookie decides in the browser whether Stop or Start is shown. Because the markup
			// sits inside a JavaScript string, its quotes are escaped, and the end tag is written
			// as "<\/" so the inline script is not closed early.
			sb.append("if (readCookie('slideShow') == 'true') {\n");
			sb.append("\tdocument.write(\"" +
				"\t<a onclick=\\\"stopSlideShow(); document.location.reload(false); return false;\\\" href=\\\"#\\\">" +
				"<img src=\\\"" + buttonSetPath + "/slideshowstop.gif\\\" alt=\\\"" + 
				texts.getString("stopSlideShow") + "\\\" title=\\\"" + texts.getString("stopSlideShow") +
				"\\\" ><\\/" + "a>\");\n");
			sb.append("} else {\n");
			sb.append("\tdocument.write(\"" +
				"\t<a onclick=\\\"setSlideShowCookie();\\\" href=\\\"" + (imageNum == totalImages ? firstPage : nextPage) + "\\\">" +
				"<img src=\\\"" + buttonSetPath + "/slideshowstart.gif\\\" alt=\\\"" + 
				texts.getString("startSlideShow") + "\\\" title=\\\"" + texts.getString("startSlideShow") +
				"\\\"><\\/" + "a>\");\n");
			sb.append("}\n");
			sb.append("-->\n");
			sb.append("</script>\n");
			sb.append(portraitModeLinefeed + "\n"); 
		}
		
		return sb.toString();
	}
	
	public void imageCalc()
	{
		double polaroidStretchFactor = ((Double) get("polaroidStretchFactor")).doubleValue();		
		// Padding is the image diagonal divided by 33, scaled by imagePaddingAdjust percent. For
		// an 800x600 image at 100, 1000 / 33 gives 30.
		this.imagePaddingSlide  = (int) (Math.sqrt(imageWidth*imageWidth+imageHeight*imageHeight)/33 * (imagePaddingAdjust/100f));
        // Polaroid mode stretches only the bottom padding. A factor of 2.0 turns 30 into 60.
        if(polaroidMode)
            this.imagePaddingBottom = (int)(imagePaddingSlide * polaroidStretchFactor);
        else
            this.imagePaddingBottom = imagePaddingSlide;
        // With the numbers above, the frame is 800 + 60 - 1 = 859 wide and 600 + 30 + 60 - 1 = 689
        // high.
        this.imageFrameWidth    = imageWidth + 2 * imagePaddingSlide - 1;
        this.imageFrameHeight   = imageHeight + (imagePaddingSlide + imagePaddingBottom) - 1;
        this.imageWidthBy3		= imageWidth / 3;
        this.imageWidthDoubleBy3= imageWidth * 2 / 3;
	}
	
	public void getFolderIcons() throws IOException {
		
		if (currentFile.isDirectory()){
			File folder = currentFile;
			File originalFolder = folder;
			File dirChoice = null;
			String iconDirectory = null;
			
			// Optional folder settings: folderIconDirectory names a subfolder to look in, and
			// folderIcon names the file to use.
			File f = new File(folder, "meta.properties");
			if (f.exists()) {
				Map meta = IO.readMapFile(f);
				
				iconDirectory = (String)meta.get("folderIconDirectory");
				if (iconDirectory != null && iconDirectory.length() > 0) {
					folder = new File(folder, "/" + iconDirectory);
				}
				// A missing icon subfolder falls back to the folder itself. A named icon file that
				// does not exist is dropped, so the automatic choice below can still apply.
				if (!folder.exists()) folder = originalFolder;
				
				String icon = (String)meta.get("folderIcon");
				if (icon != null && icon.length() > 0) {
					dirChoice = new File(folder, icon);
					if (!dirChoice.exists()) dirChoice = null;
				}			
			}
			// Without a chosen icon, the first supported file found in the folder (or the icon
			// subfolder) is used, in listFiles order.
			if (dirChoice == null && engine.isUseThumbForFolderIcon()) {
				File[] files = folder.listFiles();
				for (int i = 0; i < files.length; i++) {
					if (FileFilters.isFileSupported(files[i])) {
						dirChoice = files[i];
						break;
					}
				}
			}
			
			if (dirChoice != null){
				// Registering the chosen file makes its entry, including thumbWidth and
				// thumbHeight, available in fileVariables.
				engine.registerVariables(dirChoice, this.outputDirectory);
				Map map = (Map)fileVariables.get(dirChoice);
				
				StringBuffer sb = new StringBuffer();
				// The path starts with the folder's own name, adds the icon subfolder if one was
				// used, and ends in that folder's thumbs directory with the JPEG name of the icon.
				sb.append((folder == originalFolder ? folder.getName() : originalFolder.getName() + "/" + iconDirectory) + "/thumbs/");
				sb.append(AlbumBean.jpegName(dirChoice.getName()));
				
				this.iconPath = encode(sb.toString());
				// A chosen subfolder sets only iconPath; a chosen file also becomes the page's
				// thumbPath.
				if (!dirChoice.isDirectory()) {
					thumbPath = this.iconPath;
				}
				
				thumbWidth = (Integer)map.get("thumbWidth");
				thumbHeight = (Integer)map.get("thumbHeight");
				folderNewHPad = folderNewWidth;
			} else {
	
				// With no icon, enlarged layouts go back to the unscaled thumb size and drop the
				// extra vertical padding.
				if (folderThumbScale > 100) {
					origThumbWidth 	=  origOrigThumbWidth;
					origThumbHeight =  origOrigThumbHeight;
					folderNewVPad = 0;
				}
			}
		}
	}
	
	public void thumbScaleInit(){
	    
		folderThumbWidth 	 = (Integer) get("folderThumbWidth"); 
		folderThumbHeight 	 = (Integer) get("folderThumbHeight"); 
		folderNewWidth		 = (Integer) get("folderNewWidth"); 
		folderNewHeight		 = (Integer) get("folderNewHeight"); 
		
		folderNewVPad		 = 0; 
		folderNewHPad		 = folderNewWidth; 
		
		thumbWidth = folderThumbWidth;
		thumbHeight = folderThumbHeight;
		origOrigThumbWidth = thumbWidth ;
		origOrigThumbHeight = thumbHeight;
		// The scale is a percentage. With 150 and a 100x80 thumb, origThumb becomes 150x120 and
		// miniThumbContainer becomes 100 * 1.5 * 1.4 = 210.
		origThumbWidth 		= (int)(thumbWidth * (folderThumbScale / 100f));
		origThumbHeight 	= (int)(thumbHeight * (folderThumbScale / 100f));
		miniThumbContainer = (int)(origOrigThumbWidth * (folderThumbScale / 100f) * 1.4);

		// Shrinking scales the folder overlay too. At 50, folderNewWidth 30 becomes 15, and so
		// does the horizontal padding.
		if (folderThumbScale < 100) {
		    folderNewWidth		 = (int) (folderNewWidth * (folderThumbScale / 100f)); 
		    folderNewHeight		 = (int) (folderNewHeight * (folderThumbScale / 100f)); 
		    folderNewHPad		 = folderNewWidth; 
		} 
		// When enlarging, the overlay keeps its size and is moved instead. At 150 with
		// folderNewHeight 20, VPad is (30 - 20) * 0.85 = 8. With the 210 container, HPad is (210 -
		// 100) / 2 - 10 + folderNewWidth.
		if (folderThumbScale > 100) {
		    folderNewVPad		 = (int)((folderNewHeight * (folderThumbScale / 100f) -folderNewHeight) * .85); 
		    folderNewHPad		 = (miniThumbContainer - folderThumbWidth) / 2 - 10 + folderNewWidth; 
		} 
	}
	
	/**
	 * Applies URL encoding only when the engine's URL-encode setting is on; otherwise the name is
	 * returned unchanged.
	 */
	private String encode(String name){
		if (engine.isUrlEncode()) {
			return IO.urlEncode(name);
		} else {
			return name;
		}
	}
}
