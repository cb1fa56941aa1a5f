/*
 * Opens the main window with no arguments, checks its two menus, then selects each menu's PELDATRA
 * item in turn: the creation form opens beside the main window, while the list of saved manifests
 * replaces it.
 */
package peldatra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.junit.Test;

public class PrincipalTest {

	@Test
	public void ventanaPrincipalAbreCrearYTramitados() throws Throwable {
		Ui.abrir(new String[0], ventana -> {
			Menu barra = ventana.getMenuBar();
			assertEquals("Crear", barra.getItem(0).getText());
			assertEquals("Tramitados", barra.getItem(1).getText());
			final MenuItem crear = barra.getItem(0).getMenu().getItem(0);
			final MenuItem tramitados = barra.getItem(1).getMenu().getItem(0);
			assertEquals("PELDATRA", crear.getText());
			assertEquals("PELDATRA", tramitados.getText());
			// Each selection returns only after the window it opens has closed, so the form is
			// checked and closed before Tramitados is selected.
			Ui.esperar(form -> {
				assertNotNull(Ui.buscar(form, "Grabar"));
				assertFalse(ventana.isDisposed());
			}, () -> crear.notifyListeners(SWT.Selection, new Event()));
			Ui.esperar(lista -> {
				// Unlike the form, the list is shown only after the main window is disposed.
				assertTrue(ventana.isDisposed());
				assertNotNull(Ui.tabla(lista, "Nº Referencia"));
				assertEquals("Tramitados", lista.getMenuBar().getItem(1).getText());
			}, () -> tramitados.notifyListeners(SWT.Selection, new Event()));
		});
	}
}
