package peldatra;

import aereo.gui.principal.Principal;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.internal.gtk.GDK;
import org.eclipse.swt.internal.gtk3.GTK3;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Widget;

/** Drives the program's windows as a user would: finds widgets by their labels, answers message boxes. */
public class Ui {

	public static final Display display = Display.getDefault();
	private static Throwable falla;

	public interface Paso {
		void en(Shell ventana) throws Throwable;
	}

	/** Runs Principal.main(args); paso acts in the window it opens, which is then closed. */
	public static void abrir(final String[] args, Paso paso) throws Throwable {
		Principal.setModo("peldatra");
		esperar(paso, () -> Principal.main(args));
	}

	/** Runs abre, which opens a window of Principal and returns when it closes; paso acts in it, then closes it. */
	public static void esperar(final Paso paso, Runnable abre) throws Throwable {
		final List<Shell> antes = Arrays.asList(display.getShells());
		display.asyncExec(() -> {
			Shell ventana = null;
			for (Shell s : display.getShells())
				if (s.getData() instanceof Principal && !antes.contains(s)) ventana = s;
			try {
				paso.en(ventana);
			} catch (Throwable t) {
				if (falla == null) falla = t;
			}
			if (ventana != null && !ventana.isDisposed()) ventana.close();
		});
		abre.run();
		if (falla != null) {
			Throwable t = falla;
			falla = null;
			throw t;
		}
	}

	/**
	 * The messages of the message boxes that accion shows, each answered with its first answer (Yes
	 * or OK): the box is given the keyboard focus, then gets Tab when it asks Yes or No, then Enter.
	 */
	public static List<String> responder(Runnable accion) {
		final List<String> vistos = new ArrayList<>();
		final Object[] ultimo = new Object[1];
		final int[] paso = new int[1];
		final Runnable[] vigia = new Runnable[1];
		vigia[0] = () -> {
			Object d = display.getData("org.eclipse.swt.internal.gtk.getModalDialog");
			if (d instanceof MessageBox) {
				MessageBox m = (MessageBox) d;
				if (d != ultimo[0]) {
					vistos.add(m.getMessage());
					ultimo[0] = d;
					paso[0] = 0;
					try {
						Field handle = MessageBox.class.getDeclaredField("handle");
						handle.setAccessible(true);
						GDK.gdk_window_focus(GTK3.gtk_widget_get_window(handle.getLong(m)), 0);
					} catch (ReflectiveOperationException e) {
						throw new IllegalStateException(e);
					}
				} else if (paso[0]++ == 0 && (m.getStyle() & SWT.YES) != 0) tecla(SWT.TAB, '\t');
				else tecla(SWT.CR, '\r');
			}
			display.timerExec(200, vigia[0]);
		};
		display.timerExec(200, vigia[0]);
		accion.run();
		display.timerExec(-1, vigia[0]);
		return vistos;
	}

	static void tecla(int codigo, char caracter) {
		Event e = new Event();
		e.type = SWT.KeyDown;
		e.keyCode = codigo;
		e.character = caracter;
		display.post(e);
		e.type = SWT.KeyUp;
		display.post(e);
	}

	static String texto(Widget w) {
		if (w instanceof Label) return ((Label) w).getText();
		if (w instanceof Link) return ((Link) w).getText().replaceAll("<[^>]*>", "");
		if (w instanceof Button) return ((Button) w).getText();
		return null;
	}

	/** The first control showing texto, searched depth first. */
	public static Control buscar(Composite raiz, String texto) {
		for (Control c : raiz.getChildren()) {
			if (texto.equals(texto(c))) return c;
			if (c instanceof Composite) {
				Control hallado = buscar((Composite) c, texto);
				if (hallado != null) return hallado;
			}
		}
		return null;
	}

	/** The control desp places after the one showing texto, among its siblings. */
	public static Control junto(Composite raiz, String texto, int desp) {
		Control c = buscar(raiz, texto);
		List<Control> hermanos = Arrays.asList(c.getParent().getChildren());
		return hermanos.get(hermanos.indexOf(c) + desp);
	}

	public static Text caja(Composite raiz, String etiqueta, int desp) {
		return (Text) junto(raiz, etiqueta, desp);
	}

	/** The text of the Text or Combo desp places after the label. */
	public static String valor(Composite raiz, String etiqueta, int desp) {
		Control c = junto(raiz, etiqueta, desp);
		return c instanceof Text ? ((Text) c).getText() : ((Combo) c).getText();
	}

	public static void escribir(Composite raiz, String etiqueta, String valor) {
		caja(raiz, etiqueta, 1).setText(valor);
	}

	public static void elegir(Combo combo, String codigo) {
		combo.select(combo.indexOf(codigo));
		combo.notifyListeners(SWT.Selection, new Event());
	}

	public static void elegir(Composite raiz, String etiqueta, int desp, String codigo) {
		elegir((Combo) junto(raiz, etiqueta, desp), codigo);
	}

	public static void pulsar(Control c) {
		c.notifyListeners(SWT.Selection, new Event());
	}

	public static void pulsar(Composite raiz, String texto) {
		pulsar(buscar(raiz, texto));
	}

	/** The open dialog with that title. */
	public static Shell dialogo(String titulo) {
		for (Shell s : display.getShells())
			if (!s.isDisposed() && s.getText().equals(titulo)) return s;
		throw new AssertionError("no está abierto: " + titulo);
	}

	/** The table whose first column has that title. */
	public static Table tabla(Composite raiz, String columna) {
		for (Control c : raiz.getChildren()) {
			if (c instanceof Table && ((Table) c).getColumn(0).getText().equals(columna)) return (Table) c;
			if (c instanceof Composite) {
				Table t = tabla((Composite) c, columna);
				if (t != null) return t;
			}
		}
		return null;
	}

	/** Chooses codigo in the dialog's list and presses its Aceptar. */
	public static void aceptar(Shell d, String codigo) {
		for (Control c : d.getChildren())
			if (c instanceof Combo) elegir((Combo) c, codigo);
		pulsar(d, "Aceptar");
	}

	/** Looks a place up through buscar: the country in the first dialog, the place in the second. */
	public static void lugar(Control buscar, String titulo, String pais, String codigo) {
		pulsar(buscar);
		aceptar(dialogo("Búsqueda de " + titulo), pais);
		aceptar(dialogo(titulo), codigo);
	}

	/** Fills a valid manifest of that type, from SCL to MIA through LIM, with one observation. */
	public static void llenar(Shell v, String ref, String tipo) {
		escribir(v, "Nº Referencia", ref);
		elegir(v, "Tipo Manifiesto", 1, tipo);
		elegir(v, "Condición Carga", 1, "GEN");
		pulsar(v, "Compañía Aérea (Id):");
		aceptar(dialogo("Búsqueda de Compañía Aérea"), "LATAM Airlines");
		escribir(v, "Registro Nave (Matrícula)", "CC-BAA");
		escribir(v, "Viaje (Nº Vuelo)", "LA500");
		if (tipo.equals("I")) {
			caja(v, "Almacenista (Id):", 2).setText("966259507");
			elegir(v, "Almacenista (Id):", 4, "RUT");
		}
		lugar(junto(v, "Embarque", 2), "Aeropuerto", "CL", "SCL");
		lugar(junto(v, "Desembarque", 2), "Aeropuerto", "US", "MIA");
		escribir(v, tipo.equals("I") ? "Arribo" : "Zarpe", "15-12-2026 10:30");
		escribir(v, "Lugar (cod. IATA)", "SCL");
		pulsar(v, "Agregar It");
		lugar(junto(v, "Lugar (cod. IATA)", 2), "Lugar", "PE", "LIM");
		pulsar(v, "Agregar It");
		escribir(v, "Lugar (cod. IATA)", "MIA");
		pulsar(v, "Agregar It");
		elegir(v, "Tipo Obs", 1, "GRAL");
		caja(v, "Tipo Obs", 2).setText("Carga general");
		pulsar(v, "Agregar Obs");
	}

	/** Presses Grabar and returns the messages shown. */
	public static List<String> grabar(Shell v) {
		return responder(() -> pulsar(v, "Grabar"));
	}

	public static File archivo(String ref) {
		return new File("tramitados", ref + ".xml");
	}

	public static String leer(String ref) throws IOException {
		return new String(Files.readAllBytes(archivo(ref).toPath()), StandardCharsets.UTF_8);
	}

	/** Removes the manifests that the tests saved. */
	public static void borrar() {
		File[] archivos = new File("tramitados").listFiles((d, n) -> n.startsWith("T-"));
		if (archivos != null) for (File f : archivos) f.delete();
	}

	/** Saves a manifest file as the form writes it, emitted on 10-12-2026, from SCL to MIA. */
	public static void guardar(String ref, String tipo) throws IOException {
		new File("tramitados").mkdirs();
		Files.write(archivo(ref).toPath(), ("<Documento numero-referencia=\"" + ref + "\" tipo-manifiesto=\"" + tipo + "\" tipo-accion=\"I\" cond-carga=\"GEN\">"
				+ "<OpTransporte><Optransporte registro-nave=\"CC-BAA\" viaje=\"LA500\"><Itinerario><Itinerary secuencia=\"1\" lugar=\"SCL\"/>"
				+ "<Itinerary secuencia=\"2\" lugar=\"MIA\"/></Itinerario></Optransporte></OpTransporte><Participaciones>"
				+ "<Participacion nombre=\"CAER\" tipo-id=\"RUT\" valor-id=\"89.862.200-2\"/><Participacion nombre=\"EMI\" tipo-id=\"RUT\" valor-id=\"77.155.810-0\"/>"
				+ (tipo.equals("I") ? "<Participacion nombre=\"ALM\" tipo-id=\"RUT\" valor-id=\"96.625.950-7\"/>" : "") + "</Participaciones><Locaciones><Locacion nombre=\"PD\" codigo=\"MIA\"/><Locacion nombre=\"PE\" codigo=\"SCL\"/></Locaciones><Fechas>"
				+ "<Fecha nombre=\"" + (tipo.equals("I") ? "FARRIBO" : "FZARPE") + "\" valor=\"15-12-2026 10:30\"/><Fecha nombre=\"FEM\" valor=\"10-12-2026\"/></Fechas>"
				+ "<Observaciones><Observacion nombre=\"GRAL\" contenido=\"Carga general\"/></Observaciones></Documento>").getBytes(StandardCharsets.UTF_8));
	}
}
