/*
 * Dispatches the share window's buttons on the event's source. Each action works through the
 * window's ShareBean, and every path ends in a refresh of the view, including paths that failed.
 * Starting the server also puts an icon in the system tray where one exists, and stopping or
 * exiting removes it again. The icon is kept in the window's trayIcon field.
 */
package se.dradedex.jalbum;

import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.SystemTray;
import java.awt.TrayIcon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.SwingUtilities;

import se.dradedex.util.Debug;

/**
 * Handles the buttons of the share window: start and stop the web server, share the current
 * album, remove a share, the auto-start setting.
 */
class ShareButtonListener implements ActionListener {
    private final JShareWindow window;

    ShareButtonListener(JShareWindow window) {
        this.window = window;
    }

    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        try {
            if (source == window.startButton) {
                if (window.shareBean.isRunning())
                    doStopServer();
                else
                    doStartServer();
            } else if (source == window.shareCurrentButton) {
                // ui2Engine runs before the engine's output directory is read.
                window.frame.ui2Engine();
                // The share is keyed by the directory's name, so a second album whose folder has
                // the same name replaces the first entry.
                window.shareBean.addShare(window.frame.engine.getInterpretedOutputDirectory());
            } else if (source == window.removeButton && window.sharesList.getSelectedValue() != null) {
                window.shareBean.removeShare((String) window.sharesList.getSelectedValue());
            } else if (source == window.autoStart) {
                window.shareBean.setAutoStart(window.autoStart.isSelected());
            }
        } catch (IOException ex) {
            // A failed save leaves the bean's map or flag already changed, and the refresh below
            // shows that state.
            Debug.showErrorDialog(window, ex);
        }
        window.updateView();
    }

    /**
     * Starts the web server and, where the system has a tray, puts the program there.
     */
    void doStartServer() {
        // Every failure is caught here, so none reaches actionPerformed. If HttpServer.create
        // fails, for example on a port in use, the bean's server stays null. If only the tray step
        // fails, the server keeps running without an icon.
        try {
            window.shareBean.start();
            if (SystemTray.isSupported()) {
                PopupMenu menu = new PopupMenu();
                MenuItem open = new MenuItem(Msg.getString("ui.sharePanel"));
                MenuItem exit = new MenuItem(Msg.getString("ui.exitMenu"));
                menu.add(open);
                menu.add(exit);
                final TrayIcon trayIcon = new TrayIcon(window.frame.getIconImage(), Msg.getString("ui.shareToolTip"), menu);
                trayIcon.setImageAutoSize(true);
                ActionListener show = new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        window.frame.setVisible(true);
                    }
                };
                trayIcon.addActionListener(show);
                open.addActionListener(show);
                // Exit first shows the frame and drops the icon, then hands over to the frame's
                // own exit.
                exit.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        window.frame.setVisible(true);
                        removeTrayIcon();
                        window.frame.doExit(e);
                    }
                });
                SystemTray.getSystemTray().add(trayIcon);
                window.trayIcon = trayIcon;
            }
        } catch (Exception ex) {
            Debug.showErrorDialog(window, ex);
        }
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                window.updateView();
            }
        });
    }

    void doStopServer() {
        window.shareBean.stop();
        removeTrayIcon();
    }

    private void removeTrayIcon() {
        // The icon is null when the tray is unsupported or adding it failed.
        if (window.trayIcon != null)
            SystemTray.getSystemTray().remove(window.trayIcon);
        window.trayIcon = null;
    }
}
