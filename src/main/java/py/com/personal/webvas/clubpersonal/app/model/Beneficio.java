/*
 * A benefit record whose fields are filled from JSON through @Key and passed between Android
 * components as a Parcelable. It also supplies a label and a numeric id for event tracking.
 * writeToParcel and the Parcel constructor must handle the same fields in the same order with
 * matching read and write calls, since parcel data carries no field names. The copy constructor
 * and the getters hand out the same nested Imagen and list objects, not copies.
 */
package py.com.personal.webvas.clubpersonal.app.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.api.client.util.Key;

import java.util.ArrayList;
import java.util.List;

import py.com.personal.webvas.clubpersonal.app.tracking.CPGoogleEventLabel;

public class Beneficio implements Parcelable, CPGoogleEventLabel {
	
	@Key
	private Integer id;
	
	@Key
	private String nombreComercio;
	
	@Key
	private String tipoBeneficio;
	
	@Key
	private String direccionLocal;
	
	@Key
	private Double distMts;
	
	@Key
	private Double latitud;
	
	@Key
	private Double longitud;
	
	@Key 
	private Integer idLocal;
	
	@Key
	private String codigoClasificacion;
	
	@Key
	private Integer idClasificacion;
	
	@Key
	private Long funcion;
	
	@Key
	private Boolean destacado;
	
	@Key
	private Imagen iconoRubro;
	
	@Key
	private List<Imagen> imagenesBeneficio;

	public Beneficio() {};
	
	/**
	 * This is a shallow copy. iconoRubro and imagenesBeneficio refer to the same objects as in the
	 * source, so changing the list through one Beneficio shows in the other.
	 */
	public Beneficio(Beneficio beneficio) {
		this.id = beneficio.getId();
		this.nombreComercio = beneficio.getNombreComercio();
		this.tipoBeneficio = beneficio.getTipoBeneficio();
		this.direccionLocal = beneficio.getDireccionLocal();
		this.distMts = beneficio.getDistMts();
		this.latitud = beneficio.getLatitud();
		this.longitud = beneficio.getLongitud();
		this.idLocal = beneficio.getIdLocal();
		this.codigoClasificacion = beneficio.getCodigoClasificacion();
		this.idClasificacion = beneficio.getIdClasificacion();
		this.funcion = beneficio.getFuncion();
		this.destacado = beneficio.getDestacado();
		this.iconoRubro = beneficio.getIconoRubro();
		this.imagenesBeneficio = beneficio.getImagenesBeneficio();
	}

	/**
	 * The parameter order differs from the field order: destacado comes last, after
	 * imagenesBeneficio.
	 */
	public Beneficio(Integer id, String nombreComercio, String tipoBeneficio,
			String direccionLocal, Double distMts, Double latitud,
			Double longitud, Integer idLocal, String codigoClasificacion,
			Integer idClasificacion, Long funcion, Imagen iconoRubro,
			List<Imagen> imagenesBeneficio, Boolean destacado) {
		super();
		this.id = id;
		this.nombreComercio = nombreComercio;
		this.tipoBeneficio = tipoBeneficio;
		this.direccionLocal = direccionLocal;
		this.distMts = distMts;
		this.latitud = latitud;
		this.longitud = longitud;
		this.idLocal = idLocal;
		this.codigoClasificacion = codigoClasificacion;
		this.idClasificacion = idClasificacion;
		this.funcion = funcion;
		this.iconoRubro = iconoRubro;
		this.imagenesBeneficio = imagenesBeneficio;
		this.destacado = destacado;
	}
	
	/**
	 * Reads in exactly the order writeToParcel writes. After reading, id and destacado are never
	 * null, and imagenesBeneficio is always a new ArrayList filled through Imagen.CREATOR.
	 */
	public Beneficio(Parcel p) {
		this.id = p.readInt();
		this.nombreComercio = p.readString();
		this.tipoBeneficio = p.readString();
		this.direccionLocal = p.readString();
		// readValue pairs with writeValue, which records the value's type, so a null written on
		// one side comes back as null.
		this.distMts = (Double) p.readValue(Double.class.getClassLoader());
		this.latitud = (Double) p.readValue(Double.class.getClassLoader());
		this.longitud = (Double) p.readValue(Double.class.getClassLoader());
		this.idLocal = (Integer) p.readValue(Integer.class.getClassLoader());
		this.codigoClasificacion = p.readString();
		this.idClasificacion = (Integer) p.readValue(Integer.class.getClassLoader());
		this.funcion = (Long) p.readValue(Long.class.getClassLoader());
		// Any nonzero byte reads as true, and writeToParcel writes only 1 or 0.
		this.destacado = p.readByte() != 0;
		// This pairs with writeParcelable, which stores the Imagen class name so it can be rebuilt
		// with Imagen's class loader.
		this.iconoRubro = p.readParcelable(Imagen.class.getClassLoader());
		this.imagenesBeneficio = new ArrayList<Imagen>();
		p.readTypedList(imagenesBeneficio, Imagen.CREATOR);		
	}
	
	@Override
	public int describeContents() {
		// Returning 0 declares that no file descriptors are in the parcelled contents.
		return 0;
	}

	/**
	 * Unboxes id and destacado. A null in either throws NullPointerException, so both must be set
	 * before parceling. The other Integer, Double and Long fields are written with writeValue and
	 * may be null.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.id);
		dest.writeString(this.nombreComercio);
		dest.writeString(this.tipoBeneficio);
		dest.writeString(this.direccionLocal);
		dest.writeValue(this.distMts);
		dest.writeValue(this.latitud);
		dest.writeValue(this.longitud);
		dest.writeValue(this.idLocal);
		dest.writeString(this.codigoClasificacion);
		dest.writeValue(this.idClasificacion);
		dest.writeValue(this.funcion);
		dest.writeByte((byte) (this.destacado ? 1 : 0));
		// The flag is passed on to Imagen's own writeToParcel.
		dest.writeParcelable(this.iconoRubro, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
		// Each Imagen is written through its own writeToParcel and read back with Imagen.CREATOR
		// in the Parcel constructor.
		dest.writeTypedList(this.imagenesBeneficio);
	}

	/**
	 * Android finds CREATOR by this exact name to rebuild a Beneficio, and createFromParcel
	 * delegates to the Parcel constructor.
	 */
	public static final Parcelable.Creator<Beneficio> CREATOR  = 
			new Parcelable.Creator<Beneficio>() {
				
				@Override
				public Beneficio createFromParcel(Parcel source) {
					return new Beneficio(source);
				}

				@Override
				public Beneficio[] newArray(int size) {
					// The array is returned with every slot null, for the caller to fill.
					return new Beneficio[size];
				}
	};

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getNombreComercio() {
		return nombreComercio;
	}

	public void setNombreComercio(String nombreComercio) {
		this.nombreComercio = nombreComercio;
	}

	public String getTipoBeneficio() {
		return tipoBeneficio;
	}

	public void setTipoBeneficio(String tipoBeneficio) {
		this.tipoBeneficio = tipoBeneficio;
	}

	public String getDireccionLocal() {
		return direccionLocal;
	}

	public void setDireccionLocal(String direccionLocal) {
		this.direccionLocal = direccionLocal;
	}

	public Double getDistMts() {
		return distMts;
	}

	public void setDistMts(Double distMts) {
		this.distMts = distMts;
	}

	public Double getLatitud() {
		return latitud;
	}

	public void setLatitud(Double latitud) {
		this.latitud = latitud;
	}

	public Double getLongitud() {
		return longitud;
	}

	public void setLongitud(Double longitud) {
		this.longitud = longitud;
	}

	public Integer getIdLocal() {
		return idLocal;
	}

	public void setIdLocal(Integer idLocal) {
		this.idLocal = idLocal;
	}

	public String getCodigoClasificacion() {
		return codigoClasificacion;
	}

	public void setCodigoClasificacion(String codigoClasificacion) {
		this.codigoClasificacion = codigoClasificacion;
	}

	public Integer getIdClasificacion() {
		return idClasificacion;
	}

	public void setIdClasificacion(Integer idClasificacion) {
		this.idClasificacion = idClasificacion;
	}

	public Long getFuncion() {
		return funcion;
	}

	public void setFuncion(Long funcion) {
		this.funcion = funcion;
	}

	public Boolean getDestacado() {
		return destacado;
	}

	public void setDestacado(Boolean destacado) {
		this.destacado = destacado;
	}

	public Imagen getIconoRubro() {
		return iconoRubro;
	}

	public void setIconoRubro(Imagen iconoRubro) {
		this.iconoRubro = iconoRubro;
	}

	public List<Imagen> getImagenesBeneficio() {
		return imagenesBeneficio;
	}

	public void setImagenesBeneficio(List<Imagen> imagenesBeneficio) {
		this.imagenesBeneficio = imagenesBeneficio;
	}

	@Override
	public String toString() {
		// iconoRubro and the image list are printed through their own toString methods.
		return "Beneficio{id=" + id + ", nombreComercio='" + nombreComercio
				+ "', tipoBeneficio='" + tipoBeneficio + "', direccionLocal='"
				+ direccionLocal + "', distMts=" + distMts + ", latitud="
				+ latitud + ", longitud=" + longitud + ", idLocal=" + idLocal
				+ ", codigoClasificacion='" + codigoClasificacion
				+ "', idClasificacion=" + idClasificacion + ", funcion="
				+ funcion + ", destacado=" + destacado + ", iconoRubro="
				+ iconoRubro + ", imagenesBeneficio=" + imagenesBeneficio + "}";
	}

	@Override
	public String getLabelValue() {
		// For example, nombreComercio "Cafe" and tipoBeneficio "2x1" give "Cafe - 2x1", and a null
		// field prints as "null".
		return this.getNombreComercio() + " - " +
				this.getTipoBeneficio();
	}

	@Override
	public int getTrackId() {
		// Unboxes id, so a null id throws NullPointerException here.
		return this.getId();
	}
	
}
