/*
 * Builds the SWT group that edits the transport part of an air cargo document. It covers reference
 * number, manifest type, airline, aircraft registration, issuer, cargo condition, warehouse
 * operator and flight number, and it fills the JAXB Documento from those fields. The constructor
 * stores its arguments and runs init, which lays out the widgets and then prefills them: from docW
 * when id is 2, 4, 5 or 7, otherwise from the issuer file in conf. Callers then place the group
 * with setPropiedades and later call setOpTransporte, which checks the fields and writes them into
 * documento. The two links open modal operator searches that fill an id field with type RUT, and
 * choosing a manifest type switches the date view in fec.
 */
package peldatra.gui.componentes;

import ProcesadorDocumentos.XMLHelpers.AttrContainer;
import ProcesadorDocumentos.XMLHelpers.ContainerItem;
import ProcesadorDocumentos.XMLHelpers.documentWrapper;

import aereo.util.Campo;
import aereo.util.Lista;
import aereo.util.Operador;
import aereo.util.Util;

import java.io.FileInputStream;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.Unmarshaller;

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
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;

public class OpTransporte {

	private Composite parent;
	private int x;
	private int y;
	private Campo nroRef;
	private Lista tpMFTO;
	private Campo ciaAerea;
	private Lista tpIdCAER;
	private Lista tpIdALM;
	private Campo regNave;
	private Campo emisor;
	private Lista tpIdEMI;
	private Lista condCarga;
	private Campo almacenista;
	private Campo nroVuelo;
	private Documento documento;
	/**
	 * Mode selector read all through this class: 4 and 5 label and lock the reference as an
	 * acceptance number and set action M or A, while 2, 4, 5 and 7 load from docW.
	 */
	private int id;
	private documentWrapper docW;
	/**
	 * Shown in the group title and, for id 4 or 5, written as the original reference; it must not
	 * be null, because init calls equals on it.
	 */
	private String nroRefOrig;
	private Group grupo;
	private Locaciones loc;
	private Fechas fec;
	private Font tpFuente;
	
	public OpTransporte(Composite parent,Documento documento,int id,documentWrapper docW,String nroRefOrig,Locaciones loc,Fechas fec,Font tpFuente){
		this.parent = parent;
		this.documento = documento;
		this.id = id;
		this.docW = docW;
		this.nroRefOrig = nroRefOrig;
		this.loc = loc;
		this.fec = fec;
		this.tpFuente = tpFuente;
		init();
	}
	
	public void setPropiedades(int x,int y,int l,int a){
		grupo.setBounds(new Rectangle(x,y,l,a));
	}
	
	private void init(){
		
		grupo = new Group(parent,SWT.NONE);
		
		// The title appears only when there is an original reference and id is not 7.
		if (id != 7 && !nroRefOrig.equals("")){
			grupo.setFont(Util.liberaAlCerrar(grupo, new Font(parent.getDisplay(),"Tahoma",8,SWT.BOLD)));
			grupo.setText("Nº Referencia:  " + nroRefOrig + " ");
		}
		
		nroRef = new Campo(grupo);
		nroRef.setPropiedades(10, 30, 140, 170);
		nroRef.getEtiqueta().setFont(Util.liberaAlCerrar(nroRef.getEtiqueta(), new Font(parent.getDisplay(),"Tahoma",7,SWT.BOLD)));
		if (id == 4 || id == 5) nroRef.setEtiqueta("Nº Aceptación");
		else nroRef.setEtiqueta("Nº Referencia");
		nroRef.getCaja().setTextLimit(15);
		// With id 4 or 5 the acceptance number comes from docW and the user cannot edit it.
		if (id == 4 || id == 5) nroRef.setEditable(false);
		
		tpMFTO = new Lista(grupo,Util.getListado("tipo-mfto.properties"));
		tpMFTO.setPropiedades(10, 60, 140, 170);
		tpMFTO.setEtiqueta("Tipo Manifiesto");
		
		tpMFTO.getLista().addListener(SWT.Selection,new Listener(){
			@Override
			public void handleEvent(Event event) {
				if (tpMFTO.getText().equals("I")){
					fec.vistaFA();
				}else
					if (tpMFTO.getText().equals("S")){
						fec.vistaFZ();
					}
			}
		});
		
		Link link = new Link(grupo,SWT.NONE);
		link.setSize(140, 20);
		link.setLocation(10, 90);
		link.setText("<a>Compañía Aérea (Id):</a>");
		link.setFont(tpFuente);
		// The link opens the operator search for code caer; the chosen id goes into ciaAerea and
		// tpIdCAER.
		link.addListener(SWT.Selection, new Listener() {
			
			@Override
			public void handleEvent(Event arg0) {
				getOperadores(ciaAerea, tpIdCAER, "Compañía Aérea","caer");
			}
		});
		
		ciaAerea = new Campo(grupo);
		ciaAerea.setPropiedades(150, 90, 0, 100);
		
		tpIdCAER = new Lista(grupo,Util.getListado("tipo-id.properties"));
		tpIdCAER.setPropiedades(250, 90, 0, 70);
		
		regNave = new Campo(grupo);
		regNave.setPropiedades(10, 120, 140, 170);
		regNave.setEtiqueta("Registro Nave (Matrícula)");
		
		emisor = new Campo(grupo);
		emisor.setPropiedades(420, 30, 90, 100);
		emisor.setEtiqueta("Emisor (Id)");
		
		tpIdEMI = new Lista(grupo,Util.getListado("tipo-id.properties"));
		tpIdEMI.setPropiedades(610, 30, 0, 70);
		
		condCarga = new Lista(grupo,Util.getListado("cond-carga.properties"));
		condCarga.setPropiedades(420, 60, 90, 170);
		condCarga.setEtiqueta("Condición Carga");
		
		link = new Link(grupo,SWT.NONE);
		link.setSize(90, 20);
		link.setLocation(420, 90);
		link.setText("<a>Almacenista (Id):</a>");
		link.setFont(tpFuente);
		link.addListener(SWT.Selection, new Listener() {
			
			@Override
			public void handleEvent(Event arg0) {
				getOperadores(almacenista, tpIdALM, "Almacenista","alm");
			}
		});
		almacenista = new Campo(grupo);
		almacenista.setPropiedades(510, 90, 0, 100);
		
		tpIdALM = new Lista(grupo,Util.getListado("tipo-id.properties"));
		tpIdALM.setPropiedades(610, 90, 0, 70);
		
		nroVuelo = new Campo(grupo);
		nroVuelo.setPropiedades(420, 120, 90, 170);
		nroVuelo.setEtiqueta("Viaje (Nº Vuelo)");
		
		// Modes that edit an existing document reload its values, while new documents only get the
		// default issuer.
		if (id == 2 || id == 4 || id == 5 || id == 7 ) cargaDocumentWrapper();
		else setEmisorData();
		
	}
	
	
	/**
	 * Copies saved attributes back into the widgets, reading each simple attribute only if it
	 * exists. Any exception, such as a participation with no nombre, is printed and stops the load
	 * there, so later fields stay blank.
	 */
	private void cargaDocumentWrapper(){
		try{
			if (docW.existAttribute("numero-referencia")) nroRef.setText(docW.getAttribute("numero-referencia"));
			if (docW.existAttribute("tipo-manifiesto")) tpMFTO.setSeleccion(Util.getSelected(docW.getAttribute("tipo-manifiesto"),"tipo-mfto.properties"));
			if (docW.existAttribute("cond-carga")) condCarga.setSeleccion(Util.getSelected(docW.getAttribute("cond-carga"),"cond-carga.properties"));
			
			//Participaciones
			if (docW.existContainer("Participaciones")){
				AttrContainer atc = docW.getContainer("Participaciones");
				Enumeration enm = atc.getItems(); 
				while (enm.hasMoreElements()) {
					ContainerItem ci = (ContainerItem)enm.nextElement();
					Properties prop = ci.getAttributes();
					// Each participation fills the pair named by its nombre (CAER, EMI or ALM); if
					// a name repeats, the last item wins.
					if (prop.get("nombre").equals("CAER")){
						ciaAerea.setText((String)prop.get("valor-id"));
						tpIdCAER.setSeleccion(Util.getSelected((String)prop.get("tipo-id"),"tipo-id.properties"));
					}
					if (prop.get("nombre").equals("EMI")){
						emisor.setText((String)prop.get("valor-id"));
						tpIdEMI.setSeleccion(Util.getSelected((String)prop.get("tipo-id"),"tipo-id.properties"));
					}
					if (prop.get("nombre").equals("ALM")){
						almacenista.setText((String)prop.get("valor-id"));
						tpIdALM.setSeleccion(Util.getSelected((String)prop.get("tipo-id"),"tipo-id.properties"));
					}
				}
			}
			
			//Hoja Aerea OpTransporte
			if (docW.existContainer("OpTransporte")){
				AttrContainer atc = docW.getContainer("OpTransporte");
				Enumeration enm = atc.getItems(); 
				// Only the first item is read, and an empty container throws on nextElement, which
				// the outer catch absorbs.
				ContainerItem ci = (ContainerItem)enm.nextElement();
				Properties prop = ci.getAttributes();
				regNave.setText((String)prop.get("registro-nave"));
				nroVuelo.setText((String)prop.get("viaje"));
			}
		}
		catch(Exception e){e.printStackTrace();}
	}
	
	/**
	 * Reads the default issuer from conf/emisor.xml under Util.getPATH(); if the file is missing
	 * or cannot be parsed, the trace is printed and the issuer fields stay empty.
	 */
	private void setEmisorData(){
		try{
			JAXBContext jc = JAXBContext.newInstance("aereo.emisor.schema");
			Unmarshaller u = jc.createUnmarshaller();
			
			aereo.emisor.schema.Documento documento;
			try (FileInputStream entrada = new FileInputStream(Util.getPATH() + "/conf/emisor.xml")) {
				documento = (aereo.emisor.schema.Documento) u.unmarshal(entrada);
			}
			// The id and id type are copied only when the file has no observation.
			if (documento.getObservacion() == null) {
				emisor.setText(documento.getValorId());
				tpIdEMI.setSeleccion(Util.getSelected(documento.getTipoId(),"tipo-id.properties"));
			}
		}
		catch(Exception e){e.printStackTrace();}
	}
	
	/**
	 * Opens a modal search window and returns at once, because shell.open does not block. The
	 * target fields change later, inside the Accept listener.
	 */
	private void getOperadores(Campo campoId,Lista tpId,String titulo,String tpOp){
		
		final Shell shell = new Shell(parent.getDisplay(),SWT.APPLICATION_MODAL|SWT.CLOSE);
		shell.setSize(400, 155);
		Util.centraVentana(shell);
		shell.setText("Búsqueda de " + titulo);
		// The icon path is relative, so it is resolved against the process working directory.
		shell.setImage(Util.liberaAlCerrar(shell, new Image(parent.getDisplay(), "src/img/logo_ventana_smdt_16px.gif")));
		
		final Operador op = new Operador(shell,tpOp);
				
		Button seleccionar = new Button(shell, SWT.NONE);
		seleccionar.setSize(80, 25);
		seleccionar.setLocation(117, 90);
		seleccionar.setText("Aceptar");
		seleccionar.setFont(tpFuente);
		seleccionar.addListener(SWT.Selection, new Listener() {
			
			@Override
			public void handleEvent(Event arg0) {
				campoId.setText(op.getIDOp());
				// Whatever the operator search returns, the id type is set to RUT.
				tpId.setSeleccion(Util.getSelected("RUT","tipo-id.properties"));
				shell.close();
			}
		});
		
		Button cerrar = new Button(shell, SWT.NONE);
		cerrar.setSize(80, 25);
		cerrar.setLocation(203, 90);
		cerrar.setText("Cancelar");
		cerrar.setFont(tpFuente);
		cerrar.addListener(SWT.Selection, new Listener() {
			
			@Override
			public void handleEvent(Event arg0) {
				shell.close();
			}
		});
		
		shell.open();
		
	}
	
	/**
	 * Checks the fields in a fixed order and writes them into documento. It returns 1 only when
	 * every required field is present and every RUT-typed id passes Util.isRutValido, and 0
	 * otherwise. Values written before a failed check stay in documento: for example, with an
	 * empty registration, cargo condition, reference and manifest type are already set.
	 */
	public int setOpTransporte(){
		
		ObjectFactory objFactory = new ObjectFactory();
		int valid = 0;
		int oblig = 0;
		int loop = 0;
		// Collects the label of each participant whose RUT fails the check, so each one gets its
		// own message.
		Vector rutInvalido = new Vector();
		
		try{
			
			// Single pass; break leaves early when a required field is missing
			do{
		
				// A missing header field sets oblig and breaks out, skipping straight to the
				// message after the loop.
				if (nroRef.getText().equals("") || tpMFTO.getText().equals("") || condCarga.getText().equals("")){
					oblig = 1;
					break;
				}
				documento.setCondCarga(condCarga.getText().trim());
				documento.setNumeroReferencia(nroRef.getText().trim());
				// Edit and acceptance modes also record the reference the document was opened
				// with.
				if (id == 4 || id == 5) documento.setNumeroReferenciaOriginal(nroRefOrig.trim());
				documento.setTipoManifiesto(tpMFTO.getText().trim());
				
				//--------- Obligatorios-------//
				
				if (regNave.getText().equals("") || nroVuelo.getText().equals("")){
					oblig = 2;
					break;
				}
				DocumentoType.OpTransporteType opTransTp = objFactory.createDocumentoTypeOpTransporteType();
				DocumentoType.OpTransporteType.OptransporteType optransTp = objFactory.createDocumentoTypeOpTransporteTypeOptransporteType();
				optransTp.setRegistroNave(regNave.getText().trim());
				optransTp.setViaje(nroVuelo.getText().trim());
				opTransTp.setOptransporte(optransTp);
				documento.setOpTransporte(opTransTp);
				
				//Participaciones
				DocumentoType.ParticipacionesType partsTp = objFactory.createDocumentoTypeParticipacionesType();
				// This first instance is used for CAER; EMI and ALM each get a fresh instance, so
				// the list holds separate entries.
				DocumentoType.ParticipacionesType.ParticipacionType partTp = objFactory.createDocumentoTypeParticipacionesTypeParticipacionType();
				
				if (ciaAerea.getText().equals("")){
					oblig = 3;
					break;
				}
				else{
					partTp.setNombre("CAER");
					if (tpIdCAER.getText().equals("RUT")){
						// The RUT is reformatted and written back into the field before
						// validation, so the user sees the formatted value even if it is then
						// rejected.
						ciaAerea.setText(Util.formateaRut(ciaAerea.getText()));
						if (!Util.isRutValido(ciaAerea.getText())) rutInvalido.add("Compañía Aérea");
					}
					partTp.setTipoId(tpIdCAER.getText().trim());
					partTp.setValorId(ciaAerea.getText().trim());
					partsTp.getParticipacion().add(partTp);
				}
				
				
				if (emisor.getText().equals("")){
					oblig = 4;
					break;
				}
				else{
					partTp = objFactory.createDocumentoTypeParticipacionesTypeParticipacionType();
					partTp.setNombre("EMI");
					if (tpIdEMI.getText().equals("RUT")){
						emisor.setText(Util.formateaRut(emisor.getText()));
						if (!Util.isRutValido(emisor.getText())) rutInvalido.add("Emisor");
					}
					partTp.setTipoId(tpIdEMI.getText().trim());
					partTp.setValorId(emisor.getText().trim());
					partsTp.getParticipacion().add(partTp);
				}
				
				// For manifest S the warehouse operator is optional and added only when given.
				if (tpMFTO.getText().equals("S")){
					if (!almacenista.getText().equals("")){
						partTp = objFactory.createDocumentoTypeParticipacionesTypeParticipacionType();
						partTp.setNombre("ALM");
						if (tpIdALM.getText().equals("RUT")){
							almacenista.setText(Util.formateaRut(almacenista.getText()));
							if (!Util.isRutValido(almacenista.getText())) rutInvalido.add("Almacenista");
						}
						partTp.setTipoId(tpIdALM.getText().trim());
						partTp.setValorId(almacenista.getText().trim());
						partsTp.getParticipacion().add(partTp);
					}
				}
				else{
					if (tpMFTO.getText().equals("I") && !almacenista.getText().equals("")){
						partTp = objFactory.createDocumentoTypeParticipacionesTypeParticipacionType();
						partTp.setNombre("ALM");
						if (tpIdALM.getText().equals("RUT")){
							almacenista.setText(Util.formateaRut(almacenista.getText()));
							if (!Util.isRutValido(almacenista.getText())) rutInvalido.add("Almacenista");
						}
						partTp.setTipoId(tpIdALM.getText().trim());
						partTp.setValorId(almacenista.getText().trim());
						partsTp.getParticipacion().add(partTp);
					}
					else{
						oblig = 5;
						break;
					}
				}
				
				// Participations reach documento only when no RUT failed; otherwise valid stays 0,
				// one error box is shown per bad RUT, and oblig stays 0, so no second message
				// follows.
				if (rutInvalido.isEmpty()){
					//Participaciones
					documento.setParticipaciones(partsTp);
					valid = 1;
				}
				else{
					for (int i=0 ; i<rutInvalido.size() ; ++i){
						MessageBox msnBox = new MessageBox(parent.getShell(), SWT.ICON_ERROR| SWT.YES);
						msnBox.setText("Participantes");
						msnBox.setMessage("El Rut de " + rutInvalido.get(i) + " es Inválido");
						msnBox.open();
					}
				}
				
				// The action code is set whether or not the RUTs passed: 4 gives M, 5 gives A, and
				// any other mode gives I.
				switch (id) {
					case 4:
						documento.setTipoAccion("M");
						break;
					case 5:
						documento.setTipoAccion("A");
						break;
					default:
						documento.setTipoAccion("I");
						break;
				}
				
				// Setting loop to 1 ends the do-while after one pass.
				loop = 1;
				
			} while (loop < 1);
			
			// A nonzero oblig means a break happened, and code 1 to 5 selects which missing-field
			// message is shown.
			if (oblig != 0){
				MessageBox msnBox = new MessageBox(parent.getShell(), SWT.ICON_ERROR| SWT.YES);
				msnBox.setText("SDA");
				switch (oblig){
					case 1:
						msnBox.setMessage("Debe ingresar Nº Referencia, Tipo Manifiesto y Condición Carga");
						break;
					case 2:
						msnBox.setMessage("Debe ingresar Registro Nave y Viaje");
						break;
					case 3:
						msnBox.setMessage("Debe ingresar Compañía Aérea");
						break;
					case 4:
						msnBox.setMessage("Debe ingresar Emisor");
						break;
					case 5:
						msnBox.setMessage("Debe ingresar Almacenista");
						break;
				}
				msnBox.open();
			}
			
		}catch(Exception e){
			e.printStackTrace();
			MessageBox msnBox = new MessageBox(parent.getShell(), SWT.ICON_ERROR| SWT.YES);
			msnBox.setText("SDA");
			msnBox.setMessage("Error en el ingreso de datos");
			msnBox.open();
		}
		
	return valid;
	}

}
