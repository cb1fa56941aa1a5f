package ProcesadorDocumentos.XMLHelpers;

import java.util.Enumeration;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A block of the document; its items are its child elements, in document order.
 */
public class AttrContainer {

	private Element elemento;

	public AttrContainer(Element elemento) {
		this.elemento = elemento;
	}

	public Enumeration getItems() {
		Vector items = new Vector();
		for (Node n = elemento.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element) items.add(new ContainerItem((Element) n));
		return items.elements();
	}
}
