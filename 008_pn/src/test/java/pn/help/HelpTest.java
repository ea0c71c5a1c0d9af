/*
 * Rebuilds the working help folder from the shipped one under ../run/help, adds test pages and an
 * empty module jar, and creates a ModuleCtrl before deleting the jar. GenerateMapFile and then
 * GenerateTOC for each language suffix write the help files, which JavaHelp loads as a HelpSet.
 * The test checks that the index id resolves, that the table of contents names the test module's
 * target, and that every id in the combined map points to an existing file.
 */
package pn.help;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Enumeration;
import java.util.jar.JarOutputStream;
import java.util.stream.Stream;

import javax.help.HelpSet;
import javax.help.Map;

import org.junit.Test;

import pn.modules.ModuleCtrl;

/** The help files generated for the loaded modules over the shipped helpsets and pages */
public class HelpTest {

    @Test
    public void helpSetsLoadAndEveryMapIdHasAPage() throws Exception {
        Path shipped = Paths.get("../run/help");
        try (Stream<Path> files = Files.walk(shipped)) {
            for (Path f : (Iterable<Path>) files::iterator) {
                // Each path is rebuilt through relativize, so the copy mirrors the shipped tree;
                // Files.walk visits a folder before its entries, so target folders exist before
                // files are copied into them.
                Path to = Paths.get("help").resolve(shipped.relativize(f).toString());
                if (Files.isDirectory(f)) Files.createDirectories(to);
                else Files.copy(f, to, StandardCopyOption.REPLACE_EXISTING);
            }
        }
        new File("modules/modulesHelp").mkdirs();
        for (String lang : new String[] {"_sk", "_eng"})
            Files.write(Paths.get("modules/modulesHelp/test" + lang + ".html"), "<html>test</html>".getBytes());
        File jar = new File("modules/help.jar");
        new JarOutputStream(new FileOutputStream(jar)).close();
        ModuleCtrl moduleCtrl = new ModuleCtrl(null);
        // The jar only needs to exist while ModuleCtrl loads; the TOC check below still finds the
        // test target after it is deleted.
        jar.delete();

        new GenerateMapFile(moduleCtrl);
        for (String lang : new String[] {"_sk", "_eng"}) {
            new GenerateTOC(lang, moduleCtrl);
            HelpSet hs = new HelpSet(null, new File("help/helpSet" + lang + ".hs").toURI().toURL());
            assertTrue(hs.getCombinedMap().isValidID("index" + lang, hs));
            assertTrue(new String(Files.readAllBytes(Paths.get("help/helpSetTOC" + lang + ".xml"))).contains("target=\"test" + lang + "\""));
            for (Enumeration<?> ids = hs.getCombinedMap().getAllIDs(); ids.hasMoreElements();) {
                // Map URLs are file URLs; toURI turns each one into a File, and the URL text
                // serves as the failure message.
                URL url = ((Map.ID) ids.nextElement()).getURL();
                assertTrue(url.toString(), new File(url.toURI()).isFile());
            }
        }
    }
}
