package org.ixvero.impl.gui.dataviewer;

import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.ixvero.impl.cfn.TestServer;
import org.ixvero.impl.gui.dialogs.SDASConnection;

/** Test steps that drive the viewer and the dialogs on the event dispatch thread, as clicks do. */
public class ViewerSteps {

    /** A private field of the owner or of one of its superclasses. */
    @SuppressWarnings("unchecked")
    public static <T> T get(Object owner, String field) throws Exception {
        for (Class<?> c = owner.getClass(); ; c = c.getSuperclass()) {
            try {
                java.lang.reflect.Field f = c.getDeclaredField(field);
                f.setAccessible(true);
                return (T) f.get(owner);
            } catch (NoSuchFieldException e) {
                if (c.getSuperclass() == null) throw e;
            }
        }
    }

    public static void edt(Runnable step) throws Exception {
        SwingUtilities.invokeAndWait(step);
    }

    public static void click(Object owner, String button) throws Exception {
        AbstractButton b = get(owner, button);
        edt(b::doClick);
    }

    /** Clicks without waiting: for buttons that open a modal dialog. */
    public static void clickLater(Object owner, String button) throws Exception {
        AbstractButton b = get(owner, button);
        SwingUtilities.invokeLater(b::doClick);
    }

    public static void type(Object owner, String field, String text) throws Exception {
        JTextField f = get(owner, field);
        edt(() -> f.setText(text));
    }

    public static void waitUntil(BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 300; i++) {
            if (condition.getAsBoolean()) return;
            Thread.sleep(100);
        }
        fail("timed out");
    }

    /** The first component of the type inside a window on screen, once one shows. */
    @SuppressWarnings("unchecked")
    public static <T> T showing(Class<T> type) throws Exception {
        Object[] found = new Object[1];
        waitUntil(() -> {
            for (Window w : Window.getWindows()) {
                if (w.isShowing() && found[0] == null) found[0] = find(w, type);
            }
            return found[0] != null;
        });
        return (T) found[0];
    }

    private static Object find(Component c, Class<?> type) {
        if (type.isInstance(c)) return c;
        if (c instanceof Container) {
            for (Component child : ((Container) c).getComponents()) {
                Object o = find(child, type);
                if (o != null) return o;
            }
        }
        return null;
    }

    /** Closes the message box on screen and gives its text. */
    public static String dismissMessage() throws Exception {
        JOptionPane pane = showing(JOptionPane.class);
        edt(() -> pane.setValue(JOptionPane.OK_OPTION));
        waitUntil(() -> !pane.isShowing());
        return pane.getMessage().toString();
    }

    /** Builds and shows a viewer, then connects it to the test server as a reader. */
    public static <V extends DataViewer> V connected(V viewer) throws Exception {
        TestServer.start();
        edt(() -> viewer.setVisible(true));
        clickLater(viewer, "jButtonConnect");
        click(connect(TestServer.HOST, "" + TestServer.PORT, ""), "jButtonOK");
        waitUntil(() -> viewer.sdasClient != null);
        return viewer;
    }

    /** Fills the connect dialog on screen. */
    public static SDASConnection connect(String host, String port, String credentials) throws Exception {
        SDASConnection dialog = showing(SDASConnection.class);
        type(dialog, "jTextFieldHost", host);
        type(dialog, "jTextFieldPort", port);
        type(dialog, "jTextFieldCredentials", credentials);
        return dialog;
    }
}
