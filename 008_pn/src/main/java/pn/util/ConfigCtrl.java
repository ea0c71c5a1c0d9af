/*
 * Keeps the last used directory in a Properties object, read from and written to
 * Constants.CONFIG_PATH with Java object serialization and saved after each change.
 */
package pn.util;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Properties;

public class ConfigCtrl {

    private Properties props;

    private final String LAST_DIR = "last_dir";

    public ConfigCtrl() {
        this.props = null;
        load();
    }

    private void load() {

        try (FileInputStream in = new FileInputStream(Constants.CONFIG_PATH);
                ObjectInputStream ois = new ObjectInputStream(in)) {

            // Any failure, such as a missing or unreadable file, is only printed and leaves props
            // null.
            props = (Properties)ois.readUnshared();
        } catch (Exception e) {
            System.out.println("error onLoadConfig: " + e.toString());
        }

    }

    public void save() {

        try {
            ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(Constants.CONFIG_PATH));

            oos.writeUnshared(props);
            oos.close();
        } catch (Exception e) {
            System.out.println("error onSaveConfig: " + e.toString());
        }

    }

    public String getLastDir() {
        // With no loaded config this falls back to "./"; a loaded file without the key gives null.
        if(props == null)
            return "./";
        else
            return props.getProperty(LAST_DIR);
    }
    public void setLastDir(String val) {
        if(props == null)
            props = new Properties();

        props.put(LAST_DIR, val);

        // Each call rewrites the whole file at once.
        save();
    }

}
