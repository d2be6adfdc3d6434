/*
 * Stand-in for the club's servers: the catalogue side of the club API (GET /club/v2/...):
 * beneficios and their locales, colecciones, comercios, rubros, eventos, películas, premios,
 * zonas and caps, computed from the data file and the position the app sends.
 */
package stubs.server;

import static stubs.server.ClubData.obj;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Function;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.node.ObjectNode;

import stubs.server.ClubData.Pos;
import stubs.server.ClubServer.Call;
import stubs.server.ClubServer.Reply;

final class Catalog {

    private final ClubData data;

    Catalog(ClubData data) {
        this.data = data;
    }

    /** Routes a GET under /club/v2/ by its path, numbers standing as "#" (e.g. /beneficios/#/locales). */
    Reply get(Call call, List<String> seg) {
        StringBuilder route = new StringBuilder();
        for (String s : seg) {
            route.append('/').append(number(s) != null ? "#" : s);
        }
        Integer id = seg.size() > 1 ? number(seg.get(1)) : null;
        int idLocal = seg.size() > 3 && number(seg.get(3)) != null ? number(seg.get(3)) : 0;
        Pos pos = call.pos();
        String filtro = call.param("filtro");
        ObjectNode evento = data.eventos.get(id);
        ObjectNode pelicula = data.peliculas.get(id);
        switch (route.toString()) {
            case "/beneficios":
                return list(call, beneficios(pos, call.intParam("idRubro", 0), call.intParam("idComercio", 0),
                        call.intParam("idColeccion", 0), call.boolParam("esDestacado"), call.boolParam("upcoming"), filtro));
            case "/beneficios/#":
                return found(beneficioDetail(data.beneficios.get(id), pos));
            case "/beneficios/#/locales":
                return listOf(call, data.beneficios.get(id), b -> locales(data.localesOf(b.path("locales")), pos));
            case "/beneficios/#/locales/#":
                return found(localDetail(data.beneficios.get(id), "locales", idLocal));
            case "/colecciones":
                return list(call, colecciones(call.intParam("idRubro", 0), call.intParam("idComercio", 0),
                        call.intParam("idBeneficio", 0), filtro));
            case "/colecciones/#":
                return found(coleccion(data.colecciones.get(id), true));
            case "/comercios":
                return list(call, comercios(call.param("tipoLocal"), filtro));
            case "/comercios/#":
                return found(comercioDetail(data.comercios.get(id)));
            case "/rubros":
                return list(call, rubros(filtro));
            case "/rubros/#":
                return found(rubro(data.rubros.get(id)));
            case "/eventos":
                return list(call, eventos(call.param("fetch"), call.boolParam("esDestacado"), filtro));
            case "/eventos/#":
                return found(eventoDetail(evento, pos));
            case "/eventos/#/funciones":
                return listOf(call, evento, e -> funciones(e, ClubData.startOfToday(), 0, 0));
            case "/eventos/#/locales/#":
                return found(localDetail(evento, "local", idLocal));
            case "/eventos/#/puntosdeventa":
                return listOf(call, evento, e -> locales(data.localesOf(e.path("puntosDeVenta")), pos));
            case "/eventos/#/puntosdeventa/#":
                return found(localDetail(evento, "puntosDeVenta", idLocal));
            case "/peliculas":
                return list(call, peliculas(pos, call.intParam("idComercio", 0), filtro));
            case "/peliculas/#":
                return found(peliculaDetail(pelicula, pos));
            case "/peliculas/#/locales":
                return listOf(call, pelicula, p -> locales(peliculaLocales(p, 0), pos));
            case "/peliculas/#/locales/#":
                return found(pelicula != null && peliculaLocales(pelicula, 0).contains(data.locales.get(idLocal))
                        ? localDetail(data.locales.get(idLocal)) : null);
            case "/peliculas/#/locales/#/funciones":
                return listOf(call, pelicula, p -> funciones(p, System.currentTimeMillis(), 0, idLocal));
            case "/premios":
                return list(call, premios(call, call.intParam("fechaCanje", 0), call.param("tipo"), call.param("opcion"), filtro));
            case "/zonas":
                return list(call, zonas());
            case "/caps":
                return list(call, caps(call.intParam("idZona", 0), pos));
            default:
                return Reply.notFound();
        }
    }

    private static Integer number(String text) {
        try {
            return Integer.valueOf(text);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static Reply list(Call call, List<? extends JsonNode> items) {
        return Reply.ok(ClubData.page(call, items));
    }

    private static Reply listOf(Call call, ObjectNode parent, Function<ObjectNode, List<? extends JsonNode>> items) {
        return parent == null ? Reply.notFound() : list(call, items.apply(parent));
    }

    private static Reply found(JsonNode entidad) {
        return entidad == null ? Reply.notFound() : Reply.ok(entidad);
    }

    /** Whether an id list (or a single id) holds the id. */
    static boolean contains(JsonNode ids, int id) {
        if (ids.isNumber()) {
            return ids.asInt() == id;
        }
        for (JsonNode each : ids) {
            if (each.asInt() == id) {
                return true;
            }
        }
        return false;
    }

    private ObjectNode iconOf(JsonNode item) {
        return ClubData.icon(data.rubroOf(data.comercioOf(item)));
    }

    // ---- beneficios ----

    /** Beneficios starting later than now are "upcoming"; the others are current. */
    static boolean vigente(JsonNode beneficio) {
        return !beneficio.has("desde") || beneficio.path("desde").asLong() <= System.currentTimeMillis();
    }

    List<ObjectNode> beneficios(Pos pos, int idRubro, int idComercio, int idColeccion, boolean destacado,
            boolean upcoming, String filtro) {
        List<ObjectNode> list = new ArrayList<>();
        ObjectNode coleccion = data.colecciones.get(idColeccion);
        for (ObjectNode b : data.beneficios.values()) {
            ObjectNode comercio = data.comercioOf(b);
            ObjectNode pelicula = data.peliculas.get(b.path("pelicula").asInt());
            if (vigente(b) != upcoming
                    && (idRubro <= 0 || comercio.path("rubro").asInt() == idRubro)
                    && (idComercio <= 0 || comercio.path("id").asInt() == idComercio)
                    && (idColeccion <= 0 || coleccion != null && contains(coleccion.path("beneficios"), b.path("id").asInt()))
                    && (!destacado || b.path("destacado").asBoolean())
                    && ClubData.matches(filtro, comercio.path("nombre").asText(), b.path("tipo").asText(),
                            b.path("descripcion").asText(), data.rubroOf(comercio).path("nombre").asText(),
                            pelicula == null ? null : pelicula.path("nombre").asText())) {
                list.add(beneficio(b, pos));
            }
        }
        return ClubData.nearestFirst(pos, list);
    }

    /** A list item; a película's beneficio (CINE) carries the película's id and name. */
    private ObjectNode beneficio(ObjectNode b, Pos pos) {
        ObjectNode pelicula = data.peliculas.get(b.path("pelicula").asInt());
        ObjectNode clasificacion = pelicula != null ? pelicula : data.comercioOf(b);
        ObjectNode local = nearest(pos, data.localesOf(b.path("locales")));
        Long funcion = pelicula != null ? nextFuncion(pelicula, 0) : b.has("desde") ? b.path("desde").asLong() : null;
        return obj("id", b.path("id").asInt(), "nombreComercio", clasificacion.path("nombre").asText(),
                "tipoBeneficio", b.path("tipo").asText(), "direccionLocal", local.path("direccion").asText(),
                "distMts", ClubData.distance(pos, local), "latitud", local.path("latitud").asDouble(),
                "longitud", local.path("longitud").asDouble(), "idLocal", local.path("id").asInt(),
                "codigoClasificacion", pelicula != null ? "CINE" : "COMERCIO", "idClasificacion", clasificacion.path("id").asInt(),
                "funcion", funcion, "destacado", b.path("destacado").asBoolean(), "iconoRubro", iconOf(b),
                "imagenesBeneficio", ClubData.photos(b.path("imagenes")));
    }

    private ObjectNode beneficioDetail(ObjectNode b, Pos pos) {
        if (b == null) {
            return null;
        }
        ObjectNode comercio = data.comercioOf(b);
        List<ObjectNode> locales = data.localesOf(b.path("locales"));
        ObjectNode local = nearest(pos, locales);
        ObjectNode item = obj("id", b.path("id").asInt(), "nombreComercio", comercio.path("nombre").asText(),
                "rubroComercio", data.rubroOf(comercio).path("nombre").asText(), "iconoRubroComercio", iconOf(b),
                "descripcionBeneficio", b.path("descripcion").asText(), "tipoBeneficio", b.path("tipo").asText(),
                "codigoLocalBeneficio", codigo(b, local), "totalLocales", locales.size(),
                "imagenesBeneficio", ClubData.photos(b.path("imagenes")), "imagenesProductos", ClubData.photos(b.path("productos")));
        putLocal(item, local, pos, "", "latitud", "longitud");
        return item;
    }

    /** The code a local shows for a beneficio, e.g. PARR20-1. */
    private static String codigo(JsonNode beneficio, JsonNode local) {
        return beneficio == null || local == null ? null : beneficio.path("codigo").asText() + "-" + local.path("id").asInt();
    }

    // ---- locales ----

    private static ObjectNode nearest(Pos pos, List<ObjectNode> locales) {
        List<ObjectNode> sorted = ClubData.nearestFirst(pos, locales);
        return sorted.isEmpty() ? null : sorted.get(0);
    }

    /** Puts a local's fields into a detail: idLocal{suffix}, nombreLocal{suffix}, ..., and its position. */
    private static void putLocal(ObjectNode item, ObjectNode local, Pos pos, String suffix, String latitud, String longitud) {
        if (local != null) {
            item.putAll(obj("idLocal" + suffix, local.path("id").asInt(), "nombreLocal" + suffix, local.path("nombre").asText(),
                    "direccionLocal" + suffix, local.path("direccion").asText(), "telefonoLocal" + suffix, local.path("telefono").asText(),
                    "distMtsLocal" + suffix, ClubData.distance(pos, local), latitud, local.path("latitud").asDouble(),
                    longitud, local.path("longitud").asDouble()));
        }
    }

    private List<ObjectNode> locales(List<ObjectNode> locales, Pos pos) {
        List<ObjectNode> list = new ArrayList<>();
        for (ObjectNode local : ClubData.nearestFirst(pos, locales)) {
            list.add(obj("id", local.path("id").asInt(), "nombreLocal", local.path("nombre").asText(),
                    "direccionLocal", local.path("direccion").asText(), "telefonoLocal", local.path("telefono").asText(),
                    "distMts", ClubData.distance(pos, local), "latitud", local.path("latitud").asDouble(),
                    "longitud", local.path("longitud").asDouble(), "iconoRubro", iconOf(local)));
        }
        return list;
    }

    /** The detail of a local, when the parent names it under the given field. */
    private ObjectNode localDetail(JsonNode parent, String field, int idLocal) {
        return parent != null && contains(parent.path(field), idLocal) ? localDetail(data.locales.get(idLocal)) : null;
    }

    private ObjectNode localDetail(ObjectNode local) {
        ObjectNode comercio = data.comercioOf(local);
        return obj("id", local.path("id").asInt(), "nombreComercio", comercio.path("nombre").asText(),
                "rubroComercio", data.rubroOf(comercio).path("nombre").asText(), "iconoRubro", iconOf(local),
                "nombreLocal", local.path("nombre").asText(), "direccionLocal", local.path("direccion").asText(),
                "telefonoLocal", local.path("telefono").asText(), "redesSocialesComercio", ClubData.redes(comercio),
                "latitudLocal", local.path("latitud").asDouble(), "longitudLocal", local.path("longitud").asDouble());
    }

    // ---- colecciones, comercios, rubros ----

    /** Colecciones holding a beneficio of the rubro, of the comercio and the beneficio asked for. */
    List<ObjectNode> colecciones(int idRubro, int idComercio, int idBeneficio, String filtro) {
        List<ObjectNode> list = new ArrayList<>();
        for (ObjectNode c : data.colecciones.values()) {
            boolean rubro = idRubro <= 0, comercio = idComercio <= 0, beneficio = idBeneficio <= 0;
            for (JsonNode id : c.path("beneficios")) {
                ObjectNode com = data.comercioOf(data.beneficios.get(id.asInt()));
                rubro |= com.path("rubro").asInt() == idRubro;
                comercio |= com.path("id").asInt() == idComercio;
                beneficio |= id.asInt() == idBeneficio;
            }
            if (rubro && comercio && beneficio
                    && ClubData.matches(filtro, c.path("nombre").asText(), c.path("descripcion").asText())) {
                list.add(coleccion(c, false));
            }
        }
        return list;
    }

    private static ObjectNode coleccion(ObjectNode c, boolean detail) {
        return c == null ? null : obj("id", c.path("id").asInt(), "nombreColeccion", c.path("nombre").asText(),
                "descripcionColeccion", detail ? c.path("descripcion").asText() : null,
                "imagenColeccion", ClubData.photo(c.path("imagen").asText()));
    }

    List<ObjectNode> comercios(String tipoLocal, String filtro) {
        List<ObjectNode> list = new ArrayList<>();
        for (ObjectNode c : data.comercios.values()) {
            if ((tipoLocal == null || tipoLocal.equalsIgnoreCase(c.path("tipo").asText()))
                    && ClubData.matches(filtro, c.path("nombre").asText(), data.rubroOf(c).path("nombre").asText())) {
                int disponibles = 0;
                for (ObjectNode b : data.beneficios.values()) {
                    disponibles += b.path("comercio").asInt() == c.path("id").asInt() && vigente(b) ? 1 : 0;
                }
                list.add(obj("id", c.path("id").asInt(), "nombreComercio", c.path("nombre").asText(),
                        "iconoRubro", ClubData.icon(data.rubroOf(c)), "imagenes", ClubData.photos(c.path("imagenes")),
                        "cantBeneficiosDisponibles", disponibles));
            }
        }
        return list;
    }

    private ObjectNode comercioDetail(ObjectNode c) {
        return c == null ? null : obj("id", c.path("id").asInt(), "nombreComercio", c.path("nombre").asText(),
                "sitioWeb", c.path("sitioWeb").asText(), "email", c.path("email").asText(),
                "destacado", c.path("destacado").asBoolean(), "iconoRubro", ClubData.icon(data.rubroOf(c)),
                "imagenes", ClubData.photos(c.path("imagenes")), "redesSociales", ClubData.redes(c));
    }

    List<ObjectNode> rubros(String filtro) {
        List<ObjectNode> list = new ArrayList<>();
        for (ObjectNode r : data.rubros.values()) {
            if (ClubData.matches(filtro, r.path("nombre").asText())) {
                list.add(rubro(r));
            }
        }
        return list;
    }

    private static ObjectNode rubro(ObjectNode r) {
        return r == null ? null : obj("id", r.path("id").asInt(), "nombreRubro", r.path("nombre").asText(),
                "iconoRubro", ClubData.icon(r), "imagenRubro", ClubData.photo(r.path("imagen").asText()));
    }

    // ---- eventos ----

    /** Whether a date falls in the window fetch names: today, week (7 days), weekend, month (30 days) or all. */
    private static boolean inWindow(long date, String fetch) {
        String window = fetch == null ? "all" : fetch.toLowerCase();
        LocalDate from = window.equals("weekend") ? ClubData.weekendStart(LocalDate.now()) : LocalDate.now();
        int days = window.equals("today") ? 1 : window.equals("week") ? 7 : window.equals("month") ? 30
                : window.equals("weekend") ? (from.getDayOfWeek() == DayOfWeek.SUNDAY ? 1 : 2) : -1;
        return days < 0 || date >= ClubData.millis(from, LocalTime.MIDNIGHT)
                && date < ClubData.millis(from.plusDays(days), LocalTime.MIDNIGHT);
    }

    /** Eventos by the date of their first función from today on, soonest first. */
    List<ObjectNode> eventos(String fetch, boolean destacado, String filtro) {
        List<ObjectNode> list = new ArrayList<>();
        for (ObjectNode e : data.eventos.values()) {
            List<ObjectNode> funciones = funciones(e, ClubData.startOfToday(), 0, 0);
            if (funciones.isEmpty()) {
                continue;
            }
            long fecha = funciones.get(0).path("horario").asLong();
            ObjectNode venue = data.locales.get(e.path("local").asInt());
            if (inWindow(fecha, fetch) && (!destacado || e.path("destacado").asBoolean())
                    && ClubData.matches(filtro, e.path("nombre").asText(), e.path("tipo").asText(), e.path("descripcion").asText())) {
                list.add(obj("id", e.path("id").asInt(), "nombre", e.path("nombre").asText(), "tipoEvento", e.path("tipo").asText(),
                        "tipoBeneficio", data.beneficios.get(e.path("beneficio").asInt()).path("tipo").asText(),
                        "nombreLocal", venue.path("nombre").asText(), "funcion", fecha, "iconoRubro", iconOf(venue),
                        "imagenes", ClubData.photos(e.path("imagenes"))));
            }
        }
        list.sort(Comparator.comparingLong(item -> item.path("funcion").asLong()));
        return list;
    }

    /** An evento with its venue (local) and the punto de venta nearest to the position. */
    private ObjectNode eventoDetail(ObjectNode e, Pos pos) {
        if (e == null) {
            return null;
        }
        ObjectNode b = data.beneficios.get(e.path("beneficio").asInt());
        ObjectNode venue = data.locales.get(e.path("local").asInt());
        List<ObjectNode> pdvs = data.localesOf(e.path("puntosDeVenta"));
        ObjectNode pdv = nearest(pos, pdvs);
        ObjectNode item = obj("id", e.path("id").asInt(), "nombre", e.path("nombre").asText(),
                "descripcion", e.path("descripcion").asText(), "tipoEvento", e.path("tipo").asText(),
                "iconoRubro", iconOf(venue), "imagenes", ClubData.photos(e.path("imagenes")), "sectores", e.path("sectores"),
                "totalLocales", pdvs.size(), "idBeneficio", b.path("id").asInt(), "tipoBeneficio", b.path("tipo").asText(),
                "codigoLocalBeneficioSMS", codigo(b, pdv));
        putLocal(item, venue, pos, "", "latitudLocal", "longitudLocal");
        putLocal(item, pdv, pos, "PDV", "latitudLocalPDV", "longitudLocalPDV");
        return item;
    }

    /**
     * Funciones of an evento or película from a time on, soonest first; for a película only
     * those at one local (idLocal > 0) or at one comercio's locales (comercio > 0).
     */
    private List<ObjectNode> funciones(ObjectNode parent, long from, int comercio, int idLocal) {
        List<ObjectNode> list = new ArrayList<>();
        for (JsonNode f : parent.path("funciones")) {
            ObjectNode local = data.locales.get(f.path("local").asInt());
            if (f.path("horario").asLong() >= from
                    && (idLocal <= 0 || f.path("local").asInt() == idLocal)
                    && (comercio <= 0 || local != null && local.path("comercio").asInt() == comercio)) {
                list.add(obj("id", f.path("id").asInt(), "horario", f.path("horario").asLong()));
            }
        }
        list.sort(Comparator.comparingLong(item -> item.path("horario").asLong()));
        return list;
    }

    // ---- películas ----

    /** The next función (at the comercio's locales when comercio > 0), else the estreno still to come. */
    private Long nextFuncion(ObjectNode pelicula, int comercio) {
        List<ObjectNode> next = funciones(pelicula, System.currentTimeMillis(), comercio, 0);
        if (!next.isEmpty()) {
            return next.get(0).path("horario").asLong();
        }
        return pelicula.path("estreno").asLong() > System.currentTimeMillis() ? pelicula.path("estreno").asLong() : null;
    }

    /** The locales of the cines that show the película (its beneficio's), of one comercio when comercio > 0. */
    private List<ObjectNode> peliculaLocales(ObjectNode pelicula, int comercio) {
        List<ObjectNode> list = new ArrayList<>();
        ObjectNode b = data.beneficios.get(pelicula.path("beneficio").asInt());
        for (ObjectNode local : data.localesOf(b == null ? ClubData.arr() : b.path("locales"))) {
            if (comercio <= 0 || local.path("comercio").asInt() == comercio) {
                list.add(local);
            }
        }
        return list;
    }

    /**
     * Películas shown at a cine (of the comercio when idComercio > 0) with a función or estreno still
     * to come; the distance is from the position sent, 0,0 when the app sends that.
     */
    List<ObjectNode> peliculas(Pos pos, int idComercio, String filtro) {
        List<ObjectNode> list = new ArrayList<>();
        for (ObjectNode p : data.peliculas.values()) {
            Long funcion = nextFuncion(p, idComercio);
            ObjectNode local = nearest(pos, peliculaLocales(p, idComercio));
            if (funcion != null && local != null
                    && ClubData.matches(filtro, p.path("nombre").asText(), p.path("descripcion").asText())) {
                list.add(obj("id", p.path("id").asInt(), "nombre", p.path("nombre").asText(),
                        "descripcion", p.path("descripcion").asText(),
                        "distMts", ClubData.distance(pos != null ? pos : new Pos(0, 0), local),
                        "latitud", local.path("latitud").asDouble(), "longitud", local.path("longitud").asDouble(),
                        "funcion", funcion, "imagenPrincipal", ClubData.photo(p.path("imagenes").path(0).asText()),
                        "destacado", p.path("destacado").asBoolean()));
            }
        }
        list.sort(pos != null ? Comparator.comparingDouble(item -> item.path("distMts").asDouble())
                : Comparator.comparingLong(item -> item.path("funcion").asLong()));
        return list;
    }

    private ObjectNode peliculaDetail(ObjectNode p, Pos pos) {
        if (p == null) {
            return null;
        }
        List<ObjectNode> locales = peliculaLocales(p, 0);
        ObjectNode local = nearest(pos, locales);
        ObjectNode b = data.beneficios.get(p.path("beneficio").asInt());
        ObjectNode item = obj("id", p.path("id").asInt(), "nombre", p.path("nombre").asText(),
                "descripcion", p.path("descripcion").asText(), "datosPelicula", p.path("datos"),
                "iconoRubro", ClubData.icon(data.rubros.get(p.path("rubro").asInt())),
                "imagenes", ClubData.photos(p.path("imagenes")), "trailer", p.path("trailer").asText(),
                "totalLocales", locales.size(), "codigoLocalBeneficioSMS", codigo(b, local));
        putLocal(item, local, pos, "", "latitud", "longitud");
        if (b != null) {
            item.putAll(obj("idBeneficio", b.path("id").asInt(), "tipoBeneficio", b.path("tipo").asText()));
        }
        return item;
    }

    // ---- premios, zonas, caps ----

    /** Premios cheapest first; puntos > 0 keeps only those the user's points reach. */
    private List<ObjectNode> premios(Call call, int puntos, String tipo, String opcion, String filtro) {
        List<ObjectNode> sorted = new ArrayList<>(data.premios.values());
        sorted.sort(Comparator.comparingInt(p -> p.path("puntos").asInt()));
        List<ObjectNode> list = new ArrayList<>();
        for (ObjectNode p : sorted) {
            if ((puntos <= 0 || p.path("puntos").asInt() <= puntos)
                    && (tipo == null || tipo.equalsIgnoreCase(p.path("tipo").asText()))
                    && (opcion == null || opcion.equalsIgnoreCase(p.path("opcion").asText()))
                    && ClubData.matches(filtro, p.path("descripcion").asText())) {
                list.add(premio(p, call));
            }
        }
        return list;
    }

    /** A premio; its image URL is absolute, on the host the call came to. */
    static ObjectNode premio(ObjectNode p, Call call) {
        return obj("idPremio", p.path("id").asInt(), "descripcion", p.path("descripcion").asText(),
                "tipo", p.path("tipo").asText(), "urlImagen", "http://" + call.host + p.path("imagen").asText(),
                "puntos", p.path("puntos").asInt());
    }

    private List<ObjectNode> zonas() {
        List<ObjectNode> list = new ArrayList<>();
        for (ObjectNode z : data.zonas.values()) {
            list.add(obj("id", z.path("id").asInt(), "nombreZona", z.path("nombre").asText()));
        }
        return list;
    }

    /** The caps of one zona, or all of them nearest first when a position is sent instead. */
    private List<ObjectNode> caps(int idZona, Pos pos) {
        List<ObjectNode> list = new ArrayList<>();
        for (ObjectNode c : ClubData.nearestFirst(pos, new ArrayList<>(data.caps.values()))) {
            if (idZona <= 0 || c.path("zona").asInt() == idZona) {
                list.add(obj("id", c.path("id").asInt(), "idZona", c.path("zona").asInt(),
                        "descripcion", c.path("descripcion").asText(), "latitud", c.path("latitud").asDouble(),
                        "longitud", c.path("longitud").asDouble()));
            }
        }
        return list;
    }
}
