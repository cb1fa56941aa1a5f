/*
 * Builds a "Locaciones" tab with two three-character airport code fields, fills them from docW
 * when the tab is opened for an existing document, and writes them back into documento on demand.
 * Each "Buscar" button starts a two-step search: a country dialog (Pais) whose "Aceptar" opens an
 * airport dialog (Locacion) for that country, and whose own "Aceptar" copies the chosen code into
 * the field noted in campo. setLocaciones checks that both codes are present and stores them as
 * entries named "PD" and "PE", returning 1 only when they are stored.
 */
package peldatra.gui.componentes;

import ProcesadorDocumentos.XMLHelpers.AttrContainer;
import ProcesadorDocumentos.XMLHelpers.ContainerItem;
import ProcesadorDocumentos.XMLHelpers.documentWrapper;

import aereo.util.Campo;
import aereo.util.Util;

import java.util.Enumeration;
import java.util.Properties;

import locacion.inicio.Locacion;
import locacion.inicio.Pais;

import peldatra.schema.Documento;
import peldatra.schema.DocumentoType;
import peldatra.schema.ObjectFactory;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;

public class Locaciones {

	private Composite parent;
	/**
	 * ptoDes carries the entry named "PD" and ptoEmb the entry named "PE", both when loading from
	 * docW and when saving to documento.
	 */
	private Campo ptoDes, ptoEmb;
	private Button buscar1, buscar2;
	private Documento documento;
	/**
	 * campo is set by getPais before the dialogs open and read by setLocacion after them: 1
	 * targets ptoDes and any other value targets ptoEmb.
	 */
	private int id, campo;
	private Composite comp;
	private Pais pais;
	/**
	 * shell (country search) and shell2 (airport search) are kept as fields so the listener inside
	 * getLocacion can close both once a code is chosen.
	 */
	private Shell shell, shell2;
	private Locacion loc;
	private documentWrapper docW;
	private TabFolder tbf;
	private Font tpFuente;
	
	/**
	 * Builds the widgets immediately, so parent and tpFuente must be ready before the call; the
	 * tab folder has no bounds until setPropiedades is called.
	 */
	public Locaciones(Composite parent, Documento documento, int id, documentWrapper docW, Font tpFuente){
		
		this.parent = parent;
		this.documento = documento;
		this.id = id;
		this.docW = docW;
		this.tpFuente = tpFuente;
		init();
	}
	
	/**
	 * Leaves every field null and builds no widgets.
	 */
	public Locaciones(){}
	
	public void setPropiedades(int x, int y, int l, int a){
		
		tbf.setBounds(new Rectangle(x, y, l, a));
	}
	
	private void init(){
		
		tbf = new TabFolder(parent, SWT.NONE);
		tbf.setFont(Util.liberaAlCerrar(tbf, new Font(parent.getDisplay(), "Tahoma", 7, SWT.BOLD)));
		comp = new Composite(tbf, SWT.NONE);
		TabItem item = new TabItem(tbf, SWT.NONE);
			
		item.setText("Locaciones");
		item.setControl(comp);
			
		//SECCIÓN LOCACIONES
		ptoDes = new Campo(comp);
		ptoDes.setPropiedades(150, 20, 80, 50);
		ptoDes.setEtiqueta("Desembarque");
		// Codes are capped at three characters here; setLocaciones also trims and upper-cases them
		// before storing.
		ptoDes.getCaja().setTextLimit(3);
		
		buscar1 = new Button(comp, SWT.None);
		buscar1.setSize(40, 20);
		buscar1.setLocation(285, 17);
		buscar1.setText("Buscar");
		buscar1.setFont(tpFuente);
		buscar1.addListener(SWT.Selection, new Listener(){
			
			public void handleEvent(Event event){
				
				// Passing 1 makes the later setLocacion write into ptoDes; buscar2 passes 2 for
				// ptoEmb.
				getPais(1);
			}
		});
		
		ptoEmb = new Campo(comp);
		ptoEmb.setPropiedades(415, 20, 60, 50);
		ptoEmb.setEtiqueta("Embarque");
		ptoEmb.getCaja().setTextLimit(3);
		
		buscar2 = new Button(comp, SWT.None);
		buscar2.setSize(40, 20);
		buscar2.setLocation(530, 17);
		buscar2.setText("Buscar");
		buscar2.setFont(tpFuente);
		buscar2.addListener(SWT.Selection, new Listener(){
			
			public void handleEvent(Event event){
				
				getPais(2);
			}
		});
		
		// Saved values are loaded only for id 2, 4, 5 or 7; for other ids both fields start empty.
		if(id == 2 || id == 4 || id == 5 || id == 7)
			cargaDocumentWrapper();
	}
	
	/** Método que carga los datos de Locaciones desde el documento.
	 * 
	 */
	private void cargaDocumentWrapper(){
		
		try{
			
			// With no "Locaciones" container nothing is loaded; items whose "nombre" is neither
			// "PD" nor "PE" are skipped, and an item without "nombre" throws, which is printed and
			// ends loading at that item.
			if(docW.existContainer("Locaciones")){
				
				AttrContainer atc = docW.getContainer("Locaciones");
				
				for(Enumeration enm = atc.getItems(); enm.hasMoreElements();){
					
					ContainerItem ci = (ContainerItem)enm.nextElement();
					Properties prop = ci.getAttributes();
				
					if(prop.get("nombre").equals("PD"))
						ptoDes.setText((String) prop.get("codigo"));
					
					if(prop.get("nombre").equals("PE"))
						ptoEmb.setText((String) prop.get("codigo"));
				}
			}
		}
		catch (Exception e) { e.printStackTrace();}
	}
	
	/**
	 * Records the target field, then opens the modal country dialog; shell.open does not wait, so
	 * the rest of the flow runs in the button listeners.
	 */
	private void getPais(int campo){
		
		this.campo = campo;
		
		Display display = comp.getDisplay();
		shell = new Shell(display, SWT.APPLICATION_MODAL | SWT.CLOSE);
		shell.setSize(300,155);
		shell.setText("Búsqueda de Aeropuerto");
		Util.centraVentana(shell);
		shell.setImage(Util.liberaAlCerrar(shell, new Image(display, "src/img/logo_ventana_smdt_16px.gif")));
		// The country chosen here is read later by getLocacion through pais.getCDPais().
		pais = new Pais(shell, "de la Locación");
		
		Button seleccionar = new Button(shell, SWT.NONE);
		seleccionar.setSize(80, 25);
		seleccionar.setLocation(65, 90);
		seleccionar.setText("Aceptar");
		seleccionar.setFont(tpFuente);
		seleccionar.addListener(SWT.Selection, new Listener(){
			
			public void handleEvent(Event event){
				
				getLocacion();
			}
		});
		
		Button cerrar = new Button(shell, SWT.NONE);
		cerrar.setSize(80, 25);
		cerrar.setLocation(150, 90);
		cerrar.setText("Cancelar");
		cerrar.setFont(tpFuente);
		cerrar.addListener(SWT.Selection, new Listener(){
			
			public void handleEvent(Event event){
				
				shell.close();
			}
		});
		
		shell.open();
	}
	
	/**
	 * Opens the second modal dialog, listing airports for the country currently selected in the
	 * first dialog.
	 */
	private void getLocacion(){
		
		shell2 = new Shell(comp.getDisplay(), SWT.APPLICATION_MODAL | SWT.CLOSE);
		shell2.setSize(250,155);
		shell2.setText("Aeropuerto");
		Util.centraVentana(shell2);
		shell2.setImage(Util.liberaAlCerrar(shell2, new Image(parent.getDisplay(), "src/img/logo_ventana_smdt_16px.gif")));
		loc = new Locacion(shell2, pais.getCDPais(), "el Aeropuerto");
		
		Button seleccionar = new Button(shell2, SWT.NONE);
		seleccionar.setSize(80, 25);
		seleccionar.setLocation(40, 90);
		seleccionar.setText("Aceptar");
		seleccionar.addListener(SWT.Selection, new Listener(){
			
			public void handleEvent(Event event){
				
				// The code is copied before the dialogs close, since loc belongs to shell2; the
				// country dialog closes too, ending the whole search.
				setLocacion();
				shell2.close();
				shell.close();
			}
		});
		
		Button cerrar = new Button(shell2, SWT.NONE);
		cerrar.setSize(80, 25);
		cerrar.setLocation(125, 90);
		cerrar.setText("Cancelar");
		cerrar.addListener(SWT.Selection, new Listener(){
			
			public void handleEvent(Event event){
				
				shell2.close();
			}
		});
		
		shell2.open();
	}
	
	/**
	 * Example: after buscar2, campo is 2, so the chosen code goes into ptoEmb.
	 */
	private void setLocacion(){
		
		if(campo == 1)
			ptoDes.setText(loc.getCDLocacion());
		else
			ptoEmb.setText(loc.getCDLocacion());
	}
	
	/**
	 * Returns 1 when the codes were stored in documento and 0 when a field is empty or an
	 * exception occurs; each failure shows an error box.
	 */
	public int setLocaciones(){
		
		ObjectFactory objFactory = new ObjectFactory();
		int valid = 0, cont = 0, oblig = 0, loop = 0;
		
		try{
			
			DocumentoType.LocacionesType locsTp = objFactory.createDocumentoTypeLocacionesType();
			
			// The loop body runs once; break is used only to skip storing and setting valid when a
			// field is missing.
			do{
			
				// For "I" the landing code is checked first, so with both fields empty the message
				// asks for Desembarque and the list order is PD then PE.
				if(documento.getTipoManifiesto().equals("I")){
					
					if(ptoDes.getText().trim().equals("")){
						oblig = 1;
						break;
					}
					else{
						DocumentoType.LocacionesType.LocacionType locTp = objFactory.createDocumentoTypeLocacionesTypeLocacionType();
					
						locTp.setNombre("PD");
						locTp.setCodigo(ptoDes.getText().trim().toUpperCase());
						locsTp.getLocacion().add(locTp);
						cont++;
					}
					
					if(ptoEmb.getText().trim().equals("")){
						oblig = 2;
						break;
					}
					else{
						DocumentoType.LocacionesType.LocacionType locTp = objFactory.createDocumentoTypeLocacionesTypeLocacionType();
					
						locTp.setNombre("PE");
						locTp.setCodigo(ptoEmb.getText().trim().toUpperCase());
						locsTp.getLocacion().add(locTp);
						cont++;
					}
				}
				else if(documento.getTipoManifiesto().equals("S")){
					
					if(ptoEmb.getText().trim().equals("")){
						oblig = 2;
						break;
					}
					else{
						DocumentoType.LocacionesType.LocacionType locTp = objFactory.createDocumentoTypeLocacionesTypeLocacionType();
					
						locTp.setNombre("PE");
						locTp.setCodigo(ptoEmb.getText().trim().toUpperCase());
						locsTp.getLocacion().add(locTp);
						cont++;
					}
					
					if(ptoDes.getText().trim().equals("")){
						oblig = 1;
						break;
					}
					else{
						DocumentoType.LocacionesType.LocacionType locTp = objFactory.createDocumentoTypeLocacionesTypeLocacionType();
					
						locTp.setNombre("PD");
						locTp.setCodigo(ptoDes.getText().trim().toUpperCase());
						locsTp.getLocacion().add(locTp);
						cont++;
					}
				}
				
				// Also reached when the manifest type is neither "I" nor "S"; then an empty list
				// is stored and valid still becomes 1.
				documento.setLocaciones(locsTp);
				
				valid = 1;
				loop = 1;
			}
			while(loop < 1); //Si hay un error, sale del ciclo
			
			// oblig is nonzero only after a break, so documento is left without these locations
			// whenever the message is shown.
			if(oblig != 0){
				
				MessageBox msnBox = new MessageBox(parent.getShell(), SWT.ICON_ERROR | SWT.YES);
				msnBox.setText("Locaciones");
			
				switch(oblig){
				
					case 1: msnBox.setMessage("Debe ingresar Aeropuerto de Desembarque"); break;
					case 2: msnBox.setMessage("Debe ingresar Aeropuerto de Embarque"); break;
				}
				
				msnBox.open();
			}
		}
		catch(Exception e){
			
			e.printStackTrace();
			
			MessageBox msnBox = new MessageBox(parent.getShell(), SWT.ICON_ERROR | SWT.YES);
			msnBox.setText("Locaciones");
			msnBox.setMessage("Error en el ingreso de datos");
			msnBox.open();
		}

		return valid;
	}
}
