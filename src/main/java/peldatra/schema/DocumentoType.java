/*
 * JAXB model of the manifest written under the root Documento: five optional child blocks and five
 * attributes, with nested static types for each block's items. Fields are bound directly because
 * the package sets FIELD access, so XML names come from the annotations, not from the accessors.
 * Every list field starts as an empty ArrayList and has only a getter, so callers add items to the
 * returned list itself. A block or attribute left null is omitted from the written XML.
 */
package peldatra.schema;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

/**
 * Manifest: its attributes and the blocks that each component writes.
 */
public class DocumentoType {

	@XmlElement(name = "OpTransporte")
	protected OpTransporteType opTransporte;
	@XmlElement(name = "Participaciones")
	protected ParticipacionesType participaciones;
	@XmlElement(name = "Locaciones")
	protected LocacionesType locaciones;
	@XmlElement(name = "Fechas")
	protected FechasType fechas;
	@XmlElement(name = "Observaciones")
	protected ObservacionesType observaciones;
	@XmlAttribute(name = "numero-referencia")
	protected String numeroReferencia;
	/**
	 * Has only a setter, so the value is written to the file but never read back through this
	 * type.
	 */
	@XmlAttribute(name = "numero-referencia-original")
	protected String numeroReferenciaOriginal;
	@XmlAttribute(name = "tipo-manifiesto")
	protected String tipoManifiesto;
	@XmlAttribute(name = "tipo-accion")
	protected String tipoAccion;
	@XmlAttribute(name = "cond-carga")
	protected String condCarga;

	public OpTransporteType getOpTransporte() { return opTransporte; }
	public void setOpTransporte(OpTransporteType value) { opTransporte = value; }
	/**
	 * Participaciones, Fechas and Observaciones have setters only; their items are filled through
	 * the block objects that the caller keeps before or after setting them.
	 */
	public void setParticipaciones(ParticipacionesType value) { participaciones = value; }
	public LocacionesType getLocaciones() { return locaciones; }
	public void setLocaciones(LocacionesType value) { locaciones = value; }
	public void setFechas(FechasType value) { fechas = value; }
	public void setObservaciones(ObservacionesType value) { observaciones = value; }
	public String getNumeroReferencia() { return numeroReferencia; }
	public void setNumeroReferencia(String value) { numeroReferencia = value; }
	public void setNumeroReferenciaOriginal(String value) { numeroReferenciaOriginal = value; }
	public String getTipoManifiesto() { return tipoManifiesto; }
	public void setTipoManifiesto(String value) { tipoManifiesto = value; }
	public String getTipoAccion() { return tipoAccion; }
	public void setTipoAccion(String value) { tipoAccion = value; }
	public void setCondCarga(String value) { condCarga = value; }

	public static class OpTransporteType {

		/**
		 * XML names are case-sensitive, so OpTransporte and Optransporte are two distinct nested
		 * elements, and both spellings must stay as written.
		 */
		@XmlElement(name = "Optransporte")
		protected OptransporteType optransporte;

		public OptransporteType getOptransporte() { return optransporte; }
		public void setOptransporte(OptransporteType value) { optransporte = value; }

		public static class OptransporteType {

			/**
			 * The itinerary sits inside the transport element rather than beside the other blocks
			 * of the root.
			 */
			@XmlElement(name = "Itinerario")
			protected ItinerarioType itinerario;
			@XmlAttribute(name = "registro-nave")
			protected String registroNave;
			@XmlAttribute(name = "viaje")
			protected String viaje;

			public void setItinerario(ItinerarioType value) { itinerario = value; }
			public void setRegistroNave(String value) { registroNave = value; }
			public void setViaje(String value) { viaje = value; }

			public static class ItinerarioType {

				/**
				 * Each stop becomes one Itinerary element, in list order; for example SCL, LIM,
				 * MIA are written with secuencia 1, 2, 3.
				 */
				@XmlElement(name = "Itinerary")
				protected List<ItineraryType> itinerary = new ArrayList<ItineraryType>();

				public List<ItineraryType> getItinerary() { return itinerary; }

				public static class ItineraryType {

					@XmlAttribute(name = "secuencia")
					protected String secuencia;
					@XmlAttribute(name = "lugar")
					protected String lugar;

					public void setSecuencia(String value) { secuencia = value; }
					public String getLugar() { return lugar; }
					public void setLugar(String value) { lugar = value; }
				}
			}
		}
	}

	public static class ParticipacionesType {

		/**
		 * One entry per participant, each with a name such as CAER, EMI or ALM plus an id type and
		 * value.
		 */
		@XmlElement(name = "Participacion")
		protected List<ParticipacionType> participacion = new ArrayList<ParticipacionType>();

		public List<ParticipacionType> getParticipacion() { return participacion; }

		public static class ParticipacionType {

			@XmlAttribute(name = "nombre")
			protected String nombre;
			@XmlAttribute(name = "tipo-id")
			protected String tipoId;
			@XmlAttribute(name = "valor-id")
			protected String valorId;

			public void setNombre(String value) { nombre = value; }
			public void setTipoId(String value) { tipoId = value; }
			public void setValorId(String value) { valorId = value; }
		}
	}

	public static class LocacionesType {

		/**
		 * Each location is a name and a code, such as PE with SCL and PD with MIA in a saved
		 * manifest.
		 */
		@XmlElement(name = "Locacion")
		protected List<LocacionType> locacion = new ArrayList<LocacionType>();

		public List<LocacionType> getLocacion() { return locacion; }

		public static class LocacionType {

			@XmlAttribute(name = "nombre")
			protected String nombre;
			@XmlAttribute(name = "codigo")
			protected String codigo;

			public String getNombre() { return nombre; }
			public void setNombre(String value) { nombre = value; }
			public String getCodigo() { return codigo; }
			public void setCodigo(String value) { codigo = value; }
		}
	}

	public static class FechasType {

		@XmlElement(name = "Fecha")
		protected List<FechaType> fecha = new ArrayList<FechaType>();

		public List<FechaType> getFecha() { return fecha; }

		public static class FechaType {

			/**
			 * Dates are kept as text in whatever form the components write, such as 15-12-2026
			 * 10:30.
			 */
			@XmlAttribute(name = "nombre")
			protected String nombre;
			@XmlAttribute(name = "valor")
			protected String valor;

			public void setNombre(String value) { nombre = value; }
			public void setValor(String value) { valor = value; }
		}
	}

	public static class ObservacionesType {

		@XmlElement(name = "Observacion")
		protected List<ObservacionType> observacion = new ArrayList<ObservacionType>();

		public List<ObservacionType> getObservacion() { return observacion; }

		public static class ObservacionType {

			/**
			 * Observations are name and content pairs, such as INST with its text.
			 */
			@XmlAttribute(name = "nombre")
			protected String nombre;
			@XmlAttribute(name = "contenido")
			protected String contenido;

			public void setNombre(String value) { nombre = value; }
			public void setContenido(String value) { contenido = value; }
		}
	}
}
