package pn.gui;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Keys of the editor canvas: Delete removes the selected vertices with their edges,
 * Escape unselects; nothing while simulating
 */
public class PNGUICanvasKeyHandler extends KeyAdapter {

	private final PNGUIPanel panel;

	public PNGUICanvasKeyHandler(PNGUIPanel panel) {
		this.panel = panel;
	}

	public void keyPressed(KeyEvent e) {
		if (panel.isSimulating())
			return;
		if (e.getKeyCode() == KeyEvent.VK_DELETE && panel.isSelectedAnything()) {
			panel.deleteSelectedChildren();
			panel.forceUnselectAll();
			panel.setEdited(true);
			panel.repaint();
		} else if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
			panel.forceUnselectAll();
			panel.hideAllKnots();
			panel.repaint();
		}
	}
}
