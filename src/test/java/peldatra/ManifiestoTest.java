/*
 * Drives the id 1 form through SWT and checks the XML that Grabar writes under tramitados. Each
 * test opens the window with the given args and runs its UI checks in a lambda, then reads the
 * saved file once the window is gone. One test edits the itinerary and observations, one takes the
 * departure date from the calendar dialog, and one checks that each invalid entry stops saving
 * with its own message.
 */
package peldatra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static peldatra.Ui.*;

import aereo.util.Util;

import java.util.Arrays;

import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.junit.After;
import org.junit.Test;

/** Creating a manifest (id 1) through the form and saving it. */
public class ManifiestoTest {

	@After
	public void limpiar() {
		borrar();
	}

	/**
	 * Joins one column of every row with spaces; rows SCL, LIM, MIA in column 1 give "SCL LIM
	 * MIA", and an empty table gives "".
	 */
	static String filas(Table t, int col) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < t.getItemCount(); i++) s.append(t.getItem(i).getText(col)).append(' ');
		return s.toString().trim();
	}

	@Test
	public void grabaManifiestoDeIngresoEditandoItinerarioYObservaciones() throws Throwable {
		abrir(new String[] {"1"}, v -> {
			// The emisor id is already filled in before anything is typed.
			assertEquals("77.155.810-0", caja(v, "Emisor (Id)", 1).getText());
			llenar(v, "T-ING", "I");
			Table it = tabla(v, "Secuencia");
			escribir(v, "Lugar (cod. IATA)", "bog");
			pulsar(v, "Agregar It");
			// The lowercase bog typed above appears as BOG, so the entry is upper-cased.
			assertEquals("SCL LIM MIA BOG", filas(it, 1));
			// deletes MIA, then renumbers
			it.getItem(2).setChecked(true);
			assertEquals(Arrays.asList("¿Está seguro de Eliminar el item del Itinerario?"), responder(() -> pulsar(v, "Eliminar It")));
			assertEquals("1 2 3", filas(it, 0));
			// BOG becomes MIA through the edit dialog and its own look-up
			it.getItem(2).setChecked(true);
			pulsar(v, "Modificar It");
			Shell d = dialogo("Modificar Itinerario");
			lugar(junto(d, "Lugar (cod. IATA)", 2), "Lugar", "US", "MIA");
			assertEquals(Arrays.asList("¿Está seguro de Modificar el Itinerario?"), responder(() -> pulsar(d, "Modificar")));
			assertTrue(d.isDisposed());
			assertEquals("SCL LIM MIA", filas(it, 1));

			Table obs = tabla(v, "Nombre");
			caja(v, "Tipo Obs", 2).setText("Frágil");
			pulsar(v, "Agregar Obs");
			obs.getItem(0).setChecked(true);
			pulsar(v, "Modificar Obs");
			Shell o = dialogo("Modificar Observación");
			elegir(o, "Tipo Obs", 1, "INST");
			caja(o, "Tipo Obs", 2).setText("Mantener refrigerado");
			// Modifying an observation asks for exactly one confirmation.
			assertEquals(1, responder(() -> pulsar(o, "Modificar")).size());
			obs.getItem(0).setChecked(false);
			obs.getItem(1).setChecked(true);
			responder(() -> pulsar(v, "Eliminar Obs"));
			// After deleting the second row, only the modified INST row remains.
			assertEquals("INST", filas(obs, 0));

			// The message gives the full path under the working directory.
			assertEquals(Arrays.asList("Manifiesto grabado en " + Util.getPATH() + "/tramitados/T-ING.xml"), grabar(v));
			assertEquals("96.625.950-7", caja(v, "Almacenista (Id):", 2).getText());
		});
		String xml = leer("T-ING");
		for (String parte : new String[] {
				"numero-referencia=\"T-ING\" tipo-manifiesto=\"I\" tipo-accion=\"I\" cond-carga=\"GEN\"",
				"<Optransporte registro-nave=\"CC-BAA\" viaje=\"LA500\">",
				"<Itinerary secuencia=\"1\" lugar=\"SCL\"/>", "<Itinerary secuencia=\"2\" lugar=\"LIM\"/>", "<Itinerary secuencia=\"3\" lugar=\"MIA\"/>",
				"<Participacion nombre=\"CAER\" tipo-id=\"RUT\" valor-id=\"89.862.200-2\"/>",
				"<Participacion nombre=\"EMI\" tipo-id=\"RUT\" valor-id=\"77.155.810-0\"/>",
				"<Participacion nombre=\"ALM\" tipo-id=\"RUT\" valor-id=\"96.625.950-7\"/>",
				"<Locacion nombre=\"PD\" codigo=\"MIA\"/>", "<Locacion nombre=\"PE\" codigo=\"SCL\"/>",
				"<Fecha nombre=\"FARRIBO\" valor=\"15-12-2026 10:30\"/>",
				"<Fecha nombre=\"FEM\" valor=\"" + Util.getFechaActual("dd-MM-yyyy") + "\"/>",
				"<Observacion nombre=\"INST\" contenido=\"Mantener refrigerado\"/>"})
			assertTrue(parte, xml.contains(parte));
		// Splitting on the tag and subtracting one counts exactly one Observacion element, so the
		// deleted one was not saved.
		assertEquals(1, xml.split("<Observacion ").length - 1);
	}

	@Test
	public void grabaManifiestoDeSalidaConZarpeDelCalendario() throws Throwable {
		// A one-element array lets the lambda hand the chosen date out to the checks that run
		// after the window closes.
		final String[] zarpe = new String[1];
		abrir(new String[] {"1"}, v -> {
			llenar(v, "T-SAL", "S");
			// Queued before the Zarpe button is pressed, because the dialog's own loop blocks that
			// press until the dialog closes; the queued runnable runs inside that loop and presses
			// Aceptar.
			display.asyncExec(() -> pulsar(dialogo("Calendario"), "Aceptar"));
			pulsar(junto(v, "Zarpe", 2));
			zarpe[0] = valor(v, "Zarpe", 1);
			// The calendar starts at today, so the date part must equal today's date and only the
			// time may vary.
			assertTrue(zarpe[0], zarpe[0].matches(Util.getFechaActual("dd-MM-yyyy") + " \\d\\d:\\d\\d"));
			assertEquals(1, grabar(v).size());
		});
		String xml = leer("T-SAL");
		assertTrue(xml.contains("tipo-manifiesto=\"S\""));
		assertTrue(xml.contains("<Fecha nombre=\"FZARPE\" valor=\"" + zarpe[0] + "\"/>"));
		// An outbound manifest carries no ALM participant.
		assertFalse(xml.contains("\"ALM\""));
	}

	/** After cambia, Grabar shows only mensaje and saves nothing; repone undoes the change. */
	static void rechazo(Shell v, String mensaje, Runnable cambia, Runnable repone) {
		cambia.run();
		assertEquals(Arrays.asList(mensaje), grabar(v));
		// T-RECH is the reference filled in for this test, so its file must not exist after a
		// rejected Grabar.
		assertFalse(mensaje, archivo("T-RECH").exists());
		repone.run();
	}

	@Test
	public void rechazaLoQueLosComponentesNoAceptan() throws Throwable {
		abrir(new String[] {"1"}, v -> {
			llenar(v, "T-RECH", "I");
			// Each case changes one field and then restores it, so the next case starts from a
			// form that would otherwise save.
			rechazo(v, "Debe ingresar Nº Referencia, Tipo Manifiesto y Condición Carga",
					() -> escribir(v, "Nº Referencia", ""), () -> escribir(v, "Nº Referencia", "T-RECH"));
			rechazo(v, "El Rut de Almacenista es Inválido",
					() -> caja(v, "Almacenista (Id):", 2).setText("96.625.950-1"), () -> caja(v, "Almacenista (Id):", 2).setText("96.625.950-7"));
			rechazo(v, "Debe ingresar Almacenista",
					() -> caja(v, "Almacenista (Id):", 2).setText(""), () -> caja(v, "Almacenista (Id):", 2).setText("96.625.950-7"));
			// Day 32 fails the strict date check even though the layout is right.
			rechazo(v, "El formato de la Fecha de Arribo es inválido. Debe ser [dd-MM-aaaa HH:mm]",
					() -> escribir(v, "Arribo", "32-12-2026 10:30"), () -> escribir(v, "Arribo", "15-12-2026 10:30"));
			rechazo(v, "El Primer item del Itinerario debe ser Puerto de Embarque",
					() -> escribir(v, "Embarque", "ANF"), () -> escribir(v, "Embarque", "SCL"));
			rechazo(v, "El Último item del Itinerario debe ser Puerto de Desembarque",
					() -> escribir(v, "Desembarque", "JFK"), () -> escribir(v, "Desembarque", "MIA"));
			// No restore step here: the manifest type and Zarpe are put back right after.
			rechazo(v, "Debe ingresar sólo Fecha Zarpe para un Manifiesto de Salida", () -> {
				elegir(v, "Tipo Manifiesto", 1, "S");
				escribir(v, "Zarpe", "15-12-2026 10:30");
			}, () -> {});
			elegir(v, "Tipo Manifiesto", 1, "I");
			escribir(v, "Zarpe", "");
			Table it = tabla(v, "Secuencia");
			for (int i = 0; i < it.getItemCount(); i++) it.getItem(i).setChecked(true);
			// Three checked rows give three confirmations.
			assertEquals(3, responder(() -> pulsar(v, "Eliminar It")).size());
			// The empty itinerary is the last case because nothing restores it.
			rechazo(v, "Debe ingresar datos del Itinerario", () -> {}, () -> {});
		});
	}
}
