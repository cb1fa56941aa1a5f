package peldatra.schema;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * Root element of a manifest file.
 */
@XmlRootElement(name = "Documento")
public class Documento extends DocumentoType {
}
