/*
 * Builds a fixed strip of four toggle buttons (place, transition, edge, delete) for a Petri net
 * editor and reports which one is selected. Buttons are laid out by hand with absolute bounds, and
 * their position in the panel's child list doubles as their identity: getEntityToAdd, addedge and
 * delete read children 0 to 3 directly. Pressing a button calls switchButtons, which resets the
 * editor's canvas click handler, clears the help text and unselects every other button. Escape on
 * any button unselects them all.
 */
package pn.gui;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToggleButton;

import pn.Editor;
import pn.util.Constants;

public class PNGUIToolBar extends JPanel {

	private static final int TOOL_BUTTON_LEFT = 0;

	private static final int TOOL_BUTTON_TOP = 0;

	/**
	 * Gap in pixels between neighbouring buttons; each button is offset from the previous one by
	 * TOOL_BUTTON_WIDTH + TOOL_BUTTON_SPACE, that is 29 pixels.
	 */
	private static final int TOOL_BUTTON_SPACE = 1;

	private static final int TOOL_BUTTON_WIDTH = 28;

	private static final int TOOL_BUTTON_HEIGHT = 28;

	private static final String HELP_ADD_PLACE = "Adding place";

	private static final String HELP_ADD_TRANSITION = "Adding transition";

	private static final String HELP_ADD_EDGE = "Adding edge";

	private static final String HELP_DELETE = "Deleting place/transition/edge";

	private static final String HELP_SCROLL = "Moving canvas without changing offsets. Or hold middle mouse button to move.";

	/**
	 * Help text field supplied later through setHelpBar; it stays null until then.
	 */
	private JTextField helpBar = null;

	/**
	 * Chooses whether buttons run left to right or top to bottom.
	 */
	private boolean isHorizontal;

	/**
	 * Editor whose canvas click handler is reset whenever a tool button is pressed.
	 */
	private Editor editor;

	/**
	 * Vytvorí nový PNGUIToolbar v určitej súradnici s určitou šírkou a výškou
	 * @param left
	 *            ľavá strana
	 * @param top
	 *            vrchná strana
	 * @param width
	 *            šírka
	 * @param height
	 *            výška
	 * @param isHorizontal
	 *            či leží vodorovne
	 */
	public PNGUIToolBar(int left, int top, int width, int height, boolean isHorizontal, Editor editor) {
		// Must be set before createButtons, which reads it to choose the layout axis.
		this.isHorizontal = isHorizontal;
		// With no layout manager, the bounds set in createButtons are used as they are.
		setLayout(null);
		setBounds(left, top, width, height);
		createButtons();
		// Assigned after the buttons exist; their listeners read it only when a press arrives.
		this.editor = editor;
	}

	/**
	 * @param c
	 *            pole s nápovedou, ktoré tento toolbar používa
	 */
	public void setHelpBar(JTextField c) {
		helpBar = c;
	}

	/**
	 * vytvorí buttony
	 */
	private void createButtons() {
		// Each block below positions a button from the current child count before adding it, so
		// the n-th button added (counting from 0) starts at n * 29 pixels. The third button, n =
		// 2, lands at x = 58 when horizontal or at y = 58 when vertical.
		JToggleButton button = new JToggleButton();
		if (isHorizontal) {
			button.setBounds(TOOL_BUTTON_LEFT + this.getComponentCount() * (TOOL_BUTTON_WIDTH + TOOL_BUTTON_SPACE), TOOL_BUTTON_TOP, TOOL_BUTTON_WIDTH, TOOL_BUTTON_HEIGHT);
		}
		else {
			button.setBounds(TOOL_BUTTON_LEFT, TOOL_BUTTON_TOP + this.getComponentCount() * (TOOL_BUTTON_WIDTH + TOOL_BUTTON_SPACE), TOOL_BUTTON_WIDTH, TOOL_BUTTON_HEIGHT);
		}
		button.setIcon(new ImageIcon(ClassLoader.getSystemResource("pn/gui/icons/place.png")));
		final class ButtonMouseAdapter extends MouseAdapter {

			private final int index;

			public ButtonMouseAdapter() {
				// The adapter is constructed before add(button) runs, so the count equals the
				// index this button will take in the panel, 0 for this first button.
				index = getComponentCount();
			}

			public void mousePressed(MouseEvent evt) {
				switchButtons(index);
				// Clears the help text when the pressed button reports itself unselected at this
				// point.
				if (!((JToggleButton) evt.getSource()).isSelected()) {
					helpBar.setText("");
				}
			}

		}

		button.addMouseListener(new ButtonMouseAdapter());
		// Escape on a focused button turns off every tool, after which getEntityToAdd returns null
		// and delete returns false.
		button.addKeyListener(new KeyAdapter() {

			public void keyPressed(KeyEvent e) {
				switch (e.getKeyCode()) {
					case KeyEvent.VK_ESCAPE:
						deselectAll();
						break;
				}
			}
		});
		button.setToolTipText("Add place");
		// Adding the button fixes its index; the next block sees a count one higher, which sets
		// both its position and its adapter's index.
		add(button);
		button = new JToggleButton();
		if (isHorizontal) {
			button.setBounds(TOOL_BUTTON_LEFT + this.getComponentCount() * (TOOL_BUTTON_WIDTH + TOOL_BUTTON_SPACE), TOOL_BUTTON_TOP, TOOL_BUTTON_WIDTH, TOOL_BUTTON_HEIGHT);
		}
		else {
			button.setBounds(TOOL_BUTTON_LEFT, TOOL_BUTTON_TOP + this.getComponentCount() * (TOOL_BUTTON_WIDTH + TOOL_BUTTON_SPACE), TOOL_BUTTON_WIDTH, TOOL_BUTTON_HEIGHT);
		}
		button.setIcon(new ImageIcon(ClassLoader.getSystemResource("pn/gui/icons/transition.png")));
		final class TransitionButtonMouseAdapter extends MouseAdapter {

			private final int index;

			public TransitionButtonMouseAdapter() {
				index = getComponentCount();
			}

			public void mousePressed(MouseEvent evt) {
				// add transition clicked
				switchButtons(index);
				if (!((JToggleButton) evt.getSource()).isSelected()) {
					helpBar.setText("");
				}
			}

		}
		button.addMouseListener(new TransitionButtonMouseAdapter());
		button.addKeyListener(new KeyAdapter() {

			public void keyPressed(KeyEvent e) {
				switch (e.getKeyCode()) {
					case KeyEvent.VK_ESCAPE:
						deselectAll();
						break;
				}
			}
		});
		button.setToolTipText("Add transition");
		add(button);
		button = new JToggleButton();
		if (isHorizontal) {
			button.setBounds(TOOL_BUTTON_LEFT + this.getComponentCount() * (TOOL_BUTTON_WIDTH + TOOL_BUTTON_SPACE), TOOL_BUTTON_TOP, TOOL_BUTTON_WIDTH, TOOL_BUTTON_HEIGHT);
		}
		else {
			button.setBounds(TOOL_BUTTON_LEFT, TOOL_BUTTON_TOP + this.getComponentCount() * (TOOL_BUTTON_WIDTH + TOOL_BUTTON_SPACE), TOOL_BUTTON_WIDTH, TOOL_BUTTON_HEIGHT);
		}
		button.setIcon(new ImageIcon(ClassLoader.getSystemResource("pn/gui/icons/edge.png")));
		final class EdgeButtonMouseAdapter extends MouseAdapter {

			private final int index;

			public EdgeButtonMouseAdapter() {
				index = getComponentCount();
			}

			public void mousePressed(MouseEvent evt) {
				// add edge clicked
				switchButtons(index);
				if (!((JToggleButton) evt.getSource()).isSelected()) {
					helpBar.setText("");
				}
			}

		}
		button.addMouseListener(new EdgeButtonMouseAdapter());
		button.addKeyListener(new KeyAdapter() {

			public void keyPressed(KeyEvent e) {
				switch (e.getKeyCode()) {
					case KeyEvent.VK_ESCAPE:
						deselectAll();
						break;
				}
			}
		});
		button.setToolTipText("Add edge");
		add(button);
		button = new JToggleButton();
		if (isHorizontal) {
			button.setBounds(TOOL_BUTTON_LEFT + this.getComponentCount() * (TOOL_BUTTON_WIDTH + TOOL_BUTTON_SPACE), TOOL_BUTTON_TOP, TOOL_BUTTON_WIDTH, TOOL_BUTTON_HEIGHT);
		}
		else {
			button.setBounds(TOOL_BUTTON_LEFT, TOOL_BUTTON_TOP + this.getComponentCount() * (TOOL_BUTTON_WIDTH + TOOL_BUTTON_SPACE), TOOL_BUTTON_WIDTH, TOOL_BUTTON_HEIGHT);
		}
		button.setIcon(new ImageIcon(ClassLoader.getSystemResource("pn/gui/icons/delete.png")));
		final class DeleteButtonMouseAdapter extends MouseAdapter {

			private final int index;

			public DeleteButtonMouseAdapter() {
				index = getComponentCount();
			}

			public void mousePressed(MouseEvent evt) {
				// delete clicked
				switchButtons(index);
				if (!((JToggleButton) evt.getSource()).isSelected()) {
					helpBar.setText("");
				}
			}

		}
		button.addMouseListener(new DeleteButtonMouseAdapter());
		button.addKeyListener(new KeyAdapter() {

			@Override
			public void keyPressed(KeyEvent e) {
				switch (e.getKeyCode()) {
					case KeyEvent.VK_ESCAPE:
						deselectAll();
						break;
				}
			}

		});
		button.setToolTipText("Delete place/transition/edge");
		add(button);
	}

	/**
	 * Odznačí všetky možnosti editora
	 */
	public void deselectAll() {
		// Casting each child holds because createButtons adds only toggle buttons.
		for (int i = 0; i < this.getComponentCount(); i++) {
			((JToggleButton) this.getComponent(i)).setSelected(false);
		}
	}

	/**
	 * Odznačí všetky tlačidlá okrem vybratého tlačidla
	 */
	private void switchButtons(int active) {
		// Resets the editor's canvas click handler each time any tool button is pressed.
		editor.getPNGUICanvasClickHandler().removeAll();
		// The help field can be null here because setHelpBar may not have been called yet.
		if (helpBar != null) {
			helpBar.setText("");
		}
		for (int i = 0; i < this.getComponentCount(); i++) {
			// The pressed button is skipped so that its own toggle decides its state.
			if (i != active) {
				((JToggleButton) this.getComponent(i)).setSelected(false);
			}
		}
	}

	/**
	 * Checks children 0, 1 and 2 in that order and returns the entity of the first selected one.
	 * It returns null when nothing is selected or when only the delete button (index 3) is
	 * selected.
	 */
	public Constants.AddEntity getEntityToAdd() {
		if (((JToggleButton) this.getComponent(0)).isSelected()) {
			return Constants.AddEntity.PLACE;
		}
		else if (((JToggleButton) this.getComponent(1)).isSelected()) {
			return Constants.AddEntity.TRANSITION;
		}
		else if (((JToggleButton) this.getComponent(2)).isSelected()) {
			return Constants.AddEntity.EDGE;
		}
		return null;
	}

	/**
	 * @return true - delete, false - do nothing
	 */
	public boolean delete() {
		// Child 3 is the delete button, the last one createButtons adds.
		return ((JToggleButton) this.getComponent(3)).isSelected();
	}

	/**
	 * @return true - add edge, false - do nothing
	 */
	public boolean addedge() {
		// Same check as the EDGE branch of getEntityToAdd, made on child 2.
		return ((JToggleButton) this.getComponent(2)).isSelected();
	}

	/*
	 * (non-Javadoc)
	 * @see java.awt.Component#setEnabled(boolean)
	 */
	@Override
	public void setEnabled(boolean e) {
		super.setEnabled(e);
		// Passes the state on to each child, so disabling the panel also disables every tool
		// button.
		for (int i = 0; i < this.getComponentCount(); i++) {
			this.getComponent(i).setEnabled(e);
		}
	}

}
