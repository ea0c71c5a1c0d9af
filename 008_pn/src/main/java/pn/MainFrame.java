/*
 * Main application window: the project tree on the left, one Editor per open net in the tabs, a
 * properties table on the right, module panels and the simulation panel on top, and a help line
 * below. Most actions find their nets through getEditors and getSelectedEditor, which cast every
 * tab to Editor. As the IResponseListener for modules, it hands out a converted copy of the
 * selected net, adds nets that modules return to the main project, and renders nets as images.
 * Simulation state lives in backupEditor and backup. backupPetriNet fills them, reset restores the
 * editor from them, and setEdited(false) writes the backup into the project in place of the
 * simulated net.
 */
package pn;

import java.awt.Component;
import java.awt.Container;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;

import javax.help.HelpBroker;
import javax.help.HelpSet;
import javax.swing.GroupLayout;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.table.DefaultTableModel;

import edu.umd.cs.piccolo.PNode;
import edu.umd.cs.piccolo.util.PBounds;
import edu.umd.cs.piccolox.event.PNotification;
import edu.umd.cs.piccolox.event.PNotificationCenter;
import edu.umd.cs.piccolox.event.PSelectionEventHandler;
import pn.dialogs.ModulesDialog;
import pn.gui.PNGUIEdge;
import pn.gui.PNGUIPlace;
import pn.gui.PNGUITransition;
import pn.help.GenerateMapFile;
import pn.help.GenerateTOC;
import pn.logic.IPNLEdge;
import pn.logic.IPNLVertex;
import pn.logic.PNLPetriNet;
import pn.modules.IResponseListener;
import pn.modules.ModuleCtrl;
import pn.modules.PetriNetConverter;
import pn.modules.pn.IPetriNet;
import pn.modules.pn.impl.PetriNetImpl;
import pn.project.Project;
import pn.project.ProjectPanel;
import pn.simulation.SimPanel;
import pn.util.ConfigCtrl;
import pn.util.NameGenerator;
import pn.util.Validator;

/**
 * Hlavne okno programu PNtool: strom projektov, editory v zalozkach, simulacia,
 * moduly, tabulka vlastnosti a pomocny riadok
 * 
 */
public class MainFrame extends javax.swing.JFrame implements IResponseListener {

    /**Nastavenia programu (posledny priecinok)*/
    private ConfigCtrl config;
    /**Nacitane moduly*/
    private ModuleCtrl moduleCtrl;
    /**Editor, ktoreho siet sa simuluje*/
    private Editor backupEditor;
    /**Siet pred spustenim simulacie*/
    private IPetriNet backup;

    /**
     * Vytvori hlavne okno a nacita moduly
     */
    public MainFrame() {
        // initComponents must run before anything that touches the panels, and ModuleCtrl is
        // created only after that, because fillModuleBar and generateHelp need both.
        config = new ConfigCtrl();
        initComponents();
        projectPanel.setParent(this);
        simPanel.setMainFrame(this);
        moduleCtrl = new ModuleCtrl(this);
        fillModuleBar();
        generateHelp();
        // Piccolo's notification center calls the listener method by name through reflection, so
        // selectionChanged must keep this name and its public PNotification signature.
        PNotificationCenter.defaultCenter().addListener(this, "selectionChanged",
                PSelectionEventHandler.SELECTION_CHANGED_NOTIFICATION, null);
        simPanel.update();
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {

        moduleBar = new javax.swing.JPanel();
        simPanel = new SimPanel();
        jSplitPane1 = new javax.swing.JSplitPane();
        projectPanel = new ProjectPanel();
        jTabbedPane1 = new javax.swing.JTabbedPane();
        jPanel1 = new javax.swing.JPanel();
        jScrollPane1 = new javax.swing.JScrollPane();
        jTable1 = new javax.swing.JTable();
        jButtonApply = new javax.swing.JButton();
        jButtonReset = new javax.swing.JButton();
        helpBar = new javax.swing.JTextField();
        jMenuBar1 = new javax.swing.JMenuBar();
        jMenuFile = new javax.swing.JMenu();
        jMenuItemNewProject = new javax.swing.JMenuItem();
        jMenuItemOpenProject = new javax.swing.JMenuItem();
        jMenuItemExit = new javax.swing.JMenuItem();
        jMenuProject = new javax.swing.JMenu();
        jMenuView = new javax.swing.JMenu();
        jCheckBoxLevel1 = new javax.swing.JCheckBoxMenuItem();
        jCheckBoxLevel2 = new javax.swing.JCheckBoxMenuItem();
        jMenuNet = new javax.swing.JMenu();
        jMenuItemValidate = new javax.swing.JMenuItem();
        jMenuModules = new javax.swing.JMenu();
        jMenuItemModules = new javax.swing.JMenuItem();
        jMenuHelp = new javax.swing.JMenu();
        jMenuItemHelpSK = new javax.swing.JMenuItem();
        jMenuItemHelpEN = new javax.swing.JMenuItem();

        // Closing does nothing by itself, so the window listener can route it through the exit
        // handler, where Cancel keeps the window open.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        setTitle("PNtool 2.1");
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                // A null event is fine here because the exit handler never reads it.
                jMenuItemExitActionPerformed(null);
            }
        });

        moduleBar.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        jSplitPane1.setDividerLocation(200);
        jSplitPane1.setLeftComponent(projectPanel);
        // Switching tabs changes the selected editor, so the simulation panel and the properties
        // table are rebuilt for the new one.
        jTabbedPane1.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                simPanel.update();
                fillProperties();
            }
        });
        jSplitPane1.setRightComponent(jTabbedPane1);

        jPanel1.setBorder(javax.swing.BorderFactory.createTitledBorder("Properties"));
        jTable1.setModel(new DefaultTableModel(new Object[][] {}, new String[] {"Property", "Value"}) {
            public boolean isCellEditable(int row, int column) {
                // Only the Value column is editable, and row 0 is excluded because fillProperties
                // always puts the read-only Id there.
                return column == 1 && row > 0;
            }
        });
        jScrollPane1.setViewportView(jTable1);

        jButtonApply.setText("Apply");
        jButtonApply.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonApplyActionPerformed(evt);
            }
        });

        jButtonReset.setText("Reset");
        jButtonReset.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonResetActionPerformed(evt);
            }
        });

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 200, Short.MAX_VALUE)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addComponent(jButtonApply)
                .addComponent(jButtonReset))
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jButtonApply)
                    .addComponent(jButtonReset)))
        );

        helpBar.setEditable(false);

        jMenuFile.setText("File");
        jMenuItemNewProject.setText("New project...");
        jMenuItemNewProject.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItemNewProjectActionPerformed(evt);
            }
        });
        jMenuFile.add(jMenuItemNewProject);
        jMenuItemOpenProject.setText("Open project...");
        jMenuItemOpenProject.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItemOpenProjectActionPerformed(evt);
            }
        });
        jMenuFile.add(jMenuItemOpenProject);
        jMenuFile.addSeparator();
        jMenuItemExit.setText("Exit");
        jMenuItemExit.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItemExitActionPerformed(evt);
            }
        });
        jMenuFile.add(jMenuItemExit);
        jMenuBar1.add(jMenuFile);

        jMenuProject.setText("Project");
        String[] projectActions = {"New file", "New GPN", "New EvPN", "New TB", "Open file", "Open PetriNet",
            "Save project", "Close project", "Delete project", "Rename project"};
        for (int i = 0; i < projectActions.length; i++) {
            // Each item passes its index in projectActions to SimulatePopupMenuClick, so
            // reordering the array changes which action each item runs.
            final int index = i;
            javax.swing.JMenuItem item = new javax.swing.JMenuItem(projectActions[i]);
            item.setEnabled(!"Open PetriNet".equals(projectActions[i])); // disabled in ProjectPanel's popup too
            item.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent evt) {
                    projectPanel.SimulatePopupMenuClick(index);
                }
            });
            jMenuProject.add(item);
        }
        jMenuBar1.add(jMenuProject);

        jMenuView.setText("View");
        jCheckBoxLevel1.setText("Names and weights");
        jCheckBoxLevel1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                applyLevels();
            }
        });
        jMenuView.add(jCheckBoxLevel1);
        jCheckBoxLevel2.setText("Ids and functions");
        jCheckBoxLevel2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                applyLevels();
            }
        });
        jMenuView.add(jCheckBoxLevel2);
        jMenuBar1.add(jMenuView);

        jMenuNet.setText("Net");
        jMenuItemValidate.setText("Validate");
        jMenuItemValidate.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                JOptionPane.showMessageDialog(MainFrame.this, validateNet());
            }
        });
        jMenuNet.add(jMenuItemValidate);
        jMenuBar1.add(jMenuNet);

        jMenuModules.setText("Modules");
        jMenuItemModules.setText("Modules...");
        jMenuItemModules.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                new ModulesDialog(MainFrame.this, true, moduleCtrl).setVisible(true);
            }
        });
        jMenuModules.add(jMenuItemModules);
        jMenuBar1.add(jMenuModules);

        jMenuHelp.setText("Help");
        jMenuItemHelpSK.setText("Help (SK)");
        jMenuItemHelpSK.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                // The suffix selects both the help set file and the start topic in showHelp.
                showHelp("_sk");
            }
        });
        jMenuHelp.add(jMenuItemHelpSK);
        jMenuItemHelpEN.setText("Help (EN)");
        jMenuItemHelpEN.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                showHelp("_eng");
            }
        });
        jMenuHelp.add(jMenuItemHelpEN);
        jMenuBar1.add(jMenuHelp);

        setJMenuBar(jMenuBar1);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(moduleBar, GroupLayout.DEFAULT_SIZE, 500, Short.MAX_VALUE)
                .addComponent(simPanel, GroupLayout.PREFERRED_SIZE, 460, GroupLayout.PREFERRED_SIZE))
            .addGroup(layout.createSequentialGroup()
                .addComponent(jSplitPane1, GroupLayout.DEFAULT_SIZE, 760, Short.MAX_VALUE)
                .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, 200, GroupLayout.PREFERRED_SIZE))
            .addComponent(helpBar)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(moduleBar, GroupLayout.PREFERRED_SIZE, 63, GroupLayout.PREFERRED_SIZE)
                    .addComponent(simPanel, GroupLayout.PREFERRED_SIZE, 63, GroupLayout.PREFERRED_SIZE))
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jSplitPane1, GroupLayout.DEFAULT_SIZE, 560, Short.MAX_VALUE)
                    .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, 560, Short.MAX_VALUE))
                .addComponent(helpBar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );

        pack();
    }// </editor-fold>

    private void jMenuItemNewProjectActionPerformed(java.awt.event.ActionEvent evt) {
        String name = JOptionPane.showInputDialog(this, "Project name:", "New project", JOptionPane.QUESTION_MESSAGE);
        // The input dialog returns null on Cancel, and a blank name is treated the same way.
        if (name == null || name.trim().length() == 0) {
            return;
        }
        JFileChooser fc = new JFileChooser(config.getLastDir());
        fc.setDialogTitle("Project folder");
        fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        if (fc.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
            // The parent of the chosen folder is stored, so the next chooser opens beside it.
            config.setLastDir(fc.getSelectedFile().getParent());
            newProject(name.trim(), fc.getSelectedFile());
        }
    }

    private void jMenuItemOpenProjectActionPerformed(java.awt.event.ActionEvent evt) {
        JFileChooser fc = new JFileChooser(config.getLastDir());
        fc.setDialogTitle("Open project");
        if (fc.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            config.setLastDir(fc.getSelectedFile().getParent());
            try {
                // Any exception from opening, including the IOException for an unreadable net,
                // ends in an error message and adds no project.
                projectPanel.addProject(Project.open(fc.getSelectedFile(), moduleCtrl.getModuleByName("PNML Saver")));
            } catch (Exception e) {
                JOptionPane.showMessageDialog(this, "Project can not be opened: " + e.getMessage(), "Error!", JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    private void jMenuItemExitActionPerformed(java.awt.event.ActionEvent evt) {
        // Collects each project of an edited editor once. Editors that belong to no project are
        // not counted.
        ArrayList<Project> edited = new ArrayList<Project>();
        for (Editor e : getEditors()) {
            if (e.isEdited() && e.getProject() != null && !edited.contains(e.getProject())) {
                edited.add(e.getProject());
            }
        }
        if (!edited.isEmpty()) {
            int answer = JOptionPane.showConfirmDialog(this, "Save changed projects?", "Exit", JOptionPane.YES_NO_CANCEL_OPTION);
            if (answer == JOptionPane.CANCEL_OPTION || answer == JOptionPane.CLOSED_OPTION) {
                return;
            }
            if (answer == JOptionPane.YES_OPTION) {
                // setEdited(false) first writes every editor's net into its project, so the saves
                // below include changes not yet copied back. Choosing No exits without saving.
                setEdited(false);
                for (Project p : edited) {
                    p.save();
                }
            }
        }
        dispose();
        System.exit(0);
    }

    private void jButtonApplyActionPerformed(java.awt.event.ActionEvent evt) {
        if (getSelectedEditor() != null && jTable1.getRowCount() > 0) {
            if (jTable1.isEditing()) {
                // A cell still being edited is committed first, so setProperties reads the value
                // just typed.
                jTable1.getCellEditor().stopCellEditing();
            }
            getSelectedEditor().setProperties(jTable1);
            setEdited(true);
        }
    }

    private void jButtonResetActionPerformed(java.awt.event.ActionEvent evt) {
        if (getSelectedEditor() != null && jTable1.getRowCount() > 0) {
            if (jTable1.isEditing()) {
                // Editing is cancelled, so a value still being typed is dropped before the table
                // is refilled from the editor.
                jTable1.getCellEditor().cancelCellEditing();
            }
            getSelectedEditor().resetProperties(jTable1);
        }
    }

    /**
     * Vytvori novy projekt v zadanom priecinku a prida ho do stromu
     * @param name Nazov projektu
     * @param dir Priecinok projektu
     */
    public void newProject(String name, File dir) {
        // The folder is stored as an absolute path, whatever form the chooser returned.
        projectPanel.addProject(new Project(name, dir.getAbsolutePath(), moduleCtrl.getModuleByName("PNML Saver")));
    }

    /**
     * Overi vybranu siet (kazdy prechod ma vstupnu aj vystupnu hranu)
     * @return Sprava pre pouzivatela
     */
    public String validateNet() {
        if (getPetriNet() == null) {
            return "No Petri net selected.";
        }
        // Validator decides, and this only turns its boolean into a message for the user.
        return Validator.validate(getPetriNet()) ? "The net is valid."
                : "The net is not valid: every transition needs an input and an output edge.";
    }

    /**
     * Naplni panel modulov ovladacimi panelmi nacitanych modulov
     */
    public void fillModuleBar() {
        // The bar is rebuilt from scratch, so calling this again after modules change shows no
        // duplicates. Null control panels are skipped.
        moduleBar.removeAll();
        for (JComponent c : moduleCtrl.getControlPanels()) {
            if (c != null) {
                moduleBar.add(c);
            }
        }
        // revalidate and repaint are needed because components change after the frame may already
        // be showing.
        moduleBar.revalidate();
        moduleBar.repaint();
    }

    /**
     * Vygeneruje mapu a obsahy napovedy podla nacitanych modulov
     */
    public void generateHelp() {
        // Help files are written under "help" in the working directory, the same folder showHelp
        // reads from. Only the TOC generation is caught, so an exception from GenerateMapFile
        // reaches the caller, the constructor included.
        new File("help").mkdirs();
        new GenerateMapFile(moduleCtrl);
        try {
            new GenerateTOC("_sk", moduleCtrl);
            new GenerateTOC("_eng", moduleCtrl);
        } catch (Exception e) {
            System.out.println("error onGenerateHelp: " + e.toString());
        }
    }

    /**
     * Zobrazi napovedu v zadanom jazyku
     * @param lang "_sk" alebo "_eng"
     */
    private void showHelp(String lang) {
        try {
            // For "_sk" this opens help/helpSet_sk.hs and shows the topic "index_sk".
            HelpSet hs = new HelpSet(null, new File("help/helpSet" + lang + ".hs").toURI().toURL());
            HelpBroker hb = hs.createHelpBroker();
            hb.setCurrentID("index" + lang);
            hb.setDisplayed(true);
        } catch (Exception e) {
            JOptionPane.showMessageDialog(this, "Help can not be opened: " + e.toString(), "Error!", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Naplni tabulku vlastnosti vybranym vrcholom alebo hranou
     * @param n Notifikacia Piccola o zmene vyberu
     */
    public void selectionChanged(PNotification n) {
        fillProperties();
    }

    private void fillProperties() {
        // The table is always cleared first, so with no editor or no single usable selection it
        // stays empty.
        DefaultTableModel model = (DefaultTableModel) jTable1.getModel();
        model.setRowCount(0);
        if (getSelectedEditor() == null) {
            return;
        }
        ArrayList<PNode> selected = getSelectedEditor().getPetriNet().getGrPetriNet().getSelected();
        // A single selected node is used as it is. If several nodes are selected, nothing is shown
        // unless the check below finds an edge.
        PNode node = selected.size() == 1 ? selected.get(0) : null;
        if (!selected.isEmpty() && selected.get(0).getParent() instanceof PNGUIEdge) {
            // When the first selected node belongs to an edge, the edge is shown even if more
            // nodes are selected.
            node = selected.get(0).getParent(); // an edge is selected through its knots and texts
        }
        if (node instanceof PNGUIPlace || node instanceof PNGUITransition) {
            IPNLVertex v = node instanceof PNGUIPlace ? ((PNGUIPlace) node).getPNLSelf() : ((PNGUITransition) node).getPNLSelf();
            // Id always goes into row 0, which the table model keeps read-only. Only editable
            // properties follow, and Color is left out.
            model.addRow(new Object[] {"Id", v.getId()});
            for (int i = 0; i < v.getPropertiesCount(); i++) {
                if (v.isEditableProperty(i) && !"Color".equals(v.getPropertyName(i))) {
                    model.addRow(new Object[] {v.getPropertyName(i), "" + v.getProperty(i)});
                }
            }
        } else if (node instanceof PNGUIEdge) {
            IPNLEdge e = ((PNGUIEdge) node).getPNLSelf();
            model.addRow(new Object[] {"Id", e.getId()});
            for (int i = 0; i < e.getPropertiesCount(); i++) {
                if (e.isEditableProperty(i) && !"Color".equals(e.getPropertyName(i))) {
                    model.addRow(new Object[] {e.getPropertyName(i), "" + e.getProperty(i)});
                }
            }
        }
    }

    /**
     * Both view levels are applied to every open editor, not only to the selected one.
     */
    private void applyLevels() {
        for (Editor e : getEditors()) {
            e.setLevel1Shown(jCheckBoxLevel1.isSelected());
            e.setLevel2Shown(jCheckBoxLevel2.isSelected());
        }
    }

    /**
     * Returns a new list, so callers may remove tabs while they loop over it.
     */
    private ArrayList<Editor> getEditors() {
        ArrayList<Editor> editors = new ArrayList<Editor>();
        for (int i = 0; i < jTabbedPane1.getTabCount(); i++) {
            editors.add((Editor) jTabbedPane1.getComponentAt(i));
        }
        return editors;
    }

    /**
     * Static helper that disables a whole component tree; the frame's own Component.setEnabled is
     * not affected.
     */
    private static void setEnabled(Container c, boolean b) {
        for (Component child : c.getComponents()) {
            child.setEnabled(b);
            if (child instanceof Container) {
                setEnabled((Container) child, b);
            }
        }
    }

    /**
     * Zavrie zalozky vsetkych sieti projektu
     * @param p Projekt
     */
    public void closeTabs(Project p) {
        // Iterates backwards so that removing a tab does not shift tabs not yet visited. Going
        // forward over tabs 0, 1 and 2 and removing 1 would skip the old tab 2.
        for (int i = jTabbedPane1.getTabCount() - 1; i >= 0; i--) {
            if (((Editor) jTabbedPane1.getComponentAt(i)).getProject() == p) {
                jTabbedPane1.removeTabAt(i);
            }
        }
        simPanel.update();
    }

    /**
     * Oznaci zmenu vybraneho editora; false zapise vsetky editory do ich projektov
     * @param b Zmena
     */
    public void setEdited(boolean b) {
        // True marks only the selected editor and adds "*" to its tab title. False writes back and
        // unmarks every editor.
        if (b) {
            if (getSelectedEditor() != null) {
                getSelectedEditor().setEdited(true);
                jTabbedPane1.setTitleAt(jTabbedPane1.getSelectedIndex(), getSelectedEditor().getPetriNet().getName() + "*");
            }
            return;
        }
        for (Editor e : getEditors()) {
            if (e.getProject() != null) {
                // The editor under simulation writes its pre-simulation backup, so simulated
                // markings never reach the project. This holds until reset clears backup.
                if (e == backupEditor && backup != null) {
                    e.getProject().updatePetriNet(backup);
                } else {
                    e.updateProject();
                }
            }
            e.setEdited(false);
            jTabbedPane1.setTitleAt(jTabbedPane1.indexOfComponent(e), e.getPetriNet().getName());
        }
    }

    /**
     * Po zatvoreni projektu obnovi okno
     */
    public void notifyProjectClosed() {
        simPanel.update();
        fillProperties();
    }

    /**
     * Premenuje siet v jej otvorenom editore
     * @param net Premenovana siet
     */
    public void notifyPetriNetRenamed(PetriNetImpl net) {
        for (Editor e : getEditors()) {
            // An editor matches when its project's lookup by the editor's net id returns this very
            // object.
            if (e.getProject() != null && e.getProject().getPetriNetById(e.getPetriNet().getId()) == net) {
                e.getPetriNet().setName(net.getName());
                jTabbedPane1.setTitleAt(jTabbedPane1.indexOfComponent(e), net.getName());
            }
        }
    }

    /**
     * Zavrie zalozku odstranovanej siete
     * @param net Odstranovana siet
     */
    public void notifyPetriNetRemoved(IPetriNet net) {
        // Removing tabs inside the loop is safe because getEditors returned a separate list.
        for (Editor e : getEditors()) {
            if (e.getProject() != null && e.getProject().getPetriNetById(e.getPetriNet().getId()) == net) {
                jTabbedPane1.remove(e);
            }
        }
        simPanel.update();
    }

    /**
     * Otvori siet projektu v editore (alebo vyberie jej zalozku)
     * @param net Siet
     * @param p Projekt
     */
    public void addPetriNet(IPetriNet net, Project p) {
        // A net that is already open only gets its tab selected. Nets match by project and id.
        for (Editor e : getEditors()) {
            if (e.getProject() == p && e.getPetriNet().getId().equals(net.getId())) {
                jTabbedPane1.setSelectedComponent(e);
                return;
            }
        }
        Editor editor = new Editor(helpBar, net, p, this);
        jTabbedPane1.addTab(net.getName(), editor);
        jTabbedPane1.setSelectedComponent(editor);
        // A new editor takes over the current View settings.
        editor.setLevel1Shown(jCheckBoxLevel1.isSelected());
        editor.setLevel2Shown(jCheckBoxLevel2.isSelected());
        simPanel.update();
    }

    /**
     * Nakresli siet do obrazka
     * @param net Siet
     * @return Obrazok siete, aspon 1x1
     */
    @Override
    public Image convertToImage(IPetriNet net) {
        // A temporary editor without a project draws the net with names and weights shown and
        // knots hidden.
        Editor editor = new Editor(helpBar, net, null, this);
        editor.setLevel1Shown(true);
        editor.getPetriNet().getGrPetriNet().hideAllKnots();
        PBounds b = editor.getPetriNet().getGrPetriNet().getLayer().getFullBoundsReference();
        // An empty or degenerate net gives a 1x1 transparent image instead of a zero-sized one.
        if (b.getWidth() < 1 || b.getHeight() < 1) {
            return new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
        }
        return editor.getPetriNet().getGrPetriNet().getLayer().toImage();
    }

    /**
     * Vrati editor vybranej zalozky alebo null
     */
    public Editor getSelectedEditor() {
        // The cast also passes null when there are no tabs.
        return (Editor) jTabbedPane1.getSelectedComponent();
    }

    /**
     * Vrati siet vybraneho editora alebo null
     */
    public PNLPetriNet getPetriNet() {
        return getSelectedEditor() == null ? null : getSelectedEditor().getPetriNet();
    }

    /**
     * Povoli alebo zakaze upravy pocas simulacie
     * @param b Stav
     */
    public void setToolbarEnabled(boolean b) {
        // Disables tabs, the project tree, the module panels and every menu except View and Help,
        // and enables them again when b is true.
        if (getSelectedEditor() != null) {
            getSelectedEditor().setToolbarEnabled(b);
        }
        jTabbedPane1.setEnabled(b);
        setEnabled(projectPanel, b);
        setEnabled(moduleBar, b);
        for (int i = 0; i < jMenuBar1.getMenuCount(); i++) {
            if (jMenuBar1.getMenu(i) != jMenuView && jMenuBar1.getMenu(i) != jMenuHelp) {
                jMenuBar1.getMenu(i).setEnabled(b);
            }
        }
    }

    /**
     * Zalohuje siet vybraneho editora pred simulaciou
     */
    public void backupPetriNet() {
        // Needs a selected editor. The stored copy is a conversion, so later simulation steps
        // leave it unchanged.
        backupEditor = getSelectedEditor();
        backup = PetriNetConverter.convert(backupEditor.getPetriNet());
    }

    /**
     * Prepne vybrany editor do simulacie
     */
    public void startSimulation() {
        // Needs a selected editor; the simulator comes from the simulation panel.
        getSelectedEditor().startSimulation(simPanel.getSimulator());
    }

    /**
     * Ukonci simulaciu v simulovanom editore
     */
    public void stopSimulation() {
        if (backupEditor != null) {
            backupEditor.stopSimulation();
        }
    }

    /**
     * Obnovi siet zo zalohy pred simulaciou
     */
    public void reset() {
        // Restores only once: backup is cleared, so a second reset does nothing, and
        // setEdited(false) then uses updateProject for that editor.
        if (backupEditor != null && backup != null) {
            backupEditor.setPetriNet(backup);
            // setPetriNet replaces the editor's net, so the View levels are applied again.
            backupEditor.setLevel1Shown(jCheckBoxLevel1.isSelected());
            backupEditor.setLevel2Shown(jCheckBoxLevel2.isSelected());
            backup = null;
        }
    }

    @Override
    public ArrayList<IPetriNet> requestPetriNets() {
        // Null when no net is open. Otherwise the list holds one converted copy, so a module never
        // gets the editor's own net.
        if (getSelectedEditor() == null) {
            return null;
        }
        ArrayList<IPetriNet> nets = new ArrayList<IPetriNet>();
        nets.add(PetriNetConverter.convert(getSelectedEditor().getPetriNet()));
        return nets;
    }

    @Override
    public void respond(IPetriNet pn) {
        // Without a main project the net is dropped after a warning.
        Project project = projectPanel.getMainProject();
        if (project == null) {
            JOptionPane.showMessageDialog(this, "Create or open a project first.", "No project", JOptionPane.WARNING_MESSAGE);
            return;
        }
        // The net goes through a temporary Editor and is converted back, so it reaches the project
        // in the same form as nets saved from editors.
        PetriNetImpl net = (PetriNetImpl) PetriNetConverter.convert(new Editor(helpBar, pn, project, this).getPetriNet());
        // An empty id, or one already used in the project, is replaced by a generated one. The
        // type defaults to GPN and the name to the id.
        if (net.getId() == null || net.getId().length() == 0 || project.getPetriNetById(net.getId()) != null) {
            net.setId(NameGenerator.getNewNetName(project));
        }
        if (net.getType() == null) {
            net.setType("GPN");
        }
        if (net.getName() == null) {
            net.setName(net.getId());
        }
        project.addPetriNet(net);
        // The tree model is rebuilt, so the new net shows up in the project tree.
        projectPanel.resetModel();
    }

    /**
     * Spusti program
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        // The frame is built and shown on the event dispatch thread.
        java.awt.EventQueue.invokeLater(new Runnable() {
            public void run() {
                MainFrame frame = new MainFrame();
                frame.setLocationRelativeTo(null);
                frame.setVisible(true);
            }
        });
    }

    // Variables declaration - do not modify
    private javax.swing.JTextField helpBar;
    private javax.swing.JButton jButtonApply;
    private javax.swing.JButton jButtonReset;
    private javax.swing.JCheckBoxMenuItem jCheckBoxLevel1;
    private javax.swing.JCheckBoxMenuItem jCheckBoxLevel2;
    private javax.swing.JMenuBar jMenuBar1;
    private javax.swing.JMenu jMenuFile;
    private javax.swing.JMenu jMenuHelp;
    private javax.swing.JMenuItem jMenuItemExit;
    private javax.swing.JMenuItem jMenuItemHelpEN;
    private javax.swing.JMenuItem jMenuItemHelpSK;
    private javax.swing.JMenuItem jMenuItemModules;
    private javax.swing.JMenuItem jMenuItemNewProject;
    private javax.swing.JMenuItem jMenuItemOpenProject;
    private javax.swing.JMenuItem jMenuItemValidate;
    private javax.swing.JMenu jMenuModules;
    private javax.swing.JMenu jMenuNet;
    private javax.swing.JMenu jMenuProject;
    private javax.swing.JMenu jMenuView;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JSplitPane jSplitPane1;
    /**
     * Holds only Editor components, since getEditors and getSelectedEditor cast every tab to
     * Editor.
     */
    private javax.swing.JTabbedPane jTabbedPane1;
    /**
     * Properties of the selected vertex or edge, filled by fillProperties and read back by Apply
     * and Reset.
     */
    private javax.swing.JTable jTable1;
    /**
     * Filled with the loaded modules' control panels by fillModuleBar.
     */
    private javax.swing.JPanel moduleBar;
    private ProjectPanel projectPanel;
    private SimPanel simPanel;
    // End of variables declaration
}
