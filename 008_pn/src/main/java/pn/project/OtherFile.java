package pn.project;

/**
 * Other (non Petri net) file of a project
 *
 */
public class OtherFile {

    private String name;
    private String path;

    /**
     * @param name name shown in the project tree
     * @param path absolute path, null for a new file not yet saved
     */
    public OtherFile(String name, String path) {
        this.name = name;
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    @Override
    public String toString() {
        return name;
    }
}
