/*
 * Shows a Petri net converted into a B abstract machine in a Swing window and lets the user save
 * it as a plain-text .mch file. The constructor has BMachine build its header, variables,
 * invariant, definitions, initialisation and operations from the net. buildOutput then renders
 * them as an HTML definition list for a read-only pane, and save writes the same sections as B
 * text through a file chooser. Both paths read the shared machine and deadlock fields. When
 * deadlock is set, both add a progress condition after the invariant: each operation's guards are
 * joined with "&" and the operations are joined with "or", with hasMoreSelects deciding where an
 * "or" goes.
 */
package pn;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;

import pn.modules.pn.IPetriNet;

/**
 * GUI to show and save the transformed B-Machine.
 * 
 */
public class BFrame extends JFrame {
    
    /**
     * Top-left corner that centres the frame on the screen, computed once in the constructor.
     */
    int x, y;
    /**
     * Source net; its name becomes the default file name when saving.
     */
    IPetriNet pNet;
    /**
     * Built once in the constructor and then only read by buildOutput, save and hasMoreSelects.
     */
    BMachine machine;
    /**
     * Selects whether the invariant in both outputs is followed by the disjunction of operation
     * guards.
     */
    boolean deadlock;
    private JButton closeButton;
    private JScrollPane jScrollPane1;
    private JButton saveButton;
    private JLabel textLable;
    private JTextPane textPane;
    
    /**
     * Creates a new Frame to show the transformed net as B-Machine.
     * @param net The transformed PetriNet.
     */
    public BFrame(IPetriNet net, boolean func, boolean deadlock) {
        this.pNet = net;
        this.deadlock = deadlock;
        // Must run before anything else: it creates textPane, and its pack() call sets the size
        // that the centering below reads.
        initComponents();
        this.setTitle("B-AMN for " + net.getType() + ": " + net.getName());      
        Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
        final int w = this.getSize().width;
        final int h = this.getSize().height;
        // The frame is centred by halving the leftover screen space, so a 1920x1080 screen and a
        // 400x540 frame give x = 760 and y = 270.
        x = (dim.width - w) / 2;
        y = (dim.height - h) / 2;
        this.setLocation(x, y);
        // func and deadlock are passed to BMachine, and buildFromPN fills the lists that both
        // outputs iterate.
        machine = new BMachine(func, deadlock);
        machine.buildFromPN(net);
        textPane.setText(buildOutput(machine));
        // Moves the caret to the start so the pane opens scrolled to the machine header rather
        // than to its end.
        textPane.setCaretPosition(0);
    }
    
    /**
     * Builds a String to show in the field as B-Machine.
     * @param machine The BMachine to transform.
     * @return The complete B-Machine as HTML formated String.
     */
    private String buildOutput(BMachine machine) {
        // Each section heading is a <dt> and its content a <dd>; an empty <dt>&nbsp;</dt> serves
        // as a blank spacer line between sections.
        String output = "<html><dl>";
        output = output.concat("<dt>MACHINE "+machine.header+"</dt><dd>&nbsp;</dd>");
        // Variables
        output = output.concat("<dt>VARIABLES</dt><dd>");
        // last is the final variable without an "@" prefix, because "@" variables are skipped
        // below and the closing markup has to follow the last one actually printed.
        String last = null;
        for (String var : machine.variables)
            if (!var.startsWith("@")) last = var;
        for (String var : machine.variables) {
            // Variables prefixed with @ are listed separately
            if (var.startsWith("@")) {
                continue;
            }
            if (!var.equals(last)) {
                output = output.concat(var + ", ");
            } else {
                // With "@" variables present, a comma follows the last plain variable and they are
                // put in a second <dd>. For example, [p1, @f, p2] renders as "p1,
                // p2,</dd><dd>f</dd><dt>&nbsp;</dt>".
                if (getFuncVariables() == null) {
                    output = output.concat(var + "</dd><dt>&nbsp;</dt>");
                } else output = output.concat(var + "," + "</dd><dd>" + getFuncVariables());
            }
        }
        // Invariant
        output = output.concat("<dt>INVARIANT</dt><dd>");
        // The invariant, initialisation and operations lists must each be non-empty, since
        // get(size - 1) throws IndexOutOfBoundsException on an empty list.
        last = machine.invariant.get((machine.invariant.size() - 1));
        for (String inv : machine.invariant) {
            if (!deadlock) {
                if (!inv.equals(last)) {
                    output = output.concat(inv + "& ");
                } else {
                    output = output.concat(inv + "</dd><dt>&nbsp;</dt>");
                }
            } else {
                if (!inv.equals(last)) {
                    output = output.concat(inv + "& ");
                } else {
                    // For deadlock, the last conjunct gets a trailing "& ", followed by a
                    // parenthesised disjunction of each guarded operation's guards; operations
                    // without selects add nothing. For example, A with [a, b], B with none and C
                    // with [c] give "( (a & b) or (c) )".
                    output = output.concat(inv + "& " + "</dd><dd>( ");
                    // Get progress condition from $selects
                    for (Operation op : machine.operations) {
                        if (!op.getSelectList().isEmpty()) {
                            output = output.concat("(");
                            // The last guard of this operation closes its parenthesis, and is
                            // followed by " or " only when a later operation also has guards.
                            last = op.getSelectList().get((op.getSelectList().size() - 1));
                            for (String select : op.getSelectList()) {
                                if (!select.equals(last)) {
                                    output = output.concat(select + " & ");
                                } else {
                                    if (hasMoreSelects(op)) {
                                        output = output.concat(select + ") or ");
                                    } else {
                                        output = output.concat(select + ") ");
                                    }
                                }
                            }
                            
                        }
                    }
                    output = output.concat(")</dd><dt>&nbsp;</dt>");
                }
            }
        }
        // Definitions
        if (machine.definitions.size() != 0) {
            // The whole section, heading included, is left out when the machine has no
            // definitions.
            output = output.concat("<dt>DEFINITIONS</dt>");
            Definition lastDef = machine.definitions.get((machine.definitions.size() - 1));
            for (Definition def : machine.definitions) {
                if (!def.equals(lastDef)) {
                    // Definitions are separated by ";" except after the last, and "<" in a body is
                    // escaped as "&lt;" so the HTML pane shows it instead of reading it as a tag.
                    output = output.concat("<dd>" + def.getName() + " == " + def.getBody().replace("<", "&lt;") + ";</dd>");
                } else {
                    output = output.concat("<dd>" + def.getName() + " == " + def.getBody().replace("<", "&lt;") + "</dd>");
                }
            }
            output = output.concat("<dt>&nbsp;</dt>");  
        }
        // Initialisation
        output = output.concat("<dt>INITIALISATION</dt><dd>");
        // Initialisation substitutions are joined with the parallel operator "||".
        last = machine.initialisation.get((machine.initialisation.size() - 1));
        for (String init : machine.initialisation) {
            if (!init.equals(last)) {
                output = output.concat(init + " || ");
            } else {
                output = output.concat(init + "</dd><dt>&nbsp;</dt>");
            }
        }
        // Operations
        output = output.concat("<dt>OPERATIONS</dt>");
        // Each operation prints its name, then either "SELECT guards THEN" or "BEGIN", then its
        // substitutions joined with "||". A closing "END;" and a spacer follow, except after the
        // final operation, which gets plain "END".
        Operation lastOp = machine.operations.get((machine.operations.size() - 1));
        for (Operation op : machine.operations) {
            // Add operation name
            output = output.concat("<dd>" + op.getName() + " =</dd>");
            // Add $selects to output
            if (!op.getSelectList().isEmpty()) {
                output = output.concat("<dd>SELECT ");
                last = op.getSelectList().get((op.getSelectList().size() - 1));
                for (String select : op.getSelectList()) {
                    if (!select.equals(last)) {
                        output = output.concat(select + " & ");
                    } else {
                        output = output.concat(select + " THEN</dd>");
                    }
                }
            } else output = output.concat("<dd>BEGIN</dd> ");
            // Add $thens to output
            if (!op.getThenList().isEmpty()) {
                last = op.getThenList().get((op.getThenList().size() - 1));
                output = output.concat("<dd>");
                for (String then : op.getThenList()) {
                    if (!then.equals(last)) {
                        output = output.concat(then + " || ");
                    } else {
                        output = output.concat(then + "</dd>");
                        // The END line is written here, after the last substitution, so it is only
                        // emitted for operations whose then-list is non-empty.
                        if (!op.equals(lastOp)) {
                            output = output.concat("<dd>END;</dd>");
                            output = output.concat("<dt>&nbsp;</dt>");
                        } else output = output.concat("<dd>END</dd>");
                    }
                    
                }
            }           
        }
        // End of machine
        output = output.concat("<dt>END</dt></dl></html>");
        return output;
    }
    
    /**
     * Checks if any operation following the given one has $selects, for adding a logical or.
     * @param op Operation to check.
     * @return True if a later operation has one or more $selects, false else.
     */
    private boolean hasMoreSelects(Operation op) {
        boolean moreSelects = false;
        boolean wasThisOper = false;
        // Scans the whole list in order; once op has been passed (matched with equals), any later
        // operation with a non-empty select list sets the result. In the A/B/C example, A returns
        // true and C returns false.
        for (Operation oper : machine.operations) {
            if (wasThisOper) {
                if (!oper.getSelectList().isEmpty()) {
                    moreSelects = true;
                }
            }
            if (oper.equals(op)) wasThisOper = true;
        }        
        return moreSelects;
    }
    
    /**
     * Gets all variables that are marked by a @ in the front.
     * If no such variables exist, null is returned.
     * @return A String for output in GUI of all these variables, or null if none exist.
     */
    private String getFuncVariables() {
        String variables = "";
        // Collects the "@"-marked variables with the prefix removed, in machine order.
        ArrayList<String> funcVars = new ArrayList<String>() {
        };
        // collect variables to print
        for (String var : machine.variables) {
            if (var.startsWith("@")) {
                funcVars.add(var.substring(1));
            }
        }
        if (!funcVars.isEmpty()) {
            // The last name gets the markup that closes the <dd> and adds a spacer, matching the
            // format buildOutput expects after the plain variables.
            String last = funcVars.get(funcVars.size() - 1);
            for (String var : funcVars) {
                if (!var.equals(last)) {
                    variables = variables.concat(var + ", ");
                } else variables = variables.concat(var + "</dd><dt>&nbsp;</dt>");
            }
            return variables;
        }
        return null;
    }
    
    private void save() {
        FileWriter writer = null;
        try {
            // The chooser opens in the working directory with "<net name>.mch" preselected.
            final JFileChooser fc = new JFileChooser();
            File file = new File(pNet.getName() + ".mch");
            fc.setCurrentDirectory(new File("./"));
            fc.setSelectedFile(file);

            int result = fc.showSaveDialog(null);
            // Cancelling or closing the dialog returns without writing anything and leaves the
            // status label unchanged.
            if (result != JFileChooser.APPROVE_OPTION) {
                return;
            }
            String fname = fc.getSelectedFile().getAbsolutePath();

            // FileWriter uses the platform default charset and replaces an existing file at that
            // path.
            writer = new FileWriter(fname);
            // PrintWriter does not throw on write errors, so checkError after close is what turns
            // a failed write into the IOException handled below.
            PrintWriter printWriter = new PrintWriter(writer);
            printWriter.println("/* This B-Machine was generated from PNTool2 by the PNtoBAMN plugin */");
            printWriter.println();
            printWriter.println("MACHINE " + machine.header);
            printWriter.println();
            // Variables
            printWriter.println("VARIABLES");
            // Unlike the HTML view, all variables go on one comma-separated line, with the "@"
            // prefix stripped from marked ones.
            String last = machine.variables.get((machine.variables.size() - 1));
            String output = "";
            for (String var : machine.variables) {
                if (!var.equals(last)) {
                    if (var.startsWith("@")) {
                        var = var.substring(1);
                    }
                    output = output.concat(var + ", ");

                } else {
                    if (var.startsWith("@")) {
                        var = var.substring(1);
                    }
                    output = output.concat(var);
                }
            }
            printWriter.println(output);
            printWriter.println();
            // Invariant
            printWriter.println("INVARIANT");
            last = machine.invariant.get((machine.invariant.size() - 1));
            output = "";
            for (String inv : machine.invariant) {
                if (!deadlock) {
                    if (!inv.equals(last)) {
                        // Any "&lt" in invariant text is replaced by "<" for the plain-text file,
                        // and the same is done for guards further down.
                        inv = inv.replace("&lt", "<");
                        output = output.concat(inv + " & ");
                    } else {
                        inv = inv.replace("&lt", "<");
                        output = output.concat(inv);
                    }
                } else {
                    if (!inv.equals(last)) {
                        inv = inv.replace("&lt", "<");
                        output = output.concat(inv + "& ");
                    } else {
                        inv = inv.replace("&lt", "<");
                        // In deadlock mode the conjunction line is printed here, ending in "&",
                        // and output is reset to collect the progress disjunction, which is
                        // printed after the loop.
                        output = output.concat(inv + "&");
                        printWriter.println(output);
                        output = "( ";
                        // Get progress condition from $selects
                        Operation lastOp = machine.operations.get((machine.operations.size() - 1));
                        for (Operation op : machine.operations) {
                            if (!op.getSelectList().isEmpty()) {
                                // Builds the same "( (a & b) or (c) )" shape as the HTML view,
                                // using hasMoreSelects to place each "or".
                                output = output.concat("(");
                                last = op.getSelectList().get((op.getSelectList().size() - 1));
                                for (String select : op.getSelectList()) {
                                    if (!select.equals(last)) {
                                        output = output.concat(select + " & ");
                                    } else {
                                        if (hasMoreSelects(op)) {
                                            output = output.concat(select + ") or ");
                                        } else {
                                            output = output.concat(select + ") ");
                                        }
                                    }
                                }
                                
                            }
                        }
                        output = output.concat(")").replace("&lt", "<");
                    }
                }
            }
            printWriter.println(output);
            printWriter.println();
            // Definitions
            if (machine.definitions.size() != 0) {
                Definition lastDef = machine.definitions.get((machine.definitions.size() - 1));
                printWriter.println("DEFINITIONS");
                for (Definition def : machine.definitions) {
                    if (!def.equals(lastDef)) {
                        // Definition bodies are written as they are, without the "<" escaping the
                        // HTML view needs.
                        printWriter.println(def.getName() + " == " + def.getBody() + ";");
                    } else {
                        printWriter.println(def.getName() + " == " + def.getBody());
                    }
                }
                printWriter.println();  
            }
            // Initialisation
            printWriter.println("INITIALISATION");
            output = "";
            last = machine.initialisation.get((machine.initialisation.size() - 1));
            for (String init : machine.initialisation) {
                if (!init.equals(last)) {
                    output = output.concat(init + " || ");
                } else {
                    output = output.concat(init);
                }
            }
            printWriter.println(output);
            printWriter.println();
            // Operations
            printWriter.println("OPERATIONS");
            Operation lastOp = machine.operations.get((machine.operations.size() - 1));
            for (Operation op : machine.operations) {
                // Add operation name
                printWriter.println(op.getName() + " =");
                // Add $selects to output
                if (!op.getSelectList().isEmpty()) {
                    // print rather than println keeps the guards on the same line as SELECT; the
                    // line ends with "THEN".
                    printWriter.print("SELECT ");
                    last = op.getSelectList().get((op.getSelectList().size() - 1));
                    output = "";
                    for (String select : op.getSelectList()) {
                        if (!select.equals(last)) {
                            select = select.replace("&lt", "<");
                            output = output.concat(select + " & ");
                        } else {
                            select = select.replace("&lt", "<");
                            output = output.concat(select + " THEN");
                        }
                    }
                    printWriter.println(output);
                } else printWriter.println("BEGIN");
                // Add $thens to output
                if (!op.getThenList().isEmpty()) {
                    last = op.getThenList().get((op.getThenList().size() - 1));
                    for (String then : op.getThenList()) {
                        if (!then.equals(last)) {
                            // Substitutions stay on one line joined by "||"; the last one ends the
                            // line and is followed by "END;" and a blank line, or by "END" for the
                            // final operation.
                            printWriter.print(then + " || ");
                        } else {
                            printWriter.println(then);
                            if (!op.equals(lastOp)) {
                                printWriter.println("END;");
                                printWriter.println();
                            } else printWriter.println("END");
                        }
                        
                    }
                }
                
            }
            // Closes the machine itself after the last operation.
            printWriter.println("END");
            printWriter.close();
            if (printWriter.checkError())
                throw new IOException("Writing " + fname + " failed");
            textLable.setHorizontalTextPosition(SwingConstants.CENTER);
            textLable.setText("Saved successfully!");
        } catch (IOException ex) {
            // The error is logged and the user sees "Saving failed!" in the status label.
            Logger.getLogger(BFrame.class.getName()).log(Level.SEVERE, null, ex);
            textLable.setText("Saving failed!");
        }
        
    }
    
    private void initComponents() {//GEN-BEGIN:initComponents
        jScrollPane1 = new JScrollPane();
        textPane = new JTextPane();
        saveButton = new JButton();
        closeButton = new JButton();
        textLable = new JLabel();

        // Closing the window disposes only this frame, not the whole application.
        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        setMinimumSize(new Dimension(280, 420));
        // HTML content type is what makes the markup from buildOutput render as a formatted list.
        textPane.setContentType("text/html");
        textPane.setEditable(false);
        textPane.setForeground(new Color(0, 51, 204));
        // Autoscrolling is turned off; the constructor resets the caret so the view starts at the
        // top.
        textPane.setAutoscrolls(false);
        jScrollPane1.setViewportView(textPane);

        saveButton.setText("Save");
        saveButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                saveButtonActionPerformed(evt);
            }
        });

        closeButton.setText("Close");
        closeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                closeButtonActionPerformed(evt);
            }
        });

        // The label between the two buttons shows the save result.
        textLable.setHorizontalAlignment(SwingConstants.CENTER);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // The label between the fixed-width Save button and the Close button stretches
        // horizontally, and the scroll pane takes the full width above them.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(saveButton, GroupLayout.PREFERRED_SIZE, 68, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(textLable, GroupLayout.DEFAULT_SIZE, 197, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(closeButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
            .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 363, Short.MAX_VALUE)
        );
        // Only the scroll pane grows vertically; the button row keeps its preferred height at the
        // bottom.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 486, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                    .addComponent(saveButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(closeButton)
                    .addComponent(textLable, GroupLayout.PREFERRED_SIZE, 19, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );
        // Sizes the frame from its components' preferred sizes, giving the dimensions the
        // constructor uses for centering.
        pack();
    }//GEN-END:initComponents

    private void closeButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_closeButtonActionPerformed
        // Frees this window's resources; the machine is not kept anywhere else by this class.
        dispose();
    }//GEN-LAST:event_closeButtonActionPerformed

    private void saveButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_saveButtonActionPerformed
        // Runs on the event dispatch thread, so the file chooser is shown modally and the label is
        // updated there as well.
        save();
    }//GEN-LAST:event_saveButtonActionPerformed
    
}
