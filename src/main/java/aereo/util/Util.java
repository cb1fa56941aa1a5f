package aereo.util;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Properties;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.graphics.Resource;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Widget;

/**
 * Dates, RUTs, code lists from conf/, window placement and the release of fonts and images.
 */
public class Util {

	public static String getFechaActual(String formato) {
		return new SimpleDateFormat(formato).format(new Date());
	}

	/** True only when the whole text is a real date written exactly in that format. */
	public static boolean isFechaValida(String texto, String formato) {
		SimpleDateFormat sdf = new SimpleDateFormat(formato);
		sdf.setLenient(false);
		try {
			return sdf.format(sdf.parse(texto)).equals(texto);
		} catch (ParseException e) {
			return false;
		}
	}

	public static void centraVentana(Shell shell) {
		Rectangle pantalla = shell.getDisplay().getPrimaryMonitor().getBounds();
		Rectangle ventana = shell.getBounds();
		shell.setLocation(pantalla.x + (pantalla.width - ventana.width) / 2, pantalla.y + (pantalla.height - ventana.height) / 2);
	}

	/** Disposes recurso (a font or an image) when widget is disposed, and returns it. */
	public static <T extends Resource> T liberaAlCerrar(Widget widget, final T recurso) {
		widget.addListener(SWT.Dispose, new Listener() {
			public void handleEvent(Event event) {
				recurso.dispose();
			}
		});
		return recurso;
	}

	/** The properties of conf/&lt;archivo&gt;, empty when the file is missing. */
	static Properties getPropiedades(String archivo) {
		Properties prop = new Properties();
		try (Reader in = new InputStreamReader(new FileInputStream(getPATH() + "/conf/" + archivo), StandardCharsets.UTF_8)) {
			prop.load(in);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return prop;
	}

	/** The codes of conf/&lt;archivo&gt;, in alphabetical order. */
	public static String[] getListado(String archivo) {
		String[] codigos = getPropiedades(archivo).stringPropertyNames().toArray(new String[0]);
		Arrays.sort(codigos);
		return codigos;
	}

	/** The index of the code in getListado(archivo), or -1 when it is not there. */
	public static int getSelected(String codigo, String archivo) {
		return Arrays.asList(getListado(archivo)).indexOf(codigo);
	}

	/** Writes a RUT with thousands dots and its check digit after a dash: 12345678-5 gives 12.345.678-5. */
	public static String formateaRut(String texto) {
		String rut = texto.replaceAll("[^0-9kK]", "").toUpperCase();
		if (rut.length() < 2) return texto;
		StringBuilder cuerpo = new StringBuilder(rut.substring(0, rut.length() - 1));
		for (int i = cuerpo.length() - 3; i > 0; i -= 3) cuerpo.insert(i, '.');
		return cuerpo + "-" + rut.charAt(rut.length() - 1);
	}

	/** Checks the RUT's check digit (modulo 11, K for 10, 0 for 11). */
	public static boolean isRutValido(String texto) {
		String rut = texto.replace(".", "").toUpperCase();
		if (!rut.matches("\\d+-[0-9K]")) return false;
		int suma = 0, factor = 2;
		for (int i = rut.length() - 3; i >= 0; i--) {
			suma += (rut.charAt(i) - '0') * factor;
			factor = factor == 7 ? 2 : factor + 1;
		}
		int dv = 11 - suma % 11;
		char esperado = dv == 11 ? '0' : dv == 10 ? 'K' : (char) ('0' + dv);
		return rut.charAt(rut.length() - 1) == esperado;
	}

	/** The working directory, the program's root. */
	public static String getPATH() {
		return System.getProperty("user.dir");
	}
}
