package pn.project;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Properties;

import javax.swing.JOptionPane;

import pn.modules.IModule;
import pn.modules.pn.impl.PetriNetImpl;

/**
 * Writes a project: the project file (name, net ids, other files) and
 * each net as &lt;netId&gt;.pnml through the module "PNML Saver"
 *
 */
public class ProjectSaver {

    private final Project project;
    private final IModule pnmlSaver;

    ProjectSaver(Project project, IModule pnmlSaver) {
        this.project = project;
        this.pnmlSaver = pnmlSaver;
    }

    /**
     * Saves every net and the project file; a new other file
     * (without path) is created empty in the project folder
     */
    public void save() {
        // Never null, since Project keeps the project file absolute.
        File dir = project.getProjFile().getParentFile();
        dir.mkdirs();
        Properties props = new Properties();
        props.setProperty("name", project.toString());
        // Indices are written from 0 without gaps, as open() stops at the first missing one.
        for (int i = 0; i < project.getPetriNetsCount(); i++) {
            props.setProperty("net." + i, project.getPetriNet(i).getId());
            // Nets are written before the project file, so a failed project file can leave the net
            // files already rewritten.
            saveTxt(project.getPetriNet(i));
        }
        try {
            for (int i = 0; i < project.getOtherFilesCount(); i++) {
                OtherFile f = project.getOtherFile(i);
                if (f.getPath() == null) {
                    File nf = new File(dir, f.getName());
                    // An existing file is left as it is. Setting the path means later saves skip
                    // this step.
                    nf.createNewFile();
                    f.setPath(nf.getPath());
                }
                props.setProperty("file." + i + ".name", f.getName());
                props.setProperty("file." + i + ".path", f.getPath());
            }
            try (OutputStream out = new FileOutputStream(project.getProjFile())) {
                props.store(out, "PNtool project");
            }
        } catch (Exception e) {
            System.out.println("error onSaveProject: " + e.toString());
            JOptionPane.showMessageDialog(null, "Project " + project + " is not saved: " + e.getMessage(),
                    "Save", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Rewrites the file &lt;netId&gt;.pnml of one net at once
     *
     * @param net net of the project
     */
    public void saveTxt(PetriNetImpl net) {
        if (pnmlSaver == null) {
            // Without the module this net is skipped and save() continues with the rest.
            JOptionPane.showMessageDialog(null, "Module PNML Saver not found, " + net + " is not saved.",
                    "Save", JOptionPane.ERROR_MESSAGE);
            return;
        }
        File dir = project.getProjFile().getParentFile();
        dir.mkdirs();
        pnmlSaver.executeCommand("set path " + dir.getPath());
        pnmlSaver.executeCommand("set fname ");
        pnmlSaver.addPetriNet(net);
        pnmlSaver.open();
        pnmlSaver.close();
    }
}
