/*
 * Starts the program's SWT window and picks its content from a numeric id: a menu window, the
 * manifest form, or the list of saved manifests. The form builds one peldatra Documento that five
 * components fill when Grabar is pressed, then marshals it into tramitados under the working
 * directory. The list reads those files back through documentWrapper. The static modo and
 * tramitados must be set before main, or the id is ignored and the list never appears. The list's
 * buttons call main again, opening a second blocking window on the same Display.
 */
package aereo.gui.principal;

import ProcesadorDocumentos.XMLHelpers.documentWrapper;

import aereo.util.Util;

import java.io.File;
import java.util.Arrays;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.Marshaller;

import peldatra.gui.action.MACrearAction;
import peldatra.gui.action.MATramitadosAction;
import peldatra.gui.componentes.Fechas;
import peldatra.gui.componentes.Itinerarios;
import peldatra.gui.componentes.Locaciones;
import peldatra.gui.componentes.Observaciones;
import peldatra.gui.componentes.OpTransporte;
import peldatra.schema.Documento;
import peldatra.schema.ObjectFactory;

import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.window.ApplicationWindow;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

/**
 * The program's start and main window. In mode "peldatra" the id in args[0] picks what it shows:
 * 1 a new manifest, 3 the saved manifests (tramitados), and 2, 4, 5 and 7 the manifest of the
 * file in args[1], to copy, modify, clarify or give its effective date.
 */
public class Principal extends ApplicationWindow {

	/**
	 * Indexed by id; the empty entries (0 and 6), and any id past the end, fall back to the plain
	 * title in configureShell.
	 */
	private static final String[] TITULOS = {"", "Crear", "Copiar", "Tramitados", "Modificar", "Aclarar", "", "Fecha Efectiva"};
	/**
	 * Unless this is "peldatra" when main runs, args[0] is ignored and id stays 0, giving the menu
	 * window with no content.
	 */
	private static String modo = "";
	/**
	 * Static, so it also applies to windows that the list's buttons open again.
	 */
	private static boolean tramitados;
	private int id;
	private String archivo;
	private MATramitadosAction tramitadosAction;

	public Principal(int id, String archivo) {
		super(null);
		this.id = id;
		this.archivo = archivo;
		// Only non-form windows get the Crear and Tramitados menus; addMenuBar has to run before
		// the window is created for createMenuManager to be used.
		if (!esFormulario()) addMenuBar();
	}

	public static void setModo(String m) {
		modo = m;
	}

	public static void setTramitados(boolean t) {
		tramitados = t;
	}

	/**
	 * Opens the window and returns when it closes. Only the outermost call, the one that made the
	 * Display, disposes it.
	 */
	public static void main(String[] args) {
		// When main is called from a button in an open window, a Display already exists on this
		// thread, and this call must not dispose it.
		boolean externa = Display.getCurrent() == null;
		Display display = Display.getDefault();
		// A non-numeric args[0] throws NumberFormatException here.
		int id = args.length > 0 && modo.equals("peldatra") ? Integer.parseInt(args[0]) : 0;
		Principal ventana = new Principal(id, args.length > 1 ? args[1] : null);
		// A blocking open runs the event loop until this window closes, so main returns only then.
		ventana.setBlockOnOpen(true);
		ventana.open();
		if (externa) display.dispose();
	}

	private boolean esFormulario() {
		return id == 1 || id == 2 || id == 4 || id == 5 || id == 7;
	}

	protected MenuManager createMenuManager() {
		MenuManager barra = new MenuManager();
		MenuManager crear = new MenuManager("Crear");
		crear.add(new MACrearAction(this));
		barra.add(crear);
		MenuManager menuTramitados = new MenuManager("Tramitados");
		// Kept so createContents can hand it the content composite; in form windows, which have no
		// menu, it stays null.
		tramitadosAction = new MATramitadosAction(this);
		menuTramitados.add(tramitadosAction);
		barra.add(menuTramitados);
		return barra;
	}

	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		// Example: id 4 gives "Manifiesto Aéreo - PELDATRA Modificar", while id 6 or 9 gives just
		// "Manifiesto Aéreo".
		shell.setText(id < TITULOS.length && !TITULOS[id].equals("") ? "Manifiesto Aéreo - PELDATRA " + TITULOS[id] : "Manifiesto Aéreo");
		// The image is freed when the shell is disposed; its path is relative to the working
		// directory.
		shell.setImage(Util.liberaAlCerrar(shell, new Image(shell.getDisplay(), "src/img/logo_ventana_smdt_16px.gif")));
	}

	protected Point getInitialSize() {
		// A form needs 850 pixels of height: its components reach y 765 and the Grabar button ends
		// at 800.
		return esFormulario() ? new Point(740, 850) : new Point(740, 400);
	}

	protected Control createContents(Composite parent) {
		Composite comp = new Composite(parent, SWT.NONE);
		if (tramitadosAction != null) tramitadosAction.setParent(comp);
		// With id 3 but tramitados false, or any other id that is not a form, the composite stays
		// empty.
		if (id == 3 && tramitados) creaListado(comp);
		else if (esFormulario()) creaFormulario(comp);
		return comp;
	}

	/** The manifest form; ids other than 1 are loaded from the file. */
	private void creaFormulario(Composite comp) {
		// The one document that all five components share; each writes its own blocks into it
		// during Grabar.
		final Documento documento = new ObjectFactory().createDocumento();
		documentWrapper docW = null;
		String nroRefOrig = "";
		// Id 1 starts empty; the other form ids need archivo to name a saved manifest.
		if (id != 1) {
			try {
				docW = new documentWrapper(archivo);
				nroRefOrig = docW.getAttribute("numero-referencia");
			} catch (Exception e) {
				// If reading fails, only the stack trace is printed, and the components are built
				// with docW null and nroRefOrig empty.
				e.printStackTrace();
			}
		}
		Font fuente = Util.liberaAlCerrar(comp, new Font(comp.getDisplay(), "Tahoma", 8, SWT.NORMAL));
		final Locaciones loc = new Locaciones(comp, documento, id, docW, fuente);
		final Fechas fec = new Fechas(comp, documento, id, docW, "");
		// OpTransporte takes loc and fec, so those two must be created before it.
		final OpTransporte opTransporte = new OpTransporte(comp, documento, id, docW, nroRefOrig, loc, fec, fuente);
		final Itinerarios iti = new Itinerarios(comp, documento, id, docW, fuente);
		final Observaciones obs = new Observaciones(comp, documento, id, docW, fuente);
		opTransporte.setPropiedades(10, 5, 710, 160);
		loc.setPropiedades(10, 170, 710, 95);
		fec.setPropiedades(10, 270, 710, 110);
		iti.setPropiedades(10, 385, 710, 190);
		obs.setPropiedades(10, 580, 710, 185);

		Button grabar = new Button(comp, SWT.NONE);
		grabar.setBounds(630, 770, 90, 30);
		grabar.setText("Grabar");
		grabar.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				// Each step needs what the one before wrote into the document, and stops at the
				// first that gives 0, which has shown its own message.
				if (opTransporte.setOpTransporte() == 1 && loc.setLocaciones() == 1 && fec.setFechas() == 1
						&& iti.setItinerarios() == 1 && obs.setObservaciones() == 1)
					grabar(documento);
			}
		});
	}

	private void grabar(Documento documento) {
		try {
			File carpeta = new File(Util.getPATH(), "tramitados");
			carpeta.mkdirs();
			// The file is named after the reference, so saving again with the same reference
			// replaces the earlier file; reference T-ING gives tramitados/T-ING.xml.
			File destino = new File(carpeta, documento.getNumeroReferencia() + ".xml");
			Marshaller marshaller = JAXBContext.newInstance(Documento.class).createMarshaller();
			marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
			marshaller.marshal(documento, destino);
			mensaje(SWT.ICON_INFORMATION, "Manifiesto grabado en " + destino.getPath());
		} catch (Exception e) {
			e.printStackTrace();
			mensaje(SWT.ICON_ERROR, "No se pudo grabar el manifiesto");
		}
	}

	private void mensaje(int icono, String texto) {
		MessageBox msnBox = new MessageBox(getShell(), icono | SWT.OK);
		msnBox.setText("Grabar");
		msnBox.setMessage(texto);
		msnBox.open();
	}

	/** The saved manifests, and a button for each mode that reopens the chosen one. */
	private void creaListado(Composite comp) {
		final Table tabla = new Table(comp, SWT.BORDER | SWT.FULL_SELECTION | SWT.SINGLE);
		tabla.setBounds(10, 10, 710, 250);
		tabla.setHeaderVisible(true);
		tabla.setLinesVisible(true);
		String[] columnas = {"Nº Referencia", "Tipo Manifiesto", "Tipo Acción"};
		for (int i = 0; i < columnas.length; i++) {
			TableColumn columna = new TableColumn(tabla, SWT.LEFT);
			columna.setText(columnas[i]);
			columna.setWidth(i == 0 ? 300 : 200);
		}
		// listFiles returns null when the folder is missing, which leaves the table empty.
		File[] archivos = new File(Util.getPATH(), "tramitados").listFiles();
		if (archivos != null) {
			Arrays.sort(archivos);
			for (File f : archivos) {
				try {
					// Each file is parsed on its own, and the row is created only after a
					// successful parse, so a file that fails adds no row and the rest still load.
					documentWrapper docW = new documentWrapper(f.getPath());
					TableItem item = new TableItem(tabla, SWT.NONE);
					item.setText(new String[] {docW.getAttribute("numero-referencia"), docW.getAttribute("tipo-manifiesto"), docW.getAttribute("tipo-accion")});
					// The row keeps the file's path, which the mode buttons pass on as args[1].
					item.setData(f.getPath());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		// Each pair is a button label and the id it opens; every id here is one that esFormulario
		// accepts.
		String[][] modos = {{"Copiar", "2"}, {"Modificar", "4"}, {"Aclarar", "5"}, {"Fecha Efectiva", "7"}};
		for (int i = 0; i < modos.length; i++) {
			final String modoId = modos[i][1];
			Button boton = new Button(comp, SWT.NONE);
			boton.setBounds(10 + i * 120, 270, 110, 25);
			boton.setText(modos[i][0]);
			boton.addListener(SWT.Selection, new Listener() {
				public void handleEvent(Event event) {
					// Nothing happens without a single selection. The nested main reuses this
					// Display and returns only after the new window closes; modo is still set, so
					// the id is honoured.
					if (tabla.getSelectionCount() == 1) main(new String[] {modoId, (String) tabla.getSelection()[0].getData()});
				}
			});
		}
	}
}
