package pn.project;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Properties;

import galvitra.pnml.PNMLReader;
import pn.modules.IModule;
import pn.modules.pn.IPetriNet;
import pn.modules.pn.impl.PetriNetImpl;

/**
 * Project: a named set of Petri nets and other files kept in one folder
 * (project file + one &lt;netId&gt;.pnml per net)
 *
 */
public class Project {

    /** Extension of the project file */
    public static final String EXTENSION = ".pnp";
    private String name;
    private final File projFile;
    private final ArrayList<PetriNetImpl> petriNets = new ArrayList<PetriNetImpl>();
    private final ArrayList<OtherFile> otherFiles = new ArrayList<OtherFile>();
    private final ProjectSaver projectSaver;

    /**
     * Creates new empty project, its project file is &lt;dir&gt;/&lt;name&gt;.pnp
     *
     * @param name project name
     * @param dir project folder
     * @param pnmlSaver module "PNML Saver" which writes the nets
     */
    public Project(String name, String dir, IModule pnmlSaver) {
        this(name, new File(dir, name + EXTENSION), pnmlSaver);
    }

    private Project(String name, File projFile, IModule pnmlSaver) {
        this.name = name;
        // Absolute, so getParentFile() always gives the project folder, even for a bare file name.
        this.projFile = projFile.getAbsoluteFile();
        projectSaver = new ProjectSaver(this, pnmlSaver);
    }

    /**
     * Opens saved project
     *
     * @param projectFile project file
     * @param pnmlSaver module "PNML Saver" which writes the nets
     * @return project with its nets and other files
     * @throws IOException if the project file or a net file cannot be read
     */
    public static Project open(File projectFile, IModule pnmlSaver) throws IOException {
        Properties props = new Properties();
        InputStream in = new FileInputStream(projectFile);
        try {
            props.load(in);
        } finally {
            in.close();
        }
        // Without a "name" key the project is named by the file name, extension included.
        Project p = new Project(props.getProperty("name", projectFile.getName()), projectFile, pnmlSaver);
        // Keys net.0, net.1, … are read until the first missing index, so a gap ends the list.
        // Each value is a net id whose file <id>.pnml lies beside the project file.
        for (int i = 0; props.getProperty("net." + i) != null; i++) {
            String path = new File(p.projFile.getParentFile(), props.getProperty("net." + i) + ".pnml").getPath();
            try {
                ArrayList<IPetriNet> nets = new PNMLReader(path).getPetriNets();
                // Only the first net of each file is kept; a file with no nets adds nothing.
                if (nets.size() > 0) {
                    p.addPetriNet((PetriNetImpl) nets.get(0));
                }
            } catch (Exception e) {
                System.out.println("error onOpenProject: " + e.toString());
                throw new IOException(path + ": " + e.getMessage(), e);
            }
        }
        // Same gap rule as for nets; a missing path gives an OtherFile without path, which the
        // next save creates.
        for (int i = 0; props.getProperty("file." + i + ".name") != null; i++) {
            p.addFile(new OtherFile(props.getProperty("file." + i + ".name"), props.getProperty("file." + i + ".path")));
        }
        return p;
    }

    public int getPetriNetsCount() {
        return petriNets.size();
    }

    public PetriNetImpl getPetriNet(int i) {
        return petriNets.get(i);
    }

    /**
     * @return net with the id, or null
     */
    public PetriNetImpl getPetriNetById(String id) {
        for (PetriNetImpl p : petriNets) {
            // Every stored net needs a non-null id, or this throws.
            if (p.getId().equals(id)) {
                return p;
            }
        }
        return null;
    }

    public void addPetriNet(PetriNetImpl net) {
        petriNets.add(net);
    }

    public void removePetriNet(IPetriNet net) {
        // Matches by id, not by object; an unknown id removes nothing.
        petriNets.remove(getPetriNetById(net.getId()));
    }

    public void renamePetriNet(PetriNetImpl net, String name) {
        // Throws NullPointerException if no stored net has this id.
        getPetriNetById(net.getId()).setName(name);
    }

    /**
     * Copies the content of an edited net into the stored net with the same id
     *
     * @param net edited net
     */
    public void updatePetriNet(IPetriNet net) {
        PetriNetImpl p = getPetriNetById(net.getId());
        if (p == null) {
            // An edited net not in the project is ignored.
            return;
        }
        p.setName(net.getName());
        p.setType(net.getType());
        p.setPlaces(net.getPlaces());
        p.setTransitions(net.getTransitions());
        p.setArcs(net.getArcs());
        p.setAdditionalData(net.getAdditionalData());
    }

    public int getOtherFilesCount() {
        return otherFiles.size();
    }

    public OtherFile getOtherFile(int i) {
        return otherFiles.get(i);
    }

    public void addFile(OtherFile f) {
        otherFiles.add(f);
    }

    public void removeFile(OtherFile f) {
        otherFiles.remove(f);
    }

    /**
     * Saves the project file and every net
     */
    public void save() {
        projectSaver.save();
    }

    /**
     * @return absolute path of the project file, null if it was never saved
     */
    public String getProjFileName() {
        // Null until the project file exists on disk.
        return projFile.exists() ? projFile.getPath() : null;
    }

    /** Project file (also before it is saved) */
    File getProjFile() {
        return projFile;
    }

    /**
     * Renames the project (the project file keeps its name)
     */
    public void rename(String name) {
        // The project file is final, so the next save still writes the old file.
        this.name = name;
    }

    public ProjectSaver getProjectSaver() {
        return projectSaver;
    }

    @Override
    public String toString() {
        return name;
    }
}
