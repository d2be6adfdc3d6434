/*
 * Maps each business category and each social-network link to three drawable resource ids: a list
 * icon, a map pin and a map pin for the selected state. Callers look up a constant and read
 * whichever id fits the view they are drawing.
 */
package py.com.personal.webvas.clubpersonal.app.utils;

import py.com.personal.webvas.clubpersonal.app.R;

public enum ClubIcons {
    // RUBROS
    AUTOMOVIL(R.drawable.ic_rubros_automovil, R.drawable.ic_pin_automovil, R.drawable.ic_pin_automovil_selected),
    /**
     * Uses the same three drawables as ENTRETENIMIENTO, so cinema and entertainment items look the
     * same.
     */
    CINES(R.drawable.ic_rubros_entretenimiento, R.drawable.ic_pin_entretenimiento, R.drawable.ic_pin_entretenimiento_selected),
    DEPORTES(R.drawable.ic_rubros_deporteyfitness, R.drawable.ic_pin_deporteyfitness, R.drawable.ic_pin_deporteyfitness_selected),
    ENTRETENIMIENTO(R.drawable.ic_rubros_entretenimiento, R.drawable.ic_pin_entretenimiento, R.drawable.ic_pin_entretenimiento_selected),
    GASTRONOMIA(R.drawable.ic_rubros_gastronomia, R.drawable.ic_pin_gastronomia, R.drawable.ic_pin_gastronomia_selected),
    HOGAR(R.drawable.ic_rubros_hogar, R.drawable.ic_pin_hogar, R.drawable.ic_pin_hogar_selected),
    MODA(R.drawable.ic_rubros_modaybelleza, R.drawable.ic_pin_modaybelleza, R.drawable.ic_pin_modaybelleza_selected),
    TECNOLOGIA(R.drawable.ic_rubros_electronica, R.drawable.ic_pin_electronica, R.drawable.ic_pin_electronica_selected),
    TURISMO(R.drawable.ic_rubros_turismo, R.drawable.ic_pin_turismo, R.drawable.ic_pin_turismo_selected),
    // REDES
    FACEBOOK(R.drawable.ic_redes_facebook, R.drawable.ic_pin_entretenimiento, R.drawable.ic_pin_entretenimiento),
    TWITTER(R.drawable.ic_redes_twitter, R.drawable.ic_pin_entretenimiento, R.drawable.ic_pin_entretenimiento),
    INSTAGRAM(R.drawable.ic_redes_instagram, R.drawable.ic_pin_entretenimiento, R.drawable.ic_pin_entretenimiento),
    GOOGLEPLUS(R.drawable.ic_redes_googleplus, R.drawable.ic_pin_entretenimiento, R.drawable.ic_pin_entretenimiento),
    SITIOWEB(R.drawable.ic_redes_website, R.drawable.ic_pin_entretenimiento, R.drawable.ic_pin_entretenimiento);

    /**
     * These are compile-time R ids, not bitmaps. They must be resolved through Resources or passed
     * to a view or marker that accepts resource ids.
     */
    private final int iconResource;
    private final int mapPinResource;
    private final int mapPinResourceSelected;

    ClubIcons(final int iconResource, final int mapPinResource, final int mapPinResourceSelected) {
        this.iconResource = iconResource;
        this.mapPinResource = mapPinResource;
        this.mapPinResourceSelected = mapPinResourceSelected;
    }

    public int getIconResource() {
        return iconResource;
    }
    public int getMapPinResource() {
        return mapPinResource;
    }
    public int getMapPinResourceSelected() {
        return mapPinResourceSelected;
    }
}
