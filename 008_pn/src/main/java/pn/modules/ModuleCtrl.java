package pn.modules;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.JOptionPane;

import pn.MainFrame;
import pn.help.ModuleHelp;

/**
 * Trida umoznujici ulozit moduly, ktere jsou k dispozici programu
 * 
 */
public class ModuleCtrl {
	
	/**Ulozeny modul*/
	private ArrayList<IModule> modules;
	private MainFrame parent;
	
	public ModuleCtrl(MainFrame parent) {
		modules = new ArrayList<IModule>();
		// parent must be set before load(), because load() registers it as the response listener
		// of every loaded module.
		this.parent = parent;
		load();
	}

	/**
	 * Prida modul do seznamu
	 * @param m Pridavany modul
	 */
	public void addModule(IModule m) {
		modules.add(m);
	}
	
	/**
	 * Vybere modul zadaneho indexu
	 * @param index Index modulu
	 * @return Modul zadaneho indexu
	 */
	public IModule getModule(int index) { return modules.get(index); }
	
	/**
	 * Vybere modul podle nazvu
	 * @param name Nazev modulu
	 * @return Modul zadaneho nazvu
	 */
	public IModule getModuleByName(String name) {
    	// Returns the first module whose name matches, or null if none does.
    	for (int i = 0; i < modules.size(); i++) if (modules.get(i).getName().equals(name)) return modules.get(i);
		return null;
	}
	
	/**
	 * Odstrani vybrany modul ze seznamu a ze slozky s moduly
	 * @param index Index odstranovaneho modulu
	 */
	public void removeModule(int index) { eraseModule(modules.get(index)); modules.remove(index); }
	
	/**
	 * Odstrani vybrany modul ze seznamu a ze slozky s moduly
	 * @param m Odstranovany modul
	 */
	public void removeModule(IModule m) {eraseModule(m);  modules.remove(m); }
	
	/**
	 * Vrati pole s ovladacimi panely ulozenych modulu pro zobrazeni v programu
	 * @return Ovladaci panely modulu pro zobrazeni
	 */
	public JComponent[] getControlPanels() {
    	// Panels are in list order, so index i matches getModule(i).
    	JComponent[] c = new JComponent[modules.size()];
    	for (int i = 0; i < c.length; i++) c[i] = modules.get(i).getControlPanel();
    	return c;
	}
	
	/**
	 * Vrati nazvy vsech ulozenych modulu
	 * @return Pole s nazvy ulozenych modulu
	 */
	public String[] getNames() {
    	ArrayList<String> s = new ArrayList<String>();
    	for (int i = 0; i < modules.size(); i++) s.add(modules.get(i).getName());
		return s.toArray(new String[s.size()]);
	}
	
	/**
	 * Vrati seznam nazvu modulu a k nim prisluchajici HTML soubory pro zobrazeni napovedy
	 * @return Pole s nazvy ulozenych modulu a jejich HTML souboru napovedy
	 */
	public ArrayList<ModuleHelp> getHelps() {
		ArrayList<ModuleHelp> s = new ArrayList<ModuleHelp>();
		for (int i = 0; i < modules.size(); i++) {
			IModule module = modules.get(i);
			// Names are read with the "_sk" and "_eng" suffixes, one for each help language.
			s.add(new ModuleHelp(module.getName("_sk"), module.getName("_eng"), module.getTarget(), module.getHTMLHelpSK(), module.getHTMLHelpENG()));
		}
		
		return s;
	}
	
	/**
	 * Smaze zadany modul ze slozky s moduly
	 * @param m Mazany modul
	 */
	public void eraseModule(IModule m) {
		//vymaz modul ze slozky kvuli nacitani
        try {
            // The path is relative to the working directory. If the folder is missing, listFiles()
            // returns null and the outer catch only prints the error.
            File dir = new File("./modules/");
            URL url;
            ClassLoader cl;
            Class cls;
            Object o;
            for (File file: dir.listFiles()) try {
                if (file.isDirectory()) continue;
                url = file.toURI().toURL();
                cl = new URLClassLoader(new URL[] {url});
                // Each file must hold a class pn.ModuleImpl. A file is matched to the module by
                // instantiating that class and comparing names.
                cls = cl.loadClass("pn.ModuleImpl");
                o = cls.newInstance(); 	
                ((URLClassLoader) cl).close();
            	// Every file whose module has the same name is deleted. The loader is closed just
            	// before, so the file is not held open. A failed delete only shows a dialog, and
            	// removeModule still drops the module from the list.
            	if ((o instanceof IModule) && ((IModule) o).getName().equals(m.getName()) && !file.delete())
            		JOptionPane.showMessageDialog(parent, "Module " + m.getName() + " can not be deleted: " + file.getAbsolutePath(), "Error!", JOptionPane.ERROR_MESSAGE);
            } catch (Exception e) { System.out.println("error onEraseModule (" + file.getAbsolutePath() + "): " + e.toString()); }
            
        } catch (Exception e) { System.out.println("error onEraseModule: " + e.toString()); }		
		
		
	}
	
	/**
	 * Nacte moduly ze slozky s moduly
	 */
	public void load() {
        try {
            File dir = new File("./modules/");
            
            URL url;
            ClassLoader cl;
            Class cls;
            Object o;
            // Each file has its own try, so one unreadable file does not stop the others from
            // loading.
            for (File file: dir.listFiles()) try {
                if (file.isDirectory()) continue;
                url = file.toURI().toURL();
                cl = new URLClassLoader(new URL[] {url});
                cls = cl.loadClass("pn.ModuleImpl");
                o = cls.newInstance(); 
                // Files whose class does not implement IModule are skipped silently.
                if (o instanceof IModule) {
                    ((IModule)o).addResponseListener(parent);
                    modules.add((IModule)o);
                }
            } catch (Exception e) { System.out.println("error onLoadModule (" + file.getAbsolutePath() + "): " + e.toString()); }
            
        } catch (Exception e) { System.out.println("error onLoadModules: " + e.toString()); }
	}
}
