package aereo.util;

import java.util.Properties;

import org.eclipse.swt.widgets.Composite;

/**
 * A list of the operators of one type ("caer" airlines, "alm" warehouses), read from
 * conf/operador-&lt;tipo&gt;.properties as name=id.
 */
public class Operador {

	private Lista lista;
	private Properties operadores;

	public Operador(Composite parent, String tipo) {
		String archivo = "operador-" + tipo + ".properties";
		operadores = Util.getPropiedades(archivo);
		lista = new Lista(parent, Util.getListado(archivo));
		lista.setPropiedades(20, 30, 80, 280);
		lista.setEtiqueta("Operador");
	}

	/** The id of the chosen operator, or "" when none is chosen. */
	public String getIDOp() {
		return operadores.getProperty(lista.getText(), "");
	}
}
