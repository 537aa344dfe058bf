package org.ixvero.impl.gui.mdi;

import javax.swing.JInternalFrame;

/**
 * Desktop pane that places new internal frames and arranges them in a grid, in columns, in rows or
 * in a cascade.
 */
public class MDIDesktopPane extends javax.swing.JDesktopPane {

    /**
     * Distance in pixels between two cascaded frames.
     */
    private static final int FRAME_OFFSET = 24;

    /**
     * Adds a frame two thirds of the desktop in size, one step below and to the right of the front
     * frame, or at the top left corner when it is the first.
     */
    public java.awt.Component add(JInternalFrame frame) {
        JInternalFrame[] frames = getAllFrames();
        java.awt.Component added = super.add(frame);
        int x = (frames.length == 0) ? 0 : frames[0].getX() + FRAME_OFFSET;
        int y = (frames.length == 0) ? 0 : frames[0].getY() + FRAME_OFFSET;
        frame.setBounds(x, y, getWidth() * 2 / 3, getHeight() * 2 / 3);
        moveToFront(frame);
        return added;
    }

    /**
     * Tiles the frames in a grid of about as many columns as rows. For example, 5 frames give 3
     * columns and 2 rows.
     */
    public void tileWindows() {
        JInternalFrame[] frames = getFrames();
        if (frames.length == 0) {
            return;
        }
        int cols = (int) Math.ceil(Math.sqrt(frames.length));
        int rows = (frames.length + cols - 1) / cols;
        int width = getWidth() / cols;
        int height = getHeight() / rows;
        for (int i = 0; i < frames.length; i++) {
            frames[i].setBounds((i % cols) * width, (i / cols) * height, width, height);
        }
    }

    /**
     * Puts the frames side by side, each one as high as the desktop.
     */
    public void tileFramesVertical() {
        JInternalFrame[] frames = getFrames();
        for (int i = 0; i < frames.length; i++) {
            int width = getWidth() / frames.length;
            frames[i].setBounds(i * width, 0, width, getHeight());
        }
    }

    /**
     * Puts the frames one above the other, each one as wide as the desktop.
     */
    public void tileFramesHorizontal() {
        JInternalFrame[] frames = getFrames();
        for (int i = 0; i < frames.length; i++) {
            int height = getHeight() / frames.length;
            frames[i].setBounds(0, i * height, getWidth(), height);
        }
    }

    /**
     * Cascades the frames from the top left corner, each two thirds of the desktop in size. The
     * front frame ends last, at the bottom right of the cascade.
     */
    public void cascadeFrames() {
        JInternalFrame[] frames = getFrames();
        int width = getWidth() * 2 / 3;
        int height = getHeight() * 2 / 3;
        // getAllFrames lists the front frame first, so the walk runs backwards.
        for (int i = frames.length - 1, offset = 0; i >= 0; i--, offset += FRAME_OFFSET) {
            frames[i].setBounds(offset, offset, width, height);
        }
    }

    /**
     * The frames to arrange: every frame that is not iconified, restored from maximized.
     */
    private JInternalFrame[] getFrames() {
        java.util.ArrayList<JInternalFrame> list = new java.util.ArrayList<JInternalFrame>();
        JInternalFrame[] frames = getAllFrames();
        for (int i = 0; i < frames.length; i++) {
            if (!frames[i].isIcon()) {
                try {
                    frames[i].setMaximum(false);
                } catch (java.beans.PropertyVetoException e) {
                    e.printStackTrace();
                }
                list.add(frames[i]);
            }
        }
        return list.toArray(new JInternalFrame[list.size()]);
    }
}
