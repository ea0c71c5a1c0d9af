/*
 * Shows the open projects as a tree and turns popup-menu and mouse actions on it into changes to
 * those projects. The projects list holds the projects in display order, and expanded holds one
 * flag per project at the same index. Every change to either list ends in resetModel, which
 * rebuilds the whole tree from the list and re-expands the flagged rows. Handlers read the
 * selected tree path: component 1 is the project node and component 2 is the Petri net or file
 * beneath it, because the root is hidden. A mouse press selects the nearest row, and the popup
 * listener then picks the project menu or the item menu from the depth of that selection.
 */
package pn.project;

import java.awt.Color;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;

import javax.imageio.ImageIO;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.MenuElement;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import pn.MainFrame;
import pn.modules.pn.IPetriNet;
import pn.modules.pn.impl.PetriNetImpl;
import pn.util.NameGenerator;

/**
 * Submodule for projects
 *
 */
public class ProjectPanel extends javax.swing.JPanel {

    /**
     * Projects in tree order; the position of each project here is also the index of its node
     * under the root after resetModel, which the removal and expansion handlers rely on.
     */
    private ArrayList<Project> projects;
    /**
     * Project highlighted by the renderer and closed by closeMainProject; it is null after that
     * project is closed or deleted.
     */
    private Project mainProject;
    /**
     * Frame that receives close-tab, rename, removal and open requests; the handlers dereference
     * it, so setParent must run before any menu action or double click.
     */
    private MainFrame parent;
    /**
     * One expansion flag per entry of projects at the same index; it is appended, removed and
     * updated together with projects so that resetModel can restore which projects were open.
     */
    private ArrayList<Boolean> expanded;

    /**
     * Creates new form ProjectPanel
     */
    public ProjectPanel() {
        initComponents();
        jTree1.setCellRenderer(new ProjectTreeRenderer());
        jTree1.addMouseListener(new MousePopupListener());
        // A freshly built panel is not yet inside a container, so getParent gives null here and
        // parent stays null until setParent supplies the frame.
        parent = (MainFrame) getParent();
        projects = new ArrayList<Project>();
        expanded = new ArrayList<Boolean>();
        // Installs the empty model; expanded is empty, so no rows are expanded.
        resetModel();
    }

    /**
     * Add project to set of projects
     *
     * @param p project to add
     */
    public void addProject(Project p) {
        // The new project is appended, so its tree node becomes the last child of the root and its
        // flag the last entry of expanded.
        projects.add(p);
        // New projects start expanded, so their nets and files are visible after the rebuild.
        expanded.add(true);
        // The most recently added project always becomes the main project, replacing any earlier
        // one.
        mainProject = p;
        ((ProjectTreeRenderer) jTree1.getCellRenderer()).setMainProject(mainProject);
        resetModel();
    }

    /**
     * Closes main project
     */
    public void closeMainProject() {
        // Nothing is open as main, so there are no tabs to close and no list entries to drop.
        if (mainProject == null) {
            return;
        }
        // Tabs of the project are closed before it leaves the list, while the project is still
        // known to the frame.
        parent.closeTabs(mainProject);
        // The index is read before removal, because after remove the project can no longer be
        // found and the flag at that position would be lost; with projects [A, B, C] and main B,
        // index 1 drops B's flag and keeps A's and C's aligned.
        int index = projects.indexOf(mainProject);
        projects.remove(mainProject);
        // Guards the case where the main project is not in the list, where indexOf gives -1 and
        // remove(-1) would throw.
        if (index >= 0) {
            expanded.remove(index);
        }
        mainProject = null;
        // Only a request to the JVM to collect garbage; it has no effect on the lists or the tree.
        System.gc();
        resetModel();
    }

    public void setParent(MainFrame parent) {
        this.parent = parent;
    }

    /**
     * Named differently from Component.getParent, which returns the Swing container rather than
     * the frame set through setParent.
     */
    public MainFrame getParentAdv() {
        return parent;
    }

    /**
     * Resets the tree model, i.e. update the tree content
     */
    public void resetModel() {
        // The root's user object is only a placeholder; the root itself is hidden, so only its
        // children appear as rows.
        DefaultMutableTreeNode treeRoot = new DefaultMutableTreeNode("root");
        for (int i = 0; i < projects.size(); i++) {
            // Each project becomes a node whose children are its Petri nets first and then its
            // other files, in the order the project reports them.
            DefaultMutableTreeNode treeNode = new DefaultMutableTreeNode(projects.get(i));
            for (int j = 0; j < projects.get(i).getPetriNetsCount(); j++) {
                DefaultMutableTreeNode childNode = new DefaultMutableTreeNode(projects.get(i).getPetriNet(j));
                treeNode.add(childNode);
            }
            for (int j = 0; j < projects.get(i).getOtherFilesCount(); j++) {
                DefaultMutableTreeNode childNode = new DefaultMutableTreeNode(projects.get(i).getOtherFile(j));
                treeNode.add(childNode);
            }
            treeRoot.add(treeNode);
        }
        // A new model starts with every project row collapsed, so the earlier expansion has to be
        // reapplied from the expanded flags.
        jTree1.setModel(new DefaultTreeModel(treeRoot));
        // Rows are expanded from last to first because expanding a row inserts its children after
        // it and shifts every later row. With two expanded projects of three children each, going
        // forward would expand row 0 and then treat row 1, now a child of the first project, as
        // the second project; going backward expands row 1 and then row 0, and both are still
        // project rows.
        for (int i = expanded.size() - 1; i >= 0; i--) {
            if (expanded.get(i)) {
                // Expanding fires treeWillExpand, which sets the same flag back to true, so the
                // lists stay consistent.
                jTree1.expandRow(i);
            }
        }
    }

    /**
     * Get main project
     */
    public Project getMainProject() {
        return mainProject;
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    // <editor-fold defaultstate="collapsed" desc="Generated Code">                          
    private void initComponents() {

        // jPopupMenu1 is shown for project rows and jPopupMenu2 for rows of nets and files; each
        // item forwards to the matching ActionPerformed method.
        jPopupMenu1 = new javax.swing.JPopupMenu();
        jMenuItem4 = new javax.swing.JMenuItem();
        jMenuItem5 = new javax.swing.JMenuItem();
        jMenuItem3 = new javax.swing.JMenuItem();
        jMenuItem13 = new javax.swing.JMenuItem();
        jSeparator1 = new javax.swing.JSeparator();
        jMenuItem6 = new javax.swing.JMenuItem();
        jMenuItem7 = new javax.swing.JMenuItem();
        jSeparator2 = new javax.swing.JSeparator();
        jMenuItem8 = new javax.swing.JMenuItem();
        jMenuItem9 = new javax.swing.JMenuItem();
        jSeparator3 = new javax.swing.JSeparator();
        jMenuItem10 = new javax.swing.JMenuItem();
        jMenuItem11 = new javax.swing.JMenuItem();
        jMenuItem12 = new javax.swing.JMenuItem();
        jPopupMenu2 = new javax.swing.JPopupMenu();
        jMenuItem1 = new javax.swing.JMenuItem();
        jMenuItem2 = new javax.swing.JMenuItem();
        jMenuItem14 = new javax.swing.JMenuItem();
        jScrollPane1 = new javax.swing.JScrollPane();
        jTree1 = new javax.swing.JTree();

        jMenuItem4.setText("New file");
        jMenuItem4.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem4ActionPerformed(evt);
            }
        });
        jPopupMenu1.add(jMenuItem4);

        jMenuItem5.setText("New GPN");
        jMenuItem5.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem5ActionPerformed(evt);
            }
        });
        jPopupMenu1.add(jMenuItem5);

        jMenuItem3.setText("New EvPN");
        jMenuItem3.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem3ActionPerformed(evt);
            }
        });
        jPopupMenu1.add(jMenuItem3);

        jMenuItem13.setText("New TB");
        jMenuItem13.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem13ActionPerformed(evt);
            }
        });
        jPopupMenu1.add(jMenuItem13);
        // Separators are not MenuElements, so they are skipped by getSubElements and do not take
        // up an index in SimulatePopupMenuClick.
        jPopupMenu1.add(jSeparator1);

        jMenuItem6.setText("Open file");
        jMenuItem6.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem6ActionPerformed(evt);
            }
        });
        jPopupMenu1.add(jMenuItem6);

        jMenuItem7.setText("Open PetriNet");
        jMenuItem7.setEnabled(false);
        jMenuItem7.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem7ActionPerformed(evt);
            }
        });
        jPopupMenu1.add(jMenuItem7);
        jPopupMenu1.add(jSeparator2);

        jMenuItem9.setText("Save project");
        jMenuItem9.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem9ActionPerformed(evt);
            }
        });
        jPopupMenu1.add(jMenuItem9);
        jPopupMenu1.add(jSeparator3);

        jMenuItem10.setText("Close project");
        jMenuItem10.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem10ActionPerformed(evt);
            }
        });
        jPopupMenu1.add(jMenuItem10);

        jMenuItem11.setText("Delete project");
        jMenuItem11.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem11ActionPerformed(evt);
            }
        });
        jPopupMenu1.add(jMenuItem11);

        jMenuItem12.setText("Rename project");
        jMenuItem12.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem12ActionPerformed(evt);
            }
        });
        jPopupMenu1.add(jMenuItem12);

        jMenuItem1.setText("Rename\n");
        jMenuItem1.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem1ActionPerformed(evt);
            }
        });
        jPopupMenu2.add(jMenuItem1);

        jMenuItem2.setText("Remove from project");
        jMenuItem2.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem2ActionPerformed(evt);
            }
        });
        jPopupMenu2.add(jMenuItem2);

        jMenuItem14.setText("Save as PNG");
        jMenuItem14.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem14ActionPerformed(evt);
            }
        });
        jPopupMenu2.add(jMenuItem14);

        javax.swing.tree.DefaultMutableTreeNode rootNode = new javax.swing.tree.DefaultMutableTreeNode("root");
        jTree1.setModel(new javax.swing.tree.DefaultTreeModel(rootNode));
        // Hiding the root turns the projects into the top-level rows, so a project row has a
        // selection path of length 2 and a net or file row a path of length 3.
        jTree1.setRootVisible(false);
        jTree1.setScrollsOnExpand(false);
        jTree1.addMouseListener(new java.awt.event.MouseAdapter() {

            public void mouseClicked(java.awt.event.MouseEvent evt) {
                jTree1MouseClicked(evt);
            }

            public void mousePressed(java.awt.event.MouseEvent evt) {
                jTree1MousePressed(evt);
            }
        });
        // The expand and collapse hooks keep the expanded flags in step with what the user opens
        // and closes.
        jTree1.addTreeWillExpandListener(new javax.swing.event.TreeWillExpandListener() {

            public void treeWillCollapse(javax.swing.event.TreeExpansionEvent evt) throws javax.swing.tree.ExpandVetoException {
                jTree1TreeWillCollapse(evt);
            }

            public void treeWillExpand(javax.swing.event.TreeExpansionEvent evt) throws javax.swing.tree.ExpandVetoException {
                jTree1TreeWillExpand(evt);
            }
        });
        jScrollPane1.setViewportView(jTree1);

        // The scroll pane holding the tree fills the panel, with only a leading gap on the left.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 201, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jScrollPane1, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 406, Short.MAX_VALUE)
        );
    }// </editor-fold>                        

    /**
     * Makes the project on the selected path the main project, updates the renderer's highlight,
     * and rebuilds the tree so the highlight is repainted.
     */
    private void jMenuItem8ActionPerformed(java.awt.event.ActionEvent evt) {                                           

        if (((DefaultMutableTreeNode) jTree1.getSelectionPath().
                getPathComponent(1)).getUserObject() instanceof Project) {
            mainProject = (Project) ((DefaultMutableTreeNode) jTree1.getSelectionPath().
                    getPathComponent(1)).getUserObject();
            ((ProjectTreeRenderer) jTree1.getCellRenderer()).setMainProject(mainProject);
            resetModel();
        }
    }                                          

    /**
     * Clears the frame's edited flag and then saves the project on the selected path.
     */
    private void jMenuItem9ActionPerformed(java.awt.event.ActionEvent evt) {                                           
        parent.setEdited(false);
        ((Project) ((DefaultMutableTreeNode) jTree1.getSelectionPath().
                getPathComponent(1)).getUserObject()).save();
    }                                          

    /**
     * The project menu appears only when a project row is selected, so component 1 holds the
     * project being closed.
     */
    private void jMenuItem10ActionPerformed(java.awt.event.ActionEvent evt) {                                            
        if (((DefaultMutableTreeNode) jTree1.getSelectionPath().
                getPathComponent(1)).getUserObject() instanceof Project) {
            // Tabs are closed before the project leaves the list, in the same order as
            // closeMainProject.
            parent.closeTabs((Project) ((DefaultMutableTreeNode) jTree1.getSelectionPath().
                    getPathComponent(1)).getUserObject());
            projects.remove((Project) ((DefaultMutableTreeNode) jTree1.getSelectionPath().
                    getPathComponent(1)).getUserObject());
            // The index of the project node under the root is taken from the old model, which is
            // still installed because resetModel has not run yet; it equals the project's former
            // position in projects and so identifies its flag in expanded.
            expanded.remove(((DefaultMutableTreeNode) jTree1.getModel().getRoot()).
                    getIndex((DefaultMutableTreeNode) jTree1.getSelectionPath().getPathComponent(1)));
            // The path still refers to the node of the removed project, so its user object can be
            // compared with the main project after removal.
            if (((DefaultMutableTreeNode) jTree1.getSelectionPath().getPathComponent(1)).
                    getUserObject().equals(mainProject)) {
                mainProject = null;
                System.gc();
            }
            resetModel();
            // The frame is told only after the tree shows the reduced project list.
            parent.notifyProjectClosed();
        }
    }                                           

    /**
     * Deletes the selected project after confirmation: it removes the project file from disk when
     * the project has one and then does the same work as Close project.
     */
    private void jMenuItem11ActionPerformed(java.awt.event.ActionEvent evt) {                                            
        if (((DefaultMutableTreeNode) jTree1.getSelectionPath().
                getPathComponent(1)).getUserObject() instanceof Project) {
            if (JOptionPane.showConfirmDialog(this, "Do you really want to delete project "
                    + ((Project) ((DefaultMutableTreeNode) jTree1.getSelectionPath().
                    getPathComponent(1)).getUserObject()).toString() + "?",
                    "Delete project", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
                // A project that has no file name has nothing on disk, so only the in-memory entry
                // is removed.
                if (((Project) ((DefaultMutableTreeNode) jTree1.getSelectionPath().
                        getPathComponent(1)).getUserObject()).getProjFileName() != null) {
                    File f = new File(((Project) ((DefaultMutableTreeNode) jTree1.getSelectionPath().
                            getPathComponent(1)).getUserObject()).getProjFileName());
                    f.delete();
                }
                parent.closeTabs((Project) ((DefaultMutableTreeNode) jTree1.getSelectionPath().
                        getPathComponent(1)).getUserObject());
                projects.remove((Project) ((DefaultMutableTreeNode) jTree1.getSelectionPath().
                        getPathComponent(1)).getUserObject());
                // As in the close handler, the old model is still installed here, so the node's
                // index under the root is the removed project's position in expanded.
                expanded.remove(((DefaultMutableTreeNode) jTree1.getModel().getRoot()).
                        getIndex((DefaultMutableTreeNode) jTree1.getSelectionPath().getPathComponent(1)));
                if (((DefaultMutableTreeNode) jTree1.getSelectionPath().getPathComponent(1)).
                        getUserObject().equals(mainProject)) {
                    mainProject = null;
                    System.gc();
                }
                resetModel();
                parent.notifyProjectClosed();
            }
        }
    }                                           

    /**
     * Renames the project on the selected row; a cancelled dialog gives null and an empty name is
     * ignored, and in both cases nothing changes.
     */
    private void jMenuItem12ActionPerformed(java.awt.event.ActionEvent evt) {                                            
        String n = JOptionPane.showInputDialog(this, "Type new project name:", "Rename project", JOptionPane.QUESTION_MESSAGE);
        if (n == null) {
            return;
        }
        if (n.length() == 0) {
            return;
        }
        ((Project) ((DefaultMutableTreeNode) jTree1.getSelectionPath().
                getPathComponent(1)).getUserObject()).rename(n);
        resetModel();
    }                                           

    private void jMenuItem7ActionPerformed(java.awt.event.ActionEvent evt) {                                           
    }                                          

    /**
     * Adds a file chosen from disk to the selected project, using the file's plain name as the
     * display name and its absolute path as the location.
     */
    private void jMenuItem6ActionPerformed(java.awt.event.ActionEvent evt) {                                           
        if (!(((DefaultMutableTreeNode) jTree1.getSelectionPath().
                getPathComponent(1)).getUserObject() instanceof Project)) {
            return;
        }
        JFileChooser fc = new JFileChooser();
        // The chooser starts in the working directory of the process.
        fc.setCurrentDirectory(new File("./"));
        int choice = fc.showOpenDialog(null);
        if (choice == JFileChooser.APPROVE_OPTION) {
            OtherFile of = new OtherFile(fc.getSelectedFile().getName(),
                    fc.getSelectedFile().getAbsolutePath());
            ((Project) ((DefaultMutableTreeNode) jTree1.getSelectionPath().
                    getPathComponent(1)).getUserObject()).addFile(of);
            resetModel();
        }
    }                                          

    /**
     * Renames the net or file on the selected row; the item menu appears only for rows of depth 3,
     * so components 1 and 2 are the project and the item.
     */
    private void jMenuItem1ActionPerformed(java.awt.event.ActionEvent evt) {                                           
        String n = JOptionPane.showInputDialog(this, "Name:", "Rename", JOptionPane.QUESTION_MESSAGE);
        if (n == null) {
            return;
        }
        if (n.length() == 0) {
            return;
        }
        // For a net, the project is updated first while the net still has its old name, then the
        // net itself, then the frame's tabs, and finally the net is written out again with saveTxt
        // through the project's saver.
        if (((DefaultMutableTreeNode) jTree1.getSelectionPath().getPathComponent(2)).
                getUserObject() instanceof PetriNetImpl) {
            ((Project) ((DefaultMutableTreeNode) jTree1.getSelectionPath().
                    getPathComponent(1)).getUserObject()).renamePetriNet((PetriNetImpl) ((DefaultMutableTreeNode) jTree1.getSelectionPath().
                    getPathComponent(2)).getUserObject(), n);
            ((PetriNetImpl) ((DefaultMutableTreeNode) jTree1.getSelectionPath().
                    getPathComponent(2)).getUserObject()).setName(n);
            parent.notifyPetriNetRenamed((PetriNetImpl) ((DefaultMutableTreeNode) jTree1.getSelectionPath().
                    getPathComponent(2)).getUserObject());
            ((Project) ((DefaultMutableTreeNode) jTree1.getSelectionPath().
                    getPathComponent(1)).getUserObject()).getProjectSaver().
                    saveTxt((PetriNetImpl) ((DefaultMutableTreeNode) jTree1.getSelectionPath().
                    getPathComponent(2)).getUserObject());
            resetModel();
            // Returning here stops the file branch from also being checked for the same node.
            return;
        }
        // Other files only change their display name; nothing is written and the frame is not
        // told.
        if (((DefaultMutableTreeNode) jTree1.getSelectionPath().getPathComponent(2)).
                getUserObject() instanceof OtherFile) {
            ((OtherFile) ((DefaultMutableTreeNode) jTree1.getSelectionPath().
                    getPathComponent(2)).getUserObject()).setName(n);
            resetModel();
        }
    }                                          

    /**
     * Removes the net or file on the selected row from its project after confirmation; a net is
     * reported to the frame before the project drops it.
     */
    private void jMenuItem2ActionPerformed(java.awt.event.ActionEvent evt) {                                           
        if (((DefaultMutableTreeNode) jTree1.getSelectionPath().getPathComponent(2)).
                getUserObject() instanceof OtherFile) {
            if (JOptionPane.showConfirmDialog(this, "Do you really want to remove file "
                    + ((OtherFile) ((DefaultMutableTreeNode) jTree1.getSelectionPath().getPathComponent(2)).getUserObject()).toString() + " from project?",
                    "Remove from project", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
                ((Project) ((DefaultMutableTreeNode) jTree1.getSelectionPath().
                        getPathComponent(1)).getUserObject()).removeFile((OtherFile) ((DefaultMutableTreeNode) jTree1.getSelectionPath().
                        getPathComponent(2)).getUserObject());
                System.gc();
            }
        }
        if (((DefaultMutableTreeNode) jTree1.getSelectionPath().getPathComponent(2)).
                getUserObject() instanceof IPetriNet) {
            if (JOptionPane.showConfirmDialog(this, "Do you really want to remove petri net "
                    + ((IPetriNet) ((DefaultMutableTreeNode) jTree1.getSelectionPath().getPathComponent(2)).getUserObject()).toString() + " from project?",
                    "Remove from project", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
                parent.notifyPetriNetRemoved((IPetriNet) ((DefaultMutableTreeNode) jTree1.getSelectionPath().
                        getPathComponent(2)).getUserObject());
                ((Project) ((DefaultMutableTreeNode) jTree1.getSelectionPath().
                        getPathComponent(1)).getUserObject()).removePetriNet((IPetriNet) ((DefaultMutableTreeNode) jTree1.getSelectionPath().getPathComponent(2)).getUserObject());
                System.gc();
            }
        }
        // Runs even when the user answers No, which rebuilds the same tree.
        resetModel();
    }                                          

    /**
     * Creates a file entry in the selected project from a typed name only; its path is null,
     * unlike files added through Open file.
     */
    private void jMenuItem4ActionPerformed(java.awt.event.ActionEvent evt) {                                           
        if (((DefaultMutableTreeNode) jTree1.getSelectionPath().
                getPathComponent(1)).getUserObject() instanceof Project) {
            String n = JOptionPane.showInputDialog(this, "File name:", "New file", JOptionPane.QUESTION_MESSAGE);
            if (n == null) {
                return;
            }
            if (n.length() == 0) {
                return;
            }
            ((Project) ((DefaultMutableTreeNode) jTree1.getSelectionPath().
                    getPathComponent(1)).getUserObject()).addFile(new OtherFile(n, null));
            resetModel();
        }
    }                                          

    /**
     * A double click on a Petri net row asks the frame to open that net together with the project
     * that owns it.
     */
    private void jTree1MouseClicked(java.awt.event.MouseEvent evt) {                                    
        if (evt.getClickCount() == 2) {
            // Project rows have a path of length 2 and are ignored here, and a double click with
            // nothing selected returns as well.
            if (jTree1.getSelectionPath() == null || jTree1.getSelectionPath().getPathCount() < 3) {
                return;
            }
            if (((DefaultMutableTreeNode) jTree1.getSelectionPath().
                    getPathComponent(2)).getUserObject() instanceof IPetriNet) {
                parent.addPetriNet((IPetriNet) ((DefaultMutableTreeNode) jTree1.getSelectionPath().
                        getPathComponent(2)).getUserObject(),
                        (Project) ((DefaultMutableTreeNode) jTree1.getSelectionPath().
                        getPathComponent(1)).getUserObject());
            }
        }
    }                                   

    /**
     * The event path runs root, project, so component 1 is the project node and its index under
     * the root is the project's position in expanded; only project nodes have children, so only
     * they can expand or collapse.
     */
    private void jTree1TreeWillExpand(javax.swing.event.TreeExpansionEvent evt) throws javax.swing.tree.ExpandVetoException {                                      
        expanded.set(((DefaultMutableTreeNode) jTree1.getModel().getRoot()).
                getIndex((DefaultMutableTreeNode) evt.getPath().getPathComponent(1)), true);
    }                                     

    private void jTree1TreeWillCollapse(javax.swing.event.TreeExpansionEvent evt) throws javax.swing.tree.ExpandVetoException {                                        
        expanded.set(((DefaultMutableTreeNode) jTree1.getModel().getRoot()).
                getIndex((DefaultMutableTreeNode) evt.getPath().getPathComponent(1)), false);
    }                                       

    /**
     * Adds a new net of type "GPN" with the typed name; the second constructor argument is
     * whatever NameGenerator.getNewNetName returns for the selected project.
     */
    private void jMenuItem5ActionPerformed(java.awt.event.ActionEvent evt) {                                           
        if (((DefaultMutableTreeNode) jTree1.getSelectionPath().
                getPathComponent(1)).getUserObject() instanceof Project) {
            String n = JOptionPane.showInputDialog(this, "Petri net name:",
                    "New Petri net", JOptionPane.QUESTION_MESSAGE);
            if (n == null) {
                return;
            }
            if (n.length() == 0) {
                return;
            }
            ((Project) ((DefaultMutableTreeNode) jTree1.getSelectionPath().
                    getPathComponent(1)).getUserObject()).addPetriNet(
                    new PetriNetImpl(n, NameGenerator.getNewNetName((Project) ((DefaultMutableTreeNode) jTree1.getSelectionPath().
                    getPathComponent(1)).getUserObject()), "GPN"));
            resetModel();
        }
    }                                          

    /**
     * Same as New GPN, except that the net is created with type "EvPN".
     */
    private void jMenuItem3ActionPerformed(java.awt.event.ActionEvent evt) {                                           
        if (((DefaultMutableTreeNode) jTree1.getSelectionPath().
                getPathComponent(1)).getUserObject() instanceof Project) {
            String n = JOptionPane.showInputDialog(this, "Petri net name:",
                    "New Petri net", JOptionPane.QUESTION_MESSAGE);
            if (n == null) {
                return;
            }
            if (n.length() == 0) {
                return;
            }
            ((Project) ((DefaultMutableTreeNode) jTree1.getSelectionPath().
                    getPathComponent(1)).getUserObject()).addPetriNet(
                    new PetriNetImpl(n, NameGenerator.getNewNetName((Project) ((DefaultMutableTreeNode) jTree1.getSelectionPath().
                    getPathComponent(1)).getUserObject()), "EvPN"));
            resetModel();
        }
    }                                          

    /**
     * Same as New GPN, except that the net is created with type "TB".
     */
    private void jMenuItem13ActionPerformed(java.awt.event.ActionEvent evt) {                                            
        if (((DefaultMutableTreeNode) jTree1.getSelectionPath().
                getPathComponent(1)).getUserObject() instanceof Project) {
            String n = JOptionPane.showInputDialog(this, "Petri net name:",
                    "New Petri net", JOptionPane.QUESTION_MESSAGE);
            if (n == null) {
                return;
            }
            if (n.length() == 0) {
                return;
            }
            ((Project) ((DefaultMutableTreeNode) jTree1.getSelectionPath().
                    getPathComponent(1)).getUserObject()).addPetriNet(
                    new PetriNetImpl(n, NameGenerator.getNewNetName((Project) ((DefaultMutableTreeNode) jTree1.getSelectionPath().
                    getPathComponent(1)).getUserObject()), "TB"));
            resetModel();
        }
    }                                           

    /**
     * Exports a PetriNetImpl to a PNG file; other item types are ignored, and nothing is written
     * if the save dialog is cancelled.
     */
    private void jMenuItem14ActionPerformed(java.awt.event.ActionEvent evt) {                                            
        if (((DefaultMutableTreeNode) jTree1.getSelectionPath().getPathComponent(2)).
                getUserObject() instanceof PetriNetImpl) {
            // The frame renders the net, and wrapping the image in an ImageIcon provides the width
            // and height used to size the output image.
            ImageIcon imgi = new ImageIcon(parent.convertToImage((IPetriNet) ((DefaultMutableTreeNode) jTree1.getSelectionPath().
                    getPathComponent(2)).getUserObject()));
            // TYPE_INT_RGB gives an image with no alpha channel, which is then written as an
            // opaque PNG.
            BufferedImage img = new BufferedImage(imgi.getIconWidth(), imgi.getIconHeight(), BufferedImage.TYPE_INT_RGB);
            img.getGraphics().setColor(Color.WHITE);
            img.getGraphics().fillRect(0, 0, imgi.getIconWidth(), imgi.getIconHeight());
            img.getGraphics().drawImage(imgi.getImage(), 0, 0, null);
            JFileChooser fc = new JFileChooser();
            fc.setFileFilter(new PNGFilter());
            fc.setCurrentDirectory(new File("./"));
            int choice = fc.showSaveDialog(null);
            if (choice == JFileChooser.APPROVE_OPTION) {
                try {
                    String path = fc.getSelectedFile().getAbsolutePath();
                    // The extension check ignores case: "net" becomes "net.png", while "Net.PNG"
                    // is kept unchanged.
                    File f = new File(path.toLowerCase().endsWith(".png") ? path : path + ".png");
                    ImageIO.write(img, "png", f);
                } catch (Exception e) {
                    // Any failure during writing is shown as a message, and returning skips the
                    // success message.
                    JOptionPane.showMessageDialog(null, "Petri net can not be exported: " + e.getMessage(), this.getName(), JOptionPane.ERROR_MESSAGE);
                    return;
                }
                JOptionPane.showMessageDialog(null, "Petri net has been exported successfully.", this.getName(), JOptionPane.INFORMATION_MESSAGE);
            }
        }
    }                                           

    /**
     * Selects the row nearest to the press point so that right clicks and menu actions act on the
     * row under the cursor rather than on an earlier selection.
     */
    private void jTree1MousePressed(java.awt.event.MouseEvent evt) {                                    
        int row = jTree1.getClosestRowForLocation(evt.getX(), evt.getY());
        jTree1.setSelectionRow(row);
    }                                   
    // Variables declaration                     
    private javax.swing.JMenuItem jMenuItem1;
    private javax.swing.JMenuItem jMenuItem10;
    private javax.swing.JMenuItem jMenuItem11;
    private javax.swing.JMenuItem jMenuItem12;
    private javax.swing.JMenuItem jMenuItem13;
    private javax.swing.JMenuItem jMenuItem14;
    private javax.swing.JMenuItem jMenuItem2;
    private javax.swing.JMenuItem jMenuItem3;
    private javax.swing.JMenuItem jMenuItem4;
    private javax.swing.JMenuItem jMenuItem5;
    private javax.swing.JMenuItem jMenuItem6;
    private javax.swing.JMenuItem jMenuItem7;
    private javax.swing.JMenuItem jMenuItem8;
    private javax.swing.JMenuItem jMenuItem9;
    private javax.swing.JPopupMenu jPopupMenu1;
    private javax.swing.JPopupMenu jPopupMenu2;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JSeparator jSeparator1;
    private javax.swing.JSeparator jSeparator2;
    private javax.swing.JSeparator jSeparator3;
    private javax.swing.JTree jTree1;
    // End of variables declaration                   

    private class MousePopupListener extends MouseAdapter {

        /**
         * Which mouse event counts as the popup trigger differs between platforms, so press, click
         * and release are all checked.
         */
        public void mousePressed(MouseEvent e) {
            checkPopup(e);
        }

        public void mouseClicked(MouseEvent e) {
            checkPopup(e);
        }

        public void mouseReleased(MouseEvent e) {
            checkPopup(e);
        }

        private void checkPopup(MouseEvent e) {
            // The menu is chosen from the current selection, which the press handler has already
            // moved to the row under the cursor.
            if (e.isPopupTrigger() && jTree1.getSelectionPath() != null) {
                // A path of length 2 is a project row under the hidden root, so the project menu
                // is shown.
                if (jTree1.getSelectionPath().getPathCount() == 2) {
                    jPopupMenu1.show(jTree1, e.getX(), e.getY());
                }
                // A path of length 3 is a net or file row, so the item menu is shown.
                if (jTree1.getSelectionPath().getPathCount() == 3) {
                    jPopupMenu2.show(jTree1, e.getX(), e.getY());
                }
            }
        }
    }

    /**
     * Simulate a click on an item of the project popup menu
     *
     * @param index index of menu item
     */
    public void SimulatePopupMenuClick(int index) {
        // An empty tree has no project to act on, so the click is not simulated.
        if (jTree1.getRowCount() <= 0) {
            return;
        }
        if (jTree1.getSelectionPath() == null) {
            // With the root hidden, row 0 is the first project, so the simulated action applies to
            // it when nothing was selected.
            jTree1.setSelectionRow(0);
        }
        // Only menu items are sub-elements, so indices run 0 to 9 over New file, New GPN, New
        // EvPN, New TB, Open file, Open PetriNet, Save project, Close project, Delete project and
        // Rename project; for example, index 7 closes the selected project.
        MenuElement[] element = jPopupMenu1.getSubElements();
        // An index past the last item is ignored.
        if (index < element.length) {
            JMenuItem item = (JMenuItem) element[index];
            // doClick fires the item's action listener exactly as a user click would, so the
            // handler acts on the current selection.
            item.doClick();
            item.setSelected(false);
        }
    }
}
