package pn.logic;

import java.io.Serializable;

// Enumeration for Interpreted Petri Net types.
public enum PNType implements Serializable {

	GPN,
	TB,
	EvPN,
	CPN;
}
