/*
 * Turns an infix text expression over numbers and net places into an evaluation tree.
 * parse(String) tokenizes the text with the regular expressions below, bracketize wraps each
 * operator's operands in parentheses, and the recursive parse splits each token list at its
 * depth-zero operator into one node with two sons. Identifiers are resolved against pn, and
 * max(...) becomes a node with one son per argument. calculate and calculateIntervals read the
 * tree that only parse(String) sets, so parse(String) must run first.
 */
package pn.util.translator;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JOptionPane;

import pn.logic.IPNLPlace;
import pn.logic.IPNLTransition;
import pn.logic.IPNLVertex;
import pn.logic.PNLPetriNet;
import pn.util.translator.tree.Tree;
import pn.util.translator.tree.TreeConstant;
import pn.util.translator.tree.TreeFunctionDiv;
import pn.util.translator.tree.TreeFunctionMax;
import pn.util.translator.tree.TreeFunctionMinus;
import pn.util.translator.tree.TreeFunctionMod;
import pn.util.translator.tree.TreeFunctionMul;
import pn.util.translator.tree.TreeFunctionPlus;
import pn.util.translator.tree.TreePredicateAnd;
import pn.util.translator.tree.TreePredicateEQ;
import pn.util.translator.tree.TreePredicateGE;
import pn.util.translator.tree.TreePredicateGT;
import pn.util.translator.tree.TreePredicateLE;
import pn.util.translator.tree.TreePredicateLT;
import pn.util.translator.tree.TreePredicateNE;
import pn.util.translator.tree.TreePredicateOr;
import pn.util.translator.tree.TreePredicateXor;
import pn.util.translator.tree.TreeVariable;

public class Grammar {

	/**
	 * After a syntax error this is a bare Tree, which evaluates to 0 and to an empty interval
	 * list.
	 */
	protected Tree tree;
	protected PNLPetriNet pn;
	/**
	 * The minus belongs to the number only at the start or right after -, +, *, / or an opening
	 * parenthesis, so 3-2 gives 3, -, 2 while 3*-2 gives 3, *, -2.
	 */
	protected final String REGEX_NUMERIC = "(((?<=[-+*/(])|(?<=^))-)?\\d+(\\.\\d+)?";
	protected final String REGEX_VARIABLE = "[a-zA-Z][a-zA-Z0-9]*";
	protected final String REGEX_OPERATION = "((>=)|(<=)|(!=)|(==)|[-*/+%|&^<>=]|(max)|(,))";
	protected final String REGEX_PARANTHESIS = "[()]";
	
	public Grammar(pn.evpn.logic.PNLPetriNet petriNet) {
		this.pn = petriNet;
	}
	
	public Grammar(pn.tb.logic.PNLPetriNet petriNet) {
		this.pn = petriNet;
	}

	public void parse(String input) {
		
		// Alternatives are tried in this order, so max is read as an operation token, not an
		// identifier; find skips any character that no alternative matches.
		Pattern p = Pattern.compile(REGEX_NUMERIC + "|" + REGEX_OPERATION + "|" + REGEX_VARIABLE + "|" + REGEX_PARANTHESIS);
		
		String expression = input.replaceAll("\\s","");
		Matcher m = p.matcher(expression);

		ArrayList<String> parts = new ArrayList<String>();
		
		while (m.find()) {
			parts.add(m.group());
		}
		
		// Example: a*b+c becomes ( ( a ) * ( b ) ) + ( c ), so every level holds one depth-zero
		// operator.
		parts = bracketize(parts);
		
		tree = new Tree(null);
		
		// Any exception from the recursive parse, including index errors on malformed lists,
		// leaves tree at the bare root set above.
		try {
			tree = parse(parts, tree);
		}
		catch (Exception e) {
			JOptionPane.showMessageDialog(null, "Syntax error in expression: " + input, "Syntax error!", JOptionPane.ERROR_MESSAGE);
			System.out.println("error onGrammar.parse: " + e.toString());
		}
	}
	
	// wraps the operands of every operator in parentheses, one operator kind per pass
	protected ArrayList<String> bracketize(ArrayList<String> parts) {
		ArrayList<String> ret = new ArrayList<String>();
		int i, j, k, z;
		
		for (i = 0; i < parts.size(); i++)
			ret.add(parts.get(i));
		
		// Each wrap reaches out to the nearest unmatched parenthesis or depth-zero comma, so
		// operators of earlier passes end up outermost: a+b*c first becomes (a)+(b*c), and the *
		// pass then wraps b and c.
		for (k = 0; k < 15; k++) {
			// Going right to left makes equal operators left-associative: a-b-c ends as
			// ((a)-(b))-(c).
			for (i = ret.size() - 1; i >= 0; i--) {
				if ( 
					(ret.get(i).equals("+") && k == 0) ||
					(ret.get(i).equals("-") && k == 1) ||
					(ret.get(i).equals("*") && k == 2) ||
					(ret.get(i).equals("/") && k == 3) ||
					(ret.get(i).equals("%") && k == 4) ||
					(ret.get(i).equals("&") && k == 5) ||
					(ret.get(i).equals("|") && k == 6) ||
					(ret.get(i).equals("^") && k == 7) ||
					(ret.get(i).equals("<") && k == 8) ||
					(ret.get(i).equals(">") && k == 9) ||
					(ret.get(i).equals("==") && k == 10) ||
					(ret.get(i).equals("<=") && k == 11) ||
					(ret.get(i).equals(">=") && k == 12) ||
					(ret.get(i).equals("!=") && k == 13)) {
					// Puts ) before and ( after the operator, so a + b becomes a ) + ( b, with the
					// right operand starting at i+3.
					ret.add(i,")");
					ret.add(i+2,"(");
					z = 0;
					// Closes the right operand at the first unmatched ) or depth-zero comma, or at
					// the end of the list.
					for (j = i+3; j < ret.size(); j++) {	
						if (ret.get(j).equals("("))	z++;
						if (ret.get(j).equals(")"))	z--;
						if (z < 0 || (z == 0 && ret.get(j).equals(","))) {
							ret.add(j,")");
							break;
						}
						if (j == ret.size()-1) {
							ret.add(")");
							break;
						}
					}
					z = 0;
					// Opens the left operand just after the first unmatched ( or depth-zero comma,
					// or at the start, giving ( a ) + ( b ).
					for (j = i-1; j >= 0 ; j--) {	
						if (ret.get(j).equals(")"))	z++;
						if (ret.get(j).equals("("))	z--;
						if (z < 0 || (z == 0 && ret.get(j).equals(","))) {
							ret.add(j + 1,"(");
							break;
						}
						if (j == 0) {
							ret.add(j,"(");
							break;
						}
					}
				}
				if (ret.get(i).equals("max")) {
					
				}
			}	
		}
		
		return ret;
	}
	
	/**
	 * t is a placeholder that only carries the parent link; the node returned replaces it in the
	 * parent's son list.
	 */
	protected Tree parse(ArrayList<String> parts, Tree t) throws Exception {
		
		int z = 0;
		for (int i = 0; i < parts.size(); i++) {
			if (parts.get(i).equals("("))
				z++;
			if (parts.get(i).equals(")"))
				z--;
			
			// No depth-zero operator came before the last token closed the depth, so the whole
			// list is one group: ( a ) is stripped to a and parsed again.
			if (z==0 && i == parts.size()-1 && parts.size() > 1) {
				ArrayList<String> tmp = new ArrayList<String>();
				List<String> lTmp = parts.subList(1, parts.size()-1);
				for (int idx = 0; idx < lTmp.size(); idx++)
					tmp.add(lTmp.get(idx));
				return parse(tmp, t);
			}
			
			if (z == 0) {
				
				Pattern p1 = Pattern.compile(REGEX_NUMERIC);
				Pattern p2 = Pattern.compile(REGEX_VARIABLE);
				Pattern p3 = Pattern.compile(REGEX_OPERATION);
				
				Matcher m1 = p1.matcher(parts.get(i));
				Matcher m2 = p2.matcher(parts.get(i));
				Matcher m3 = p3.matcher(parts.get(i));
				
				// Each operator node takes the placeholder's parent, and the placeholder is
				// dropped.
				if (parts.get(i).equals("+")) {
					t = new TreeFunctionPlus(t.getParent());
				}
				else
					if (parts.get(i).equals("-")) {
						t = new TreeFunctionMinus(t.getParent());
					}
					else
						if (parts.get(i).equals("*")) {
							t = new TreeFunctionMul(t.getParent());
						}
						else
							if (parts.get(i).equals("/")) {
								t = new TreeFunctionDiv(t.getParent());
							}
							else
								if (parts.get(i).equals("%")) {
									t = new TreeFunctionMod(t.getParent());
								}
								else
									if (parts.get(i).equals("&")) {
										t = new TreePredicateAnd(t.getParent());
									}
									else
										if (parts.get(i).equals("|")) {
											t = new TreePredicateOr(t.getParent());
										}
										else
											if (parts.get(i).equals("^")) {
												t = new TreePredicateXor(t.getParent());
											}
											else
												if (parts.get(i).equals("<")) {
													t = new TreePredicateLT(t.getParent());
												}
												else
													if (parts.get(i).equals(">")) {
														t = new TreePredicateGT(t.getParent());
													}
													else
														if (parts.get(i).equals("==")) {
															t = new TreePredicateEQ(t.getParent());
														}
														else
															if (parts.get(i).equals("<=")) {
																t = new TreePredicateLE(t.getParent());
															}
															else
																if (parts.get(i).equals(">=")) {
																	t = new TreePredicateGE(t.getParent());
																}
																else
																	if (parts.get(i).equals("!=")) {
																		t = new TreePredicateNE(t.getParent());
																	}
																	else {
																		if (m1.matches()) {
																			// Double.valueOf accepts the signed form, so the
																			// token -2.5 becomes the constant -2.5.
																			double value = Double.valueOf(parts.get(i));
																			return new TreeConstant(t.getParent(), value);
																		}
																		else
																			if (m2.matches() && !m3.matches()) {
																				// The identifier must name a vertex of the net that
																				// is not a transition; any other vertex is cast to a
																				// place.
																				IPNLVertex v = pn.getVertexById(parts.get(i));
																				if (v == null) {
																					throw(new Exception("Syntax error: unknown variable"));
																				}
																				if (v instanceof IPNLTransition) {
																					throw(new Exception("Syntax error: variable is transition"));
																				}
																				return new TreeVariable(t.getParent(), (IPNLPlace)v);
																			}																	
																			else {
																				if (parts.get(i).equals("max")) {
																					// The last token is taken as the call's closing
																					// parenthesis, so the call must fill the list, as it
																					// does once bracketize has wrapped it as an operand.
																					t = new TreeFunctionMax(t.getParent());
																					
																					// lastpos starts at the opening parenthesis and
																					// moves to each argument comma; the tokens after it
																					// up to the next comma form one argument, so
																					// max(a,b,c) gets three sons.
																					int lastpos = i + 1;
																					int zMax = 0;
																					for (int j = i + 1; j < parts.size(); j++) {
																						if (parts.get(j).equals("("))	zMax++;
																						if (parts.get(j).equals(")"))	zMax--;
																						// only the commas of this max, not of a max inside it
																						if (parts.get(j).equals(",") && zMax == 1) {
																							Tree t2 = new Tree(t);
																							ArrayList<String> tmp = new ArrayList<String>();
																							List<String> lTmp = parts.subList(lastpos + 1, j);
																							lastpos = j;
																							for (int idx = 0; idx < lTmp.size(); idx++)
																								tmp.add(lTmp.get(idx));
																							t.addSon(parse(tmp, t2));
																						}
																					}
																					Tree t2 = new Tree(t);
																					ArrayList<String> tmp = new ArrayList<String>();
																					List<String> lTmp = parts.subList(lastpos + 1, parts.size() - 1);
																					for (int idx = 0; idx < lTmp.size(); idx++)
																						tmp.add(lTmp.get(idx));
																					t.addSon(parse(tmp, t2));
																					
																					return t;																				
																				}
																				// Other depth-zero tokens, such as the closing
																				// parenthesis of a group, are skipped while the scan
																				// looks on for an operator.
																				continue;
																			}
																	}
				// split at the top-level operator into left and right operand
				
					Tree t2 = new Tree(t);
				
					// For ( a ) + ( b ) the left list is ( a ) and the right list ( b ), each
					// stripped of its parentheses when parsed.
					ArrayList<String> tmp = new ArrayList<String>();
					List<String> lTmp = parts.subList(0, i);
					for (int idx = 0; idx < lTmp.size(); idx++)
						tmp.add(lTmp.get(idx));
					t.addSon(parse(tmp, t2));
					
				
					t2 = new Tree(t);	
				
					tmp = new ArrayList<String>();
					lTmp = parts.subList(i + 1, parts.size());
					for (int idx = 0; idx < lTmp.size(); idx++)
						tmp.add(lTmp.get(idx));
					t.addSon(parse(tmp, t2));
					
					return t;				
			}
			
		}
		// Reached when nothing in the list settles it, for example the empty list from blank input
		// or from ().
		throw(new Exception("Syntax error: function string contains illegal characters"));
		
	}
	
	public double calculate() {
		return (tree.getValue());
	}
	
	/**
	 * Returns the [low, high] pairs the tree computes; after a failed parse the list is empty.
	 */
	public ArrayList<double[]> calculateIntervals() {
		return (tree.getIntervalValue());
	}
	
}
