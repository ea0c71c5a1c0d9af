package pn.gui;

import edu.umd.cs.piccolo.PCanvas;
import edu.umd.cs.piccolo.PNode;
import edu.umd.cs.piccolo.util.PBounds;

import java.awt.Container;
import java.util.ArrayList;

import javax.swing.JLabel;

import pn.Editor;
import pn.MainFrame;
import pn.logic.PNLEdge;
import pn.logic.PNLPetriNet;
import pn.simulation.Simulator;

/**
 * Plátno editora, na ktorom sa kreslia miesta, prechody a hrany Petriho siete
 */
public class PNGUIPanel extends PCanvas {

	private float offsetX = 0;

	private float offsetY = 0;

	private boolean isAllShown;

	private boolean level1Texts;

	private boolean level2Texts;

	private JLabel popupInfo;

	private MainFrame mainFrame;

	private boolean isInSimulation = false;

	private PNSelectionEventHandler selectionEventHandler;

	public PNGUIPanel() {
		popupInfo = new JLabel("");
		add(popupInfo);
		if (getKeyListeners().length > 0) {
			removeKeyListener(getKeyListeners()[0]);
		}
		addKeyListener(new PNGUICanvasKeyHandler(this));
		removeInputEventListener(getPanEventHandler());
		selectionEventHandler = new PNSelectionEventHandler(getLayer(), getLayer());
		selectionEventHandler.setDeleteKeyActive(false);
		addInputEventListener(selectionEventHandler);
		getRoot().getDefaultInputManager().setKeyboardFocus(selectionEventHandler);
	}

	/**
	 * Označí, že sa niečo zmenilo
	 * @param b
	 *            zmena
	 */
	public void setEdited(boolean b) {
		mainFrame.setEdited(b);
	}

	public boolean isSelectedAnything() {
		if (selectionEventHandler.getSelectionReference().size() > 0) {
			return true;
		}
		return false;
	}

	public boolean isSelected(PNode n) {
		return selectionEventHandler.getSelection().contains(n);
	}

	public void forceUnselectAll() {
		selectionEventHandler.unselectAll();
	}

	public void forceSelectNode(PNode n, Boolean unselectall) {
		if (unselectall) {
			selectionEventHandler.unselectAll();
		}
		selectionEventHandler.select(n);
	}

	/**
	 * Nastaví hlavné okno editora
	 * @param mf
	 *            hlavné okno
	 */
	public void setMainFrame(MainFrame mf) {
		this.mainFrame = mf;
	}

	/**
	 * @return mainFrame
	 */
	public MainFrame getMainFrame() {
		return mainFrame;
	}

	/**
	 * Nastaví základné info
	 * @param s
	 *            info
	 * @param x
	 *            x
	 * @param y
	 *            y
	 * @param width
	 *            šírka
	 * @param height
	 *            výška
	 */
	public void setPopupInfo(String s, int x, int y, int width, int height) {
		remove(popupInfo);
		popupInfo = new JLabel(s);
		popupInfo.setBounds(x - (int) this.getBounds().getX(), y - (int) this.getBounds().getY() + 20, width, height);
		add(popupInfo);
		repaint();
	}

	/**
	 * Skryje základné info
	 */
	public void hidePopupInfo() {
		remove(popupInfo);
		popupInfo = new JLabel("");
		add(popupInfo);
		repaint();
	}

	/**
	 * Ak je hodnota PRAVDA - zobrazí všetky texty označené ako príslúšiace levelu 1 a skryje ich inak
	 * @param b
	 *            parameter
	 */
	public void setLevel1Shown(boolean b) {
		level1Texts = b;
		for (int i = 0; i < this.getLayer().getChildrenCount(); i++) {
			if (getLayer().getChild(i) instanceof PNGUIEdge) {
				if (b) {
					((PNGUIEdge) getLayer().getChild(i)).showTexts();
				}
				else {
					((PNGUIEdge) getLayer().getChild(i)).hideTexts();
					((PNGUIEdge) this.getLayer().getChild(i)).hideKnots();
				}
			}
			if (getLayer().getChild(i) instanceof PNGUIVertex) {
				if (b) {
					((PNGUIVertex) getLayer().getChild(i)).showTexts();
				}
				else {
					((PNGUIVertex) getLayer().getChild(i)).hideTexts();
				}
			}
		}
	}

	/**
	 * Ak je hodnota PRAVDA - zobrazí všetky texty označené ako príslúšiace levelu 2 a skryje ich inak
	 * @param b
	 *            parameter
	 */
	public void setLevel2Shown(boolean b) {
		level2Texts = b;
		for (int i = 0; i < this.getLayer().getChildrenCount(); i++) {
			if (getLayer().getChild(i) instanceof PNGUIEdge) {
				if (b) {
					((PNGUIEdge) getLayer().getChild(i)).showAdvancedTexts();
				}
				else {
					((PNGUIEdge) getLayer().getChild(i)).hideAdvancedTexts();
					((PNGUIEdge) this.getLayer().getChild(i)).hideKnots();
				}
			}
			if (getLayer().getChild(i) instanceof PNGUIVertex) {
				if (b) {
					((PNGUIVertex) getLayer().getChild(i)).showAdvancedTexts();
				}
				else {
					((PNGUIVertex) getLayer().getChild(i)).hideAdvancedTexts();
				}
			}
		}
	}

	public boolean isLevel1Shown() {
		return level1Texts;
	}

	public boolean isLevel2Shown() {
		return level2Texts;
	}

	/**
	 * Pridá dieťa do PLayer-a v PCanvas-e - v editore poznáme len PNGUIPanel a od neho sa dievňa pridávajú
	 * @param child
	 *            dieťa
	 */
	public void addChild(PNode child) {
		this.getLayer().addChild(child);
	}

	/**
	 * Odstráni dieťa z PLayer-a v PCanvas-e - v editore poznáme len PNGUIPanel a od neho sa dievňa odoberajú
	 * @param child
	 *            dieťa
	 */
	public void removeChild(PNode child) {
		if (child != null) {
			this.getLayer().removeChild(child);
		}
	}

	/**
	 * Začne simuláciu
	 * @param sim
	 *            simulátor siete
	 */
	public void startSimulation(Simulator sim) {
		isInSimulation = true;
		for (int i = 0; i < getMouseListeners().length; i++) {
			if (getMouseListeners()[i] instanceof PNGUICanvasClickHandler) {
				((PNGUICanvasClickHandler) getMouseListeners()[i]).startSimulation(sim);
				break;
			}
		}
	}

	/**
	 * Skončí simuláciu
	 */
	public void stopSimulation() {
		isInSimulation = false;
		for (int i = 0; i < getMouseListeners().length; i++) {
			if (getMouseListeners()[i] instanceof PNGUICanvasClickHandler) {
				((PNGUICanvasClickHandler) getMouseListeners()[i]).stopSimulation();
				break;
			}
		}
	}

	public boolean isSimulating() {
		return isInSimulation;
	}

	/**
	 * Pripočíta posun náčrtku o dx a dy
	 * @param dx
	 *            posun na vodorovnej osi
	 * @param dy
	 *            posun na zvislej osi
	 */
	public void translateBy(float dx, float dy) {
		offsetX += dx;
		offsetY += dy;
	}

	/**
	 * @return x - relatívne
	 */
	public float getOffsetX() {
		return offsetX;
	}

	/**
	 * @return y - relatívne
	 */
	public float getOffsetY() {
		return offsetY;
	}

	/**
	 * Vráti vrchol v súradnici (hrany sa nezohľadňujú)
	 * @param x
	 *            x-ová súradnica
	 * @param y
	 *            y-ová súradnica
	 * @return null ak na tejto súradnici nie je žiadny vrchol
	 */
	public PNode getChildByPos(float x, float y) {
		for (int i = 0; i < this.getLayer().getChildrenCount(); i++) {
			if (!(this.getLayer().getChild(i) instanceof PNGUIEdge)) {
				if (this.getLayer().getChild(i).getFullBounds().getX() < x) {
					if (this.getLayer().getChild(i).getFullBounds().getY() < y) {
						if (this.getLayer().getChild(i).getFullBounds().getX()
								+ this.getLayer().getChild(i).getFullBounds().getWidth() > x) {
							if (getLayer().getChild(i).getFullBounds().getY()
									+ getLayer().getChild(i).getFullBounds().getHeight() > y) {
								return this.getLayer().getChild(i);
							}
						}
					}
				}
			}
		}
		return null;
	}

	/**
	 * Vráti objekt v súradnici - vrátane hrán
	 * @param x
	 *            x-ová súradnica
	 * @param y
	 *            y-ová súradnica
	 * @return null ak na tejto súradnici nie je žiadny objekt
	 */
	public PNode getChildByPosIncludeEdges(float x, float y) {
		for (int i = 0; i < this.getLayer().getChildrenCount(); i++) {
			if (this.getLayer().getChild(i).intersects(new PBounds(x, y, 1, 1))) {
				return this.getLayer().getChild(i);
			}
		}
		return null;
	}

	public void repaintEdges(PNode node) {
		for (int i = 0; i < this.getLayer().getChildrenCount(); i++) {
			if (this.getLayer().getChild(i) instanceof PNGUIEdge) {
				if (((PNGUIEdge) this.getLayer().getChild(i)).getNode1() == node
						|| ((PNGUIEdge) this.getLayer().getChild(i)).getNode2() == node) {
					((PNGUIEdge) this.getLayer().getChild(i)).repaint();
				}
			}
		}
	}

	/**
	 * Prekreslí celý obraz
	 */
	public void repaintAll() {
		getLayer().repaint();
		for (int i = 0; i < getLayer().getChildrenCount(); i++) {
			if (getLayer().getChild(i) instanceof PNGUIPlace) {
				getLayer().getChild(i).moveToFront();
			}
			if (getLayer().getChild(i) instanceof PNGUITransition) {
				getLayer().getChild(i).moveToFront();
			}
		}
	}

	/**
	 * Skryje zlomové body všetkých hrán
	 */
	public void hideAllKnots() {
		for (int i = 0; i < this.getLayer().getChildrenCount(); i++) {
			if (getLayer().getChild(i) instanceof PNGUIEdge) {
				((PNGUIEdge) this.getLayer().getChild(i)).hideKnots();
			}
		}
	}

	public ArrayList<PNode> getSelected() {
		return new ArrayList<PNode>(selectionEventHandler.getSelection());
	}

	public ArrayList<PNode> getSelectedChildrenRef() {
		return new ArrayList<PNode>(selectionEventHandler.getSelectionReference());
	}

	public void deleteSelectedChildren() {
		ArrayList<PNode> nodes = new ArrayList<PNode>(selectionEventHandler.getSelectionReference());
		Container o = getParent();
		int counter = 0;
		// hľadá editor medzi predkami, najviac 10 úrovní
		do {
			o = o.getParent();
			counter++;
			if (counter == 10) {
				return;
			}
		} while (!(o instanceof Editor));
		PNLPetriNet pn = ((Editor) o).getPetriNet();
		for (int i = 0; i < nodes.size(); i++) {
			if (nodes.get(i) instanceof PNGUIVertex) {
				for (PNLEdge e : pn.getEdges()) {
					if (e.getGrEdge().getNode1() == nodes.get(i) || e.getGrEdge().getNode2() == nodes.get(i)) {
						pn.removeEdge(e);
					}
				}
				if (nodes.get(i) instanceof PNGUIPlace) {
					pn.removeVertex(((PNGUIPlace) nodes.get(i)).getPNLSelf());
				}
				if (nodes.get(i) instanceof PNGUITransition) {
					pn.removeVertex(((PNGUITransition) nodes.get(i)).getPNLSelf());
				}
			}
		}
	}

}
