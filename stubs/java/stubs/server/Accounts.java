/*
 * Stand-in for the club's servers: the account side. The OAuth2 token endpoint, the MiMundo
 * calls (PIN by SMS, password change), the club user calls (/club/v2/usuarios...) and the
 * signed-in user's calls (/club/v2/usuario...: data, histories, coupons, canjes), over the users
 * of the data file and the tokens, PINs and canjes of this run.
 */
package stubs.server;

import static stubs.server.ClubData.obj;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.node.ArrayNode;
import org.codehaus.jackson.node.ObjectNode;

import stubs.server.ClubServer.Call;
import stubs.server.ClubServer.Reply;

final class Accounts {

    static final String CLIENT_ID = "club-mobile";
    static final String CLIENT_SECRET = "club-mobile-secret";
    static final String EXPIRED = "No se encontraron sesiones activas para el token.";
    private static final long TOKEN_LIFE_SECONDS = 3600;

    /** An issued access token: a user's (line set) or the app client's. */
    private static final class Token {
        final String line;
        final String lineAsSent;
        final long expires;

        Token(String line, String lineAsSent) {
            this.line = line;
            this.lineAsSent = lineAsSent;
            this.expires = System.currentTimeMillis() + TOKEN_LIFE_SECONDS * 1000;
        }
    }

    private final ClubData data;
    private final Consumer<String> log;
    private final Map<String, ObjectNode> users = new LinkedHashMap<>();
    private final Map<String, Token> tokens = new HashMap<>();
    private final Map<Integer, String[]> pins = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int nextPinId = 1;
    private int nextCupon = 1001;

    Accounts(ClubData data, Consumer<String> log) {
        this.data = data;
        this.log = log;
        for (JsonNode user : data.root.path("usuarios")) {
            users.put(line(user.path("linea").asText()), (ObjectNode) user);
        }
    }

    /** A mobile line as 9 digits (981123456) from 981123456, 0981123456 or +595981123456; else null. */
    static String line(String raw) {
        String digits = raw == null ? "" : raw.replaceAll("[^0-9]", "").replaceFirst("^(595)?0?", "");
        return digits.matches("9\\d{8}") ? digits : null;
    }

    private static String text(JsonNode node) {
        return node.isValueNode() && !node.isNull() ? node.asText() : null;
    }

    // ---- OAuth2 ----

    /** POST /oauth2/token: grant types password, client_credentials and external_account. */
    Reply token(Call call) {
        Map<String, String> form = call.form();
        String id = form.get("client_id");
        String secret = form.get("client_secret");
        if (!call.method.equals("POST") || !CLIENT_ID.equals(id) || !CLIENT_SECRET.equals(secret)) {
            return Reply.json(401, oauthError("invalid_client", "Cliente no autorizado."));
        }
        String grant = String.valueOf(form.get("grant_type"));
        if (grant.equals("client_credentials")) {
            return issue(null, null, "CLUB-APP");
        }
        if (grant.equals("password")) {
            String key = line(form.get("username"));
            ObjectNode user = users.get(key);
            if (user == null || !user.path("miMundo").asBoolean() || !user.path("clave").asText().equals(form.get("password"))) {
                return Reply.json(400, oauthError("invalid_grant", "Error de autenticacion."));
            }
            return issue(key, form.get("username"), "CLUB-USUARIO");
        }
        if (grant.equals("external_account")) {
            for (ObjectNode user : users.values()) {
                for (JsonNode cuenta : user.path("cuentasExternas")) {
                    if (cuenta.path("type").asText().equalsIgnoreCase(form.get("type"))
                            && cuenta.path("token").asText().equals(form.get("token"))) {
                        return issue(line(user.path("linea").asText()), user.path("linea").asText(), "CLUB-USUARIO");
                    }
                }
            }
            return Reply.json(200, obj("code", 302));
        }
        return Reply.json(400, oauthError("unsupported_grant_type", "Tipo de autorización no soportado."));
    }

    private Reply issue(String line, String lineAsSent, String scope) {
        String value = UUID.randomUUID().toString().replace("-", "");
        tokens.put(value, new Token(line, lineAsSent));
        return Reply.json(200, obj("access_token", value, "token_type", "bearer", "expires_in", TOKEN_LIFE_SECONDS, "scope", scope));
    }

    private static ObjectNode oauthError(String error, String description) {
        return obj("error", error, "error_description", description);
    }

    /** The live token in the Authorization header ("Bearer " optional): a user's, or the client's. */
    private Token session(Call call, boolean user) {
        String value = call.header("Authorization");
        if (value == null) {
            return null;
        }
        if (value.regionMatches(true, 0, "Bearer ", 0, 7)) {
            value = value.substring(7);
        }
        Token token = tokens.get(value.trim());
        if (token == null || token.expires < System.currentTimeMillis() || (token.line != null) != user
                || user && !users.containsKey(token.line)) {
            return null;
        }
        return token;
    }

    // ---- MiMundo ----

    /** POST pines and PUT usuarios/{linea}/clave under /mimundo/rest/v1/. */
    Reply miMundo(Call call, List<String> seg) {
        if (call.method.equals("POST") && seg.size() == 1 && seg.get(0).equals("pines")) {
            return pin(call.json());
        }
        if (call.method.equals("PUT") && seg.size() == 3 && seg.get(0).equals("usuarios") && seg.get(2).equals("clave")) {
            return clave(seg.get(1), call.json());
        }
        return Reply.json(404, Reply.mensaje(404, "No existe el recurso."));
    }

    /** Makes a 4-digit PIN, "sends" it (writes the SMS to the log) and answers 201 with its Location. */
    private Reply pin(JsonNode body) {
        String numero = text(body.path("numeroLinea"));
        String key = line(numero);
        if (key == null) {
            return Reply.json(400, Reply.mensaje(400, "El número de línea no es válido."));
        }
        String pin = String.format("%04d", random.nextInt(10_000));
        int id = nextPinId++;
        pins.put(id, new String[] {key, pin});
        String mensaje = text(body.path("mensaje"));
        log.accept("SMS to " + numero + ": " + (mensaje == null ? "%s" : mensaje).replace("%s", pin));
        Reply reply = new Reply(201, null, new byte[0]);
        reply.headers.put("Location", "/mimundo/rest/v1/pines/" + id);
        return reply;
    }

    /** Whether a typed PIN is the one sent to the line under that pinId. */
    private boolean pinOk(String line, int pinId, String typed) {
        String[] sent = pins.get(pinId);
        try {
            return sent != null && sent[0].equals(line) && typed != null
                    && Integer.parseInt(typed.trim()) == Integer.parseInt(sent[1]);
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private Reply clave(String linea, JsonNode body) {
        String key = line(linea);
        ObjectNode user = users.get(key);
        if (user == null || !user.path("miMundo").asBoolean()) {
            return Reply.json(404, Reply.mensaje(404, "El usuario no existe."));
        }
        int pinId = body.path("pinId").asInt();
        if (!pinOk(key, pinId, text(body.path("respuesta")))) {
            return Reply.json(400, Reply.mensaje(400, "El PIN ingresado no es válido."));
        }
        String clave = text(body.path("clave"));
        if (clave == null || clave.isEmpty()) {
            return Reply.json(400, Reply.mensaje(400, "La clave no es válida."));
        }
        pins.remove(pinId);
        user.put("clave", clave);
        return Reply.json(200, Reply.mensaje(200, "OK"));
    }

    // ---- club user calls (app client token) ----

    /** GET usuarios/{linea}, GET usuarios?accessToken=, POST usuarios, POST usuarios/{linea}/cuentas-externas. */
    Reply clubUser(Call call, List<String> seg) {
        if (session(call, false) == null) {
            return Reply.fail(401, EXPIRED);
        }
        if (call.method.equals("GET") && seg.size() == 1) {
            Token token = tokens.get(String.valueOf(call.param("accessToken")));
            if (token == null || token.line == null || token.expires < System.currentTimeMillis()) {
                return Reply.fail(404, "El token de usuario no es válido.");
            }
            return Reply.ok(usuarioClub(users.get(token.line), token.lineAsSent));
        }
        if (call.method.equals("GET") && seg.size() == 2) {
            return Reply.ok(usuarioClub(users.get(line(seg.get(1))), seg.get(1)));
        }
        if (call.method.equals("POST") && seg.size() == 1) {
            return nuevoUsuario(call);
        }
        if (call.method.equals("POST") && seg.size() == 3 && seg.get(2).equals("cuentas-externas")) {
            ObjectNode user = users.get(line(seg.get(1)));
            JsonNode body = call.json();
            if (user == null || text(body.path("token")) == null) {
                return Reply.fail(404, "El usuario no existe.");
            }
            link(user, String.valueOf(text(body.path("type"))), text(body.path("token")));
            return Reply.ok(null);
        }
        return Reply.notFound();
    }

    /** The UsuarioClub of a line; nombre is the line as the app sent it (its account name). */
    private static ObjectNode usuarioClub(ObjectNode user, String nombre) {
        boolean miMundo = user != null && user.path("miMundo").asBoolean();
        return obj("nombre", nombre, "existeMiMundo", miMundo, "existeClub", miMundo && user.path("club").asBoolean(),
                "esSocio", miMundo && user.path("socio").asBoolean(), "puedeUsarClub", miMundo);
    }

    /** crearMiMundo true signs a new line up (PIN checked); false lets a MiMundo user join the club. */
    private Reply nuevoUsuario(Call call) {
        JsonNode body = call.json();
        String nombre = text(body.path("nombre"));
        String key = line(nombre);
        if (key == null) {
            return Reply.fail(409, "El número de línea no es válido.");
        }
        ObjectNode user = users.get(key);
        if (body.path("crearMiMundo").asBoolean()) {
            if (user != null) {
                return Reply.fail(409, "El usuario ya existe.");
            }
            int pinId = body.path("pinId").asInt();
            if (!pinOk(key, pinId, text(body.path("pin")))) {
                return Reply.fail(409, "El PIN ingresado no es válido.");
            }
            String password = text(body.path("password"));
            if (password == null || password.isEmpty()) {
                return Reply.fail(409, "La contraseña no es válida.");
            }
            pins.remove(pinId);
            user = newUser(key, password, text(body.path("email")));
        } else if (user == null || !user.path("miMundo").asBoolean()) {
            return Reply.fail(409, "El usuario no existe.");
        }
        user.put("club", true);
        user.put("socio", true);
        String facebook = call.header("X-FacebookToken");
        if (facebook != null && !facebook.isEmpty()) {
            link(user, "FACEBOOK", facebook);
        }
        return Reply.ok(usuarioClub(user, nombre));
    }

    private ObjectNode newUser(String key, String password, String email) {
        ObjectNode user = obj("linea", key, "clave", password, "email", email,
                "nombre", email != null && email.contains("@") ? email.substring(0, email.indexOf('@')) : "Socio",
                "apellido", "", "codigoCliente", String.valueOf(100_001 + users.size()), "puntos", 0,
                "miMundo", true, "corporativo", false);
        for (String list : new String[] {"cuentasExternas", "historialPuntos", "historialBeneficios", "historialPremios"}) {
            user.putArray(list);
        }
        users.put(key, user);
        return user;
    }

    /** Links an external account (one per type) to a user. */
    private void link(ObjectNode user, String type, String token) {
        ArrayNode cuentas = (ArrayNode) user.path("cuentasExternas");
        for (int i = cuentas.size() - 1; i >= 0; i--) {
            if (cuentas.get(i).path("type").asText().equalsIgnoreCase(type)) {
                cuentas.remove(i);
            }
        }
        cuentas.add(obj("type", type.toUpperCase(), "token", token));
    }

    // ---- the signed-in user's calls (user token) ----

    /** Routes /club/v2/usuario... ; without a live user token every call gets the expired-session reply. */
    Reply usuario(Call call, List<String> seg) {
        Token token = session(call, true);
        if (token == null) {
            return Reply.fail(401, EXPIRED);
        }
        ObjectNode user = users.get(token.line);
        switch (call.method + " " + String.join("/", seg)) {
            case "GET usuario":
                return Reply.ok(datosUsuario(user));
            case "POST usuario/preferencias":
                return preferencias(user, call.json());
            case "GET usuario/puntos":
                return Reply.ok(ClubData.page(call, historialPuntos(user, token)));
            case "GET usuario/beneficios":
                return Reply.ok(ClubData.page(call, historialBeneficios(user)));
            case "POST usuario/beneficios":
                return canjeBeneficio(user, call.json());
            case "GET usuario/premios":
                return Reply.ok(ClubData.page(call, historialPremios(user, call)));
            case "POST usuario/premios":
                return canjePremio(user, call.json());
            case "GET usuario/cupones":
                return Reply.ok(cupon(user));
            default:
                return Reply.notFound();
        }
    }

    private static ObjectNode datosUsuario(ObjectNode user) {
        return obj("codigoCliente", user.path("codigoCliente").asText(), "nombre", user.path("nombre").asText(),
                "apellido", user.path("apellido").asText(), "puntos", user.path("puntos").asInt(),
                "socio", user.path("socio").asBoolean(), "corporativo", user.path("corporativo").asBoolean());
    }

    /** Keeps where the user was and why (INGRESO or CANJE); answers Mensaje 0/ok. */
    private Reply preferencias(ObjectNode user, JsonNode body) {
        String accion = text(body.path("accion"));
        if (accion == null || !body.path("latitud").isNumber() || !body.path("longitud").isNumber()) {
            return Reply.ok(obj("codigo", 1, "mensaje", "Faltan la acción o la posición."));
        }
        user.putAll(obj("ultimaAccion", accion, "ultimaLatitud", body.path("latitud").asDouble(),
                "ultimaLongitud", body.path("longitud").asDouble()));
        log.accept("Preferencias " + user.path("linea").asText() + ": " + accion + " en "
                + body.path("latitud").asDouble() + "," + body.path("longitud").asDouble());
        return Reply.ok(obj("codigo", 0, "mensaje", "ok"));
    }

    /** A history list, newest first. */
    private static List<JsonNode> newestFirst(JsonNode history) {
        List<JsonNode> list = new ArrayList<>();
        history.forEach(list::add);
        list.sort(Comparator.comparingLong((JsonNode h) -> h.path("fecha").asLong()).reversed());
        return list;
    }

    private List<ObjectNode> historialPuntos(ObjectNode user, Token token) {
        List<ObjectNode> list = new ArrayList<>();
        for (JsonNode h : newestFirst(user.path("historialPuntos"))) {
            list.add(obj("nroLinea", token.lineAsSent, "concepto", h.path("concepto").asText(),
                    "fechaGeneracion", h.path("fecha").asLong(), "fechaVencimiento", h.path("fecha").asLong() + 365 * ClubData.DAY,
                    "puntos", h.path("puntos").asInt()));
        }
        return list;
    }

    private List<ObjectNode> historialBeneficios(ObjectNode user) {
        List<ObjectNode> list = new ArrayList<>();
        for (JsonNode h : newestFirst(user.path("historialBeneficios"))) {
            ObjectNode b = data.beneficios.get(h.path("beneficio").asInt());
            ObjectNode local = data.locales.get(h.path("local").asInt());
            list.add(obj("idBeneficio", b.path("id").asInt(), "descripcion", b.path("descripcion").asText(),
                    "tipoBeneficio", b.path("tipo").asText(), "urlImagen", b.path("imagenes").path(0).asText(),
                    "fechaCanje", h.path("fecha").asLong(), "nombreComercio", data.comercioOf(b).path("nombre").asText(),
                    "idLocal", local.path("id").asInt(), "nombreLocal", local.path("nombre").asText(),
                    "direccionLocal", local.path("direccion").asText()));
        }
        return list;
    }

    private List<ObjectNode> historialPremios(ObjectNode user, Call call) {
        List<ObjectNode> list = new ArrayList<>();
        for (JsonNode h : newestFirst(user.path("historialPremios"))) {
            ObjectNode item = Catalog.premio(data.premios.get(h.path("premio").asInt()), call);
            ObjectNode cap = data.caps.get(h.path("cap").asInt());
            item.putAll(obj("localRetiro", cap == null ? null : cap.path("descripcion").asText(),
                    "fechaCanje", h.path("fecha").asLong(), "estado", h.path("estado").asText()));
            list.add(item);
        }
        return list;
    }

    /** One coupon for the promo per canje the user has made. */
    private ObjectNode cupon(ObjectNode user) {
        return obj("cantidadCupones", user.path("historialBeneficios").size() + user.path("historialPremios").size(),
                "nombrePromo", data.root.path("promo").asText());
    }

    /** A beneficio at one of its locales, once a day per local; answers a new coupon id. */
    private Reply canjeBeneficio(ObjectNode user, JsonNode body) {
        int idBeneficio = body.path("idBeneficio").asInt();
        int idLocal = body.path("idLocal").asInt();
        ObjectNode b = data.beneficios.get(idBeneficio);
        if (b == null) {
            return Reply.fail(409, "El beneficio no existe.");
        }
        if (!Catalog.contains(b.path("locales"), idLocal)) {
            return Reply.fail(409, "El beneficio no está disponible en este local.");
        }
        long now = System.currentTimeMillis();
        for (JsonNode h : user.path("historialBeneficios")) {
            if (h.path("beneficio").asInt() == idBeneficio && h.path("local").asInt() == idLocal
                    && ClubData.sameDay(h.path("fecha").asLong(), now)) {
                return Reply.fail(409, "Ya canjeaste este beneficio hoy en este local. Podés volver a canjearlo mañana.");
            }
        }
        int cupon = nextCupon++;
        ((ArrayNode) user.path("historialBeneficios")).add(obj("beneficio", idBeneficio, "local", idLocal, "fecha", now, "cupon", cupon));
        return Reply.ok(obj("idBeneficioCanje", cupon, "fechaSolicitud", now));
    }

    /** A premio for points; a tangible one needs the cap where it is picked up. */
    private Reply canjePremio(ObjectNode user, JsonNode body) {
        ObjectNode premio = data.premios.get(body.path("idPremio").asInt());
        if (premio == null) {
            return Reply.fail(409, "El premio no existe.");
        }
        boolean tangible = premio.path("tipo").asText().equalsIgnoreCase("tangible");
        ObjectNode cap = data.caps.get(body.path("idCap").asInt());
        if (tangible && cap == null) {
            return Reply.fail(409, "Elegí el local donde vas a retirar el premio.");
        }
        int puntos = premio.path("puntos").asInt();
        int saldo = user.path("puntos").asInt();
        if (saldo < puntos) {
            return Reply.fail(409, "No tenés puntos suficientes para canjear este premio: necesitás " + puntos
                    + " y tenés " + saldo + ".");
        }
        long now = System.currentTimeMillis();
        user.put("puntos", saldo - puntos);
        ((ArrayNode) user.path("historialPuntos")).add(obj("concepto", "Canje de premio: " + premio.path("descripcion").asText(),
                "fecha", now, "puntos", -puntos));
        ((ArrayNode) user.path("historialPremios")).add(obj("premio", premio.path("id").asInt(), "fecha", now,
                "estado", tangible ? "Pendiente de retiro" : "Acreditado", "cap", tangible ? cap.path("id").asInt() : null));
        return Reply.ok(obj("status", 0, "mensaje", tangible ? "Retirá tu premio en " + cap.path("descripcion").asText() + "." : "OK"));
    }
}
