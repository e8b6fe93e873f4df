/*
 * Tests the Messenger window through real Swing frames looked up by title. Each test builds a
 * messenger whose stop listener counts into stops. It then drives the messenger through the log
 * handler, stopAfter, window-closing events or main, and checks the text area, progress bar,
 * whether the frame is still displayable, and the stop count. Each test uses its own titles so
 * frame finds the right window.
 */
package hr.taltalix.webstarter.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hr.taltalix.webstarter.MessengerLogHandler;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.WindowEvent;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;
import java.util.logging.LogRecord;

import javax.swing.JFrame;
import javax.swing.JProgressBar;
import javax.swing.JTextArea;

import org.junit.jupiter.api.Test;

class MessengerTest {
    private final AtomicInteger stops = new AtomicInteger();

    private Messenger messenger(String title) {
        Messenger messenger = new Messenger(title);
        messenger.addMessengerStopListener(e -> stops.incrementAndGet());
        return messenger;
    }

    /**
     * Returns the first frame with the title; Frame.getFrames also lists frames that are hidden.
     */
    private static JFrame frame(String title) {
        for (Frame frame : Frame.getFrames()) {
            if (title.equals(frame.getTitle())) {
                return (JFrame) frame;
            }
        }
        throw new AssertionError("no window " + title);
    }

    /**
     * Looks only at the container's direct children, not at nested components.
     */
    private static <T> T find(Container container, Class<T> type) {
        for (Component component : container.getComponents()) {
            if (type.isInstance(component)) {
                return type.cast(component);
            }
        }
        throw new AssertionError("no " + type);
    }

    /**
     * Dispatching WINDOW_CLOSING runs the frame's close handling as a click on the close button
     * would.
     */
    private static void close(JFrame frame) {
        frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));
    }

    /**
     * INFO and WARNING records append lines and leave the bar running. A SEVERE record appends its
     * line, stops the bar and notifies the stop listener once.
     */
    @Test
    void logRecordsAppendLinesAndSevereFreezes() {
        MessengerLogHandler handler = new MessengerLogHandler(messenger("Zapisi"));
        handler.publish(new LogRecord(Level.INFO, "prvi"));
        handler.publish(new LogRecord(Level.WARNING, "drugi"));
        Container content = frame("Zapisi").getContentPane();
        JProgressBar bar = find(content, JProgressBar.class);
        assertTrue(bar.isIndeterminate());
        assertEquals(0, stops.get());
        handler.publish(new LogRecord(Level.SEVERE, "treći"));
        assertEquals("prvi\ndrugi\ntreći", find(content, JTextArea.class).getText());
        assertFalse(bar.isIndeterminate());
        assertEquals(1, stops.get());
        frame("Zapisi").dispose();
    }

    @Test
    void stopAfterClosesAndTellsListeners() throws Exception {
        Messenger messenger = new Messenger("Kraj");
        CountDownLatch stopped = new CountDownLatch(1);
        messenger.addMessengerStopListener(e -> stopped.countDown());
        messenger.setVisible(true);
        messenger.stopAfter(100);
        // The stop arrives asynchronously, so the latch waits up to 5 seconds; the frame is then
        // no longer displayable, that is, disposed.
        assertTrue(stopped.await(5, TimeUnit.SECONDS));
        assertFalse(frame("Kraj").isDisplayable());
    }

    @Test
    void closeCancelsFirstAndClosesSecondOnlyWhenAllowed() {
        // Without canCancel, closing keeps the window open and notifies no one.
        messenger("Zatvori").setVisible(true);
        close(frame("Zatvori"));
        assertTrue(frame("Zatvori").isDisplayable());
        assertEquals(0, stops.get());
        frame("Zatvori").dispose();

        Messenger messenger = messenger("Odustani");
        // With canCancel, the first close notifies the stop listener but keeps the window; the
        // second close disposes it.
        messenger.canCancel(true);
        messenger.disableParent();
        messenger.enableParent();
        messenger.setVisible(true);
        close(frame("Odustani"));
        assertTrue(frame("Odustani").isDisplayable());
        assertEquals(1, stops.get());
        close(frame("Odustani"));
        assertFalse(frame("Odustani").isDisplayable());
    }

    @Test
    void mainShowsTestWindow() {
        // main opens a visible window titled Test that shows the greeting text.
        Messenger.main(new String[0]);
        JFrame frame = frame("Test");
        assertTrue(frame.isVisible());
        assertEquals("Heeeeeeelo!", find(frame.getContentPane(), JTextArea.class).getText());
        frame.dispose();
    }
}
