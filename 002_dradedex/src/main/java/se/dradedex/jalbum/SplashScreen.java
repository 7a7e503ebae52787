package se.dradedex.jalbum;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JWindow;

/**
 * Startup window: the program's name and version over the splash image, centered on the screen.
 */
public class SplashScreen extends JWindow {

	public SplashScreen() {
		JLabel label = new JLabel(Msg.getString("ui.windowTitle") + " 7.4",
				new ImageIcon(SplashScreen.class.getResource("images/splash.png")), JLabel.CENTER);
		label.setHorizontalTextPosition(JLabel.CENTER);
		label.setVerticalTextPosition(JLabel.CENTER);
		label.setBorder(BorderFactory.createLineBorder(Color.gray));
		getContentPane().add(label);
		pack();
		setLocationRelativeTo(null);
	}
}
