package se.dradedex.jalbum;

import javax.swing.Action;
import javax.swing.JButton;

/**
 * A tool bar button for an action: the icon above the action's name, or the icon alone.
 */
public class JToolBarButton extends JButton {

	public JToolBarButton(Action action) {
		this(action, true);
	}

	public JToolBarButton(Action action, boolean showText) {
		super(action);
		setHideActionText(!showText);
		setVerticalTextPosition(BOTTOM);
		setHorizontalTextPosition(CENTER);
		setFocusable(false);
	}
}
