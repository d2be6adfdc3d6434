/*
 * Stand-in for the club's servers: the data they serve. Loads stubs/server/data.json from the
 * class path, turns its day and minute offsets into dates, indexes every kind by id and holds
 * the helpers the replies share (distances, images, paging, text filters).
 */
package stubs.server;

import java.io.IOException;
import java.io.InputStream;
import java.text.Normalizer;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.node.ArrayNode;
import org.codehaus.jackson.node.JsonNodeFactory;
import org.codehaus.jackson.node.ObjectNode;

final class ClubData {

    static final long MINUTE = 60_000L;
    static final long DAY = 24 * 60 * MINUTE;
    private static final JsonNodeFactory NODES = JsonNodeFactory.instance;
    private static final ObjectMapper MAPPER = new ObjectMapper();

    final ObjectNode root;
    final Map<Integer, ObjectNode> rubros = new LinkedHashMap<>();
    final Map<Integer, ObjectNode> comercios = new LinkedHashMap<>();
    final Map<Integer, ObjectNode> locales = new LinkedHashMap<>();
    final Map<Integer, ObjectNode> beneficios = new LinkedHashMap<>();
    final Map<Integer, ObjectNode> colecciones = new LinkedHashMap<>();
    final Map<Integer, ObjectNode> eventos = new LinkedHashMap<>();
    final Map<Integer, ObjectNode> peliculas = new LinkedHashMap<>();
    final Map<Integer, ObjectNode> premios = new LinkedHashMap<>();
    final Map<Integer, ObjectNode> zonas = new LinkedHashMap<>();
    final Map<Integer, ObjectNode> caps = new LinkedHashMap<>();

    /** Reads the data file and fixes every relative date against the current time. */
    ClubData() throws IOException {
        try (InputStream in = ClubData.class.getResourceAsStream("/stubs/server/data.json")) {
            if (in == null) {
                throw new IOException("stubs/server/data.json is not on the class path");
            }
            root = (ObjectNode) MAPPER.readTree(in);
        }
        index("rubros", rubros);
        index("comercios", comercios);
        index("locales", locales);
        index("beneficios", beneficios);
        index("colecciones", colecciones);
        index("eventos", eventos);
        index("peliculas", peliculas);
        index("premios", premios);
        index("zonas", zonas);
        index("caps", caps);

        long now = System.currentTimeMillis();
        LocalDate today = LocalDate.now();
        for (ObjectNode evento : eventos.values()) {
            for (JsonNode f : evento.path("funciones")) {
                LocalDate day = f.path("finDeSemana").asBoolean() ? weekendStart(today)
                        : today.plusDays(f.path("dias").asInt());
                ((ObjectNode) f).put("horario", millis(day, LocalTime.parse(f.path("hora").asText())));
            }
        }
        for (ObjectNode pelicula : peliculas.values()) {
            for (JsonNode f : pelicula.path("funciones")) {
                ((ObjectNode) f).put("horario", now + f.path("minutos").asLong() * MINUTE);
            }
            if (pelicula.has("estrenoDias")) {
                pelicula.put("estreno", millis(today.plusDays(pelicula.path("estrenoDias").asInt()), LocalTime.MIDNIGHT));
            }
        }
        for (ObjectNode beneficio : beneficios.values()) {
            if (beneficio.has("desdeDias")) {
                beneficio.put("desde", millis(today.plusDays(beneficio.path("desdeDias").asInt()), LocalTime.MIDNIGHT));
            }
        }
        for (JsonNode usuario : root.path("usuarios")) {
            for (String historial : new String[] {"historialPuntos", "historialBeneficios", "historialPremios"}) {
                for (JsonNode h : usuario.path(historial)) {
                    ((ObjectNode) h).put("fecha", now + h.path("dias").asLong() * DAY);
                }
            }
        }
    }

    private void index(String kind, Map<Integer, ObjectNode> byId) {
        for (JsonNode item : root.path(kind)) {
            byId.put(item.path("id").asInt(), (ObjectNode) item);
        }
    }

    // ---- dates ----

    static long millis(LocalDate day, LocalTime time) {
        return day.atTime(time).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    static long startOfToday() {
        return millis(LocalDate.now(), LocalTime.MIDNIGHT);
    }

    /** Today when it is Saturday or Sunday, else the coming Saturday. */
    static LocalDate weekendStart(LocalDate today) {
        DayOfWeek dow = today.getDayOfWeek();
        if (dow == DayOfWeek.SATURDAY || dow == DayOfWeek.SUNDAY) {
            return today;
        }
        return today.plusDays(DayOfWeek.SATURDAY.getValue() - dow.getValue());
    }

    static boolean sameDay(long a, long b) {
        ZoneId zone = ZoneId.systemDefault();
        return java.time.Instant.ofEpochMilli(a).atZone(zone).toLocalDate()
                .equals(java.time.Instant.ofEpochMilli(b).atZone(zone).toLocalDate());
    }

    // ---- places ----

    /** A position sent by the app; null when none was sent or it is 0,0. */
    static final class Pos {
        final double lat;
        final double lon;

        Pos(double lat, double lon) {
            this.lat = lat;
            this.lon = lon;
        }
    }

    /** Metres between a position and a node's latitud/longitud, or null without a position. */
    static Double distance(Pos pos, JsonNode place) {
        if (pos == null || place == null) {
            return null;
        }
        double r = 6_371_000d;
        double dLat = Math.toRadians(place.path("latitud").asDouble() - pos.lat);
        double dLon = Math.toRadians(place.path("longitud").asDouble() - pos.lon);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(pos.lat)) * Math.cos(Math.toRadians(place.path("latitud").asDouble()))
                * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return Math.round(2 * r * Math.asin(Math.sqrt(a)) * 100) / 100d;
    }

    /** Sorts places nearest first; without a position the order stays as it is. */
    static <T extends JsonNode> List<T> nearestFirst(Pos pos, List<T> places) {
        List<T> sorted = new ArrayList<>(places);
        if (pos != null) {
            sorted.sort(Comparator.comparingDouble(p -> distance(pos, p)));
        }
        return sorted;
    }

    /** The locales an id list (or a single id) names. */
    List<ObjectNode> localesOf(JsonNode ids) {
        List<ObjectNode> list = new ArrayList<>();
        for (ObjectNode local : locales.values()) {
            if (Catalog.contains(ids, local.path("id").asInt())) {
                list.add(local);
            }
        }
        return list;
    }

    ObjectNode comercioOf(JsonNode item) {
        return comercios.get(item.path("comercio").asInt());
    }

    ObjectNode rubroOf(JsonNode comercio) {
        return comercio == null ? null : rubros.get(comercio.path("rubro").asInt());
    }

    // ---- images ----

    /** A rubro icon: the app draws it from its own icons by name. */
    static ObjectNode icon(JsonNode rubro) {
        return obj("nombre", rubro == null ? "" : rubro.path("icono").asText(), "url", "");
    }

    /** A photo: a path under /img/ that the app puts a density folder in. */
    static ObjectNode photo(String path) {
        return obj("nombre", "", "url", path);
    }

    static ArrayNode photos(JsonNode paths) {
        ArrayNode list = arr();
        for (JsonNode path : paths) {
            list.add(photo(path.asText()));
        }
        return list;
    }

    static ArrayNode redes(JsonNode comercio) {
        ArrayNode list = arr();
        for (JsonNode red : comercio.path("redes")) {
            list.add(obj("nombre", red.path("nombre").asText(), "url", red.path("url").asText()));
        }
        return list;
    }

    // ---- lists ----

    /** One page of a list: inicio is the 1-based page (0 counts as 1), registros its size. */
    static ObjectNode page(ClubServer.Call call, List<? extends JsonNode> items) {
        int inicio = Math.max(1, call.intParam("inicio", 1));
        int registros = call.intParam("registros", 10);
        if (registros <= 0) {
            registros = 10;
        }
        ObjectNode listado = obj();
        ArrayNode lista = listado.putArray("lista");
        long from = (long) (inicio - 1) * registros;
        for (long i = from; i < Math.min(items.size(), from + registros); i++) {
            lista.add(items.get((int) i));
        }
        listado.put("resumen", obj("inicio", inicio, "registros", registros, "total", items.size()));
        return listado;
    }

    /** True when there is no filter or one of the texts holds it, ignoring case and accents. */
    static boolean matches(String filtro, String... texts) {
        if (filtro == null || filtro.trim().isEmpty() || filtro.trim().equals("*")) {
            return true;
        }
        String wanted = plain(filtro.trim());
        for (String text : texts) {
            if (text != null && plain(text).contains(wanted)) {
                return true;
            }
        }
        return false;
    }

    private static String plain(String text) {
        return Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase();
    }

    /** An object from name/value pairs, e.g. obj("id", 1, "nombre", "x"); null values are left out. */
    static ObjectNode obj(Object... pairs) {
        ObjectNode node = NODES.objectNode();
        for (int i = 0; i < pairs.length; i += 2) {
            Object value = pairs[i + 1];
            if (value != null) {
                node.put((String) pairs[i], value instanceof JsonNode ? (JsonNode) value : MAPPER.valueToTree(value));
            }
        }
        return node;
    }

    static ArrayNode arr() {
        return NODES.arrayNode();
    }
}
