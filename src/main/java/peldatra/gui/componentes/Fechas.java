/*
 * Builds a "Fechas" tab holding emission, arrival, departure and, for some ids, effective date
 * fields, each picked through a calendar button. The constructor builds the widgets, then fills
 * them from the documentWrapper's "Fechas" container for ids 2, 4, 5 and 7. vistaFA and vistaFZ
 * switch which of arrival or departure can be edited. setFechas checks the fields against the
 * manifest type ("I" or "S") of the Documento. Only when every check passes does it write a
 * FechasType into that Documento; otherwise it shows one error message and returns 0.
 */
package peldatra.gui.componentes;

import ProcesadorDocumentos.XMLHelpers.AttrContainer;
import ProcesadorDocumentos.XMLHelpers.ContainerItem;
import ProcesadorDocumentos.XMLHelpers.documentWrapper;

import aereo.util.Campo;
import aereo.util.SWTCalendarDialog;
import aereo.util.Util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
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
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;

public class Fechas {
    private Composite parent, comp ;
    /**
     * fcEfectiva is created only when id is 4, 5 or 7, so it stays null otherwise and every use is
     * guarded by the same id test.
     */
    private Campo fcZarpe, fcEmision, fcArribo, fcEfectiva;
    private Documento documento;
    private int id;
    private documentWrapper docW;
    /**
     * cal1 picks the arrival date and cal2 the departure date; vistaFA and vistaFZ enable at most
     * one of them.
     */
    private Button cal1, cal2;
    private String estadoDoc;
    private TabFolder tbf;
    /**
     * estadoDoc keeps only the first three characters of estDoc, e.g. "ABCDE" becomes "ABC", while
     * anything shorter, e.g. "AB", becomes "---". init runs last so that id and docW are set
     * before loading reads them.
     */
    public Fechas(Composite p, Documento doc, int i, documentWrapper dW,String estDoc){
        parent=p;
        documento =doc;
        id =i;
        docW =dW;
        if (estDoc.length() >=3)
           estadoDoc = estDoc.substring(0, 3);
        else
           estadoDoc ="---";
        init();
    }
    /**
     * Positions the whole tab folder; tbf exists once the constructor has run init.
     */
    public void setPropiedades(int x, int y, int l, int a){
        tbf.setBounds(new Rectangle(x,y,l,a));
    }
    /**
     * Creates one tab whose composite holds every field and calendar button, then loads stored
     * values for ids that edit an existing document.
     */
    private void init(){
        tbf = new TabFolder(parent,SWT.NONE);
        tbf.setFont(Util.liberaAlCerrar(tbf, new Font(parent.getDisplay(),"Tahoma",7,SWT.BOLD)));
        comp = new Composite(tbf, SWT.NULL);
        TabItem item = new TabItem(tbf,SWT.NULL);
        item.setText("Fechas");
        item.setControl(comp);
//  Componente Fecha de Emision
        fcEmision = new Campo(comp);
        fcEmision.setPropiedades(50,20,40,110);
        fcEmision.setEditable(false);
        fcEmision.setEtiqueta("Emisión");
        fcEmision.getCaja().setTextLimit(10);
        // Emission is read-only and defaults to today's date in dd-MM-yyyy, which setFechas
        // validates; loading may overwrite it for ids other than 2.
        fcEmision.setText(Util.getFechaActual("dd-MM-yyyy"));
//  Componente Fecha Arribo
        fcArribo = new Campo(comp);
        fcArribo.setPropiedades(243,7,40,110);
        fcArribo.setEtiqueta("Arribo");
        // A limit of 16 fits exactly a dd-MM-yyyy HH:mm value, the format setFechas requires for
        // arrival, departure and effective dates.
        fcArribo.getCaja().setTextLimit(16);
        cal1 = new Button(comp,SWT.NORMAL);
        cal1.setSize(20,20);
        cal1.setLocation(396,4);
        cal1.setImage(Util.liberaAlCerrar(cal1, new Image(parent.getDisplay(),"src/img/calendar3.jpg")));
        cal1.addListener(SWT.Selection,new  Listener(){
              public void handleEvent(Event event){
                   getCalendario(2);
              }
        });
//  Componente Fecha  Zarpe
        fcZarpe = new Campo(comp);
        fcZarpe.setPropiedades(243,35,40,110);
        fcZarpe.setEditable(false);
        fcZarpe.setEtiqueta("Zarpe");
        fcZarpe.getCaja().setTextLimit(16);
        cal2 = new Button(comp,SWT.NORMAL);
                cal2.setSize(20,20);
                cal2.setLocation(396,32);
                cal2.setImage(Util.liberaAlCerrar(cal2, new Image(parent.getDisplay(),"src/img/calendar3.jpg")));
                // Starting with cal2 disabled and departure read-only matches vistaFA, so a new
                // document first offers only the arrival date.
                cal2.setEnabled(false);
                cal2.addListener(SWT.Selection,new  Listener(){
                      public void handleEvent(Event event){
                           getCalendario(3);
                      }
           });

//  Componente Fecha Efectiva
        if (id ==4 || id ==5 || id ==7){
           fcEfectiva = new Campo(comp);
           fcEfectiva.setPropiedades(441,20,115,110);
           fcEfectiva.setEtiqueta("Efectiva Arribo/Zarpe");
           fcEfectiva.getCaja().setTextLimit(16);
           Button cal = new Button(comp,SWT.NORMAL);
                cal.setSize(20,20);
                cal.setLocation(669,17);
                cal.setImage(Util.liberaAlCerrar(cal, new Image(parent.getDisplay(),"src/img/calendar3.jpg")));
                cal.addListener(SWT.Selection,new  Listener(){
                      public void handleEvent(Event event){
                           getCalendario(4);
                      }
           }) ;
        }
//  Cargando los datos del documento existente
        if (id ==2 || id ==4 || id ==5 || id ==7 ){
           cargaDocumentWrapper();
        }
    }
    /**
     * Walks every item of the "Fechas" container and routes each one by its "nombre" attribute,
     * copying its "valor" attribute into the matching field. A stored arrival or departure date
     * also switches the editable view to that field.
     */
    private void cargaDocumentWrapper(){
           try{
              if (docW.existContainer("Fechas")){
                  AttrContainer atc =docW.getContainer("Fechas");
                  Enumeration enm =atc.getItems();
                  while (enm.hasMoreElements()){
                      ContainerItem ci = (ContainerItem)enm.nextElement();
                      Properties prop =ci.getAttributes();
                      if (prop.get("nombre").equals("FARRIBO")){
                          fcArribo.setText((String)prop.get("valor"));
                          vistaFA();
                      }
                      // For id 2 the stored emission date is ignored, so the field keeps today's
                      // date.
                      if (id!=2 && prop.get("nombre").equals("FEM"))
                          fcEmision.setText((String)prop.get("valor"));
                      if (prop.get("nombre").equals("FZARPE")){
                          fcZarpe.setText((String)prop.get("valor")) ;
                          vistaFZ();
                      }
                      // Both effective names feed the same field, so if both are present the later
                      // item wins.
                      if ( (id ==4 || id ==5 || id ==7) && (prop.get("nombre").equals("FARRIBEFEC") || prop.get("nombre").equals("FZARPEEFEC")) )
                          fcEfectiva.setText((String)prop.get("valor")) ;
                  }
              }
        } catch (Exception e){
              e.printStackTrace();
        }
    }
//  Datos del calendario
    private void getCalendario(int tpFecha){
        SWTCalendarDialog cal =new SWTCalendarDialog(comp);
        cal.open();
        if ( cal.getCalendar() != null){
             switch (tpFecha){
               case 1:{
                   fcEmision.setEditable(true);
                   fcEmision.setText(cal.getCalendar().substring(0,10));
                   break;
               }
               case 2:{
                   fcArribo.setEditable(true);
                   // Keeps the first 16 characters, the dd-MM-yyyy HH:mm length, assuming the
                   // dialog's string is at least that long; case 1 keeps 10 characters for
                   // dd-MM-yyyy.
                   fcArribo.setText(cal.getCalendar().substring(0,16));
                   break;
               }
               case 3:{
                  fcZarpe.setEditable(true);
                  fcZarpe.setText(cal.getCalendar().substring(0,16));
                  break;
               }
               case 4:{
                  fcEfectiva.setEditable(true);
                  fcEfectiva.setText(cal.getCalendar().substring(0,16));
                  break;
               }
             }
        }
    }
    /**
     * Arrival view: arrival and cal1 usable, departure and cal2 locked; vistaFZ is the mirror
     * image.
     */
    public void vistaFA(){
        fcArribo.setEditable(true);
        fcZarpe.setEditable(false);
        cal1.setEnabled(true);
        cal2.setEnabled(false);
    }
    public void vistaFZ(){
        fcArribo.setEditable(false);
        fcZarpe.setEditable(true);
        cal1.setEnabled(false);
        cal2.setEnabled(true);
    }
    /**
     * Validates the fields in a fixed order and stops at the first failure, recording it as a code
     * in oblig that picks the error message. It returns 1 only after the dates have been stored in
     * the document.
     */
    public int setFechas(){
        ObjectFactory objFactory = new ObjectFactory();
        int valid =0;
        int oblig =0;
        int loop =0;
        SimpleDateFormat sdf =	new SimpleDateFormat("dd-MM-yyyy");
        Calendar cal = Calendar.getInstance();
        try{
            DocumentoType.FechasType fchsTp =objFactory.createDocumentoTypeFechasType();
            // The do-while runs exactly once; each break jumps straight to the message handling,
            // skipping documento.setFechas.
            do{
//  Manifiesto de Ingreso
              if (documento.getTipoManifiesto().equals("I")){
                  // An inbound manifest needs an arrival date and no departure date, e.g. both
                  // filled gives code 1; the format check follows only when that passes.
                  if (fcArribo.getText().equals("") || (!fcZarpe.getText().equals(""))){
                      oblig =1;
                      break;
                  }
                  if (!Util.isFechaValida(fcArribo.getText(),"dd-MM-yyyy HH:mm")){
                      oblig =5 ;
                      break;
                  }
                  DocumentoType.FechasType.FechaType fchTp = objFactory.createDocumentoTypeFechasTypeFechaType();
                  fchTp.setNombre("FARRIBO");
                  fchTp.setValor(fcArribo.getText().trim());
                  fchsTp.getFecha().add(fchTp);
              }
//  Manifiesto de Salida
              if (documento.getTipoManifiesto().equals("S")){
                  // An outbound manifest is the mirror case: it needs a departure date and no
                  // arrival date (code 2), in dd-MM-yyyy HH:mm (code 6).
                  if (fcZarpe.getText().equals("") || (!fcArribo.getText().equals(""))){
                      oblig =2 ;
                      break;
                  }
                  if (!Util.isFechaValida(fcZarpe.getText(),"dd-MM-yyyy HH:mm")){
                      oblig =6 ;
                      break;
                  }
                  DocumentoType.FechasType.FechaType fchTp = objFactory.createDocumentoTypeFechasTypeFechaType();
                  fchTp.setNombre("FZARPE");
                  fchTp.setValor(fcZarpe.getText().trim());
                  fchsTp.getFecha().add(fchTp);
              }
              // Emission is required for every manifest type, and its entry is added after the
              // arrival or departure entry.
              if (fcEmision.getText().equals("")){
                  oblig =3 ;
                  break;
              }
              if (!Util.isFechaValida(fcEmision.getText(),"dd-MM-yyyy")){
                  oblig =7 ;
                  break;
              }
              DocumentoType.FechasType.FechaType fchTp = objFactory.createDocumentoTypeFechasTypeFechaType();
              fchTp.setNombre("FEM");
              fchTp.setValor(fcEmision.getText().trim());
              fchsTp.getFecha().add(fchTp);
// Si Manifiesto Ingreso Fecha de Arribo Efectiva
              if ((id ==4 || id ==5 || id ==7) && (!fcEfectiva.getText().equals("") )){
                  if (documento.getTipoManifiesto().equals("I"))  {
                      if (!Util.isFechaValida(fcEfectiva.getText(),"dd-MM-yyyy HH:mm")){
                          oblig =8 ;
                          break;
                      }
                     DocumentoType.FechasType.FechaType fchTp1 = objFactory.createDocumentoTypeFechasTypeFechaType();
                     fchTp1.setNombre("FARRIBEFEC");
                     fchTp1.setValor(fcEfectiva.getText().trim());
                     fchsTp.getFecha().add(fchTp1);
                  }
                  else 
// Si Manifiesto Salida Fecha de Salida Efectiva
                  if (documento.getTipoManifiesto().equals("S")){
                      if (!Util.isFechaValida(fcEfectiva.getText(),"dd-MM-yyyy HH:mm")){
                          oblig =8 ;
                          break;
                      }
                      DocumentoType.FechasType.FechaType fchTp1 = objFactory.createDocumentoTypeFechasTypeFechaType();
                      fchTp1.setNombre("FZARPEEFEC");
                      fchTp1.setValor(fcEfectiva.getText().trim());
                      fchsTp.getFecha().add(fchTp1);
                  }
//  Las Fechas Zarpe/Arribo efectiva no puede ser menor a 24 horas atras de la fecha de Emicion del Manifiesto
                Date fecEmi =sdf.parse(fcEmision.getText());
                Date fecEfectiva =sdf.parse(fcEfectiva.getText());
                cal.setTime(fecEmi);
                cal.add(Calendar.DAY_OF_YEAR, -1);
                if (fecEfectiva.before( cal.getTime() ) ) {
                    oblig =9 ;
                    break;
                }
              }
              // The document is changed only here, so a failed check leaves its previous dates
              // untouched.
              documento.setFechas(fchsTp);
              valid =1;
              loop =1;
            } while (loop <1);
            // Each nonzero code maps to one message.
            if (oblig !=0){
                 MessageBox msnBox =new MessageBox(parent.getShell(),SWT.ICON_ERROR | SWT.YES);
                 msnBox.setText("Fechas");
                 switch (oblig){
                   case 1:
                        msnBox.setMessage("Debe ingresar sólo Fecha Arribo para un Manifiesto de Ingreso");
                         break;
                   case 2:
                         msnBox.setMessage("Debe ingresar sólo Fecha Zarpe para un Manifiesto de Salida");
                         break;
                   case 3:
                        msnBox.setMessage("Debe ingresar Fecha Emisión");
                         break;
                   case 5:
                        msnBox.setMessage("El formato de la Fecha de Arribo es inválido. Debe ser [dd-MM-aaaa HH:mm]");
                         break;
                   case 6:
                        msnBox.setMessage("El formato de la Fecha de Zarpe es inválido. Debe ser [dd-MM-aaaa HH:mm]");
                          break;
                   case 7:
                         msnBox.setMessage("El formato de la Fecha de Emisión es inválido. Debe ser [dd-MM-aaaa]"); 
                         break;
                   case 8:
                        msnBox.setMessage("El formato de la Fecha Efectiva de Arribo/Zarpe es inválido. Debe ser [dd-MM-aaaa HH:mm]"); 
                         break;
                   case 9:
                        msnBox.setMessage("No se permite ingresar una Fecha de Arribo/Zarpe Efectiva 24 antes de la Fecha de Emision del Manifiesto");  
                         break;
                  }
                  msnBox.open();
             }
        } catch (Exception e){
               e.printStackTrace();
               MessageBox msnBox =new MessageBox(parent.getShell(),SWT.ICON_ERROR | SWT.YES);
               msnBox.setText("Fechas");
               msnBox.setMessage("Error en el ingreso de datos");
               msnBox.open();
        }
        // 1 when the dates were stored, 0 on any validation failure or error.
        return valid;
    }
}
