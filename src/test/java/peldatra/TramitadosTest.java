/*
 * Puts manifests into the tramitados directory, either as XML written straight by guardar or by
 * filling and saving the form, then reopens them through the saved-manifests list. The tests check
 * three things: the fields shown in the reopened form, the messages grabar collects, and the XML
 * each save writes.
 */
package peldatra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static peldatra.Ui.*;

import aereo.gui.principal.Principal;
import aereo.util.Util;

import java.util.Arrays;

import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.junit.After;
import org.junit.Test;

/** The saved manifests (id 3), reopened to copy (2), modify (4), clarify (5) or give the effective date (7). */
public class TramitadosTest {

	/**
	 * Computed once when the class loads; the copied form's Emisión and the dates the tests expect
	 * in the saved XML are compared with it.
	 */
	static final String HOY = Util.getFechaActual("dd-MM-yyyy");

	@After
	public void limpiar() {
		// Only files whose names start with T- are removed, so each test's references must keep
		// that prefix.
		borrar();
	}

	/** In the list of saved manifests, chooses ref and opens it with boton; paso acts in the form. */
	static void reabrir(String ref, String boton, Paso paso) throws Throwable {
		Principal.setTramitados(true);
		abrir(new String[] {"3", "0", "0"}, lista -> {
			Table t = tabla(lista, "Nº Referencia");
			// setSelection replaces the selection, so if several rows match the last one stays
			// selected; if none match, none is selected.
			for (TableItem i : t.getItems())
				if (i.getText(0).equals(ref)) t.setSelection(i);
			// The action button runs inside the list's own step, so paso runs in the form it
			// opens, and the list closes after the form.
			esperar(paso, () -> pulsar(lista, boton));
		});
	}

	/**
	 * A MOT observation is the one Modificar and Aclarar ask for before a save is accepted.
	 */
	static void agregarMotivo(Shell v) {
		elegir(v, "Tipo Obs", 1, "MOT");
		caja(v, "Tipo Obs", 2).setText("Corrige vuelo");
		pulsar(v, "Agregar Obs");
	}

	@Test
	public void listaLosManifiestosGuardados() throws Throwable {
		guardar("T-ENTRA", "I");
		guardar("T-SALE", "S");
		Principal.setTramitados(true);
		abrir(new String[] {"3", "0", "0"}, lista -> {
			StringBuilder filas = new StringBuilder();
			for (TableItem i : tabla(lista, "Nº Referencia").getItems())
				filas.append(i.getText(0)).append(' ').append(i.getText(1)).append(' ').append(i.getText(2)).append(';');
			// contains, so other saved manifests may surround the rows, but T-ENTRA must come
			// right before T-SALE.
			assertTrue(filas.toString(), filas.toString().contains("T-ENTRA I I;T-SALE S I;"));
		});
	}

	@Test
	public void modificarReabreTodoLoGrabadoYExigeMotivo() throws Throwable {
		abrir(new String[] {"1"}, v -> {
			llenar(v, "T-MOD", "I");
			assertEquals(1, grabar(v).size());
		});
		reabrir("T-MOD", "Modificar", v -> {
			Text ref = caja(v, "Nº Aceptación", 1);
			assertFalse(ref.getEditable());
			assertEquals("Nº Referencia:  T-MOD ", ((Group) ref.getParent()).getText());
			// Each pair is a label and an offset from it: for example, Compañía Aérea at 2 gives
			// the id 89.862.200-2 and at 4 its type RUT.
			String[][] campos = {{"Nº Aceptación", "1"}, {"Tipo Manifiesto", "1"}, {"Condición Carga", "1"}, {"Compañía Aérea (Id):", "2"},
					{"Compañía Aérea (Id):", "4"}, {"Emisor (Id)", "1"}, {"Emisor (Id)", "3"}, {"Almacenista (Id):", "2"}, {"Almacenista (Id):", "4"},
					{"Registro Nave (Matrícula)", "1"}, {"Viaje (Nº Vuelo)", "1"}, {"Embarque", "1"}, {"Desembarque", "1"}, {"Emisión", "1"},
					{"Arribo", "1"}, {"Zarpe", "1"}, {"Efectiva Arribo/Zarpe", "1"}};
			StringBuilder valores = new StringBuilder();
			for (String[] c : campos) valores.append(valor(v, c[0], Integer.parseInt(c[1]))).append('|');
			// The form was saved today as type I, so Emisión is today's date, Arribo is filled,
			// and Zarpe and Efectiva stay empty.
			assertEquals("T-MOD|I|GEN|89.862.200-2|RUT|77.155.810-0|RUT|96.625.950-7|RUT|CC-BAA|LA500|SCL|MIA|" + HOY + "|15-12-2026 10:30|||",
					valores.toString());
			// The three stops llenar added, in order.
			assertEquals("1 2 3", ManifiestoTest.filas(tabla(v, "Secuencia"), 0));
			assertEquals("SCL LIM MIA", ManifiestoTest.filas(tabla(v, "Secuencia"), 1));
			assertEquals("GRAL Carga general", ManifiestoTest.filas(tabla(v, "Nombre"), 0) + " " + ManifiestoTest.filas(tabla(v, "Nombre"), 1));
			// Without a MOT observation, this message is the only one shown.
			assertEquals(Arrays.asList("Debe ingresar el motivo de la Modificación o Aclaración (Observaciones, Tipo Obs = MOT)"), grabar(v));
			agregarMotivo(v);
			assertEquals(1, grabar(v).size());
		});
		String xml = leer("T-MOD");
		// Both reference attributes keep T-MOD, since the reference box cannot be edited.
		assertTrue(xml, xml.contains("numero-referencia=\"T-MOD\" numero-referencia-original=\"T-MOD\" tipo-manifiesto=\"I\" tipo-accion=\"M\""));
		assertTrue(xml.contains("<Observacion nombre=\"MOT\" contenido=\"Corrige vuelo\"/>"));
	}

	@Test
	public void aclararGrabaTipoAccionA() throws Throwable {
		guardar("T-ACL", "S");
		reabrir("T-ACL", "Aclarar", v -> {
			// The dates come from the file, unlike Copiar, which shows today's date in Emisión.
			assertEquals("10-12-2026", valor(v, "Emisión", 1));
			assertEquals("15-12-2026 10:30", valor(v, "Zarpe", 1));
			agregarMotivo(v);
			assertEquals(1, grabar(v).size());
		});
		assertTrue(leer("T-ACL").contains("numero-referencia-original=\"T-ACL\" tipo-manifiesto=\"S\" tipo-accion=\"A\""));
	}

	@Test
	public void fechaEfectivaNoMasDeUnDiaAntesDeLaEmision() throws Throwable {
		guardar("T-EFE", "I");
		reabrir("T-EFE", "Fecha Efectiva", v -> {
			escribir(v, "Efectiva Arribo/Zarpe", "08-12-2026 10:00");
			// The file's emission date is 10-12-2026, and 08-12-2026 10:00 is about two days
			// before it, so the save is refused with this single message.
			assertEquals(Arrays.asList("No se permite ingresar una Fecha de Arribo/Zarpe Efectiva 24 antes de la Fecha de Emision del Manifiesto"), grabar(v));
			// The calendar blocks the pulsar below until it closes, so its Aceptar is queued
			// first.
			display.asyncExec(() -> pulsar(dialogo("Calendario"), "Aceptar"));
			pulsar(junto(v, "Efectiva Arribo/Zarpe", 2));
			assertEquals(1, grabar(v).size());
		});
		String xml = leer("T-EFE");
		assertTrue(xml.contains("<Fecha nombre=\"FEM\" valor=\"10-12-2026\"/>"));
		// Only the date and the space before a time are checked, because the time is set when the
		// calendar is accepted.
		assertTrue(xml.contains("<Fecha nombre=\"FARRIBEFEC\" valor=\"" + HOY + " "));
	}

	@Test
	public void copiarTomaLaFechaDeHoyYGrabaConLaNuevaReferencia() throws Throwable {
		guardar("T-ORIG", "I");
		reabrir("T-ORIG", "Copiar", v -> {
			assertEquals(HOY, valor(v, "Emisión", 1));
			// Saved under the new reference as a new manifest with tipo-accion I, keeping the
			// file's itinerary.
			escribir(v, "Nº Referencia", "T-COPIA");
			assertEquals(1, grabar(v).size());
		});
		String xml = leer("T-COPIA");
		assertTrue(xml.contains("numero-referencia=\"T-COPIA\" tipo-manifiesto=\"I\" tipo-accion=\"I\""));
		assertTrue(xml.contains("<Fecha nombre=\"FEM\" valor=\"" + HOY + "\"/>"));
		assertTrue(xml.contains("<Itinerary secuencia=\"2\" lugar=\"MIA\"/>"));
	}
}
