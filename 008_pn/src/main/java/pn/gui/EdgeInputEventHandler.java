package pn.gui;

import edu.umd.cs.piccolo.PNode;
import edu.umd.cs.piccolo.event.PInputEvent;

/**
 * Mouse handler of an edge: shows its info on hover and its knots on click;
 * the edge itself is never moved (it follows its vertices and knots)
 */
public class EdgeInputEventHandler extends PNBasicInputEventHandler {

	public EdgeInputEventHandler(PNode edge, Object parent) {
		super(edge, parent);
	}

	public void mouseClicked(PInputEvent aEvent) {
		((PNGUIPanel) parent).hideAllKnots();
		((PNGUIEdge) node).showKnots();
		((PNGUIPanel) parent).repaint();
	}

	public void mouseMoved(PInputEvent aEvent) {
		String s = "<html><table bgcolor=#ffffcc cellspacing=1 cellpadding=1>";
			s += "<tr><td colspan=2 align=center><font size=2><u>Edge</u></font></td></tr>";
			s += "<tr><td><font color=blue size=2>Id: </font></td><td><font color=blue size=2>"+((PNGUIEdge)node).getPNLSelf().getId()+"</font></td></tr>";
			s += "<tr><td><font color=green size=2>Count: </font></td><td><font color=green size=2>"+((PNGUIEdge)node).getPNLSelf().getCount()+"</font></td></tr>";
		s += "</table></html>";

		int x = (int) aEvent.getCanvasPosition().getX() + 15;
		int y = (int) aEvent.getCanvasPosition().getY() - 40;
		((PNGUIPanel) parent).setPopupInfo(s, x, y, 150, 150);
	}

	public void mouseExited(PInputEvent aEvent) {
		((PNGUIPanel) parent).hidePopupInfo();
	}

	public void mouseDragged(PInputEvent aEvent) {
		// the edge is rebuilt from its vertices and knots; it is never translated
	}
}
