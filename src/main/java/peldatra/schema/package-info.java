/**
 * Manifest document written by the peldatra components and marshalled to tramitados/.
 */
@XmlAccessorType(XmlAccessType.FIELD)
package peldatra.schema;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
