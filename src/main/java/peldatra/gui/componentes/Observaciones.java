/*
 * Builds an "Observaciones" tab where the user pairs an observation type from a list with free
 * text and collects the pairs as rows of a checkbox table. Rows can be preloaded from docW, added,
 * edited one at a time in a modal dialog, or deleted after confirmation; checked rows are the
 * selection used by edit and delete. setObservaciones copies every row into documento and, for
 * actions "M" and "A", refuses to store them unless at least one row has type "MOT". The content
 * column narrows when more than two rows exist and widens back when fewer than three remain.
 */
package peldatra.gui.componentes;

import ProcesadorDocumentos.XMLHelpers.AttrContainer;
import ProcesadorDocumentos.XMLHelpers.ContainerItem;
import ProcesadorDocumentos.XMLHelpers.documentWrapper;

import aereo.util.Lista;
import aereo.util.Util;

import java.util.Enumeration;
import java.util.Properties;

import peldatra.schema.Documento;
import peldatra.schema.DocumentoType;
import peldatra.schema.ObjectFactory;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

public class Observaciones {
	
	private Table grilla;
	/**
	 * numeroFila stays one more than the row count: it starts at 1, grows with each added row, and
	 * is recomputed after deletions.
	 */
	private int numeroFila = 1, id;
	private Lista tpObs, nombre;
	private Text contenido, obs;
	private Composite parent;
	private Shell shell;
	private Font tpFuente;
	private Documento documento;
	private documentWrapper docW;
	private TabFolder tbf;
	private TableColumn tcContenido; 
	
	/**
	 * Builds the widgets immediately; the tab folder has no bounds until setPropiedades is called.
	 */
	public Observaciones(Composite parent, Documento documento, int id, documentWrapper docW, Font tpFuente){
		
		this.parent = parent;
		this.documento = documento;
		this.id = id;
		this.docW = docW;
		this.tpFuente = tpFuente;
		init();
	}
	
	public void setPropiedades(int x, int y, int l, int a){
		
		tbf.setBounds(new Rectangle(x, y, l, a));
	}
	
	private void init(){
		
		tbf = new TabFolder(parent, SWT.NONE);
		tbf.setFont(Util.liberaAlCerrar(tbf, new Font(parent.getDisplay(), "Tahoma", 7, SWT.BOLD)));
		Composite comp = new Composite(tbf, SWT.NONE);
		TabItem item = new TabItem(tbf, SWT.NONE);
			
		item.setText("Observaciones");
		item.setControl(comp);
		
		// ids 4 and 5 take their types from "tipo-obs-peldatra-s.properties"; every other id uses
		// "tipo-obs-peldatra-i.properties".
		if(id != 4 && id != 5)
			tpObs = new Lista(comp, Util.getListado("tipo-obs-peldatra-i.properties"));
		else
			tpObs = new Lista(comp, Util.getListado("tipo-obs-peldatra-s.properties"));
		
		tpObs.setPropiedades(160, 19, 50, 80);
		tpObs.setEtiqueta("Tipo Obs");
		
		obs = new Text(comp, SWT.BORDER);
		obs.setBounds(295, 16, 245, 21);
		
		Button agregar = new Button(comp, SWT.None);
		agregar.setSize(100, 20);
		agregar.setLocation(180, 43);
		agregar.setText("Agregar Obs");
		agregar.setFont(tpFuente);
		agregar.addListener(SWT.Selection, new Listener(){
			
			public void handleEvent(Event event){
				
				agregar();
			}
		});	
	
		Button modificar = new Button(comp, SWT.None);
		modificar.setSize(100, 20);
		modificar.setLocation(305, 43);
		modificar.setText("Modificar Obs");
		modificar.setFont(tpFuente);
		modificar.addListener(SWT.Selection, new Listener(){
			
			public void handleEvent(Event event){
				
				modificar();
			}
		});	
		
		Button eliminar = new Button(comp, SWT.None);
		eliminar.setSize(100, 20);
		eliminar.setLocation(430, 43);
		eliminar.setText("Eliminar Obs");
		eliminar.setFont(tpFuente);
		eliminar.addListener(SWT.Selection, new Listener(){
			
			public void handleEvent(Event event){
				
				eliminar();
			}
		});	
	
		// SWT.CHECK gives each row a checkbox, and the checked state, not the highlighted row,
		// drives modificar and eliminar.
		grilla = new Table(comp, SWT.CHECK | SWT.BORDER);
		grilla.setBounds(160, 66, 390, 65);
		grilla.setHeaderVisible(true);
		grilla.setLinesVisible(true);
		grilla.setFont(tpFuente);
		
		final TableColumn tcNombre = new TableColumn(grilla, SWT.LEFT);
		tcNombre.setText("Nombre");
		tcNombre.setWidth(60);
		tcContenido = new TableColumn(grilla, SWT.LEFT);	
		tcContenido.setText("Contenido");
		tcContenido.setWidth(326);
		
		// Saved observations are loaded only for id 2, 4, 5 or 7.
		if(id == 2 || id == 4 || id == 5 || id == 7)
			cargaDocumentWrapper();
	}
	
	/** Método que carga los datos de Observaciones desde el documento.
	 * 
	 */
	private void cargaDocumentWrapper(){
		
		try{
			
			if(docW.existContainer("Observaciones")){
				
				AttrContainer atc = docW.getContainer("Observaciones");
			
				for(Enumeration enm = atc.getItems(); enm.hasMoreElements();){
					
					ContainerItem ci = (ContainerItem)enm.nextElement();
					Properties prop = ci.getAttributes();
					
					TableItem item = new TableItem(grilla, SWT.NONE);
					item.setText(0, (String) prop.get("nombre"));
					item.setText(1, (String) prop.get("contenido"));
					// The count set here equals the rows already created, so numeroFila only
					// tracks the count for later additions.
					grilla.setItemCount(numeroFila);
					numeroFila++;
				}
				
				// Widths 326 for up to two rows and 308 beyond leave 18 pixels for the vertical
				// scroll bar.
				if(grilla.getItemCount() > 2) //Si hay un Scroll
				   	tcContenido.setWidth(308);
			}
		}
		catch (Exception e) { e.printStackTrace();}
	}
	
	/**
	 * Rejects only an exactly empty text; a text of spaces is added and later trimmed when saved.
	 */
	private void agregar(){
		
		if(!obs.getText().equals("")){
			
			TableItem item = new TableItem(grilla, SWT.NONE);
			item.setText(0, tpObs.getText());
			item.setText(1, obs.getText());
			grilla.setItemCount(numeroFila);
			// The input is cleared so the same text is not added twice by repeated clicks.
			obs.setText("");
			
			if(grilla.getItemCount() > 2) //Si hay un Scroll
			   	tcContenido.setWidth(308);
			
			numeroFila++;
		}
		else{
			
			MessageBox msnBox = new MessageBox(parent.getShell(), SWT.ICON_WARNING | SWT.YES);	
			msnBox.setText("Observaciones");
			msnBox.setMessage("Debe ingresar el contenido de la observación");
			msnBox.open();
		}
	}
	
	/**
	 * Counts checked rows first; the edit dialog opens only when exactly one is checked, otherwise
	 * a warning explains why.
	 */
	private void modificar(){
		
		if(grilla.getItemCount() > 0){
			
			int cont = 0;
			
			for(int i=0; i<grilla.getItemCount(); i++){
				
				TableItem tbi = grilla.getItem(i);
			
				if(tbi.getChecked())
					cont++;
			}
			
			if(cont == 1){
				
				// Because cont is 1, this loop opens exactly one dialog, for the single checked
				// row.
				for(int j=0; j<grilla.getItemCount(); j++){
					
					final TableItem tbi = grilla.getItem(j);
					
					if(tbi.getChecked()){
						
						shell = new Shell(parent.getDisplay(), SWT.APPLICATION_MODAL | SWT.CLOSE);
						shell.setSize(400, 120);
						shell.setText("Modificar Observación");
						Util.centraVentana(shell);
						shell.setImage(Util.liberaAlCerrar(shell, new Image(parent.getDisplay(), "src/img/logo_ventana_smdt_16px.gif")));
						// The edit dialog always offers the types of "tipo-obs-peldatra.properties",
						// whichever list the tab itself uses.
						nombre = new Lista(shell, Util.getListado("tipo-obs-peldatra.properties"));
						nombre.setPropiedades(10, 20, 50, 80);
						nombre.setEtiqueta("Tipo Obs");
						nombre.setSeleccion(Util.getSelected(tbi.getText(0), "tipo-obs-peldatra.properties"));
						
						contenido = new Text(shell, SWT.BORDER);
						contenido.setBounds(new Rectangle(140, 17, 245, 21));
						contenido.setText(tbi.getText(1));
						
						Button modificar = new Button(shell, SWT.None);
						modificar.setSize(80, 25);
						modificar.setLocation(117, 55);
						modificar.setText("Modificar");
						modificar.setFont(tpFuente);
						modificar.addListener(SWT.Selection, new Listener(){
							
							public void handleEvent(Event event){
								
								// The row changes only on "Yes"; "No" leaves the dialog open for
								// further edits.
								MessageBox msnBox = new MessageBox(shell, SWT.ICON_QUESTION | SWT.YES | SWT.NO);
								msnBox.setText("Modificar");
								msnBox.setMessage("¿Está seguro de Modificar la Observación?");
	
								if(msnBox.open() == SWT.YES){
									
									tbi.setText(0, nombre.getText());
									tbi.setText(1, contenido.getText());
									shell.close();
								}
							}
						});
						
						modificar = new Button(shell, SWT.None);
						modificar.setSize(80, 25);
						modificar.setLocation(203, 55);
						modificar.setText("Cancelar");
						modificar.setFont(tpFuente);
						modificar.addListener(SWT.Selection, new Listener(){
							
							public void handleEvent(Event event){
								
								shell.close();
							}
						});
						
						shell.open();
					}
				}
			}
			else if(cont > 1){
				
				MessageBox msnBox = new MessageBox(parent.getShell(), SWT.ICON_WARNING | SWT.YES);	
				msnBox.setText("Observaciones");
				msnBox.setMessage("Debe seleccionar sólo una Observación");
				msnBox.open();
			}
			else if(cont < 1){
				
				MessageBox msnBox = new MessageBox(parent.getShell(), SWT.ICON_WARNING | SWT.YES);	
				msnBox.setText("Observaciones");
				msnBox.setMessage("Debe seleccionar una Observación");
				msnBox.open();
			}
		}
		else{
			
			MessageBox msnBox = new MessageBox(parent.getShell(), SWT.ICON_WARNING | SWT.YES);	
			msnBox.setText("Observaciones");
			msnBox.setMessage("Debe ingresar Observaciones");
			msnBox.open();
		}
	}
	
	/**
	 * Asks separately for each checked row, so three checked rows give three confirmations, each
	 * deletable on its own.
	 */
	private void eliminar(){
		
		int cont = 0; //Contador de Ítems seleccionados
		
		if(grilla.getItemCount() != 0){
			
			// Walking from the last index down keeps the indices still to visit valid after a row
			// is disposed.
			for(int i=grilla.getItemCount()-1; i>=0; i--){
				
				TableItem tbi = grilla.getItem(i);
				
				if(tbi.getChecked()){
					
					// A row counts even if deletion is declined, so the warning below appears only
					// when no row was checked.
					cont++;
					
					MessageBox msnBox = new MessageBox(parent.getShell(), SWT.ICON_QUESTION | SWT.YES | SWT.NO);
					msnBox.setText("Observaciones");
					msnBox.setMessage("¿Está seguro de Eliminar la Observación?");
					
					int j = msnBox.open();
					
					if(j == SWT.YES){
						
						tbi.dispose();
						
						if(grilla.getItemCount() < 3) //No hay Scroll
							tcContenido.setWidth(326);
						
						// Recomputed from the live count; with two rows left it becomes 3 and the
						// column is back at 326.
						numeroFila = grilla.getItemCount()+1;
					}
				}
			}
		}
		
		if(cont == 0){
			
			MessageBox msnBox = new MessageBox(parent.getShell(), SWT.ICON_WARNING | SWT.YES);	
			msnBox.setText("Observaciones");
			msnBox.setMessage("Debe seleccionar una Observación");
			msnBox.open();
		}
	}
	
	/**
	 * Returns 1 when the rows were stored, or when there are none and the action is neither "M"
	 * nor "A"; otherwise returns 0 after an error box.
	 */
	public int setObservaciones(){
		
		ObjectFactory objFactory = new ObjectFactory();
		int valid = 0, cont = 0, oblig = 0;
		
		try{
			
			DocumentoType.ObservacionesType obsTp = objFactory.createDocumentoTypeObservacionesType();
			
			if(grilla.getItemCount() > 0){
				
				for(int i=0; i<grilla.getItemCount(); i++){
				
					TableItem item = grilla.getItem(i);
					DocumentoType.ObservacionesType.ObservacionType obTp = objFactory.createDocumentoTypeObservacionesTypeObservacionType();
					
					// oblig counts rows whose type is not "MOT", and only for actions "M" and "A".
					if((documento.getTipoAccion().equals("M") || documento.getTipoAccion().equals("A")) && !item.getText(0).equals("MOT"))
						oblig++;
					
					obTp.setNombre(item.getText(0).trim());
					obTp.setContenido(item.getText(1).trim());
					obsTp.getObservacion().add(obTp);
				}
				
				cont++;
			}
			
			// Example: action "M" with rows OBS, MOT, OBS gives oblig 2 against 3 rows, so they
			// are stored; with no rows, 0 equals 0 and the error is shown.
			if(oblig == grilla.getItemCount() && (documento.getTipoAccion().equals("M") || documento.getTipoAccion().equals("A"))){
				
				MessageBox msnBox = new MessageBox(parent.getShell(), SWT.ICON_ERROR | SWT.YES);
				msnBox.setText("Observaciones");
				msnBox.setMessage("Debe ingresar el motivo de la " +
						"Modificación o Aclaración (Observaciones, Tipo Obs = MOT)");
				msnBox.open();
			}
			else if(cont != 0){
				
				documento.setObservaciones(obsTp);
				valid = 1;
			}
			else if(!documento.getTipoAccion().equals("M") && !documento.getTipoAccion().equals("A"))
				valid = 1;
		}
		catch(Exception e){
			
			e.printStackTrace();
			
			MessageBox msnBox = new MessageBox(parent.getShell(), SWT.ICON_ERROR | SWT.YES);
			msnBox.setText("Observaciones");
			msnBox.setMessage("Error en el ingreso de datos");
			msnBox.open();
		}

		return valid;
	}
}
