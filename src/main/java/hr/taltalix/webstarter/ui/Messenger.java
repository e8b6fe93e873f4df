/*
 * Shows a small centered progress window with an indeterminate progress bar above a read-only,
 * word-wrapping message area. The message methods replace or extend the text, enable or grey out
 * the bar, and make the window visible. Stopping works in two ways: stop disposes the window,
 * while stopAndStayVisible freezes the bar and marks the messenger cancelled. Both notify
 * registered MessengerStopListener instances through fireStop. The close button acts only when
 * cancelling is allowed or after a cancel: the first close cancels, and a later close disposes.
 */
package hr.taltalix.webstarter.ui;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextArea;
import javax.swing.border.EtchedBorder;
import javax.swing.event.EventListenerList;

public class Messenger {

    /**
     * Holds the MessengerStopListener registrations; it is protected so subclasses can reach it.
     */
    protected EventListenerList listenerList = new EventListenerList();

    private JProgressBar progressBar;
    private JTextArea messageArea;
    private JFrame carrier;

    private boolean canCancel = false;
    /**
     * Set only by stopAndStayVisible; once true, the next window close disposes the frame.
     */
    private boolean cancelled;

    public Messenger(String title) {
        carrier = new JFrame(title);
        // Closing is left entirely to the listener below, so the close button does nothing until
        // canCancel is set or a cancel has happened.
        carrier.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        carrier.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                // This is checked before canCancel, so with canCancel on, a close after a cancel
                // both disposes the window and fires stop again.
                if (cancelled) {
                    carrier.dispose();
                }
                if (canCancel) {
                    stopAndStayVisible();
                }
            }
        });
        progressBar = new JProgressBar(JProgressBar.HORIZONTAL);
        progressBar.setIndeterminate(true);
        progressBar.setMinimumSize(new Dimension(-1, 30));
        messageArea = new JTextArea();
        messageArea.setEditable(false);
        Font font = messageArea.getFont();
        messageArea.setFont(new Font(font.getName(), font.getStyle(), 12));
        messageArea.setMinimumSize(new Dimension(-1, 10));
        messageArea.setPreferredSize(new Dimension(-1, 40));
        messageArea.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
        messageArea.setLineWrap(true);
        messageArea.setWrapStyleWord(true);
        messageArea.setInheritsPopupMenu(true);
        messageArea.setAutoscrolls(true);

        JPanel contentPanel = new JPanel();
        contentPanel.setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        // Row 0 holds the bar, stretched horizontally with no vertical weight so that it keeps its
        // height.
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(10, 10, 10, 10);
        contentPanel.add(progressBar, gbc);
        // Row 1 takes all extra vertical space and fills both ways, so resizing grows only the
        // message area. Its top inset is 0 because the bar's bottom inset already separates the
        // rows.
        gbc.gridy++;
        gbc.weighty = 1;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = new Insets(0, 10, 10, 10);
        contentPanel.add(messageArea, gbc);

        carrier.setContentPane(contentPanel);
        carrier.setSize(new Dimension(270, 200));
        // Must come after setSize, because centering reads the window's current size.
        centerOnScreen(carrier);
    }

    public void message(String message) {
        progressBar.setEnabled(true);
        messageArea.setText(message);
        carrier.setVisible(true);
    }

    public void append(String message) {
        progressBar.setEnabled(true);
        String text = messageArea.getText();
        // Adds a newline only when text already exists: an empty area plus "a" gives "a", and
        // appending "b" then gives "a\nb".
        messageArea.setText(("".equals(text) ? "" : text.concat("\n")).concat(message));
        carrier.setVisible(true);
    }

    public void messageWithoutProgress(String message) {
        // Greys out the bar to show that no work is in progress while the text is still displayed.
        progressBar.setEnabled(false);
        messageArea.setText(message);
        carrier.setVisible(true);
    }

    public void stop() {
        // Disposes before notifying, so listeners run after the window is gone.
        carrier.dispose();
        fireStop();
    }

    public void setVisible(boolean b) {
        carrier.setVisible(b);
    }

    /**
     * Returns immediately and runs stop once on the Timer's own thread after msecs. The timer is
     * then cancelled so that its thread ends.
     */
    public void stopAfter(long msecs) {
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                stop();
                timer.cancel();
            }
        }, msecs);
    }

    /**
     * Freezes the bar at 0 and keeps the window open.
     */
    public void stopAndStayVisible() {
        progressBar.setIndeterminate(false);
        progressBar.setValue(0);
        cancelled = true;
        fireStop();
    }

    public void addMessengerStopListener(MessengerStopListener listener) {
        listenerList.add(MessengerStopListener.class, listener);
    }

    public void removeMessengerStopListener(MessengerStopListener listener) {
        listenerList.remove(MessengerStopListener.class, listener);
    }

    /**
     * Builds one shared event with this messenger as source and calls onStop on each listener
     * registered at call time.
     */
    protected void fireStop() {
        StopEvent event = new StopEvent(this);
        MessengerStopListener[] messengerStoppers = listenerList.getListeners(MessengerStopListener.class);
        for (MessengerStopListener messengerStopListener : messengerStoppers) {
            messengerStopListener.onStop(event);
        }
    }

    public boolean canCancel() {
        return canCancel;
    }

    /**
     * Setter that shares the getter's name; true lets the close button cancel.
     */
    public void canCancel(boolean canCancel) {
        this.canCancel = canCancel;
    }

    /**
     * Does nothing when the frame has no owner window; enableParent reverses it.
     */
    public void disableParent() {
        if (carrier.getOwner() != null) {
            carrier.getOwner().setEnabled(false);
        }
    }

    public void enableParent() {
        if (carrier.getOwner() != null) {
            carrier.getOwner().setEnabled(true);
        }
    }

    public static void main(String[] args) {
        // Demo: closing the window once cancels it, and closing it again disposes it.
        Messenger msg = new Messenger("Test");
        msg.canCancel(true);
        msg.message("Heeeeeeelo!");
    }

    /**
     * Oversized dimensions are clamped only for this calculation, so the location is never
     * negative. For example, a 1920x1080 screen and a 270x200 window give the location (825, 440).
     */
    public static void centerOnScreen(Window window) {
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension frameSize = window.getSize();
        if (frameSize.height > screenSize.height) {
            frameSize.height = screenSize.height;
        }
        if (frameSize.width > screenSize.width) {
            frameSize.width = screenSize.width;
        }
        window.setLocation(((screenSize.width - frameSize.width) / 2), ((screenSize.height - frameSize.height) / 2));
    }
}
