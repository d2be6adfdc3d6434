/*
 * Plain in-memory holder for one drawer entry: a display name, an int resource reference and an
 * int item type, set through the constructor or the setters. It is neither Parcelable nor mapped
 * with @Key.
 */
package py.com.personal.webvas.clubpersonal.app.model;

public class DrawerMenuItem {
    private String nombre;
    private int drawableResource;
    private int itemType;

    public DrawerMenuItem() {
    }

    /**
     * Stores all three values as given, with no checks on range or null.
     */
    public DrawerMenuItem(String nombre, int drawableResource, int itemType) {
        this.nombre = nombre;
        this.drawableResource = drawableResource;
        this.itemType = itemType;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public int getDrawableResource() {
        return drawableResource;
    }

    public void setDrawableResource(int drawableResource) {
        this.drawableResource = drawableResource;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    @Override
    public String toString() {
        return "DrawerMenuItem{" +
                "nombre='" + nombre + '\'' +
                ", drawableResource=" + drawableResource +
                ", itemType=" + itemType +
                '}';
    }
}
