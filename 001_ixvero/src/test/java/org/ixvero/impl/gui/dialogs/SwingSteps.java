package org.ixvero.impl.gui.dialogs;

import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/** Test steps that drive the dialogs on the event dispatch thread, as a user's clicks do. */
class SwingSteps {

    /** A private component or value of a dialog. */
    @SuppressWarnings("unchecked")
    static <T> T get(Object owner, String field) throws Exception {
        java.lang.reflect.Field f = owner.getClass().getDeclaredField(field);
        f.setAccessible(true);
        return (T) f.get(owner);
    }

    static void edt(Runnable step) throws Exception {
        SwingUtilities.invokeAndWait(step);
    }

    static void click(Object owner, String button) throws Exception {
        AbstractButton b = get(owner, button);
        edt(b::doClick);
    }

    /** Clicks without waiting: for buttons that open a modal dialog. */
    static void clickLater(Object owner, String button) throws Exception {
        AbstractButton b = get(owner, button);
        SwingUtilities.invokeLater(b::doClick);
    }

    static void waitUntil(BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 300; i++) {
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(100);
        }
        fail("timed out");
    }

    /** The window of the given type on screen, once it shows. */
    static <T extends Window> T showing(Class<T> type) throws Exception {
        Window[] found = new Window[1];
        waitUntil(() -> {
            for (Window w : Window.getWindows()) {
                if (type.isInstance(w) && w.isShowing()) {
                    found[0] = w;
                }
            }
            return found[0] != null;
        });
        return type.cast(found[0]);
    }

    /** The option pane of the message box on screen, once it shows. */
    static JOptionPane optionPane() throws Exception {
        JOptionPane[] found = new JOptionPane[1];
        waitUntil(() -> {
            for (Window w : Window.getWindows()) {
                if (w.isShowing() && find(w) != null) {
                    found[0] = find(w);
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static JOptionPane find(Component c) {
        if (c instanceof JOptionPane) {
            return (JOptionPane) c;
        }
        if (c instanceof Container) {
            for (Component child : ((Container) c).getComponents()) {
                JOptionPane p = find(child);
                if (p != null) {
                    return p;
                }
            }
        }
        return null;
    }
}
