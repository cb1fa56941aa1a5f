/*
 * JAXB binding for a root element named Documento, with fields mapped directly because of FIELD
 * access: two attributes and one child element's text, each exposed only through a getter.
 */
package aereo.emisor.schema;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The emisor of conf/emisor.xml: its id and id type, and an optional observación.
 */
@XmlRootElement(name = "Documento")
@XmlAccessorType(XmlAccessType.FIELD)
public class Documento {

	@XmlAttribute(name = "valor-id")
	protected String valorId;
	@XmlAttribute(name = "tipo-id")
	protected String tipoId;
	@XmlElement(name = "Observacion")
	protected String observacion;

	public String getValorId() { return valorId; }

	public String getTipoId() { return tipoId; }

	public String getObservacion() { return observacion; }
}
