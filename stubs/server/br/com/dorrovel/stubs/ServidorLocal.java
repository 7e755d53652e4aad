// Stand-in (not the real backend): a local test server replacing the app's Supabase-style backend and OSRM; see the class comment.
package br.com.dorrovel.stubs;

import br.com.dorrovel.app.data.remote.Servidor;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.regex.Pattern;

/**
 * STAND-IN SERVER (test side, not shipped with the app): a small local replacement for the app's
 * Supabase-style backend and for OSRM, on 127.0.0.1 at the port of the app's server setting
 * ({@link Servidor}, default http://127.0.0.1:54321). Its data (a few streets of Belo Horizonte and
 * Contagem/MG with CEPs and numbered addresses, two users with profiles) comes from
 * servidor-local.json beside this file; every answer is computed from that data:
 * <ul>
 *   <li>sign-in: POST /auth/v1/token?grant_type=password, GET and PUT /auth/v1/user;</li>
 *   <li>PostgREST tables under /rest/v1/ (GET with eq/neq/gt/gte/lt/lte/like/ilike/is/in filters,
 *       select, order, limit; POST, PATCH, DELETE);</li>
 *   <li>RPCs /rest/v1/rpc/fn_validar_endereco and /rest/v1/rpc/fn_registrar_confirmacao;</li>
 *   <li>edge functions /functions/v1/geocode-endereco and /functions/v1/check-license (a licence
 *       server stand-in: it always refuses);</li>
 *   <li>OSRM GET /route/v1/driving/{lon,lat;...}: a straight line through the given points.</li>
 * </ul>
 * {@link #start()} is idempotent; {@link #reset()} reloads the data file and drops the sessions;
 * {@link #tabela(String)} gives a table's live rows. Robolectric loads this class once per sandbox:
 * when another copy already serves the port, start() asks it to stop (GET /__servidor/parar) and
 * takes the port over, so the copy of the running tests is always the one that answers.
 */
public final class ServidorLocal {
    private static final Gson GSON = new Gson();
    /** Precisao (metros) acima da qual uma confirmacao em campo e recusada. */
    private static final double PRECISAO_MAXIMA = 50.0;
    private static HttpServer servidor;
    private static JsonObject dados;
    private static final Map<String, String> sessoes = new LinkedHashMap<>();

    private ServidorLocal() {}

    /** Sobe o servidor na porta da configuracao do app; nada se ja estiver no ar. Os dados ficam entre stop e start. */
    public static synchronized void start() {
        if (servidor != null) return;
        if (dados == null) carregar();
        URI base = URI.create(Servidor.INSTANCE.getBase());
        for (int tentativa = 0; ; tentativa++) {
            try {
                HttpServer s = HttpServer.create(
                    new InetSocketAddress(InetAddress.getLoopbackAddress(), base.getPort()), 0);
                s.createContext("/", ServidorLocal::atender);
                s.start();
                servidor = s;
                return;
            } catch (BindException e) {
                if (tentativa == 0 && !controle("/__servidor/parar").contains("ServidorLocal") || tentativa == 50) {
                    throw new IllegalStateException("porta ocupada por outro programa: " + base, e);
                }
                try {
                    Thread.sleep(100);
                } catch (InterruptedException ie) {
                    throw new IllegalStateException(ie);
                }
            } catch (IOException e) {
                throw new IllegalStateException("servidor local nao subiu: " + e.getMessage(), e);
            }
        }
    }

    /** Fecha a porta; as respostas em curso tem ate 1 s para terminar (sem a trava: elas a usam). */
    public static void stop() {
        HttpServer s;
        synchronized (ServidorLocal.class) {
            s = servidor;
            servidor = null;
        }
        if (s != null) s.stop(1);
    }

    /** Recarrega os dados do arquivo e encerra as sessoes abertas (sobe o servidor se preciso). */
    public static synchronized void reset() {
        if (servidor == null) start();
        else carregar();
    }

    /** Linhas da tabela, vivas: o que o teste acrescentar o servidor passa a responder. */
    public static synchronized JsonArray tabela(String nome) {
        start();
        return tabelas().getAsJsonArray(nome);
    }

    private static String controle(String caminho) {
        try {
            var con = (HttpURLConnection) URI.create(Servidor.INSTANCE.getBase() + caminho).toURL().openConnection();
            try (var in = con.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            } finally {
                con.disconnect();
            }
        } catch (IOException e) {
            return "";
        }
    }

    private static synchronized void carregar() {
        try (var in = new InputStreamReader(
                ServidorLocal.class.getResourceAsStream("servidor-local.json"), StandardCharsets.UTF_8)) {
            dados = JsonParser.parseReader(in).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        sessoes.clear();
    }

    // ---------------------------------------------------------------- roteamento

    private record Resposta(int status, String corpo) {}

    private static void atender(HttpExchange ex) throws IOException {
        Resposta r;
        try {
            synchronized (ServidorLocal.class) {
                r = rotear(ex);
            }
        } catch (RuntimeException e) {
            r = erro(400, e.toString());
        }
        byte[] corpo = r.corpo() == null ? new byte[0] : r.corpo().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(r.status(), corpo.length == 0 ? -1 : corpo.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(corpo);
        }
    }

    private static Resposta rotear(HttpExchange ex) throws IOException {
        String metodo = ex.getRequestMethod();
        String caminho = ex.getRequestURI().getRawPath();
        Map<String, List<String>> q = parametros(ex.getRequestURI().getRawQuery());
        String corpo = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        if (caminho.equals("/__servidor/parar")) {
            new Thread(ServidorLocal::stop).start();
            return new Resposta(200, "{\"servidor\":\"ServidorLocal\"}");
        }
        if (caminho.startsWith("/route/v1/driving/")) {
            return rotaOsrm(URLDecoder.decode(caminho.substring(18), StandardCharsets.UTF_8));
        }
        if (!dados.get("chave_anonima").getAsString().equals(ex.getRequestHeaders().getFirst("apikey"))) {
            return erro(401, "No API key found in request");
        }
        JsonObject usuario = usuarioDoToken(ex.getRequestHeaders().getFirst("Authorization"));
        switch (caminho) {
            // The grant_type query parameter is never read, so every call here is handled as a
            // password sign-in; a refresh_token grant, which Supabase Auth accepts, fails in this
            // stub with invalid_grant.
            case "/auth/v1/token": return entrar(JsonParser.parseString(corpo).getAsJsonObject());
            case "/auth/v1/user":
                if (usuario == null) return erro(401, "invalid JWT");
                if (metodo.equals("PUT")) {
                    JsonObject mudancas = JsonParser.parseString(corpo).getAsJsonObject();
                    // Only the password is applied. Email and data changes, which Supabase Auth's
                    // update-user endpoint also makes, are ignored here, and the answer still
                    // carries the old values.
                    if (mudancas.has("password")) usuario.add("senha", mudancas.get("password"));
                }
                return ok(publico(usuario));
            case "/functions/v1/check-license":
                JsonObject licenca = new JsonObject();
                licenca.addProperty("valido", false);
                licenca.addProperty("motivo", "Nenhuma licenca ativa para esta conta.");
                licenca.addProperty("status", "sem_licenca");
                return ok(licenca);
            case "/functions/v1/geocode-endereco":
                if (usuario == null) return erro(401, "invalid JWT");
                return ok(geocodificar(q));
            case "/rest/v1/rpc/fn_validar_endereco":
                return ok(validar(JsonParser.parseString(corpo).getAsJsonObject()));
            case "/rest/v1/rpc/fn_registrar_confirmacao":
                return ok(registrarConfirmacao(JsonParser.parseString(corpo).getAsJsonObject(), usuario));
            default:
        }
        if (caminho.startsWith("/rest/v1/")) {
            String nome = caminho.substring(9);
            JsonArray linhas = tabelas().getAsJsonArray(nome);
            if (linhas == null) return erro(404, "relation \"" + nome + "\" does not exist");
            return tabela(metodo, linhas, q, corpo, ex.getRequestHeaders().getFirst("Prefer"));
        }
        return erro(404, "not found: " + caminho);
    }

    private static JsonObject tabelas() {
        return dados.getAsJsonObject("tabelas");
    }

    private static Resposta ok(JsonElement corpo) {
        return new Resposta(200, GSON.toJson(corpo));
    }

    private static Resposta erro(int status, String mensagem) {
        JsonObject o = new JsonObject();
        o.addProperty("message", mensagem);
        return new Resposta(status, GSON.toJson(o));
    }

    private static Map<String, List<String>> parametros(String bruta) {
        Map<String, List<String>> q = new LinkedHashMap<>();
        if (bruta == null || bruta.isEmpty()) return q;
        for (String par : bruta.split("&")) {
            int i = par.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? par : par.substring(0, i), StandardCharsets.UTF_8);
            String v = i < 0 ? "" : URLDecoder.decode(par.substring(i + 1), StandardCharsets.UTF_8);
            q.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
        }
        return q;
    }

    private static String primeiro(Map<String, List<String>> q, String chave) {
        List<String> v = q.get(chave);
        return v == null || v.isEmpty() ? null : v.get(0);
    }

    // ---------------------------------------------------------------- autenticacao

    private static Resposta entrar(JsonObject credenciais) {
        String email = texto(credenciais, "email");
        String senha = texto(credenciais, "password");
        for (JsonElement e : dados.getAsJsonArray("usuarios")) {
            JsonObject u = e.getAsJsonObject();
            if (u.get("email").getAsString().equalsIgnoreCase(email) && u.get("senha").getAsString().equals(senha)) {
                String token = UUID.randomUUID().toString();
                // Tokens here are random UUIDs kept until reset(), not signed JWTs as Supabase
                // issues. They never expire despite the expires_in of 3600 sent below, and the
                // refresh_token is not stored, so nothing can redeem it.
                sessoes.put(token, u.get("id").getAsString());
                JsonObject r = new JsonObject();
                r.addProperty("access_token", token);
                r.addProperty("token_type", "bearer");
                r.addProperty("expires_in", 3600);
                r.addProperty("refresh_token", UUID.randomUUID().toString());
                r.add("user", publico(u));
                return ok(r);
            }
        }
        JsonObject r = new JsonObject();
        r.addProperty("error", "invalid_grant");
        r.addProperty("error_description", "Invalid login credentials");
        return new Resposta(400, GSON.toJson(r));
    }

    private static JsonObject usuarioDoToken(String authorization) {
        if (authorization == null || !authorization.startsWith("Bearer ")) return null;
        String id = sessoes.get(authorization.substring(7).trim());
        if (id == null) return null;
        for (JsonElement e : dados.getAsJsonArray("usuarios")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    private static JsonObject publico(JsonObject u) {
        JsonObject p = new JsonObject();
        p.add("id", u.get("id"));
        p.add("email", u.get("email"));
        p.add("user_metadata", u.get("user_metadata"));
        return p;
    }

    // ---------------------------------------------------------------- PostgREST

    private static Resposta tabela(String metodo, JsonArray linhas, Map<String, List<String>> q,
                                   String corpo, String prefer) {
        Predicate<JsonObject> filtro = filtro(q);
        boolean representar = prefer != null && prefer.contains("return=representation");
        JsonArray afetadas = new JsonArray();
        switch (metodo) {
            case "GET": {
                List<JsonObject> sel = new ArrayList<>();
                for (JsonElement e : linhas) if (filtro.test(e.getAsJsonObject())) sel.add(e.getAsJsonObject());
                String ordem = primeiro(q, "order");
                if (ordem != null) sel.sort(comparador(ordem));
                String limite = primeiro(q, "limit");
                int max = limite == null ? Integer.MAX_VALUE : Integer.parseInt(limite);
                String select = primeiro(q, "select");
                for (JsonObject o : sel) {
                    if (afetadas.size() >= max) break;
                    afetadas.add(projetar(o, select));
                }
                return ok(afetadas);
            }
            case "POST": {
                JsonElement novo = JsonParser.parseString(corpo);
                JsonArray itens = novo.isJsonArray() ? novo.getAsJsonArray() : new JsonArray();
                if (novo.isJsonObject()) itens.add(novo);
                for (JsonElement e : itens) {
                    // Rows are stored exactly as sent. Unlike PostgREST over a real table, no
                    // column defaults such as generated ids or timestamps are filled in and no key
                    // or constraint is checked, so a duplicate id is accepted instead of being
                    // answered with 409.
                    linhas.add(e.deepCopy());
                    afetadas.add(e);
                }
                return new Resposta(201, representar ? GSON.toJson(afetadas) : null);
            }
            case "PATCH": {
                JsonObject mudancas = JsonParser.parseString(corpo).getAsJsonObject();
                for (JsonElement e : linhas) {
                    if (!filtro.test(e.getAsJsonObject())) continue;
                    for (var m : mudancas.entrySet()) e.getAsJsonObject().add(m.getKey(), m.getValue());
                    afetadas.add(e);
                }
                return representar ? ok(afetadas) : new Resposta(204, null);
            }
            case "DELETE": {
                for (int i = linhas.size() - 1; i >= 0; i--) {
                    if (filtro.test(linhas.get(i).getAsJsonObject())) afetadas.add(linhas.remove(i));
                }
                return representar ? ok(afetadas) : new Resposta(204, null);
            }
            default:
                return erro(405, metodo);
        }
    }

    private static Predicate<JsonObject> filtro(Map<String, List<String>> q) {
        Predicate<JsonObject> p = o -> true;
        for (var e : q.entrySet()) {
            String coluna = e.getKey();
            // offset is skipped as a filter but never applied by the GET branch, unlike PostgREST,
            // which skips that many rows. Only limit is honoured.
            if (List.of("select", "order", "limit", "offset").contains(coluna)) continue;
            for (String condicao : e.getValue()) {
                int ponto = condicao.indexOf('.');
                // Every other key is taken as a column carrying an op.value condition, so
                // PostgREST's or=/and= groups and not.-prefixed operators are not supported. For
                // example, "not.eq.1" reaches compara with op "not" and ends as a 400.
                String op = condicao.substring(0, ponto);
                String valor = condicao.substring(ponto + 1);
                p = p.and(o -> compara(o.get(coluna), op, valor));
            }
        }
        return p;
    }

    private static boolean compara(JsonElement campo, String op, String valor) {
        boolean nulo = campo == null || campo.isJsonNull();
        if (op.equals("is")) {
            if (valor.equals("null")) return nulo;
            return !nulo && campo.getAsString().equalsIgnoreCase(valor);
        }
        if (nulo) return false;
        String atual = campo.getAsString();
        switch (op) {
            // Values are compared as text: numerically when both sides parse as numbers, otherwise
            // by Java string order, not by the column's database type or collation. For example,
            // eq.1 matches a stored 1.0, and text order is case-sensitive by code point.
            case "eq": return ordem(atual, valor) == 0;
            case "neq": return ordem(atual, valor) != 0;
            case "gt": return ordem(atual, valor) > 0;
            case "gte": return ordem(atual, valor) >= 0;
            case "lt": return ordem(atual, valor) < 0;
            case "lte": return ordem(atual, valor) <= 0;
            case "like": return curinga(valor, 0).matcher(atual).matches();
            case "ilike": return curinga(valor, Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE).matcher(atual).matches();
            // The list is split on every comma, with no handling of PostgREST's double-quoted
            // values. Members are matched as exact text, so in.(1,2) does not match a stored 1.0,
            // though eq.1 would.
            case "in": return List.of(valor.replaceAll("^\\(|\\)$", "").split(",")).contains(atual);
            default: throw new IllegalArgumentException("operador desconhecido: " + op);
        }
    }

    private static Pattern curinga(String padrao, int flags) {
        List<String> partes = new ArrayList<>();
        // Both * and % become any run of characters. SQL LIKE's _ single-character wildcard is
        // quoted, so it matches only a literal underscore here.
        for (String parte : padrao.split("[*%]", -1)) partes.add(Pattern.quote(parte));
        return Pattern.compile(String.join(".*", partes), flags);
    }

    /** Compara como numeros quando os dois lados sao numericos; senao, como texto. */
    private static int ordem(String a, String b) {
        try {
            return Double.compare(Double.parseDouble(a), Double.parseDouble(b));
        } catch (NumberFormatException e) {
            return a.compareTo(b);
        }
    }

    private static Comparator<JsonObject> comparador(String ordem) {
        Comparator<JsonObject> c = (a, b) -> 0;
        for (String item : ordem.split(",")) {
            String[] partes = item.split("\\.");
            String coluna = partes[0];
            // Only asc/desc is read; PostgREST's nullsfirst/nullslast modifier in a third part is
            // ignored. The null handling below puts nulls last when ascending and first when
            // descending, which is PostgreSQL's default.
            boolean desc = partes.length > 1 && partes[1].equals("desc");
            Comparator<JsonObject> col = (a, b) -> {
                JsonElement x = a.get(coluna), y = b.get(coluna);
                boolean xn = x == null || x.isJsonNull(), yn = y == null || y.isJsonNull();
                if (xn || yn) return Boolean.compare(xn, yn);
                return ordem(x.getAsString(), y.getAsString());
            };
            c = c.thenComparing(desc ? col.reversed() : col);
        }
        return c;
    }

    private static JsonObject projetar(JsonObject o, String select) {
        if (select == null || select.equals("*")) return o.deepCopy();
        JsonObject p = new JsonObject();
        for (String coluna : select.split(",")) {
            JsonElement v = o.get(coluna.trim());
            // Only plain column names work here, with no renaming, casts or embedded resources. An
            // unknown column yields null, where PostgREST answers with an error.
            p.add(coluna.trim(), v == null ? JsonNull.INSTANCE : v.deepCopy());
        }
        return p;
    }

    // ---------------------------------------------------------------- consultas sobre o CNEFE

    private static List<JsonObject> linhas(String tabela, Predicate<JsonObject> filtro) {
        List<JsonObject> r = new ArrayList<>();
        for (JsonElement e : tabelas().getAsJsonArray(tabela)) {
            if (filtro.test(e.getAsJsonObject())) r.add(e.getAsJsonObject());
        }
        return r;
    }

    private static String texto(JsonObject o, String chave) {
        JsonElement v = o.get(chave);
        return v == null || v.isJsonNull() ? "" : v.getAsString().trim();
    }

    /** Maiusculas, sem acentos nem pontuacao: a forma em que os nomes estao na base. */
    private static String normalizar(String s) {
        String n = Normalizer.normalize(s.toUpperCase(Locale.ROOT), Normalizer.Form.NFD);
        return n.replaceAll("\\p{Mn}+", "").replaceAll("[^A-Z0-9 ]", " ").replaceAll("\\s+", " ").trim();
    }

    private static String digitos(String s) {
        return s.replaceAll("\\D", "");
    }

    /** Numero da casa comparavel: so os digitos, sem zeros a esquerda ("" quando nao ha digitos). */
    private static String numeroBase(String numero) {
        return digitos(numero).replaceFirst("^0+(?=\\d)", "");
    }

    private static boolean mesmoNome(JsonObject logradouro, String nome) {
        String base = normalizar(texto(logradouro, "logradouro_completo"));
        String pedido = normalizar(nome);
        return !pedido.isEmpty() && (base.equals(pedido) || base.endsWith(" " + pedido) || base.contains(pedido));
    }

    private static List<JsonObject> logradourosPorNome(String nome, String cidade, String uf) {
        return linhas("cnefe_logradouros", o -> mesmoNome(o, nome)
            && (cidade.isEmpty() || normalizar(texto(o, "cidade")).equals(normalizar(cidade)))
            && (uf.isEmpty() || texto(o, "estado").equalsIgnoreCase(uf)));
    }

    private static List<JsonObject> numerosDe(String cep, String numero) {
        return linhas("cnefe_numeros", o -> texto(o, "cep").equals(cep)
            && (numero == null || numeroBase(texto(o, "numero")).equals(numero)));
    }

    private static JsonObject principalDoCep(String cep) {
        List<JsonObject> ls = linhas("cnefe_logradouros", o -> texto(o, "cep").equals(cep));
        ls.sort(Comparator.comparing(o -> !o.get("es_principal").getAsBoolean()));
        return ls.isEmpty() ? null : ls.get(0);
    }

    private static JsonObject resumo(JsonObject logradouro) {
        JsonObject c = new JsonObject();
        c.add("cep", logradouro.get("cep"));
        c.add("logradouro", logradouro.get("logradouro_completo"));
        c.add("bairro", logradouro.get("bairros"));
        c.add("cidade", logradouro.get("cidade"));
        c.add("estado", logradouro.get("estado"));
        c.add("menor_numero", logradouro.get("menor_numero"));
        c.add("maior_numero", logradouro.get("maior_numero"));
        return c;
    }

    // ---------------------------------------------------------------- fn_validar_endereco

    private static JsonObject validar(JsonObject p) {
        String cep = digitos(texto(p, "p_cep"));
        String numero = numeroBase(texto(p, "p_numero"));
        String nome = texto(p, "p_logradouro");
        String cidade = texto(p, "p_cidade");
        String uf = texto(p, "p_uf");
        JsonObject r = new JsonObject();
        List<JsonObject> porNome = nome.isEmpty() ? List.of() : logradourosPorNome(nome, cidade, uf);
        JsonObject rua = cep.length() == 8 ? principalDoCep(cep) : null;
        if (rua == null && porNome.size() == 1) rua = porNome.get(0);
        if (rua == null) {
            r.addProperty("tipo", porNome.isEmpty() ? "nenhum" : "multiplos");
            JsonArray candidatos = new JsonArray();
            porNome.forEach(o -> candidatos.add(resumo(o)));
            r.add("candidatos", candidatos);
            return r;
        }
        String cepRua = texto(rua, "cep");
        r.addProperty("origem", texto(rua, "fonte"));
        for (var e : resumo(rua).entrySet()) r.add(e.getKey(), e.getValue());
        r.add("bairro_oficial", rua.get("bairros"));
        r.add("logradouro_oficial", rua.get("logradouro_completo"));
        r.add("tipo_oficial", rua.get("natureza"));
        JsonArray cepsDaRua = new JsonArray();
        for (JsonObject o : logradourosPorNome(nome.isEmpty() ? texto(rua, "logradouro_completo") : nome,
                texto(rua, "cidade"), texto(rua, "estado"))) {
            if (!cepsDaRua.contains(o.get("cep"))) cepsDaRua.add(o.get("cep"));
        }
        r.add("cep_oficial_da_rua", cepsDaRua);
        boolean divergente = !nome.isEmpty() && !mesmoNome(rua, nome);
        r.addProperty("consistencia", divergente ? "divergente" : "consistente");
        if (divergente) {
            r.addProperty("aviso", "O CEP " + cepRua + " e de " + texto(rua, "logradouro_completo") + ", nao de " + nome + ".");
            JsonArray candidatos = new JsonArray();
            porNome.forEach(o -> candidatos.add(resumo(o)));
            r.add("candidatos", candidatos);
        }
        if (numero.isEmpty()) {
            r.addProperty("tipo", "logradouro");
            return r;
        }
        int n = Integer.parseInt(numero.length() > 9 ? numero.substring(0, 9) : numero);
        r.addProperty("numero_na_faixa", n >= rua.get("menor_numero").getAsInt() && n <= rua.get("maior_numero").getAsInt());
        List<JsonObject> casas = numerosDe(cepRua, numero);
        if (casas.isEmpty()) {
            r.addProperty("tipo", "logradouro");
            return r;
        }
        JsonObject casa = casas.get(0);
        int confirmacoes = casa.get("confirmacoes").getAsInt();
        r.addProperty("tipo", confirmacoes > 0 ? "confirmado_campo" : "cnefe");
        r.add("latitude", casa.get("latitude"));
        r.add("longitude", casa.get("longitude"));
        r.add("precisao_metros", casa.get("precisao_metros"));
        r.addProperty("confirmacoes", confirmacoes);
        return r;
    }

    // ---------------------------------------------------------------- fn_registrar_confirmacao

    private static JsonObject registrarConfirmacao(JsonObject p, JsonObject usuario) {
        JsonObject r = new JsonObject();
        String id = texto(p, "p_id");
        String cep = digitos(texto(p, "p_cep"));
        String numero = numeroBase(texto(p, "p_numero"));
        double lat = p.has("p_latitude") ? p.get("p_latitude").getAsDouble() : Double.NaN;
        double lon = p.has("p_longitude") ? p.get("p_longitude").getAsDouble() : Double.NaN;
        JsonElement precisao = p.get("p_precisao_metros");
        String motivo = null;
        if (usuario == null) motivo = "nao_autenticado";
        else if (id.isEmpty()) motivo = "sem_id";
        else if (cep.length() != 8 || texto(p, "p_logradouro").isEmpty()) motivo = "logradouro_ou_cep_invalido";
        else if (numero.isEmpty()) motivo = "numero_sem_base_numerica";
        else if (Double.isNaN(lat) || Double.isNaN(lon) || Math.abs(lat) > 90 || Math.abs(lon) > 180 || (lat == 0 && lon == 0)) {
            motivo = "coordenada_invalida";
        } else if (precisao != null && !precisao.isJsonNull() && precisao.getAsDouble() > PRECISAO_MAXIMA) {
            motivo = "accuracy_insuficiente";
        }
        if (motivo != null) {
            r.addProperty("ok", false);
            r.addProperty("motivo", motivo);
            return r;
        }
        JsonObject rua = principalDoCep(cep);
        r.addProperty("ok", true);
        r.addProperty("numero", numero);
        r.add("logradouro_id", rua == null ? JsonNull.INSTANCE : rua.get("id"));
        r.addProperty("sem_logradouro", rua == null);
        JsonArray confirmacoes = tabelas().getAsJsonArray("confirmacoes");
        for (JsonElement e : confirmacoes) {
            if (texto(e.getAsJsonObject(), "id").equals(id)) {
                r.addProperty("duplicado", true);
                return r;
            }
        }
        r.addProperty("duplicado", false);
        JsonObject registro = p.deepCopy();
        registro.addProperty("id", id);
        registro.add("usuario_id", usuario.get("id"));
        confirmacoes.add(registro);
        if (rua == null) return r;
        List<JsonObject> casas = numerosDe(cep, numero);
        if (casas.isEmpty()) {
            JsonObject casa = new JsonObject();
            casa.addProperty("id", 1000 + tabelas().getAsJsonArray("cnefe_numeros").size());
            casa.add("logradouro_id", rua.get("id"));
            casa.addProperty("cep", cep);
            casa.addProperty("numero", numero);
            casa.add("bairro", rua.get("bairros"));
            casa.addProperty("latitude", lat);
            casa.addProperty("longitude", lon);
            casa.addProperty("origem", "campo");
            casa.add("precisao_metros", precisao == null ? JsonNull.INSTANCE : precisao);
            casa.addProperty("confirmacoes", 1);
            tabelas().getAsJsonArray("cnefe_numeros").add(casa);
        } else {
            JsonObject casa = casas.get(0);
            casa.addProperty("confirmacoes", casa.get("confirmacoes").getAsInt() + 1);
        }
        return r;
    }

    // ---------------------------------------------------------------- geocode-endereco

    private static JsonObject geocodificar(Map<String, List<String>> q) {
        String cep = digitos(valor(q, "cep"));
        String numero = numeroBase(valor(q, "numero"));
        String nome = valor(q, "logradouro");
        JsonObject r = new JsonObject();
        List<JsonObject> ruas = cep.length() == 8
            ? linhas("cnefe_logradouros", o -> texto(o, "cep").equals(cep)
                && (nome.isEmpty() || mesmoNome(o, nome) || o.get("es_principal").getAsBoolean()))
            : nome.isEmpty() ? List.of() : logradourosPorNome(nome, valor(q, "cidade"), valor(q, "estado"));
        if (ruas.isEmpty()) {
            r.addProperty("tipo", "nenhum");
            return r;
        }
        if (numero.isEmpty()) {
            r.addProperty("tipo", "sem_numero");
            JsonArray ceps = new JsonArray();
            for (JsonObject o : ruas) {
                JsonObject c = new JsonObject();
                c.add("cep", o.get("cep"));
                c.add("bairro", o.get("bairros"));
                ceps.add(c);
            }
            r.add("ceps", ceps);
            return r;
        }
        List<JsonObject> casas = new ArrayList<>();
        for (JsonObject o : ruas) casas.addAll(numerosDe(texto(o, "cep"), numero));
        if (casas.size() == 1) {
            JsonObject casa = casas.get(0);
            r.addProperty("tipo", "exato");
            for (String k : List.of("latitude", "longitude", "precisao_metros", "bairro", "cep")) r.add(k, casa.get(k));
            return r;
        }
        if (casas.size() > 1) {
            r.addProperty("tipo", "multiplos");
            JsonArray ocorrencias = new JsonArray();
            for (JsonObject casa : casas) {
                JsonObject o = new JsonObject();
                for (String k : List.of("cep", "bairro", "latitude", "longitude", "precisao_metros")) o.add(k, casa.get(k));
                ocorrencias.add(o);
            }
            r.add("ocorrencias", ocorrencias);
            return r;
        }
        return interpolar(ruas, Integer.parseInt(numero.length() > 9 ? numero.substring(0, 9) : numero), r);
    }

    /** Estima o ponto de um numero ausente entre os vizinhos conhecidos da mesma faixa de CEP. */
    private static JsonObject interpolar(List<JsonObject> ruas, int n, JsonObject r) {
        for (JsonObject rua : ruas) {
            if (n < rua.get("menor_numero").getAsInt() || n > rua.get("maior_numero").getAsInt()) continue;
            JsonObject antes = null, depois = null;
            for (JsonObject casa : numerosDe(texto(rua, "cep"), null)) {
                int m = Integer.parseInt(numeroBase(texto(casa, "numero")));
                if (m < n && (antes == null || m > antes.get("numero").getAsInt())) antes = casa;
                if (m > n && (depois == null || m < depois.get("numero").getAsInt())) depois = casa;
            }
            if (antes == null || depois == null) continue;
            double f = (n - antes.get("numero").getAsDouble()) / (depois.get("numero").getAsDouble() - antes.get("numero").getAsDouble());
            double lat = antes.get("latitude").getAsDouble() + f * (depois.get("latitude").getAsDouble() - antes.get("latitude").getAsDouble());
            double lon = antes.get("longitude").getAsDouble() + f * (depois.get("longitude").getAsDouble() - antes.get("longitude").getAsDouble());
            r.addProperty("tipo", "interpolar");
            r.addProperty("latitude", lat);
            r.addProperty("longitude", lon);
            r.addProperty("precisao_metros", distancia(antes, depois) / 2);
            r.add("bairro", rua.get("bairros"));
            r.add("cep", rua.get("cep"));
            return r;
        }
        r.addProperty("tipo", "nenhum");
        return r;
    }

    private static String valor(Map<String, List<String>> q, String chave) {
        String v = primeiro(q, chave);
        return v == null ? "" : v.trim();
    }

    // ---------------------------------------------------------------- OSRM

    private static Resposta rotaOsrm(String coordenadas) {
        // The request's query string (geometries, overview, steps and so on) is never read. Steps
        // are always sent and the geometry is always a GeoJSON LineString, whereas OSRM by default
        // returns an encoded polyline and omits steps.
        List<double[]> pontos = new ArrayList<>();
        for (String par : coordenadas.split(";")) {
            String[] lonLat = par.split(",");
            if (lonLat.length != 2) return new Resposta(400, "{\"code\":\"InvalidQuery\",\"message\":\"coordenada invalida\"}");
            pontos.add(new double[] {Double.parseDouble(lonLat[0]), Double.parseDouble(lonLat[1])});
        }
        if (pontos.size() < 2) return new Resposta(400, "{\"code\":\"InvalidQuery\",\"message\":\"duas coordenadas no minimo\"}");
        JsonArray linha = new JsonArray();
        JsonArray legs = new JsonArray();
        JsonArray waypoints = new JsonArray();
        double total = 0;
        for (int i = 0; i < pontos.size(); i++) {
            linha.add(coordenada(pontos.get(i)));
            JsonObject w = new JsonObject();
            // The waypoint is the requested point unchanged, with an empty name, whereas OSRM
            // snaps each waypoint to the nearest road and names that road.
            w.add("location", coordenada(pontos.get(i)));
            w.addProperty("name", "");
            waypoints.add(w);
            if (i == 0) continue;
            double d = metros(pontos.get(i - 1), pontos.get(i));
            total += d;
            JsonArray steps = new JsonArray();
            steps.add(passo(pontos.get(i - 1), d, "depart"));
            steps.add(passo(pontos.get(i), 0, "arrive"));
            JsonObject leg = new JsonObject();
            leg.addProperty("distance", d);
            leg.addProperty("duration", d / VELOCIDADE);
            leg.add("steps", steps);
            legs.add(leg);
        }
        JsonObject geometria = new JsonObject();
        geometria.addProperty("type", "LineString");
        geometria.add("coordinates", linha);
        JsonObject rota = new JsonObject();
        rota.addProperty("distance", total);
        rota.addProperty("duration", total / VELOCIDADE);
        rota.add("geometry", geometria);
        rota.add("legs", legs);
        JsonArray routes = new JsonArray();
        routes.add(rota);
        JsonObject r = new JsonObject();
        r.addProperty("code", "Ok");
        r.add("routes", routes);
        r.add("waypoints", waypoints);
        return ok(r);
    }

    /** Velocidade media urbana suposta, em m/s (30 km/h). */
    private static final double VELOCIDADE = 30 / 3.6;

    private static JsonArray coordenada(double[] lonLat) {
        JsonArray a = new JsonArray();
        a.add(lonLat[0]);
        a.add(lonLat[1]);
        return a;
    }

    private static JsonObject passo(double[] local, double distancia, String tipo) {
        JsonObject manobra = new JsonObject();
        manobra.addProperty("type", tipo);
        manobra.add("location", coordenada(local));
        JsonObject s = new JsonObject();
        s.addProperty("distance", distancia);
        s.addProperty("duration", distancia / VELOCIDADE);
        s.addProperty("name", "");
        s.add("maneuver", manobra);
        return s;
    }

    private static double distancia(JsonObject a, JsonObject b) {
        return metros(new double[] {a.get("longitude").getAsDouble(), a.get("latitude").getAsDouble()},
            new double[] {b.get("longitude").getAsDouble(), b.get("latitude").getAsDouble()});
    }

    /** Distancia em metros entre dois pontos {lon, lat} (haversine). */
    private static double metros(double[] a, double[] b) {
        double dLat = Math.toRadians(b[1] - a[1]), dLon = Math.toRadians(b[0] - a[0]);
        double h = Math.pow(Math.sin(dLat / 2), 2)
            + Math.cos(Math.toRadians(a[1])) * Math.cos(Math.toRadians(b[1])) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 6_371_000 * Math.asin(Math.sqrt(h));
    }
}
