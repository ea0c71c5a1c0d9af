/*
 * Host callbacks a module uses to return a net, request nets, or render one as an image.
 */
package pn.modules;

import java.awt.Image;
import java.util.ArrayList;

import pn.modules.pn.IPetriNet;

public interface IResponseListener {

    public void respond(IPetriNet pn);

    public ArrayList<IPetriNet> requestPetriNets();

    public Image convertToImage(IPetriNet pn);
}
