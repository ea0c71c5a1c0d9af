package pn.help;

import java.io.File;
import java.io.IOException;

/**
 * Class containing attributes of online help for each module
 */
public class ModuleHelp {
    private String target;
    private String urlSK;
    private String urlENG;
    private String nameSK;
    private String nameENG;

    /**
     * Constructor
     * @param nameSK
     * @param nameENG
     * @param target
     * @param urlSK
     * @param urlENG
     */
    public ModuleHelp(String nameSK, String nameENG, String target, String urlSK, String urlENG) {
        this.nameSK = nameSK;
        this.nameENG = nameENG;
        this.target = target;
        this.urlSK = urlSK;
        this.urlENG = urlENG;
    }

    /**
     * Get target
     * @return target
     */
    public String getTarget() {
        return target;
    }

    /**
     * Gets path to the help file
     * @param lang
     * @return path
     */
    public String getPath(String lang) {
        String path = null;
        try {
            if(lang.equals("_sk")) {
                File file = new File(getUrlSK());
                path = file.getCanonicalPath();
            }
            if(lang.equals("_eng")) {
                File file = new File(getUrlENG());
                path = file.getCanonicalPath();
            }
        } catch (IOException ex) {
            System.out.println("Error getting moduleHelp url: " + ex.getMessage());
        }
        return path;
    }

    /**
     * Gets name of the help
     * @param lang
     * @return name
     */
    public String getName(String lang) {
         String name = null;

            if(lang.equals("_sk")) {
            name = getNameSK();
            }
            if(lang.equals("_eng")) {
                name = getNameENG();
            }
         return name;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public String getUrlSK() {
        return urlSK;
    }

    public String getUrlENG() {
        return urlENG;
    }

    public String getNameSK() {
        return nameSK;
    }

    public String getNameENG() {
        return nameENG;
    }
}
