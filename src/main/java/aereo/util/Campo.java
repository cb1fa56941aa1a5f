package aereo.util;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * A labelled text field: the label is placed at x and the text box right after it.
 */
public class Campo {

	private Label etiqueta;
	private Text caja;

	public Campo(Composite parent) {
		etiqueta = new Label(parent, SWT.NONE);
		caja = new Text(parent, SWT.BORDER);
	}

	public void setPropiedades(int x, int y, int l, int a) {
		etiqueta.setBounds(x, y + 3, l, 17);
		caja.setBounds(x + l, y, a, 21);
	}

	public void setEtiqueta(String texto) { etiqueta.setText(texto); }

	public Label getEtiqueta() { return etiqueta; }

	public Text getCaja() { return caja; }

	public void setText(String texto) { caja.setText(texto); }

	public String getText() { return caja.getText(); }

	public void setEditable(boolean editable) { caja.setEditable(editable); }
}
