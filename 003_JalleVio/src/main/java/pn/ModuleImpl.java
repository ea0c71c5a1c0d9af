/*
 * Implements the module interface as a stub that reports a fixed display name and an HTML
 * description. The other query methods return null, and the lifecycle, command, net and listener
 * methods do nothing, so a host gets no panel, help text or target from it.
 */
package pn;

import javax.swing.JComponent;

import pn.modules.IModule;
import pn.modules.IResponseListener;
import pn.modules.pn.IPetriNet;

public class ModuleImpl implements IModule {

	@Override
	public String getName() {
		return "LES Solver";
	}

	@Override
	public JComponent getControlPanel() {
		// No panel is built, so callers must cope with a null component.
		return null;
	}

	@Override
	public void open() {
		
	}

	@Override
	public void close() {
		
	}
	
	@Override
	public String getHTMLDescription() {
		return "<html><h1>Linear Equations System Solver module</h1><br>"+
			   "Module provides solution to any system of linear equations with integer coefficients<br><br>"+
			   "Author:<br>"+
			   "Jan Novak</html>";
	}

	@Override
	public String getHTMLHelpSK() {
		return null;
	}

	@Override
	public String getHTMLHelpENG() {
		return null;
	}

	@Override
	public String getTarget() {
		return null;
	}

	/**
	 * This overload ignores its argument and returns null, unlike the no-argument getName.
	 */
	@Override
	public String getName(String name) {
		return null;
	}

	@Override
	public void executeCommand(String command) {
		
	}
	
	/**
	 * The net is not stored, so nothing of it remains after the call.
	 */
	@Override
	public void addPetriNet(IPetriNet net) {
		
	}

	@Override
	public void addResponseListener(IResponseListener listener) {
		
	}

}
