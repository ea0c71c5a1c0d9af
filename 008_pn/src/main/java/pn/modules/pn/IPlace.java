/*
 * A vertex that also reports its token count.
 */
package pn.modules.pn;

public interface IPlace extends IVertex {
    public int getTokens();
}
