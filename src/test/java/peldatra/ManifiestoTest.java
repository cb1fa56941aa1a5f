package peldatra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static peldatra.Ui.*;

import aereo.util.Util;

import java.util.Arrays;
import java.util.Collections;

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

	static String filas(Table t, int col) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < t.getItemCount(); i++) s.append(t.getItem(i).getText(col)).append(' ');
		return s.toString().trim();
	}

	@Test
	public void grabaManifiestoDeIngresoEditandoItinerarioYObservaciones() throws Throwable {
		abrir(new String[] {"1"}, v -> {
			assertEquals("77.155.810-0", caja(v, "Emisor (Id)", 1).getText());
			llenar(v, "T-ING", "I");
			Table it = tabla(v, "Secuencia");
			escribir(v, "Lugar (cod. IATA)", "bog");
			pulsar(v, "Agregar It");
			it.getItem(3).setText(1, "MIA");
			it.getItem(2).setText(1, "BOG");
			// deletes BOG, then renumbers
			it.getItem(2).setChecked(true);
			assertEquals(Arrays.asList("¿Está seguro de Eliminar el item del Itinerario?"), responder(() -> pulsar(v, "Eliminar It")));
			assertEquals("1 2 3", filas(it, 0));
			assertEquals("SCL LIM MIA", filas(it, 1));
			// LIM becomes CUZ through the edit dialog and its own look-up
			it.getItem(1).setChecked(true);
			pulsar(v, "Modificar It");
			Shell d = dialogo("Modificar Itinerario");
			lugar(junto(d, "Lugar (cod. IATA)", 2), "Lugar", "PE", "CUZ");
			assertEquals(Arrays.asList("¿Está seguro de Modificar el Itinerario?"), responder(() -> pulsar(d, "Modificar")));
			assertTrue(d.isDisposed());
			assertEquals("SCL CUZ MIA", filas(it, 1));

			Table obs = tabla(v, "Nombre");
			caja(v, "Tipo Obs", 2).setText("Frágil");
			pulsar(v, "Agregar Obs");
			obs.getItem(0).setChecked(true);
			pulsar(v, "Modificar Obs");
			Shell o = dialogo("Modificar Observación");
			elegir(o, "Tipo Obs", 1, "INST");
			junto(o, "Tipo Obs", 2).setFocus();
			((org.eclipse.swt.widgets.Text) junto(o, "Tipo Obs", 2)).setText("Mantener refrigerado");
			assertEquals(1, responder(() -> pulsar(o, "Modificar")).size());
			obs.getItem(0).setChecked(false);
			obs.getItem(1).setChecked(true);
			responder(() -> pulsar(v, "Eliminar Obs"));
			assertEquals("INST", filas(obs, 0));

			assertEquals(Arrays.asList("Manifiesto grabado en tramitados/T-ING.xml".replace("tramitados", Util.getPATH() + "/tramitados")), grabar(v));
			assertEquals("96.625.950-7", caja(v, "Almacenista (Id):", 2).getText());
		});
		String xml = leer("T-ING");
		for (String parte : new String[] {
				"numero-referencia=\"T-ING\" tipo-manifiesto=\"I\" tipo-accion=\"I\" cond-carga=\"GEN\"",
				"<Optransporte registro-nave=\"CC-BAA\" viaje=\"LA500\">",
				"<Itinerary secuencia=\"1\" lugar=\"SCL\"/>", "<Itinerary secuencia=\"2\" lugar=\"CUZ\"/>", "<Itinerary secuencia=\"3\" lugar=\"MIA\"/>",
				"<Participacion nombre=\"CAER\" tipo-id=\"RUT\" valor-id=\"89.862.200-2\"/>",
				"<Participacion nombre=\"EMI\" tipo-id=\"RUT\" valor-id=\"77.155.810-0\"/>",
				"<Participacion nombre=\"ALM\" tipo-id=\"RUT\" valor-id=\"96.625.950-7\"/>",
				"<Locacion nombre=\"PD\" codigo=\"MIA\"/>", "<Locacion nombre=\"PE\" codigo=\"SCL\"/>",
				"<Fecha nombre=\"FARRIBO\" valor=\"15-12-2026 10:30\"/>",
				"<Fecha nombre=\"FEM\" valor=\"" + Util.getFechaActual("dd-MM-yyyy") + "\"/>",
				"<Observacion nombre=\"INST\" contenido=\"Mantener refrigerado\"/>"})
			assertTrue(parte, xml.contains(parte));
		assertEquals(1, xml.split("<Observacion ").length - 1);
	}
}
