package locacion.inicio;

import aereo.util.Lista;
import aereo.util.Util;

import org.eclipse.swt.widgets.Composite;

/**
 * A list of the location (IATA) codes of one country, from conf/locacion-&lt;pais&gt;.properties.
 */
public class Locacion {

	private Lista lista;

	public Locacion(Composite parent, String pais, String sufijo) {
		lista = new Lista(parent, Util.getListado("locacion-" + pais + ".properties"));
		lista.setPropiedades(20, 30, 120, 80);
		lista.setEtiqueta("Elija " + sufijo);
	}

	public String getCDLocacion() {
		return lista.getText();
	}
}
