/*
 * Builds the share window around a single tab that holds a status label, the list of shares and a
 * row of buttons, and shows the state of a ShareBean loaded from .jalbum-shares.properties in the
 * user's home folder. Every button and the auto-start box report to one ShareButtonListener, which
 * changes the bean and then calls updateView. updateView reads the bean each time it runs, so the
 * window keeps no copy of the server state. The listener also reaches the main frame and the tray
 * icon through this window's fields.
 */
package se.dradedex.jalbum;

import java.awt.BorderLayout;
import java.io.File;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

/**
 * Shares albums on the web from the program: its first tab starts and stops the program's own web
 * server, lists the shares with their addresses and shares the current album.
 */
public class JShareWindow extends JFrame {
    boolean menuShareWindowSelected;
    JTabbedPane shareWindowTabs = new JTabbedPane();
    /** Non-null while sharing sits in the system tray. */
    java.awt.TrayIcon trayIcon;
    ShareBean shareBean = new ShareBean(new File(System.getProperty("user.home"), ".jalbum-shares.properties"));
    ShareButtonListener buttonListener = new ShareButtonListener(this);
    /**
     * The main frame, which the listener uses for the engine's output directory, the tray icon
     * image and exit.
     */
    final JAlbumFrame frame;

    /**
     * Its text is set in updateView rather than setTexts because it switches between start and
     * stop with the server state.
     */
    JButton startButton = new JButton();
    JButton shareCurrentButton = new JButton();
    JButton removeButton = new JButton();
    JCheckBox autoStart = new JCheckBox();
    JLabel statusLabel = new JLabel();
    /** The share names; the text shown adds each one's address. */
    JList sharesList = new JList();
    JPanel sharesPanel = new JPanel(new BorderLayout());

    public JShareWindow(JAlbumFrame frame) {
        this.frame = frame;
        sharesList.setCellRenderer(new javax.swing.DefaultListCellRenderer() {
            public java.awt.Component getListCellRendererComponent(JList list, Object value, int index, boolean selected, boolean focus) {
                String name = (String) value;
                String text = name + "  " + shareBean.getAddress(name) + "  (" + shareBean.getShares().get(name) + ")";
                return super.getListCellRendererComponent(list, text, index, selected, focus);
            }
        });
        JPanel buttons = new JPanel();
        buttons.add(startButton);
        buttons.add(shareCurrentButton);
        buttons.add(removeButton);
        buttons.add(autoStart);
        sharesPanel.add(statusLabel, BorderLayout.NORTH);
        sharesPanel.add(new JScrollPane(sharesList), BorderLayout.CENTER);
        sharesPanel.add(buttons, BorderLayout.SOUTH);
        shareWindowTabs.add(sharesPanel);
        getContentPane().add(shareWindowTabs);
        startButton.addActionListener(buttonListener);
        shareCurrentButton.addActionListener(buttonListener);
        removeButton.addActionListener(buttonListener);
        autoStart.addActionListener(buttonListener);
        // setSelected fires no ActionEvent, so showing the saved setting does not send it back
        // through the listener to be saved again.
        autoStart.setSelected(shareBean.isAutoStart());
        setTexts();
    }

    void setTexts() {
        setTitle(Msg.getString("ui.sharePanel"));
        shareWindowTabs.setTitleAt(0, Msg.getString("share.sharesTab"));
        shareCurrentButton.setText(Msg.getString("share.shareCurrent"));
        removeButton.setText(Msg.getString("share.remove"));
        autoStart.setText(Msg.getString("share.autoStart"));
        updateView();
        // pack comes after updateView so that the window is sized to the final texts.
        pack();
    }

    void setShareCurrentEnabled(boolean enabled) {
        shareCurrentButton.setEnabled(enabled);
    }

    /**
     * Shows the server state and the shares.
     */
    void updateView() {
        boolean running = shareBean.isRunning();
        startButton.setText(Msg.getString(running ? "share.stop" : "share.start"));
        // The port is passed as a String because MessageFormat would group a number by locale, for
        // example 8080 as "8,080".
        statusLabel.setText(running ? java.text.MessageFormat.format(Msg.getString("share.running"), new Object[] {String.valueOf(shareBean.getPort())}) : Msg.getString("share.stopped"));
        // The names come in the bean's TreeMap order, so they are sorted. Replacing the data also
        // clears the list's selection.
        sharesList.setListData(new Vector(shareBean.getShares().keySet()));
    }
}
