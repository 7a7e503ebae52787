/*
 * Builds a dialog, opened from the publish wizard, that lets the user announce a published album's
 * URL to a community site and open a prefilled e-mail to friends. The constructor stores its
 * collaborators and then calls init, which lays everything out once with RiverLayout. The
 * community section appears only when the site singleton reports an add-album URL. Its handler
 * posts root-folder and engine metadata, then reads result and htmlMessage elements from the
 * reply. The e-mail handler builds a mailto link through mailtoEncode. Each handler reveals its
 * own check label only on success.
 */
package se.dradedex.jalbum;

import edu.stanford.ejalbert.BrowserLauncher;

import java.awt.Container;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.MessageFormat;
import java.util.Properties;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

import se.dradedex.component.JSmartDialog;
import se.dradedex.component.RiverLayout;
import se.dradedex.tags.Element;
import se.dradedex.tags.ElementException;
import se.dradedex.tags.Elements;
import se.dradedex.util.Debug;
import se.dradedex.util.IO;
import se.dradedex.util.Replacer;
import se.dradedex.util.httpClient.HttpConnection;
import se.dradedex.util.httpClient.HttpResponse;

public class JMarketingDialog extends JSmartDialog {
	/**
	 * Icons are loaded as classpath resources relative to this class; both check labels share
	 * checkIcon.
	 */
	ImageIcon tellCommunityIcon = new ImageIcon(JMarketingDialog.class.getResource("button_images/user1_message.png"));
	ImageIcon mailIcon = new ImageIcon(JMarketingDialog.class.getResource("button_images/mail.png"));
	ImageIcon checkIcon = new ImageIcon(JMarketingDialog.class.getResource("button_images/check2.png"));

	/**
	 * Lookup table urlEncode uses to write each escaped byte as two uppercase hex digits.
	 */
	private static char[] hexDigits = new char[] {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

	/**
	 * Hidden in init and shown only after the matching action succeeds; nothing hides them again.
	 */
	private JLabel emailCheck = new JLabel(checkIcon);
	private JLabel tellCommunityCheck = new JLabel(checkIcon);

	private final JAlbumFrame window;
	private final String albumUrl;
	private final JPublishWizard publishWizard;

	/**
	 * Fields must be assigned before init, because init puts albumUrl straight into the info
	 * label.
	 */
	public JMarketingDialog(JPublishWizard parent, JAlbumFrame window, String albumUrl) {
		super(parent);
		this.publishWizard = parent;
		this.window = window;
		this.albumUrl = albumUrl;
		init();
	}

	private void init() {
		this.setTitle(Msg.getString("market.tellAFriendTitle"));
		tellCommunityCheck.setVisible(false);
		emailCheck.setVisible(false);

		JButton tellCommunityButton = new JButton(Msg.getString("market.tellJAlbumCommunity"), tellCommunityIcon);
		tellCommunityButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				 try {
					 // The wait cursor is set before the network call, and every exit below
					 // restores it: the early return, the normal end and the catch.
					 setCursor(new Cursor(Cursor.WAIT_CURSOR));
					AlbumObject root = window.albumExplorer.getRootFolder();
					String thumbnailPath = root.getThumbnailPath();
					String cid = publishWizard.getMyJAlbumCid();

					HttpConnection conn = new HttpConnection(new URL(JAlbumSite.getInstance().getAddAlbumUrl()));
					Properties data = new Properties();
					// Only the album and thumbnail URLs go through urlEncode; the name,
					// description, skin and style are put in as they are.
					data.setProperty("albumUrl", urlEncode(albumUrl));
					if (thumbnailPath != null) {
						// Joins the album URL with the root folder's relative thumbnail path; the
						// key is omitted when the root has no thumbnail.
						String thumbnailUrl = urlEncode(IO.combinePaths(albumUrl, thumbnailPath));
						data.setProperty("thumbnailUrl", thumbnailUrl);
					}
					data.setProperty("albumName", root.getName());
					// Properties rejects null values with NullPointerException, so a missing
					// comment, skin or style ends in the catch below as an error dialog.
					data.setProperty("albumDescription", root.getComment());
					data.setProperty("skin", window.engine.getSkin());
					data.setProperty("style", window.engine.getStyle());
					if (cid != null) {
						data.setProperty("cid", cid);
					}
					// The optional cid is added only when the wizard has one.
					HttpResponse resp = conn.Post(data);
					if (resp.getStatusCode() == HttpURLConnection.HTTP_OK) {
						String content = resp.getContentAsString();
						// The reply is parsed as tag markup; with no result element the handler
						// stops quietly and shows nothing.
						String result = contentOfElement("result", content);
						if (result == null) {
							setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
							return;
						}
						// Any result other than the exact text "ok" counts as failure: the message
						// gets an error icon and the check stays hidden.
						boolean ok = result.equals("ok");
						String htmlMessage = contentOfElement("htmlMessage", content);
						if (htmlMessage != null) {
							JHyperTextDialog dialog = new JHyperTextDialog(JMarketingDialog.this,
								Msg.getString("market.tellJAlbumCommunity"), htmlMessage, ok ? JOptionPane.INFORMATION_MESSAGE : JOptionPane.ERROR_MESSAGE);
							dialog.setVisible(true);
						}
						if (ok) {
							tellCommunityCheck.setVisible(true);
						}
					} else {
						// A non-200 status becomes an IOException so that the single catch resets
						// the cursor and reports it.
						throw new IOException(Msg.getString("wiz.httpError") + " " + resp.getStatusCode() + ": " + resp.getReasonLine());
					}
					 setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
				} catch (Exception ex) {
					 setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
					 Debug.showErrorDialog(JMarketingDialog.this, ex);
				}
			}
		});

		JButton emailButton = new JButton(Msg.getString("market.emailYourFriends"), mailIcon);
		emailButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				AlbumObject root = window.albumExplorer.getRootFolder();
				// Pattern argument {0} is the album name and {1} the URL-escaped album URL; the
				// results are escaped again by mailtoEncode below.
				String subject = MessageFormat.format(Msg.getString("market.emailSubject"), new Object[] {root.getName(), urlEncode(albumUrl)});
				String body = MessageFormat.format(Msg.getString("market.emailBody"), new Object[] {root.getName(), urlEncode(albumUrl)});

				try {
					// If the mail client cannot be launched, the error is shown and the e-mail
					// check stays hidden.
					BrowserLauncher.openURL("mailto:?subject=" + mailtoEncode(subject) + "&body=" + mailtoEncode(body));
					emailCheck.setVisible(true);
				} catch (IOException ex) {
					Debug.showErrorDialog(JMarketingDialog.this, ex);
				}
			}
		});

		Container c = getContentPane();
		c.setLayout(new RiverLayout());
		c.add("br", new JLabel(MessageFormat.format(Msg.getString("market.tellAFriendInfo"), new Object[] {albumUrl})));

		try {
			JAlbumSite site = JAlbumSite.getInstance();
			// Any IOException or ElementException while reading the site settings skips this
			// section silently, leaving only the e-mail part.
			if (site.getAddAlbumUrl() != null) {
				c.add("p", tellCommunityButton);
				c.add(tellCommunityCheck);
				c.add("br left hfill", new JSmartTextPane(MessageFormat.format(Msg.getString("market.tellJAlbumCommunityInfo"),
					new Object[] {albumUrl, site.getCommunityUrl(), site.getAddAlbumInfoUrl()})));
				c.add("br", new JLabel(""));
			}
		} catch (IOException ex) {
		} catch (ElementException ex) {
		}

		c.add("p", emailButton);
		c.add(emailCheck);
		c.add("br left hfill", new JSmartTextPane(Msg.getString("market.emailYourFriendsInfo")));

		// The close action only hides this dialog, so it can be shown again with its check marks
		// intact.
		Action closeAction = new CloseAction(this, Msg.getString("close"));

		this.registerActions(closeAction);
		// Packing comes last so the size fits every component added above.
		this.pack();
	}

	private static String mailtoEncode(String s) {
		// The two branches escape differently, so the same text yields different mailto links per
		// platform.
		if (JAlbum.isMac()) {
			// The mac instead encodes the params to URL-format
			Replacer encoder = new Replacer();
			// URLEncoder writes spaces as '+', which mail clients would show literally; they
			// become %20, so "a b" turns into "a%20b". A literal '+' is already %2B and is
			// unaffected.
			encoder.add("+", "%20");
			try {
				return encoder.replace(URLEncoder.encode(s, "UTF-8"));
			} catch (UnsupportedEncodingException ex) {
				throw new RuntimeException(ex);
			}
		} else {
			// other platforms encode the mailto parameters according to rfc2368
			Replacer encoder = new Replacer();
			// These escapes cover percent, space, line feed (sent as an escaped CR LF pair) and
			// ampersand, which would otherwise end the subject or body parameter early.
			encoder.add("%", "%25");
			encoder.add(" ", "%20");
			encoder.add("\n", "%0D%0A");
			encoder.add("&", "%26");
			return encoder.replace(s);
		}
	}

	private static String urlEncode(String s) {
		StringBuffer sb = new StringBuffer();
		try {
			// first get bytes
			byte[] bytes = s.getBytes("UTF-8");
			// then back to string
			s = new String(bytes, "8859_1");
		} catch (UnsupportedEncodingException ex) {
			// won't happen...
		}
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			// Only non-ASCII bytes, space, '#', '%' and the apostrophe are escaped; '/', '?', '&'
			// and ':' pass through, so URL structure survives.
			if (chars[i] > 0x7f || chars[i] == ' ' || chars[i] == '#' || chars[i] == '%' || chars[i] == '\'') {
				sb.append('%');
				// High nibble, then low nibble: 'é' is UTF-8 C3 A9 and becomes "%C3%A9", and a
				// space (0x20) becomes "%20".
				sb.append(hexDigits[(chars[i] & 0xf0) >> 4]);
				sb.append(hexDigits[chars[i] & 0x0f]);
			} else {
				sb.append(chars[i]);
			}
		}

		return sb.toString();
	}

	private static String contentOfElement(String name, String doc) throws ElementException {
		// Returns null when no element of that name is found, otherwise its content; parse
		// problems surface as ElementException to the caller.
		Element el = Elements.getElementByName(name, doc, false);
		return (el != null) ? el.getContent() : null;
	}

}
