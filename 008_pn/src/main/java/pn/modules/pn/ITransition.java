/*
 * A vertex kind that adds nothing beyond the vertex accessors.
 */
package pn.modules.pn;

public interface ITransition extends IVertex {
}
