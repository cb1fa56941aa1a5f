/*
 * Builds a one-tab SWT panel where the user keeps an ordered list of place codes in a checkable
 * two-column table (sequence, place), and can add, change or delete rows before they are written
 * into the Documento's transport itinerary. The constructor stores its inputs and calls init,
 * which builds the widgets and, for some id values, fills the table from the documentWrapper's
 * "OpTransporte" data. Each "Buscar" button opens two chained modal shells: a country chooser
 * (shell1), then a place chooser (shell2) filtered by the chosen country code. Accepting the place
 * writes its code into the add field or the edit field, depending on the campo value that getPais
 * stored. numeroFila is the shared next sequence number. setItinerarios checks the table against
 * the document's locations and returns 1 only when it wrote the itinerary.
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
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

public class Itinerarios {
	
	private Composite parent;
	private int x;
	private int y;
	private Campo lugar;
	private Table grilla;
	/**
	 * Next sequence number for agregar; it starts at 1 and eliminar resets it to the row count
	 * plus one.
	 */
	private int numeroFila=1;
	private Shell shell;
	private Campo lugar2;
	private Documento documento;
	private int id;
	private Composite comp;
	private Pais pais;
	private Shell shell1;
	private Shell shell2;
	private Locacion loc;
	/**
	 * Set by getPais: 1 sends the chosen place to lugar (add), any other value sends it to lugar2
	 * (edit).
	 */
	private int campo;
	private documentWrapper docW; // estamos usando una clase que maneja XML
	private TabFolder tbf;
	/**
	 * Its width switches between 286 and 268; with the 100-wide sequence column that totals 386 or
	 * 368 of the table's 390.
	 */
	private TableColumn tcLugar;
	private Font tpFuente;
	
	public Itinerarios(Composite parent, Documento documento, int id, documentWrapper docW, Font tpFuente) {
		this.parent=parent;
		this.documento=documento;
		this.id=id;
		this.docW=docW;
		this.tpFuente=tpFuente;
		init();
	}
	
	/**
	 * The four values go straight into the tab folder's bounds rectangle, in the order x, y,
	 * width, height.
	 */
	public void setPropiedades(int x, int y, int l, int a){
		tbf.setBounds(new Rectangle(x, y, l, a));
	}
	
	private void init(){
		
		tbf = new TabFolder(parent, SWT.NULL);
		tbf.setFont(Util.liberaAlCerrar(tbf, new Font(parent.getDisplay(), "Tahoma", 7, SWT.BOLD)));
		comp=new Composite(tbf, SWT.NULL);
		TabItem item1 = new TabItem(tbf, SWT.NULL);
		item1.setText("Itinerario");
		item1.setControl(comp);
				
		lugar=new Campo(comp);
		lugar.setPropiedades(425, 20, 100, 50);
		lugar.setEtiqueta("Lugar (cod. IATA)");
		// Place codes are capped at three characters, here and in the edit dialog.
		lugar.getCaja().setTextLimit(3);
		
		Button buscar=new Button(comp, SWT.NULL);
		buscar.setSize(40, 20);
		buscar.setLocation(580, 17);
		buscar.setText("Buscar");
		buscar.setFont(tpFuente);
		buscar.addListener(SWT.Selection, new Listener(){
			public void handleEvent(Event event){
				getPais(1);
			}
		});
		
		Button agregar= new Button(comp, SWT.NULL);
	    agregar.setSize(100, 20);
		agregar.setLocation(425, 50);
		agregar.setText("Agregar It");
		agregar.setFont(tpFuente);
		agregar.addListener(SWT.Selection, new Listener() {
		  public void handleEvent(Event event) {
			  agregar();
		  }	  
		});	
		
		Button modificar= new Button(comp, SWT.NULL);
		modificar.setSize(100, 20);
		modificar.setLocation(425, 80);
		modificar.setText("Modificar It");
		modificar.setFont(tpFuente);
		modificar.addListener(SWT.Selection,new Listener(){
			public void handleEvent(Event event){
				modificar();
			}
		});
		
		Button eliminar= new Button(comp, SWT.NULL);
		eliminar.setSize(100, 20);
		eliminar.setLocation(425, 110);
		eliminar.setText("Eliminar It");
		eliminar.setFont(tpFuente);
		eliminar.addListener(SWT.Selection,new Listener(){
			public void handleEvent(Event event){
				eliminar();
			}
		});
		
		// SWT.CHECK gives each row a check box; modificar and eliminar act on checked rows, not on
		// the table selection.
		grilla=new Table(comp, SWT.BORDER | SWT.CHECK);
		grilla.setBounds(10,20,390,110);
		grilla.setHeaderVisible(true);
		grilla.setLinesVisible(true);
		grilla.setFont(tpFuente);
		
		TableColumn tcSecuencia=new TableColumn(grilla, SWT.LEFT);
		tcSecuencia.setText("Secuencia");
		tcSecuencia.setWidth(100);
		
		tcLugar=new TableColumn(grilla, SWT.LEFT);
		tcLugar.setText("Lugar");
		tcLugar.setWidth(286);
		
		// Only these four ids prefill the table from docW; for any other id the table starts
		// empty.
		if(id==2 || id==4 || id==5 || id==7){
			cargaDocumentWrapper();
		}
		
	}
	
	/**
	 * Reads only the first item of "OpTransporte". Each "Itinerario" entry becomes a row whose
	 * sequence comes from its stored attribute, not from numeroFila. Any failure is printed and
	 * leaves the rows loaded so far.
	 */
	private void cargaDocumentWrapper(){ // estamos usando una clase que maneja XML
		try {
		if (docW.existContainer("OpTransporte")){
			AttrContainer atc = docW.getContainer("OpTransporte");
			Enumeration enm = atc.getItems();
			// Assumes "OpTransporte" has at least one item; if it has none, nextElement throws and
			// the catch below prints it.
			ContainerItem ci = (ContainerItem) enm.nextElement();
			atc = ci.getContainer("Itinerario");
			enm = atc.getItems();
			while (enm.hasMoreElements()) {
				ci = (ContainerItem) enm.nextElement();
				Properties prop = ci.getAttributes();
				TableItem item = new TableItem(grilla, SWT.NULL);
				item.setText(0,(String) prop.get("secuencia")); 
				item.setText(1,(String) prop.get("lugar")); 
				// Keeps the item count equal to numeroFila before it moves on, so it ends at the row
				// count plus one.
				grilla.setItemCount(numeroFila);
				numeroFila++;
			}
			// Same narrowing rule as agregar: the place column shrinks once there are more than
			// two rows.
			if(grilla.getItemCount()>2){
				tcLugar.setWidth(268);
			}
		}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void getPais(int campo){
		// El int campo es para identificar si se llama desde el Agregar(campo=1), o Modificar(campo=2)
		this.campo=campo;
		Display display=comp.getDisplay();
		shell1=new Shell(display,SWT.APPLICATION_MODAL | SWT.CLOSE);
		shell1.setSize(300,155);
		shell1.setText("Búsqueda de Lugar");
		Util.centraVentana(shell1);
		shell1.setImage(Util.liberaAlCerrar(shell1, new Image(display, "src/img/logo_ventana_smdt_16px.gif")));
		// The Pais widget holds the chosen country; getLocacion reads its code when Aceptar is
		// pressed.
		pais=new Pais(shell1, "del Lugar");
		Button seleccionar=new Button(shell1, SWT.NULL);
		seleccionar.setSize(80, 25);
		seleccionar.setLocation(65, 90);
		seleccionar.setText("Aceptar");
		// This opens the second dialog without closing shell1; shell1 closes only when a place is
		// accepted or here on Cancelar.
		seleccionar.addListener(SWT.Selection, new Listener(){
			public void handleEvent(Event event){
				getLocacion();
			}
		});
		Button cerrar=new Button(shell1, SWT.NULL);
		cerrar.setSize(80, 25);
		cerrar.setLocation(150, 90);
		cerrar.setText("Cancelar");
		cerrar.addListener(SWT.Selection, new Listener(){
			public void handleEvent(Event event){
				shell1.close();
			}
		});
		shell1.open();
	}
	
	private void getLocacion(){
		shell2=new Shell(comp.getDisplay(),SWT.APPLICATION_MODAL | SWT.CLOSE);
		shell2.setSize(250,155);
		shell2.setText("Lugar");
		Util.centraVentana(shell2);
		shell2.setImage(Util.liberaAlCerrar(shell2, new Image(parent.getDisplay(), "src/img/logo_ventana_smdt_16px.gif")));
		// The place list is built for the country code chosen in shell1, so it reflects the choice
		// made when Aceptar was pressed.
		loc=new Locacion(shell2, pais.getCDPais(), "el Lugar");
		Button seleccionar=new Button(shell2, SWT.NULL);
		seleccionar.setSize(80, 25);
		seleccionar.setLocation(40, 90);
		seleccionar.setText("Aceptar");
		seleccionar.addListener(SWT.Selection, new Listener(){
			public void handleEvent(Event event){
				// setLocacion runs before both shells close, so loc still has the chosen code when
				// it is read.
				setLocacion();
				shell2.close();
				shell1.close();
			}
		});
		Button cerrar=new Button(shell2, SWT.NULL);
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
	
	private void setLocacion(){
		// With campo 2 this writes lugar2, which exists only after modificar has opened its edit
		// dialog.
		if(campo==1){
			lugar.setText(loc.getCDLocacion());
		}else{
			lugar2.setText(loc.getCDLocacion());
		}
	}
	
	private void agregar(){
		// A blank or all-space field shows a warning. Otherwise the text is stored upper-cased but
		// not trimmed. Example: two rows and numeroFila 3 give a new row "3", a count of 3, and
		// numeroFila 4.
		if (!lugar.getText().trim().equals("")){
		   TableItem item = new TableItem(grilla, SWT.NULL);
		   item.setText(0,String.valueOf(numeroFila));
		   item.setText(1,lugar.getText().toUpperCase()); 
		   // Forces the table length to the new row's sequence number, so the row count and the
		   // numbering move together.
		   grilla.setItemCount(numeroFila);
		   lugar.setText("");
		   if(grilla.getItemCount()>2){
			   tcLugar.setWidth(268);
		   }
		   numeroFila++;
		}else{
			MessageBox msnBox= new MessageBox(parent.getShell(), SWT.ICON_WARNING | SWT.YES);
			msnBox.setText("Itinerario");
			msnBox.setMessage("Debe ingresar un item del Itinerario");
			msnBox.open();
		}
	}
	
	 private void modificar(){ // Modificar Itinerario
		 // Counts the checked rows first. Exactly one opens the edit dialog; more than one or none
		 // gives a warning; an empty table gives its own warning.
		 if (grilla.getItemCount()>0){
   		   int cont=0;
		   for(int i=0;i<grilla.getItemCount();i++){
		       // Declared final so the Modificar listener below can change this exact row after
		       // the loop has moved on.
		       final TableItem tbi= grilla.getItem(i);
				if(tbi.getChecked())
					cont++;
		   }
		   if(cont==1){
			   for(int i=0;i<grilla.getItemCount();i++){
				   final TableItem tbi= grilla.getItem(i);
				   if(tbi.getChecked()){
					   shell=new Shell(parent.getDisplay(),SWT.APPLICATION_MODAL | SWT.CLOSE);
					   shell.setSize(230,120);
					   shell.setText("Modificar Itinerario");
					   Util.centraVentana(shell);
					   shell.setImage(Util.liberaAlCerrar(shell, new Image(parent.getDisplay(), "src/img/logo_ventana_smdt_16px.gif")));
					   
					   lugar2=new Campo(shell);
					   lugar2.setPropiedades(10, 20, 100, 50);
					   lugar2.setEtiqueta("Lugar (cod. IATA)");
					   // The dialog starts with the row's current place; Buscar in it routes the
					   // chosen code here through getPais(2).
					   lugar2.setText(tbi.getText(1));
					   lugar2.getCaja().setTextLimit(3);
					   
					   Button buscar=new Button(shell, SWT.NULL);
					   buscar.setSize(40, 20);
					   buscar.setLocation(165, 18);
					   buscar.setText("Buscar");
					   buscar.setFont(tpFuente);
					   buscar.addListener(SWT.Selection, new Listener(){
						   public void handleEvent(Event event){
							   getPais(2);
						   }
					   });
									   
					   Button modificar=new Button(shell, SWT.NULL);
					   modificar.setSize(80, 25);
					   modificar.setLocation(32, 55);
					   modificar.setText("Modificar");
					   modificar.setFont(tpFuente);
					   modificar.addListener(SWT.Selection, new Listener(){
						    public void handleEvent(Event event){
								MessageBox msnBox= new MessageBox(shell, SWT.ICON_QUESTION | SWT.YES | SWT.NO);
								msnBox.setText("Modificar");
								msnBox.setMessage("¿Está seguro de Modificar el Itinerario?");
								int j= msnBox.open();
								// Only a Yes changes the place cell; the sequence cell is left as
								// it was, and on No the dialog stays open.
								if (j ==SWT.YES){
									tbi.setText(1, lugar2.getText().toUpperCase());
									shell.close();
								  }
							  }
						  });
					   
					   // The variable is reused for the Cancelar button; the first button keeps
					   // its own listener.
					   modificar=new Button(shell,SWT.NULL);
					   modificar.setSize(80, 25);
					   modificar.setLocation(118, 55);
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
		   }else if (cont>1){
			   MessageBox msnBox= new MessageBox(parent.getShell(), SWT.ICON_WARNING | SWT.YES);
			   msnBox.setText("Itinerario");
			   msnBox.setMessage("Debe seleccionar sólo un item del Itinerario");
			   msnBox.open();
		   }else if(cont<1){
			   MessageBox msnBox= new MessageBox(parent.getShell(), SWT.ICON_WARNING | SWT.YES);
			   msnBox.setText("Itinerario");
			   msnBox.setMessage("Debe seleccionar un item del Itinerario");
			   msnBox.open();   
		   }
	   }else{
		   MessageBox msnBox= new MessageBox(parent.getShell(), SWT.ICON_WARNING | SWT.YES);
		   msnBox.setText("Itinerario");
		   msnBox.setMessage("Debe ingresar items al Itinerario");
		   msnBox.open();
	   }
	}
	 
	private void eliminar(){
			int cont=0;
			if(grilla.getItemCount()!=0){
				// Walks from the last row down, so disposing a row never shifts the rows still to
				// be visited. Each checked row gets its own confirmation.
				for(int i=grilla.getItemCount()-1;i>=0;i--){
					TableItem tbi= grilla.getItem(i);
					if(tbi.getChecked()){
						// Counts checked rows even when the user answers No, so declining
						// everything still renumbers and shows no warning.
						cont++;
						MessageBox msnBox= new MessageBox(parent.getShell(), SWT.ICON_QUESTION | SWT.YES | SWT.NO);
						msnBox.setText("Itinerario");
						msnBox.setMessage("¿Está seguro de Eliminar el item del Itinerario?");
						int j= msnBox.open();
						if (j ==SWT.YES){
							 tbi.dispose();
							 if(grilla.getItemCount()<3){
								 tcLugar.setWidth(286);
							 }
							 // Keeps the next number right after the remaining rows. Example: rows
							 // 1,2,3 with row 2 deleted leave two rows and numeroFila 3.
							 numeroFila=grilla.getItemCount()+1;
						}
					}
				}
			}
			if (cont!=0){
				// Renumbers the remaining rows 1..n so the sequence has no gaps after deletions.
				for(int i=0;i<grilla.getItemCount();i++){
					TableItem item= grilla.getItem(i);
					item.setText(0, String.valueOf(i+1));
				}
			}else{
				MessageBox msnBox= new MessageBox(parent.getShell(), SWT.ICON_WARNING | SWT.YES);
				msnBox.setText("Itinerario");
				msnBox.setMessage("Debe seleccionar un item del Itinerario");
				msnBox.open();
			}
	}
	
	/**
	 * Returns 1 when the itinerary was written into documento, and 0 after any message or
	 * exception.
	 */
	public int setItinerarios(){
		ObjectFactory objFactory = new ObjectFactory();
		int valid = 0;
		boolean isPtoEmbarque = false;
		boolean isPtoDesembarque = false;
		String codPuertoEmbarque = null;
		String codPuertoDesembarque = null;
		try {
			DocumentoType.OpTransporteType.OptransporteType.ItinerarioType itsTp = objFactory.createDocumentoTypeOpTransporteTypeOptransporteTypeItinerarioType();
			
			DocumentoType.LocacionesType listLocaciones = documento.getLocaciones();
			int oblig = 0;
		   //	 Limitar el ingreso del ptod de Embarque y Desembarque en el Itinerario	
			for(int j=0; j<listLocaciones.getLocacion().size();j++){
				DocumentoType.LocacionesType.LocacionType locsTp = listLocaciones.getLocacion().get(j);
				if(locsTp.getNombre().trim().equals("PE")){
					 codPuertoEmbarque = locsTp.getCodigo().trim();
				}else{
					 codPuertoDesembarque = locsTp.getCodigo().trim();
				}			
			}
			if (grilla.getItemCount() > 0){
			    for(int i=0;i < grilla.getItemCount();i++){
			        TableItem item = grilla.getItem(i);
			        DocumentoType.OpTransporteType.OptransporteType.ItinerarioType.ItineraryType itTp = objFactory.createDocumentoTypeOpTransporteTypeOptransporteTypeItinerarioTypeItineraryType();
					itTp.setLugar(item.getText(1).trim().toUpperCase());
					System.out.println("itTp.getLugar() "+itTp.getLugar());
					System.out.println("codPuertoEmbarque  "+codPuertoEmbarque);
					System.out.println("codPuertoDesembarque  "+codPuertoDesembarque);
					// The first row's trimmed, upper-cased place must equal the trimmed
					// embarkation code. If no "PE" location exists, the code is null and the check
					// always fails.
					if(i == 0 && !itTp.getLugar().equals(codPuertoEmbarque)){
						// Si el primer item del Itinerario no es el Puerto de Embarque se mostrará un mensaje
						oblig = 2; // Para que muestre el msn de que el campo del Itinerario es el Ptod Embarque
						 break;
					}					
					// The last row must equal the disembarkation code. With a single row, both
					// checks apply to that row, so it must match both codes.
					if(i == (grilla.getItemCount() - 1) && !itTp.getLugar().equals(codPuertoDesembarque)){
						// Si el último item del Itinerario no es el Puerto de Desembarque se mostrará un mensaje
						oblig = 3; // Para que muestre el msn de que el campo del Itinerario es el Ptod Desembarque
						 break;
					}
					// The stored sequence is the table's text, which agregar and eliminar keep as
					// 1..n.
					itTp.setSecuencia(item.getText(0).trim());
					itsTp.getItinerary().add(itTp);
			     }
			     // Written only when every row passed, so a rejected itinerary leaves the document as
			     // it was.
			     if (oblig == 0) documento.getOpTransporte().getOptransporte().setItinerario(itsTp);
			} else {
			    oblig = 1;
			}
			// oblig picks the message: 1 for an empty table, 2 for a wrong first place, 3 for a
			// wrong last place.
			if (oblig != 0){
			   // Mensaje de Notificación si los datos obligatorios están vacios.
			    MessageBox msn = new MessageBox(parent.getShell(), SWT.ICON_ERROR | SWT.YES);
			    msn.setText("Itinerario");
			    switch(oblig){
			      case 1:      	
			          msn.setMessage("Debe ingresar datos del Itinerario");
			          break;
			      case 2:      	
			          msn.setMessage("El Primer item del Itinerario debe ser Puerto de Embarque");
			          break;
			      case 3:      	
				      msn.setMessage("El Último item del Itinerario debe ser Puerto de Desembarque");
				      break;
			      default:
			      	break;
			    }  	
			    msn.open();
			} else {
			   // Todo OK seleccionados y llenos los datos obligatorios.
				valid = 1;
			}  	
		} catch (Exception e) {
			// Any exception, such as missing locations or transport data in documento, shows a
			// generic error and leaves the result at 0.
			e.printStackTrace();
			MessageBox msn = new MessageBox(parent.getShell(), SWT.ICON_ERROR | SWT.YES);
		    msn.setText("Itinerario");
		    msn.setMessage("Error en el ingreso de datos");
		    msn.open();
		}
		return valid;
	}
}
