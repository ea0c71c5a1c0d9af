/*
 * A graph vertex drawn as a Piccolo node. It owns four Handle children that act as connection
 * ports on its left, top, right and bottom, plus name, comment and advanced text children, and it
 * keeps a list of attached edges. The constructor adds the handles first and in that order. Both
 * setHandles and getClosestPort depend on that order to tell the handles apart. The advanced
 * text's visibility is switched separately from the other texts.
 */
package pn.gui;

import edu.umd.cs.piccolo.PNode;

import java.awt.Color;
import java.util.ArrayList;

public class PNGUIVertex extends PNode
{
	protected PNGUIText name; // name of PN vertex - basic text (in GUI)
	protected PNGUIText comment; // additional text info - basic text (in GUI)
	protected boolean showTexts; // primary texts display flag
	protected boolean selected; //is vertex selected
	protected Color customColor;
	protected boolean showAdvTexts; // additional texts display flag
	protected PNGUIText advText; //advanced text
	
	/**
	 * Edges are only stored here and never read by the vertex itself; the same edge may be added
	 * twice.
	 */
	private ArrayList<PNGUIEdge> edges = new ArrayList<PNGUIEdge>();
	
	public Color getColor(){return customColor;}
	public void setColor(Color c) {customColor = c;}
	
	public double getX(){return this.getGlobalBounds().getX();}
	public double getY(){return this.getGlobalBounds().getY();}
	
	public void setAdvancedTexts(String text){this.advText.setText(text); this.advText.repaint();}
	public void showAdvancedTexts(){showAdvTexts = true; this.advText.setVisible(true);}
	public void hideAdvancedTexts(){showAdvTexts = false; this.advText.setVisible(false);}
	/**
	 * Makes every PNGUIText child except advText visible, so name and comment together; advText
	 * has its own show and hide methods.
	 */
	public void showTexts(){
		showTexts = true;
		for (int i = 0; i < this.getChildrenCount(); i++){
			if (this.getChild(i) instanceof PNGUIText && !this.getChild(i).equals(advText)){	
				this.getChild(i).setVisible(true);
			}
		}
	}
	public void hideTexts(){
		showTexts = false;  
		for (int i = 0; i < this.getChildrenCount(); i++){
			if (this.getChild(i) instanceof PNGUIText && !this.getChild(i).equals(advText)){
				this.getChild(i).setVisible(false);
			}	
		}
	}
	
	/**
	 * Places the name 20 units left of and 20 below the vertex's global top-left corner;
	 * setNamePosition then puts advText 20 below the name.
	 */
	public void refreshTexts(){
		setName(name.getText());
		setNamePosition((float)this.getGlobalBounds().getX() - 20, (float)this.getGlobalBounds().getY() + 20);
	}
	
	public String getName(){
			if (this.name != null) return this.name.getText();
			else return null;
	}
	
	public void setName(String text){
		name.setText(text); 
		name.repaint();}

	public int getNamePositionX(){return (int)this.name.getGlobalBounds().getX();}
	public int getNamePositionY(){return (int)this.name.getGlobalBounds().getY();}
	
	/**
	 * The offset is reset so x and y become the final position. For example, x=80 and y=120 give
	 * the name box at (80,120) and advText at (80,140), each 100 by 30.
	 */
	public void setNamePosition(double x, double y){
		this.name.setOffset(0, 0);
		this.name.setBounds(x, y, 100, 30);
		this.advText.setBounds(x, y + 20, 100, 30);
	}
	/**
	 * Each loop skips to the next Handle child, and i++ steps past the one just placed. This needs
	 * four Handle children, or getChild runs past the end.
	 */
	protected void setHandles(){
		int i = 0; 
		while (! (this.getChild(i) instanceof Handle)) i++;
		((Handle)this.getChild(i++)).setBounds(this.getGlobalBounds().getMinX(), this.getGlobalBounds().getCenterY());
			
		while (! (this.getChild(i) instanceof Handle)) i++;
		((Handle)this.getChild(i++)).setBounds(this.getGlobalBounds().getCenterX(), this.getGlobalBounds().getMinY());
		
		while (! (this.getChild(i) instanceof Handle)) i++;
		((Handle)this.getChild(i++)).setBounds(this.getGlobalBounds().getMaxX(), this.getGlobalBounds().getCenterY());
		
		while (! (this.getChild(i) instanceof Handle)) i++;
		((Handle)this.getChild(i)).setBounds(this.getGlobalBounds().getCenterX(), this.getGlobalBounds().getMaxY());

	}
	
	public double[] getClosestPort(double x, double y)
	{
		ArrayList<double[]> hl = new ArrayList<double[]>();
		
		// Angle of the vector from (x,y) to the centre. A point to the right gives π and picks
		// index 2 (right). A point to the left gives 0 (left), one above gives π/2 (top), and one
		// below gives -π/2 (bottom).
		double angle = Math.atan2( this.getGlobalBounds().getCenterY() - y, this.getGlobalBounds().getCenterX() - x);
        
		
		// Handle centres are collected in child order, so indices 0 to 3 mean left, top, right and
		// bottom.
		for( int i = 0; i < this.getChildrenCount(); i++ ){
			if( this.getChild(i) instanceof Handle )
				 hl.add( new double[] { this.getChild(i).getGlobalBounds().getCenterX(), this.getChild(i).getGlobalBounds().getCenterY() }); 
		}
		
		// pick the handle (left, top, right, bottom) on the side facing (x, y)
		double[] p0;
		
		// Angles below -3π/4 wrap around to the right side, like the final else.
		if( angle < -3*Math.PI/4 ){
			p0 = hl.get(2);
		}
		else if( angle < -Math.PI/4 ){
			p0 = hl.get(3);
		}
		else if( angle < Math.PI/4 ){
			p0 = hl.get(0);
		}
		else if( angle < 3*Math.PI/4 ){
			p0 = hl.get(1);
		}
		else{ p0 = hl.get(2); }
		
		return p0;	
	}
	
	public void setSelected(boolean b){
		this.selected = b;
	}
	public boolean isSelected(){return this.selected;}
	
	public void addEdge(PNGUIEdge e){
		edges.add(e);
	}
	public int getEdgesCount(){
		return edges.size();
	}
	public PNGUIEdge getEdge(int index){
		return edges.get(index);
	}
	public void removeEdge(PNGUIEdge e)
	{
		edges.remove(e);
	}
	public void removeEdge(int index)
	{
		edges.remove(index);
	}
	public PNGUIText getBasicText(){return this.name;} // name
	public PNGUIText getAdvancedText(){return this.advText;}
	
	public PNGUIVertex()
	{
		this.selected = false;
		
		// The bounds are still empty here, so the handles start at the same point until setHandles
		// moves them.
		this.addChild(new Handle( (float)this.getGlobalBounds().getMinX(), (float)this.getGlobalBounds().getCenterY() ));
		this.addChild(new Handle( (float)this.getGlobalBounds().getCenterX(), (float)this.getGlobalBounds().getMinY() ));
		this.addChild(new Handle( (float)this.getGlobalBounds().getMaxX(), (float)this.getGlobalBounds().getCenterY() ));
		this.addChild(new Handle( (float)this.getGlobalBounds().getCenterX(), (float)this.getGlobalBounds().getMaxY() ));
		name = new PNGUIText(this);
		name.setBounds(this.getGlobalBounds());
		this.addChild(this.name);
		comment = new PNGUIText(this);
		comment.setBounds(this.getGlobalBounds());
		this.addChild(this.comment);
		showTexts = true;
		showAdvTexts = true;
		// Unlike name and comment, advText gets no bounds until setNamePosition is called.
		advText = new PNGUIText(this);
		this.addChild(this.advText);
	}
}
