/*
 * Part of the web-service stand-in (see StandIn): a client's own looks and the looks that
 * personal stylists made for the client (looks/*), each with items that point at showcase or
 * brechic pieces; the style profile and the requests for a personal stylist (psv/*).
 */
package webservice;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class Looks {

	static void rotas(StandIn s) {
		s.routes.put("looks/lista_looks", r -> looks(s, r, false));
		s.routes.put("looks/lista_looks_psv", r -> looks(s, r, true));
		s.routes.put("looks/lista_itens_look", r -> {
			JsonObject look = s.find("looks", "look_id", r.need("look_id", "Look não informado."));
			if (look == null) throw new StandIn.Refused(404, "Look não encontrado.");
			boolean soAVenda = "true".equals(r.get("apenas_pecas_cliente_pode_comprar"));
			JsonArray out = new JsonArray();
			for (JsonElement e : look.getAsJsonArray("itens")) {
				JsonObject item = e.getAsJsonObject();
				boolean shopping = "shopping".equals(StandIn.s(item, "tipo_vitrine"));
				JsonObject p = s.find(shopping ? "shopping" : "brechic", "id", StandIn.s(item, "id"));
				if (p != null) out.add(shopping ? Vitrine.peca(s, p) : Brechic.peca(s, p));
				else if (!soAVenda) out.add(item);
			}
			return out;
		});
		s.routes.put("looks/delete_look", r -> {
			JsonObject look = s.find("looks", "look_id", r.get("look_id"));
			if (look == null || !StandIn.s(look, "cliente_id").equals(r.get("cliente_id"))) throw new StandIn.Refused("Look não encontrado.");
			s.table("looks").remove(look);
			return StandIn.ok();
		});
		s.routes.put("looks/setar_looks_psv_lido_cliente", r -> {
			for (JsonElement e : s.table("looks")) {
				JsonObject look = e.getAsJsonObject();
				if (StandIn.s(look, "cliente_id").equals(r.get("cliente_id")) && r.get("psv_id") != null
						&& r.get("psv_id").equals(StandIn.s(look, "psv_id"))) {
					look.addProperty("lido", true);
				}
			}
			return StandIn.ok();
		});
		s.routes.put("looks/count_looks_psv_nao_lidos", r -> {
			int n = 0;
			for (JsonElement e : looks(s, r, true)) if (!StandIn.b(s.find("looks", "look_id", StandIn.s(e.getAsJsonObject(), "look_id")), "lido")) n++;
			return Vitrine.count("count_looks_psv_nao_lidos", n);
		});
		s.routes.put("psv/validar_perfil_cliente", r -> {
			if (s.find("perfis", "cliente_id", r.get("cliente_id")) == null) throw new StandIn.Refused(404, "Perfil não cadastrado.");
			return StandIn.ok();
		});
		s.routes.put("psv/salvar_perfil", r -> {
			String cliente = StandIn.s(Contas.user(s, r), "usuario_id");
			s.table("perfis").remove(s.find("perfis", "cliente_id", cliente));
			JsonObject perfil = new JsonObject();
			for (String f : new String[] {"cliente_id", "estado_civil", "idade", "peso", "altura", "meu_estilo_pessoal"}) perfil.addProperty(f, r.get(f));
			s.table("perfis").add(perfil);
			return StandIn.ok();
		});
		s.routes.put("psv/solicitar_psv", r -> {
			JsonObject cliente = Contas.user(s, r);
			JsonObject pedido = new JsonObject();
			pedido.addProperty("psv_id", s.newId());
			for (String f : new String[] {"cliente_id", "nome_evento", "comentario", "data_evento", "hora_evento", "local_evento",
					"origem_evento", "relacao_organizador", "tipo_evento", "tipo_traje", "cidade_evento", "clima_evento"}) {
				pedido.addProperty(f, r.need(f, "Preencha todos os campos do evento."));
			}
			s.table("psv_pedidos").add(pedido);
			s.mail(StandIn.s(s.db, "email_fale_conosco"), "Pedido de personal stylist: " + r.get("nome_evento"),
					StandIn.s(cliente, "nome_completo") + " pede looks para " + r.get("tipo_evento") + " em " + r.get("data_evento")
							+ ", " + r.get("cidade_evento") + ".\n" + r.get("comentario"));
			return StandIn.ok();
		});
	}

	/** The client's own looks, or those a personal stylist made, as the app reads them. */
	private static JsonArray looks(StandIn s, StandIn.Req r, boolean psv) {
		String cliente = StandIn.s(Contas.user(s, r), "usuario_id");
		JsonArray out = new JsonArray();
		for (JsonElement e : s.table("looks")) {
			JsonObject look = e.getAsJsonObject();
			if (cliente.equals(StandIn.s(look, "cliente_id")) && psv == (StandIn.s(look, "psv_id") != null)) {
				JsonObject o = look.deepCopy();
				o.remove("itens");
				out.add(o);
			}
		}
		return out;
	}
}
