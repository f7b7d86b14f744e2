/*
 * Part of the web-service stand-in (see StandIn): each client's closet (closet/*, the closet
 * upload) and the brechic, the second-hand showcase (brechic/*): a closet piece offered in the
 * brechic, or a piece announced there directly, is listed until it expires or is withdrawn; an
 * offer e-mail about a brechic piece opens a negotiation for its owner.
 */
package webservice;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

class Brechic {

	static void rotas(StandIn s) {
		// Lists the caller's closet pieces newest first, because doCliente walks the table from
		// its end. Each piece is widened by peca.
		s.routes.put("closet/itens", r -> {
			String cliente = StandIn.s(Contas.user(s, r), "usuario_id");
			JsonArray out = new JsonArray();
			for (JsonObject p : doCliente(s, "closet", cliente)) out.add(peca(s, p));
			return out;
		});
		s.routes.put("images/upload_closet", r -> {
			try {
				JsonObject p = nova(s, r, "closet", StandIn.s(Contas.user(s, r), "usuario_id"));
				// A new closet piece starts with its brechic link set to null.
				// ofertar_peca_brechic refuses only when this link is not null.
				p.add("brechic_item_id", null);
				return StandIn.ok();
			} catch (StandIn.Refused e) {
				return StandIn.text(400, "text/plain", e.getMessage());
			}
		});
		s.routes.put("closet/delete", r -> {
			// Deleting a closet piece also removes its brechic copy, which is found through
			// brechic_item_id.
			JsonObject p = doDono(s, "closet", r.get("item_id"), r);
			s.table("closet").remove(p);
			s.table("brechic").remove(s.find("brechic", "id", StandIn.s(p, "brechic_item_id")));
			return StandIn.ok();
		});
		s.routes.put("brechic/ofertar_peca_brechic", r -> {
			// doDono refuses unless the piece belongs to the cliente_id sent. A piece already
			// linked to a brechic item cannot be offered a second time.
			JsonObject closet = doDono(s, "closet", r.get("id_peca"), r);
			if (StandIn.s(closet, "brechic_item_id") != null) throw new StandIn.Refused("Esta peça já está no brechic.");
			// The brechic item is a deep copy of the closet piece, so it keeps cliente_id, nome,
			// tipo_peca_id and url_imagem. It then gets its own id and a back link. If anuncio
			// throws, nothing has been stored yet.
			JsonObject item = closet.deepCopy();
			item.addProperty("id", s.newId());
			item.addProperty("closet_id", StandIn.s(closet, "id"));
			anuncio(item, r);
			s.table("brechic").add(item);
			// The closet piece is linked last, so it is marked as offered only once its item is in
			// the table.
			closet.addProperty("brechic_item_id", StandIn.s(item, "id"));
			JsonObject out = new JsonObject();
			out.addProperty("brechic_id", StandIn.s(item, "id"));
			return out;
		});
		s.routes.put("brechic/retirar_peca_brechic", r -> {
			// Withdrawing clears the closet piece's link so the piece can be offered again. An
			// item announced directly has no closet_id, so no closet piece is updated.
			JsonObject item = doDono(s, "brechic", r.get("id_peca"), r);
			s.table("brechic").remove(item);
			JsonObject closet = s.find("closet", "id", StandIn.s(item, "closet_id"));
			if (closet != null) closet.add("brechic_item_id", null);
			return StandIn.ok();
		});
		s.routes.put("brechic/anunciar_peca_brechic", r -> {
			try {
				// Directly announced items are created by nova straight in the brechic table. Size
				// and brand default to empty strings.
				JsonObject item = nova(s, r, "brechic", StandIn.s(Contas.user(s, r), "usuario_id"));
				for (String f : new String[] {"tamanho", "marca"}) item.addProperty(f, r.get(f) == null ? "" : r.get(f));
				anuncio(item, r);
				return StandIn.ok();
			} catch (StandIn.Refused e) {
				return StandIn.text(400, "text/plain", e.getMessage());
			}
		});
		s.routes.put("brechic/lista_brechic_paginada", r -> {
			String nome = r.get("nomePeca"), tipo = r.get("tipoPeca");
			List<JsonObject> out = new ArrayList<>();
			JsonArray itens = s.table("brechic");
			// Walks from the end so newer items come first and skips expired items. nomePeca is
			// trimmed and matched as a case-insensitive substring of the name; tipoPeca must match
			// exactly. Either filter is skipped when absent. Example: " Saia" matches "Minissaia
			// azul".
			for (int i = itens.size() - 1; i >= 0; i--) {
				JsonObject p = itens.get(i).getAsJsonObject();
				if (!expirada(p) && (nome == null || StandIn.s(p, "nome").toLowerCase().contains(nome.trim().toLowerCase()))
						&& (tipo == null || tipo.equals(StandIn.s(p, "tipo_peca_id")))) {
					out.add(peca(s, p));
				}
			}
			return StandIn.page(out, r);
		});
		s.routes.put("brechic/retorna_item_brechic", r -> {
			// The item is looked up by id with no expiry check, so an expired item still opens. An
			// unknown id is refused with 404.
			JsonObject p = s.find("brechic", "id", r.get("peca_id"));
			if (p == null) throw new StandIn.Refused(404, "Peça não encontrada.");
			return peca(s, p);
		});
		s.routes.put("brechic/lista_negociacoes_brechic", r -> {
			String cliente = StandIn.s(Contas.user(s, r), "usuario_id");
			JsonArray out = new JsonArray();
			JsonArray todas = s.table("negociacoes");
			// Keeps only the negotiations where the caller is the seller, newest first.
			for (int i = todas.size() - 1; i >= 0; i--) {
				JsonObject n = todas.get(i).getAsJsonObject();
				if (cliente.equals(StandIn.s(n, "vendedor_id"))) out.add(n);
			}
			return out;
		});
		// The three answers differ only in subject and new status. A null subject means closing,
		// which sells one piece instead of mailing the buyer.
		s.routes.put("brechic/fechar_negocio", r -> negociacao(s, r, null, "Concluída"));
		s.routes.put("brechic/abrir_negociacao", r -> negociacao(s, r, "Negociação aberta", "Em negociação"));
		s.routes.put("brechic/declinar_oferta", r -> negociacao(s, r, "Oferta recusada", "Oferta recusada"));
	}

	/** An offer e-mail about a brechic piece opens a negotiation for the piece's owner. */
	static void aoEnviarOferta(StandIn s, StandIn.Req r) {
		// Offers about other showcases return without creating a negotiation. A brechic offer is
		// matched to its item by the image URL in the request.
		if (!"brechic".equals(r.get("tipo_vitrine"))) return;
		JsonObject item = s.find("brechic", "url_imagem", r.get("url_imagem"));
		if (item == null) throw new StandIn.Refused("Peça não encontrada no brechic.");
		JsonObject n = new JsonObject();
		n.addProperty("id", s.newId());
		n.addProperty("vendedor_id", StandIn.s(item, "cliente_id"));
		// The negotiation copies the item's fields as they are at offer time. Later, only
		// fechar_negocio updates its sold count.
		for (String f : new String[] {"nome", "tipo_peca_id", "valor_para_venda", "url_imagem"}) n.addProperty(f, StandIn.s(item, f));
		n.addProperty("peca_id", StandIn.s(item, "id"));
		n.addProperty("tipo_peca", Vitrine.tipoNome(s, StandIn.s(item, "tipo_peca_id")));
		n.addProperty("quantidade_itens_vendidos", StandIn.s(item, "quantidade_itens_vendidos"));
		n.addProperty("valor_oferecido", StandIn.dinheiro(r.get("valor_ofertado")));
		n.addProperty("cliente_ofertante", r.get("nome_cliente"));
		n.addProperty("email_ofertante", r.get("email_cliente"));
		n.addProperty("status_negociacao", "Aguardando resposta");
		s.table("negociacoes").add(n);
	}

	/** A piece with its photo, sent by a client, in a table of pieces. */
	private static JsonObject nova(StandIn s, StandIn.Req r, String table, String cliente) {
		// A piece needs a non-empty photo and a known type. When nome is absent, the type's name
		// is used as the piece's name.
		if (r.file == null || r.file.length == 0) throw new StandIn.Refused("Envie a foto da peça.");
		String tipo = r.need("tipo_peca_id", "Escolha o tipo da peça.");
		if (Vitrine.tipoNome(s, tipo) == null) throw new StandIn.Refused("Tipo de peça não encontrado.");
		JsonObject p = new JsonObject();
		p.addProperty("id", s.newId());
		p.addProperty("cliente_id", cliente);
		p.addProperty("nome", r.get("nome") == null ? Vitrine.tipoNome(s, tipo) : r.get("nome"));
		p.addProperty("tipo_peca_id", tipo);
		p.addProperty("data_upload", StandIn.hoje());
		// The value returned by keepImage becomes url_imagem, the key that aoEnviarOferta later
		// matches on.
		p.addProperty("url_imagem", s.keepImage(r.file));
		s.table(table).add(p);
		return p;
	}

	/** The sale terms of a brechic item, as ofertar and anunciar send them. */
	private static void anuncio(JsonObject item, StandIn.Req r) {
		item.addProperty("valor_para_venda", StandIn.dinheiro(r.get("valor_para_venda")));
		// valor_cheio falls back to the sale price when it is not sent. Quantities are stored as
		// strings, with sales starting at "0", because negociacao parses them back with
		// Integer.parseInt.
		item.addProperty("valor_cheio", StandIn.dinheiro(r.get("valor_cheio") == null ? r.get("valor_para_venda") : r.get("valor_cheio")));
		item.addProperty("data_expirar", r.need("data_expirar", "Informe a data de expiração."));
		item.addProperty("quantidade_itens_disponivel", r.need("quantidade_itens_disponivel", "Informe a quantidade disponível."));
		item.addProperty("quantidade_itens_vendidos", "0");
		item.addProperty("comentario", r.get("comentario") == null ? "" : r.get("comentario"));
		item.addProperty("parceiro_url_peca", "");
	}

	private static List<JsonObject> doCliente(StandIn s, String table, String cliente) {
		List<JsonObject> out = new ArrayList<>();
		JsonArray all = s.table(table);
		for (int i = all.size() - 1; i >= 0; i--) {
			// Scans from the end of the table so the newest pieces of this client come first.
			if (cliente.equals(StandIn.s(all.get(i).getAsJsonObject(), "cliente_id"))) out.add(all.get(i).getAsJsonObject());
		}
		return out;
	}

	/** The piece of that table with that id, which must belong to cliente_id. */
	private static JsonObject doDono(StandIn s, String table, String id, StandIn.Req r) {
		JsonObject p = s.find(table, "id", id);
		// A missing piece and another client's piece get the same refusal, so the reply does not
		// tell the two apart.
		if (p == null || !StandIn.s(p, "cliente_id").equals(r.get("cliente_id"))) throw new StandIn.Refused("Peça não encontrada.");
		return p;
	}

	/** A piece as the app reads it: type name, owner as the seller. */
	static JsonObject peca(StandIn s, JsonObject p) {
		// Works on a deep copy, so the seller fields never reach the stored piece. nome_dona and
		// email_dona come from the owner's user record, found by cliente_id. tipo_vitrine
		// "brechic" is the value that aoEnviarOferta checks for.
		JsonObject o = p.deepCopy();
		JsonObject dona = s.find("users", "usuario_id", StandIn.s(p, "cliente_id"));
		o.addProperty("tipo_peca", Vitrine.tipoNome(s, StandIn.s(p, "tipo_peca_id")));
		o.addProperty("usuario_id", StandIn.s(p, "cliente_id"));
		o.addProperty("nome_dona", StandIn.s(dona, "nome_completo"));
		o.addProperty("email_dona", StandIn.s(dona, "email"));
		o.addProperty("tipo_vitrine", "brechic");
		return o;
	}

	private static boolean expirada(JsonObject p) {
		try {
			// Dates use dd/MM/yyyy. An item counts as expired only once its date is strictly
			// before today, so it stays listed through its last day. A date that is missing or
			// fails to parse keeps the item listed.
			SimpleDateFormat f = new SimpleDateFormat("dd/MM/yyyy");
			return f.parse(StandIn.s(p, "data_expirar")).before(f.parse(StandIn.hoje()));
		} catch (ParseException | NullPointerException e) {
			return false;
		}
	}

	/**
	 * The seller's answer to a negotiation: a message to the client who offered, when there is
	 * one, and the new status. Closing sells one piece. Errors are plain text, shown as they are.
	 */
	private static Object negociacao(StandIn s, StandIn.Req r, String assunto, String status) {
		JsonObject n = s.find("negociacoes", "id", r.get("negociacao_id"));
		// Only the seller of the negotiation may answer. Errors here are returned as plain text
		// rather than thrown.
		if (n == null || !StandIn.s(n, "vendedor_id").equals(r.get("cliente_id"))) {
			return StandIn.text(400, "text/plain", "Negociação não encontrada.");
		}
		if (assunto != null) {
			// Opening or declining needs a message. It is mailed to the offering client, with the
			// subject followed by the piece's name.
			if (r.get("mensagem") == null) return StandIn.text(400, "text/plain", "Escreva a mensagem.");
			s.mail(StandIn.s(n, "email_ofertante"), assunto + ": " + StandIn.s(n, "nome"), r.get("mensagem"));
		} else {
			JsonObject item = s.find("brechic", "id", StandIn.s(n, "peca_id"));
			if (item != null) {
				// Closing adds one sale and takes one from the available quantity, never going
				// below zero. Example: 2 available and 0 sold become 1 and 1; 0 available stays 0
				// while the sold count still rises. If the item is gone, only the status changes.
				int vendidos = Integer.parseInt(StandIn.s(item, "quantidade_itens_vendidos")) + 1;
				item.addProperty("quantidade_itens_vendidos", String.valueOf(vendidos));
				item.addProperty("quantidade_itens_disponivel",
						String.valueOf(Math.max(0, Integer.parseInt(StandIn.s(item, "quantidade_itens_disponivel")) - 1)));
				n.addProperty("quantidade_itens_vendidos", vendidos);
			}
		}
		// Every accepted answer reaches this line, after its mail or sale step.
		n.addProperty("status_negociacao", status);
		return StandIn.ok();
	}
}
