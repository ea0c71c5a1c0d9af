package gui.utils;

import java.awt.Image;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;

/**
 * Tab showing the image of a Petri net, scrolled if large, with a check box
 * to add the net to the project.
 */
public class ImagePanel extends javax.swing.JPanel {

    /** Creates new form ImagePanel; img may be null */
    public ImagePanel(Image img) {
        initComponents();
        if (img != null) {
            imageLabel.setIcon(new ImageIcon(img));
        }
    }

    public boolean isAddToProject() {
        return addToProject.isSelected();
    }

    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        addToProject = new javax.swing.JCheckBox();
        jScrollPane1 = new javax.swing.JScrollPane();
        imageLabel = new javax.swing.JLabel();

        addToProject.setText("Add Petri Net to project");

        jScrollPane1.setViewportView(imageLabel);

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(addToProject)
            .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 400, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(addToProject)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE))
        );
    }// </editor-fold>//GEN-END:initComponents

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JCheckBox addToProject;
    private javax.swing.JLabel imageLabel;
    private javax.swing.JScrollPane jScrollPane1;
    // End of variables declaration//GEN-END:variables
}
