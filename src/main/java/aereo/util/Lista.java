package aereo.util;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * A labelled read-only list of codes, with none chosen at first.
 */
public class Lista {

	private Label etiqueta;
	private Combo lista;

	public Lista(Composite parent, String[] codigos) {
		etiqueta = new Label(parent, SWT.NONE);
		lista = new Combo(parent, SWT.READ_ONLY);
		lista.setItems(codigos);
	}

	public void setPropiedades(int x, int y, int l, int a) {
		etiqueta.setBounds(x, y + 3, l, 17);
		lista.setBounds(x + l, y, a, 21);
	}

	public void setEtiqueta(String texto) { etiqueta.setText(texto); }

	public Combo getLista() { return lista; }

	/** The chosen code, or "" when none is chosen. */
	public String getText() { return lista.getText(); }

	/** An index outside the list (-1 for a code not found) leaves the choice as it was. */
	public void setSeleccion(int indice) { lista.select(indice); }
}
