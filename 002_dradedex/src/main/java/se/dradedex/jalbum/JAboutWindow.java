/*
 * Builds the About dialog once in its constructor, laying out three regions. The top is a gradient
 * header with a title, slogan and image. The center holds tabs for the application, the team and
 * the JVM's system properties. The bottom has a Close button. Failures while building are printed
 * rather than thrown, and the dialog is then packed at a fixed size.
 */
package se.dradedex.jalbum;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.border.Border;

import se.dradedex.component.ControlPanel;
import se.dradedex.component.JLinkLabel;
import se.dradedex.component.JMapTable;
import se.dradedex.component.JSmartSeparator;
import se.dradedex.component.RiverLayout;
import se.dradedex.component.buttonbar.PercentLayout;

/**
 * The <tt>JAboutWindow</tt> implements heavyweight popup window to show application information.
 * <p>
 * This window displays some text and a logo. It also lists versioning information and the set of
 * system properties.
 * <pre>
 *    JAboutWindow aboutWindow = new JAboutWindow(mainFrame);
 *    aboutWindow.setVisible(true);
 * </pre>
 * The window is modeless.
 *
 */
class JAboutWindow extends JDialog {
	/**
	 * Both images are loaded relative to this class when the dialog is created.
	 */
	private final ImageIcon dorImage = new ImageIcon(JAboutWindow.class.getResource("images/about_dor.png"));
	private final ImageIcon theTeamImage = new ImageIcon(JAboutWindow.class.getResource("images/the_team.jpg"));
	/**
	 * Black at alpha 70 of 255, about 27% opacity, used for the line under the header.
	 */
	private final Color lineColor = new Color(0, 0, 0, 70);

	public JAboutWindow(Frame parent) {
		// The JDialog(Frame, String) constructor makes the dialog modeless.
		super(parent, "JAlbum");
		
		try {
			// Because errors are only printed, the constructor always returns a dialog, possibly
			// with some regions missing.
			init();
		} catch (Exception e) {
			e.printStackTrace();
		}
			
		setResizable(false);
		// Packing follows setResizable so the size comes from the panels' preferred sizes.
		pack();
	}
	
	private void init() throws Exception {
		Container content = getContentPane();
		content.setLayout(new BorderLayout());

		content.add(createTopPanel(), BorderLayout.NORTH);
		content.add(createCenterPanel(), BorderLayout.CENTER);
		content.add(createBottomPanel(), BorderLayout.SOUTH);
	}
	
	private JComponent createTopPanel() {
		// Create top part, with static label
		JPanel p = new JPanel(new BorderLayout()) {
			protected void paintComponent(Graphics g) {
				// Draw smooth gradient background
				int x = 3000;
				int y = 0;
				int gy = 50;
				float f = 1.0f;
			    ((Graphics2D) g).setPaint(new GradientPaint(x, y, new Color(0.827f, 0.875f, 0.925f, f), x, y + gy, new Color(0.827f, 0.875f, 0.925f, 0), true));
				// Filling starts at y=1, leaving the top pixel row unfilled.
				g.fillRect(0, 1, getWidth(), getHeight()-1);
				super.paintComponent(g);
			}
		};
		p.setPreferredSize(new Dimension(510, 79));
		
		Border lineSouth = BorderFactory.createMatteBorder(0, 0, 1, 0, lineColor);
		Border insets = BorderFactory.createEmptyBorder(9, 12, 3, 3);
		// The matte line lies outside and the empty insets inside it, so the line runs along the
		// panel's bottom edge below the padding.
		p.setBorder(BorderFactory.createCompoundBorder(lineSouth, insets));
		p.setBackground(Color.white);
		
		JPanel left = new JPanel(new BorderLayout());
		left.setOpaque(false);
		// The HTML label collapses ordinary spaces, so the slogan's indent uses four non-breaking
		// spaces.
		String tab = "&nbsp;&nbsp;&nbsp;&nbsp;";
		String header = "<b>About the JAlbum Application</b>";
		String slogan = "Set your pictures free!";
		
		left.add(html(header + "<p>" + tab + slogan), BorderLayout.WEST);
		p.add(left, BorderLayout.CENTER);
		p.add(new JLabel(dorImage), BorderLayout.EAST);
		
		return p;
	}
	
	private JComponent createCenterPanel() {
		JPanel p = new JPanel(new BorderLayout());
		// At 540 wide, the center is wider than the header's preferred 510; BorderLayout stretches
		// the header to the full width.
		p.setPreferredSize(new Dimension(540, 310));

		JTabbedPane tabPane = new JTabbedPane();
		tabPane.setBorder(BorderFactory.createEmptyBorder(9, 9, 0, 9));
		tabPane.addTab("Application", createApplicationTab());
		tabPane.addTab("Team", createTeamTab());
		tabPane.addTab("System", createSystemTab());
		
		p.add(tabPane, BorderLayout.CENTER);
		return p;
	}
	
	private JComponent createApplicationTab() {
		JPanel p = new ControlPanel();
		p.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
		p.setLayout(new RiverLayout(6, 6));

		p.add("hfill", html("<b>JAlbum 7.4</b>"));
		p.add("br hfill", text("Copyright 2002-2007 Example Software"));
		p.add("p hfill", text(Msg.getString("about.translationInfo")));
		p.add("p", text(Msg.getString("about.freewareInfo")));
		p.add("br", new JLinkLabel("http://photo-app.example", "www.photo-app.example"));
		return p;
	}

	private JComponent createTeamTab() {
		JPanel p = new ControlPanel();
		p.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));

		JLabel teamLabel = new JLabel(theTeamImage); 
		teamLabel.setBorder(createImageBorder());
		p.add("vtop", teamLabel);

		JPanel namesPanel = new ControlPanel();
		namesPanel.setLayout(new RiverLayout(12, 6));
		namesPanel.add("hfill", new JSmartSeparator("The JAlbum Team"));
		JLinkLabel
		peter = new JLinkLabel("mailto:peter@photo-app.example", "Peter Holm"),
		lars = new JLinkLabel("mailto:lars@photo-app.example", "Lars Berg"),
		erik = new JLinkLabel("mailto:erik@photo-app.example", "Erik Nyberg"),
		johan = new JLinkLabel("mailto:johan@photo-app.example", "Johan Sund"),
		pip = new JLinkLabel("mailto:pip@photo-app.example", "Pip");
		namesPanel.add("p", peter);
		namesPanel.add("tab", text("Client Developer"));
		namesPanel.add("br", lars);
		namesPanel.add("tab", text("Client Developer/Founder"));
		namesPanel.add("br", erik);
		namesPanel.add("tab", text("Web Developer"));
		namesPanel.add("br", johan);
		namesPanel.add("tab", text("Business Developer"));
		namesPanel.add("br", pip);
		namesPanel.add("tab", text("Friendly Frog"));
		
		p.add(namesPanel);		
		return p;
	}
	
	private Border createImageBorder() {
		Border[] borders = {
			BorderFactory.createLineBorder(new Color(0x333333)),
			BorderFactory.createLineBorder(new Color(0xfdfbf8), 7),
			BorderFactory.createLineBorder(new Color(0xcccccc))};
		Border border = borders[0];
		// Each border wraps the previous one from outside. The dark 0x333333 line sits next to the
		// image, then a 7-pixel off-white band, and the grey 0xcccccc line is outermost.
		for (int i = 1; i < borders.length; i++)
			border = BorderFactory.createCompoundBorder(borders[i], border);
		return border;
	}
		
	private JComponent createSystemTab() {
		JPanel p = new JPanel(new BorderLayout());
		p.setOpaque(false);
		p.setBorder(BorderFactory.createEmptyBorder(0, 6, 12, 6));

		// Table of key:value pairs
		JMapTable table = new JMapTable("Property", "Value");
		// The table copies the system properties as they are when the dialog is built; later
		// changes do not show.
		table.putAll(System.getProperties());
		// Rows are made two pixels taller than the table's default.
		table.setRowHeight(table.getRowHeight() + 2);
		JScrollPane scrollTable = new JScrollPane(table);

		// Layout table correctly
		JPanel insetPanel = new JPanel(new BorderLayout());
		insetPanel.setOpaque(false);
		insetPanel.setBorder(BorderFactory.createEmptyBorder(14, 9, 3, 9));
		insetPanel.add(scrollTable, BorderLayout.CENTER);
		p.add(insetPanel, BorderLayout.CENTER);

		return p;
	}

	private JComponent createBottomPanel() {
		JPanel p = new JPanel(new PercentLayout());
		p.setBorder(BorderFactory.createEmptyBorder(3, 12, 9, 12));

		Action closeAction = new AbstractAction("Close") {
			public void actionPerformed(ActionEvent e) {
				// Hiding and then disposing frees the dialog's native resources.
				setVisible(false);
				dispose();
			}
		};
		p.add(Box.createGlue(), "*");
		p.add(new JButton(closeAction));
		
		return p;
	}

	private static JLabel text(String text) {
		return new JLabel(text);
	}
	
	private static JLabel html(String text) {
		// Wrapping in html tags makes the JLabel render the markup, such as the bold header.
		return new JLabel("<html>" + text + "</html>");
	}
	
}
