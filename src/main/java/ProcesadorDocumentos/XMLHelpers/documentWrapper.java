/*
 * Parses the XML file at the given path once, in the constructor, and answers later questions from
 * its root element. Attributes come straight from the root; child blocks come through a
 * ContainerItem wrapped around it.
 */
package ProcesadorDocumentos.XMLHelpers;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;

/**
 * Reads one saved XML document and gives access to its root's attributes and child blocks.
 */
public class documentWrapper {

	private Element raiz;
	private ContainerItem item;

	public documentWrapper(String archivo) throws Exception {
		// A missing or malformed file makes the constructor throw.
		raiz = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(archivo).getDocumentElement();
		item = new ContainerItem(raiz);
	}

	public boolean existAttribute(String nombre) {
		return raiz.hasAttribute(nombre);
	}

	/**
	 * An absent attribute reads the same as an empty one; existAttribute tells the two apart.
	 */
	public String getAttribute(String nombre) {
		return raiz.getAttribute(nombre);
	}

	public boolean existContainer(String nombre) {
		return item.getContainer(nombre) != null;
	}

	public AttrContainer getContainer(String nombre) {
		return item.getContainer(nombre);
	}
}
