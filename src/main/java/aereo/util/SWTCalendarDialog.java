/*
 * Builds a modal child shell with a calendar, a short time picker and two buttons, and turns the
 * chosen moment into text when Aceptar is pressed. open runs its own event loop until the shell is
 * disposed, so the caller reads getCalendar only after open returns.
 */
package aereo.util;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

/**
 * Modal dialog to choose a date and a time.
 */
public class SWTCalendarDialog {

	private Shell shell;
	/**
	 * Stays null unless Aceptar is pressed; Cancelar or the title bar's close also leave it null.
	 */
	private String calendario;

	public SWTCalendarDialog(Composite parent) {
		shell = new Shell(parent.getShell(), SWT.APPLICATION_MODAL | SWT.DIALOG_TRIM);
		shell.setText("Calendario");
		shell.setSize(260, 270);
		// Centring uses the current bounds, so setSize must come first.
		Util.centraVentana(shell);
		final DateTime fecha = new DateTime(shell, SWT.CALENDAR);
		fecha.setBounds(10, 10, 230, 160);
		final DateTime hora = new DateTime(shell, SWT.TIME | SWT.SHORT);
		hora.setBounds(10, 175, 100, 25);
		Button aceptar = new Button(shell, SWT.NONE);
		aceptar.setBounds(40, 205, 80, 25);
		aceptar.setText("Aceptar");
		aceptar.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				// getMonth is zero-based, hence the +1; 5 March 2026 at 9:07 gives "05-03-2026
				// 09:07".
				calendario = String.format("%02d-%02d-%04d %02d:%02d", fecha.getDay(), fecha.getMonth() + 1, fecha.getYear(), hora.getHours(), hora.getMinutes());
				shell.close();
			}
		});
		Button cancelar = new Button(shell, SWT.NONE);
		cancelar.setBounds(130, 205, 80, 25);
		cancelar.setText("Cancelar");
		cancelar.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				shell.close();
			}
		});
		// Pressing Enter in the dialog triggers Aceptar.
		shell.setDefaultButton(aceptar);
	}

	/** Shows the dialog and returns when it is closed. */
	public void open() {
		shell.open();
		Display display = shell.getDisplay();
		while (!shell.isDisposed())
			if (!display.readAndDispatch()) display.sleep();
	}

	/** "dd-MM-yyyy HH:mm" of the chosen date and time, or null when cancelled. */
	public String getCalendar() {
		return calendario;
	}
}
