/*
 * Part of the web-service stand-in (see StandIn): the personal shopper. A client's wish
 * (pshopper/*) is pending for every store that can serve it until the store declines it or
 * answers it with pieces of its showcase (parceiro/*); the answers then show on both sides.
 */
package webservice;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Wishes live in the "desejos" table. Each one holds a respostas object keyed by parceiro_id,
 * where every answer has data_conclusao and its piece ids, plus a recusas array of parceiro_ids. A
 * wish is pending for a store when atende accepts it and the store has neither answered nor
 * declined. Client removal only sets removido, which desejos then filters out.
 */
class Desejos {

	static void rotas(StandIn s) {
		s.routes.put("pshopper/solicitar_desejo", r -> solicitar(s, r));
		s.routes.put("pshopper/lista_desejos_paginada", r -> {
			String cliente = Contas.user(s, r).get("usuario_id").getAsString();
			return StandIn.page(desejos(s, w -> cliente.equals(StandIn.s(w, "cliente_id"))), r);
		});
		s.routes.put("pshopper/lista_desejos_atendidos_paginada", r -> {
			// Reading the answers marks the wish as read, which lowers count_desejos_nao_lidos.
			// Each answered piece becomes one row joining the store, the answer and the shopping
			// piece.
			JsonObject w = desejo(s, r);
			w.addProperty("nao_lido", false);
			List<JsonObject> rows = new ArrayList<>();
			for (Map.Entry<String, JsonElement> resposta : w.getAsJsonObject("respostas").entrySet()) {
				JsonObject loja = s.find("lojas", "parceiro_id", resposta.getKey());
				for (JsonElement id : resposta.getValue().getAsJsonObject().getAsJsonArray("pecas")) {
					rows.add(pecaDesejo(s, w, loja, resposta.getValue().getAsJsonObject(), id.getAsString()));
				}
			}
			return StandIn.page(rows, r);
		});
		s.routes.put("pshopper/remover_desejo", r -> {
			JsonObject w = desejo(s, r);
			// desejo already refuses removed wishes; this line also checks that the caller owns
			// the wish.
			if (!StandIn.s(w, "cliente_id").equals(r.get("cliente_id"))) throw new StandIn.Refused("Desejo de outro cliente.");
			w.addProperty("removido", true);
			return StandIn.ok();
		});
		s.routes.put("pshopper/count_desejos_nao_lidos", r -> {
			String cliente = Contas.user(s, r).get("usuario_id").getAsString();
			return Vitrine.count("count_desejos_nao_lidos",
					desejos(s, w -> cliente.equals(StandIn.s(w, "cliente_id")) && StandIn.b(w, "nao_lido")).size());
		});
		s.routes.put("parceiro/lista_desejos_pendentes_paginada", r -> StandIn.page(pendentes(s, r), r));
		s.routes.put("parceiro/count_lista_desejos_pendentes", r -> Vitrine.count("count_desejos_pendentes", pendentes(s, r).size()));
		s.routes.put("parceiro/remover_desejo", r -> {
			JsonObject w = pendente(s, r);
			// Declining adds the store to recusas, which removes the wish from that store's
			// pending list only.
			w.getAsJsonArray("recusas").add(parceiro(s, r));
			return StandIn.ok();
		});
		s.routes.put("parceiro/concluir_atendimento_desejo", r -> {
			JsonObject w = pendente(s, r);
			String parceiro = parceiro(s, r);
			JsonArray pecas = new JsonArray();
			// Any run of digits in pecas_id is read as one id, so "12,15" and "12 15" both give 12
			// and 15. Each id must be a shopping piece of this store. A value with no digits gets
			// the same refusal as an empty one.
			Matcher m = Pattern.compile("\\d+").matcher(r.need("pecas_id", "Selecione ao menos uma peça."));
			while (m.find()) {
				JsonObject p = s.find("shopping", "id", m.group());
				if (p == null || !parceiro.equals(StandIn.s(p, "parceiro_id"))) throw new StandIn.Refused("Peça " + m.group() + " não é desta loja.");
				pecas.add(m.group());
			}
			if (pecas.size() == 0) throw new StandIn.Refused("Selecione ao menos uma peça.");
			JsonObject resposta = new JsonObject();
			resposta.addProperty("data_conclusao", StandIn.hoje());
			resposta.add("pecas", pecas);
			// Once a store has answered, the wish is no longer pending for it. qtde_atendimentos
			// counts the stores that have answered, and the wish is marked unread for its client.
			w.getAsJsonObject("respostas").add(parceiro, resposta);
			w.addProperty("qtde_atendimentos", String.valueOf(w.getAsJsonObject("respostas").size()));
			w.addProperty("status_desejo", "ATENDIDO");
			w.addProperty("nao_lido", true);
			return StandIn.ok();
		});
		s.routes.put("parceiro/lista_desejos_atendidos_paginada", r -> {
			String parceiro = parceiro(s, r);
			List<JsonObject> rows = desejos(s, w -> w.getAsJsonObject("respostas").has(parceiro));
			for (JsonObject row : rows) {
				// The rows are copies made by desejos, so adding this store's data_conclusao
				// leaves the stored wish unchanged.
				row.addProperty("data_conclusao", StandIn.s(row.getAsJsonObject("respostas").getAsJsonObject(parceiro), "data_conclusao"));
			}
			return StandIn.page(rows, r);
		});
		s.routes.put("parceiro/detalhar_desejo_respondido", r -> {
			JsonObject resposta = desejo(s, r).getAsJsonObject("respostas").getAsJsonObject(parceiro(s, r));
			List<JsonObject> rows = new ArrayList<>();
			// When this store has not answered, the result is an empty page rather than a refusal.
			if (resposta != null) {
				for (JsonElement id : resposta.getAsJsonArray("pecas")) rows.add(Vitrine.peca(s, s.find("shopping", "id", id.getAsString())));
			}
			return StandIn.page(rows, r);
		});
	}

	private static Object solicitar(StandIn s, StandIn.Req r) {
		JsonObject cliente = Contas.user(s, r);
		JsonObject w = new JsonObject();
		w.addProperty("id", s.newId());
		w.addProperty("cliente_id", StandIn.s(cliente, "usuario_id"));
		w.addProperty("nome_cliente", StandIn.s(cliente, "nome_completo"));
		w.addProperty("email_cliente", StandIn.s(cliente, "email"));
		String tipo = r.need("tipo_peca_id", "Escolha o tipo da peça.");
		if (Vitrine.tipoNome(s, tipo) == null) throw new StandIn.Refused("Tipo de peça não encontrado.");
		w.addProperty("tipo_peca_id", tipo);
		w.addProperty("nome_peca", Vitrine.tipoNome(s, tipo));
		// Optional fields are stored even when absent. geo_data is kept as a JSON string that
		// atende parses later.
		for (String f : new String[] {"tamanho", "cor", "detalhe_desejo", "geo_data"}) w.addProperty(f, r.get(f));
		w.addProperty("faixa_preco_inicial", StandIn.dinheiro(r.get("faixa_preco_inicial")));
		w.addProperty("faixa_preco_final", StandIn.dinheiro(r.get("faixa_preco_final")));
		w.addProperty("apenas_lojas_fisicas", "true".equals(r.get("apenas_lojas_fisicas")));
		w.addProperty("status_desejo", "ABERTO");
		w.addProperty("qtde_atendimentos", "0");
		w.addProperty("data_solicitacao", StandIn.hoje());
		w.add("respostas", new JsonObject());
		w.add("recusas", new JsonArray());
		// A wish limited to physical stores that no store can serve is refused with the code
		// "solicita-envio-e-commerce" instead of a sentence. Any other wish is stored even when no
		// store serves it.
		boolean alguma = false;
		for (JsonElement loja : s.table("lojas")) alguma |= atende(w, loja.getAsJsonObject());
		if (!alguma && StandIn.b(w, "apenas_lojas_fisicas")) throw new StandIn.Refused("solicita-envio-e-commerce");
		s.table("desejos").add(w);
		return StandIn.ok();
	}

	/** A web store serves wishes that accept e-commerce; a store with an address, those near enough. */
	static boolean atende(JsonObject w, JsonObject loja) {
		// tipo_loja "2" is a web store, which serves only wishes not limited to physical stores.
		// Any other store is judged by distance: the limit comes from
		// distancia_max_cliente_parceiro in geo_data, read by Vitrine.leadingNumber. The store is
		// accepted when either the limit or the distance is unknown, or when the distance is
		// within the limit.
		if ("2".equals(StandIn.s(loja, "tipo_loja"))) return !StandIn.b(w, "apenas_lojas_fisicas");
		JsonObject geo = StandIn.s(w, "geo_data") == null ? null : StandIn.gson.fromJson(StandIn.s(w, "geo_data"), JsonObject.class);
		Double max = geo == null ? null : Vitrine.leadingNumber(StandIn.s(geo, "distancia_max_cliente_parceiro"));
		Double km = Vitrine.distancia(geo, loja);
		return max == null || km == null || km <= max;
	}

	/** Wishes not removed by their client, newest first, as the app reads them. */
	private static List<JsonObject> desejos(StandIn s, Predicate<JsonObject> filtro) {
		List<JsonObject> out = new ArrayList<>();
		JsonArray all = s.table("desejos");
		for (int i = all.size() - 1; i >= 0; i--) {
			JsonObject w = all.get(i).getAsJsonObject();
			// Copies are returned, so callers can add fields to the rows without changing the
			// table.
			if (!StandIn.b(w, "removido") && filtro.test(w)) out.add(w.deepCopy());
		}
		return out;
	}

	private static List<JsonObject> pendentes(StandIn s, StandIn.Req r) {
		String parceiro = parceiro(s, r);
		JsonObject loja = s.find("lojas", "parceiro_id", parceiro);
		return desejos(s, w -> atende(w, loja) && !w.getAsJsonObject("respostas").has(parceiro)
				&& !w.getAsJsonArray("recusas").contains(new com.google.gson.JsonPrimitive(parceiro)));
	}

	private static JsonObject pendente(StandIn s, StandIn.Req r) {
		String id = r.need("desejo_id", "Desejo não informado.");
		// Pending status is checked on the copies, but the stored wish is returned, so the
		// caller's changes persist.
		for (JsonObject w : pendentes(s, r)) if (id.equals(StandIn.s(w, "id"))) return desejo(s, r);
		throw new StandIn.Refused("Este desejo não está pendente para a sua loja.");
	}

	private static JsonObject desejo(StandIn s, StandIn.Req r) {
		JsonObject w = s.find("desejos", "id", r.need("desejo_id", "Desejo não informado."));
		if (w == null || StandIn.b(w, "removido")) throw new StandIn.Refused("Desejo não encontrado.");
		return w;
	}

	private static String parceiro(StandIn s, StandIn.Req r) {
		// The store comes from Vitrine.loja on the request. Without one, every store route that
		// uses parceiro is refused.
		JsonObject loja = Vitrine.loja(s, r);
		if (loja == null) throw new StandIn.Refused("Loja não informada.");
		return StandIn.s(loja, "parceiro_id");
	}

	private static JsonObject pecaDesejo(StandIn s, JsonObject w, JsonObject loja, JsonObject resposta, String id) {
		// The shopping piece is looked up when the rows are built, so each row shows the piece as
		// it is now.
		JsonObject p = Vitrine.peca(s, s.find("shopping", "id", id));
		JsonObject row = new JsonObject();
		row.addProperty("desejo_id", StandIn.s(w, "id"));
		row.addProperty("item_interesse_id", id);
		row.addProperty("data_atendimento", StandIn.s(resposta, "data_conclusao"));
		row.addProperty("nome_fantasia", StandIn.s(loja, "nome_loja"));
		for (String f : new String[] {"parceiro_id", "email_contato", "rua", "nro", "complemento", "cep", "bairro", "cidade",
				"fone_contato", "parceiro_latitude", "parceiro_longitude", "tipo_loja", "endereco_web"}) {
			row.addProperty(f, StandIn.s(loja, f));
		}
		for (String f : new String[] {"nome", "valor_para_venda", "descricao", "tamanho", "tipo_peca", "url_imagem"}) {
			row.addProperty(f, StandIn.s(p, f));
		}
		return row;
	}
}
