package ProcesadorDocumentos.XMLHelpers;

import java.util.Properties;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * One element of a block: its attributes and its own child blocks.
 */
public class ContainerItem {

	private Element elemento;

	public ContainerItem(Element elemento) {
		this.elemento = elemento;
	}

	public Properties getAttributes() {
		Properties prop = new Properties();
		NamedNodeMap atributos = elemento.getAttributes();
		for (int i = 0; i < atributos.getLength(); i++)
			prop.put(atributos.item(i).getNodeName(), atributos.item(i).getNodeValue());
		return prop;
	}

	/** The first child element with that name, or null when there is none. */
	public AttrContainer getContainer(String nombre) {
		for (Node n = elemento.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element && n.getNodeName().equals(nombre)) return new AttrContainer((Element) n);
		return null;
	}
}
