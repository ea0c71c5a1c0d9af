/*
 * Draws each project tree row with the default look, then uses a bold font when the row's node
 * holds the main project and a plain one otherwise.
 */
package pn.project;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Renderer of the project tree, shows the main project in bold
 *
 */
public class ProjectTreeRenderer extends DefaultTreeCellRenderer {

    /**
     * Null makes every row plain.
     */
    private Project mainProject;

    public void setMainProject(Project p) {
        mainProject = p;
    }

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel,
            boolean expanded, boolean leaf, int row, boolean hasFocus) {
        super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
        boolean main = mainProject != null && ((DefaultMutableTreeNode) value).getUserObject() == mainProject;
        // Plain must be set explicitly because this one component is reused for every row and
        // would otherwise keep a bold font.
        setFont(tree.getFont().deriveFont(main ? Font.BOLD : Font.PLAIN));
        return this;
    }
}
