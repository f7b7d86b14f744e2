/*
 * Part of the web-service stand-in (see StandIn): piece types, partner stores, the stores'
 * showcase (shopping/*), promotions with each client's read, liked and removed state, and the
 * showcase upload.
 */
package webservice;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

class Vitrine {

	/** An offer is new for this many days after its upload. */
	static final int DIAS_NOVO = 7;

	static void rotas(StandIn s) {
		s.routes.put("tipopeca/itens", r -> s.table("tipos"));
		s.routes.put("shopping/lista_lojas_shopping", r -> lojas(s, r));
		s.routes.put("shopping/lista_shopping_paginada", r -> StandIn.page(ofertas(s, r, false), r));
		s.routes.put("shopping/count_shopping_itens_novos", r -> count("count_shopping_itens_novos",
				ofertas(s, r, false).stream().filter(p -> "1".equals(StandIn.s(p, "item_novo"))).count()));
		s.routes.put("shopping/retorna_item_shopping", r -> {
			JsonObject p = s.find("shopping", "id", r.get("peca_id"));
			if (p == null) throw new StandIn.Refused(404, "Peça não encontrada.");
			return peca(s, p);
		});
		s.routes.put("shopping/lista_promocoes_paginada", r -> StandIn.page(ofertas(s, r, true), r));
		s.routes.put("shopping/count_promocoes_nao_lidas", r -> count("count_promocoes_nao_lidas",
				ofertas(s, r, true).stream().filter(p -> "1".equals(StandIn.s(p, "item_novo"))).count()));
		s.routes.put("shopping/count_curtidas_promocao", r -> count("count_curtidas_promocao",
				marcas(promocao(s, r), "curtidas").size()));
		s.routes.put("shopping/set_promocao_lida_cliente", r -> marcar(s, r, "lidas"));
		s.routes.put("shopping/set_promocao_curtida_cliente", r -> marcar(s, r, "curtidas"));
		s.routes.put("shopping/remover_promocao", r -> marcar(s, r, "removidas"));
		s.routes.put("images/upload_vitrine_shopping", r -> {
			try {
				return upload(s, r);
			} catch (StandIn.Refused e) {
				return StandIn.text(400, "text/plain", e.getMessage());
			}
		});
	}

	static JsonObject count(String field, long n) {
		JsonObject o = new JsonObject();
		o.addProperty(field, String.valueOf(n));
		return o;
	}

	/** The store that parceiro_id or parceiro_url names, or null when neither is given. */
	static JsonObject loja(StandIn s, StandIn.Req r) {
		JsonObject loja = r.get("parceiro_id") != null ? s.find("lojas", "parceiro_id", r.get("parceiro_id"))
				: s.find("lojas", "url", r.get("parceiro_url"));
		if (loja == null && (r.get("parceiro_id") != null || r.get("parceiro_url") != null)) {
			throw new StandIn.Refused("Loja não encontrada.");
		}
		return loja;
	}

	/** The showcase, or the promotions the client has not removed, newest first, filtered. */
	private static List<JsonObject> ofertas(StandIn s, StandIn.Req r, boolean promocoes) {
		JsonObject loja = loja(s, r);
		if (r.get("parceiro_id") != null && r.get("parceiro_url") != null
				&& !r.get("parceiro_url").equals(StandIn.s(loja, "url"))) {
			return new ArrayList<>();
		}
		String nome = r.get("nomePeca"), tipo = r.get("tipoPeca"), cliente = r.get("cliente_id");
		List<JsonObject> out = new ArrayList<>();
		JsonArray itens = s.table("shopping");
		for (int i = itens.size() - 1; i >= 0; i--) {
			JsonObject p = itens.get(i).getAsJsonObject();
			if ((loja == null || StandIn.s(loja, "parceiro_id").equals(StandIn.s(p, "parceiro_id")))
					&& (nome == null || StandIn.s(p, "nome").toLowerCase().contains(nome.trim().toLowerCase()))
					&& (tipo == null || tipo.equals(StandIn.s(p, "tipo_peca_id")))
					&& (!promocoes || StandIn.b(p, "promocao") && !marcas(p, "removidas").contains(cliente))) {
				JsonObject o = peca(s, p);
				if (promocoes) o.addProperty("item_novo", marcas(p, "lidas").contains(cliente) ? "0" : "1");
				out.add(o);
			}
		}
		return out;
	}

	/** A showcase piece as the app reads it: type name, store as the seller, "new" flag. */
	static JsonObject peca(StandIn s, JsonObject p) {
		JsonObject o = p.deepCopy();
		for (String state : new String[] {"lidas", "curtidas", "removidas", "promocao"}) o.remove(state);
		JsonObject loja = s.find("lojas", "parceiro_id", StandIn.s(p, "parceiro_id"));
		o.addProperty("tipo_peca", tipoNome(s, StandIn.s(p, "tipo_peca_id")));
		o.addProperty("nome_dona", StandIn.s(loja, "nome_loja"));
		o.addProperty("email_dona", StandIn.s(loja, "email_contato"));
		o.addProperty("tipo_vitrine", "shopping");
		o.addProperty("item_novo", novo(StandIn.s(p, "data_upload")) ? "1" : "0");
		return o;
	}

	static String tipoNome(StandIn s, String id) {
		JsonObject t = s.find("tipos", "peca_id", id);
		return t == null ? null : StandIn.s(t, "nome");
	}

	private static boolean novo(String data) {
		try {
			long dias = (System.currentTimeMillis() - new SimpleDateFormat("dd/MM/yyyy").parse(data).getTime()) / 86400000L;
			return dias < DIAS_NOVO;
		} catch (ParseException | NullPointerException e) {
			return false;
		}
	}

	private static JsonObject promocao(StandIn s, StandIn.Req r) {
		JsonObject p = s.find("shopping", "id", r.need("item_interesse_id", "Promoção não informada."));
		if (p == null || !StandIn.b(p, "promocao")) throw new StandIn.Refused("Promoção não encontrada.");
		return p;
	}

	/** The clients that marked a promotion read, liked or removed. */
	private static List<String> marcas(JsonObject p, String state) {
		List<String> out = new ArrayList<>();
		if (p.has(state)) for (JsonElement e : p.getAsJsonArray(state)) out.add(e.getAsString());
		return out;
	}

	private static Object marcar(StandIn s, StandIn.Req r, String state) {
		JsonObject p = promocao(s, r);
		String cliente = Contas.user(s, r).get("usuario_id").getAsString();
		if (!p.has(state)) p.add(state, new JsonArray());
		if (!marcas(p, state).contains(cliente)) p.getAsJsonArray(state).add(cliente);
		return StandIn.ok();
	}

	private static Object upload(StandIn s, StandIn.Req r) {
		JsonObject loja = s.find("lojas", "parceiro_id", r.need("parceiro_id", "Loja não informada."));
		if (loja == null) throw new StandIn.Refused("Loja não encontrada.");
		if (r.file == null || r.file.length == 0) throw new StandIn.Refused("Envie a foto da peça.");
		JsonObject p = new JsonObject();
		p.addProperty("id", s.newId());
		p.addProperty("parceiro_id", StandIn.s(loja, "parceiro_id"));
		p.addProperty("nome", r.need("nome", "Informe o nome da peça."));
		p.addProperty("tipo_peca_id", r.need("tipo_peca_id", "Escolha o tipo da peça."));
		for (String f : new String[] {"descricao", "tamanho", "marca", "data_expirar", "quantidade_itens_disponivel"}) {
			p.addProperty(f, r.get(f) == null ? "" : r.get(f));
		}
		p.addProperty("valor_para_venda", StandIn.dinheiro(r.get("valor_para_venda")));
		p.addProperty("valor_cheio", StandIn.dinheiro(r.get("valor_para_venda")));
		p.addProperty("data_upload", StandIn.hoje());
		p.addProperty("url_imagem", s.keepImage(r.file));
		for (JsonElement u : s.table("users")) {
			if (StandIn.s(loja, "parceiro_id").equals(StandIn.s(u.getAsJsonObject().getAsJsonObject("app_lojinha_params"), "proprietario_id"))) {
				p.addProperty("usuario_id", StandIn.s(u.getAsJsonObject(), "usuario_id"));
			}
		}
		p.addProperty("parceiro_url_peca", "");
		s.table("shopping").add(p);
		loja.addProperty("data_ultimo_upload", StandIn.hoje());
		return StandIn.ok();
	}

	/** Stores by name and by the greatest distance from the client in geo_data, nearest first. */
	private static JsonArray lojas(StandIn s, StandIn.Req r) {
		String nome = r.get("nome");
		JsonObject geo = r.get("geo_data") == null ? null : StandIn.gson.fromJson(r.get("geo_data"), JsonObject.class);
		Double max = geo == null ? null : leadingNumber(StandIn.s(geo, "distancia_max_cliente_parceiro"));
		List<JsonObject> out = new ArrayList<>();
		for (JsonElement e : s.table("lojas")) {
			JsonObject loja = e.getAsJsonObject().deepCopy();
			Double km = distancia(geo, loja);
			if (km != null) loja.addProperty("distancia_cliente_parceiro", String.format(java.util.Locale.ROOT, "%.1f", km));
			if ((nome == null || StandIn.s(loja, "nome_loja").toLowerCase().contains(nome.trim().toLowerCase()))
					&& (max == null || km != null && km <= max)) {
				out.add(loja);
			}
		}
		out.sort(Comparator.comparing(l -> l.has("distancia_cliente_parceiro")
				? Double.parseDouble(StandIn.s(l, "distancia_cliente_parceiro")) : Double.MAX_VALUE));
		JsonArray a = new JsonArray();
		out.forEach(a::add);
		return a;
	}

	static Double leadingNumber(String text) {
		java.util.regex.Matcher m = text == null ? null : java.util.regex.Pattern.compile("\\d+([.,]\\d+)?").matcher(text);
		return m != null && m.find() ? Double.valueOf(m.group().replace(',', '.')) : null;
	}

	/** Kilometres from the client's position in geo_data to the store; null without a fix. */
	static Double distancia(JsonObject geo, JsonObject loja) {
		if (geo == null || !geo.has("usuario_latitude") || !geo.has("usuario_longitude")) return null;
		double lat1 = Math.toRadians(geo.get("usuario_latitude").getAsDouble());
		double lat2 = Math.toRadians(Double.parseDouble(StandIn.s(loja, "parceiro_latitude")));
		double dLat = lat2 - lat1;
		double dLon = Math.toRadians(Double.parseDouble(StandIn.s(loja, "parceiro_longitude")) - geo.get("usuario_longitude").getAsDouble());
		double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLon / 2), 2);
		return 6371 * 2 * Math.asin(Math.sqrt(a));
	}
}
