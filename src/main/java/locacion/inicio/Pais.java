/*
 * Shows a labelled, read-only list of the sorted keys of conf/pais.properties and returns the
 * chosen code, or "" when none is chosen.
 */
package locacion.inicio;

import aereo.util.Lista;
import aereo.util.Util;

import org.eclipse.swt.widgets.Composite;

/**
 * A list of the country codes of conf/pais.properties.
 */
public class Pais {

	private Lista lista;

	public Pais(Composite parent, String sufijo) {
		lista = new Lista(parent, Util.getListado("pais.properties"));
		lista.setPropiedades(20, 30, 150, 80);
		lista.setEtiqueta("País " + sufijo);
	}

	public String getCDPais() {
		return lista.getText();
	}
}
