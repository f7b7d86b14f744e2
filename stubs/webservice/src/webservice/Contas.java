/*
 * Part of the web-service stand-in (see StandIn): accounts (users/*), app info, the plain ad
 * service stand-in (ads/*) and the e-mail endpoints, whose messages go to the outbox.
 */
package webservice;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.UUID;

/**
 * Account, app-info, ad and e-mail routes. Login and sign-up answer in XML, and their errors are a
 * 400 XML body holding one error element. The other routes return JSON objects or throw refusals.
 */
class Contas {

	private static final String XML = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n";

	static void rotas(StandIn s) {
		s.routes.put("users/login", r -> {
			// The e-mail is trimmed before lookup and the password is compared exactly. An unknown
			// e-mail and a wrong password give the same message.
			JsonObject u = s.find("users", "email", r.get("email") == null ? null : r.get("email").trim());
			if (u == null || r.get("senha") == null || !r.get("senha").equals(StandIn.s(u, "senha"))) {
				return xmlError("E-mail ou senha inválidos.");
			}
			return personXml(u);
		});
		s.routes.put("users/new", r -> {
			String nome = r.get("name"), email = r.get("email"), senha = r.get("password");
			// Sign-up needs name, e-mail and password, a matching confirmation and an e-mail not
			// yet registered.
			if (nome == null || email == null || senha == null) return xmlError("Preencha nome, e-mail e senha.");
			if (!senha.equals(r.get("confirm_password"))) return xmlError("As senhas não conferem.");
			if (s.find("users", "email", email) != null) return xmlError("E-mail já cadastrado.");
			return personXml(newUser(s, nome, email, senha, r.get("perfil")));
		});
		s.routes.put("users/facebook_login", r -> {
			String email = r.need("email", "O Facebook não informou o e-mail.");
			JsonObject u = s.find("users", "email", email);
			// On a first Facebook login the account is created with no password and flagged
			// new_user, so a profile can be chosen next. The reply is a copy with senha removed.
			if (u == null) {
				u = newUser(s, r.need("name", "O Facebook não informou o nome."), email, null, null);
				u.addProperty("new_user", true);
			}
			JsonObject out = u.deepCopy();
			out.remove("senha");
			return out;
		});
		s.routes.put("users/facebook_set_perfil_new_user", r -> {
			JsonObject u = user(s, r);
			u.addProperty("perfil", r.need("perfil", "Escolha o perfil."));
			// Setting the profile clears new_user.
			u.addProperty("new_user", false);
			return StandIn.ok();
		});
		s.routes.put("users/recuperar_senha", r -> {
			JsonObject u = s.find("users", "email", r.get("email") == null ? null : r.get("email").trim());
			if (u == null) throw new StandIn.Refused("E-mail não cadastrado.");
			// The password is replaced at once by the first 8 characters of a random UUID. A
			// 32-hex-character change code is also stored. Both are mailed to the user, and
			// criar_nova_senha looks the user up by that code.
			String temporaria = UUID.randomUUID().toString().substring(0, 8);
			String hash = UUID.randomUUID().toString().replace("-", "");
			u.addProperty("senha", temporaria);
			u.addProperty("hash_alteracao_senha", hash);
			s.mail(StandIn.s(u, "email"), "Recuperação de senha",
					"Senha temporária: " + temporaria + "\nCódigo de alteração: " + hash);
			return StandIn.ok();
		});
		s.routes.put("users/criar_nova_senha", r -> {
			JsonObject u = s.find("users", "hash_alteracao_senha", r.need("hash_change_password", "Pedido de alteração de senha não encontrado."));
			if (u == null) throw new StandIn.Refused("Pedido de alteração de senha não encontrado.");
			String senha = r.need("new_password", "Informe a nova senha.");
			if (!senha.equals(r.get("new_password_confirm"))) throw new StandIn.Refused("As senhas não conferem.");
			u.addProperty("senha", senha);
			// Removing the change code lets it be used only once.
			u.remove("hash_alteracao_senha");
			return StandIn.ok();
		});
		s.routes.put("app_mobile/retorna_info_app", r -> {
			JsonObject info = s.find("app_info", "app_name", r.get("app_name"));
			if (info == null) throw new StandIn.Refused(404, "Aplicativo não cadastrado.");
			JsonObject out = info.deepCopy();
			// data_hoje is added to a copy, so the stored app info is left unchanged.
			out.addProperty("data_hoje", StandIn.hoje());
			return out;
		});
		// Banners rotate through the ads table, with one shared position kept under "banner" in
		// s.db.
		s.routes.put("ads/retorna_ad_mobile", r -> next(s, "ads", "banner"));
		s.routes.put("ads/retorna_ad_mobile_interstitial", r -> {
			String hook = r.need("hook_name", "Momento do anúncio não informado.");
			// next-ad continues from the last interstitial this client saw, whose position is kept
			// under "i10l:" plus cliente_id. A named hook returns that hook's ad and moves the
			// client's position to it, so the next next-ad gives the ad after it.
			if (hook.equals("next-ad")) return next(s, "interstitials", "i10l:" + r.get("cliente_id"));
			JsonObject ad = s.find("interstitials", "hook_name", hook);
			if (ad == null) throw new StandIn.Refused(404, "Nenhum anúncio para este momento.");
			s.db.addProperty("i10l:" + r.get("cliente_id"), s.table("interstitials").asList().indexOf(ad));
			return ad;
		});
		s.routes.put("email/envia_oferta", r -> {
			// Both addresses are required before aoEnviarOferta runs. A brechic offer whose piece
			// is not found stops there, before the seller is mailed.
			String vendedor = r.need("email_vendedor", "Vendedor sem e-mail.");
			String cliente = r.need("email_cliente", "Informe seu e-mail.");
			Brechic.aoEnviarOferta(s, r);
			s.mail(vendedor, "Oferta por " + r.get("nome_produto"),
					r.get("nome_cliente") + " <" + cliente + "> ofereceu " + r.get("valor_ofertado")
							+ " (preço " + r.get("valor_para_venda") + ")\n" + r.get("mensagem"));
			return StandIn.ok();
		});
		s.routes.put("email/envia_fale_com", r -> {
			String mensagem = r.need("mensagem", "Escreva a mensagem.");
			JsonObject info = s.find("app_info", "app_name", r.get("origem_usuario"));
			// The contact address comes from the app named by origem_usuario. When no such app
			// exists, the top-level email_fale_conosco in s.db is used.
			s.mail(info == null ? StandIn.s(s.db, "email_fale_conosco") : StandIn.s(info, "email_fale_conosco"),
					"Fale conosco: " + r.get("assunto"),
					r.get("nome") + " <" + r.need("email", "Informe seu e-mail.") + ">\n" + mensagem);
			return StandIn.ok();
		});
	}

	/** The user that cliente_id names; refused when there is none. */
	static JsonObject user(StandIn s, StandIn.Req r) {
		JsonObject u = s.find("users", "usuario_id", r.get("cliente_id"));
		if (u == null) throw new StandIn.Refused("Usuário não encontrado.");
		return u;
	}

	/**
	 * New users get grupo_id "2" and a params object that does not allow adding pieces. senha and
	 * perfil may be null, as in a Facebook sign-up; Gson's addProperty stores them as JSON null.
	 */
	private static JsonObject newUser(StandIn s, String nome, String email, String senha, String perfil) {
		JsonObject u = new JsonObject();
		u.addProperty("usuario_id", s.newId());
		u.addProperty("grupo_id", "2");
		u.addProperty("nome_completo", nome.trim());
		u.addProperty("email", email.trim());
		u.addProperty("senha", senha);
		u.addProperty("perfil", perfil);
		u.addProperty("new_user", false);
		JsonObject params = new JsonObject();
		params.addProperty("pode_incluir_peca", false);
		u.add("app_lojinha_params", params);
		s.table("users").add(u);
		return u;
	}

	/** The ad after the last one given under this key, round the table. */
	private static JsonElement next(StandIn s, String table, String key) {
		if (s.table(table).size() == 0) throw new StandIn.Refused(404, "Nenhum anúncio.");
		// An absent key starts at 0. Example: with 3 ads and a stored 2, i becomes 3 and wraps to
		// 0. The modulo also brings a stored index back into range after the table shrinks.
		int i = s.db.has(key) ? s.db.get(key).getAsInt() + 1 : 0;
		i = i % s.table(table).size();
		s.db.addProperty(key, i);
		return s.table(table).get(i);
	}

	private static StandIn.Reply personXml(JsonObject u) {
		JsonObject p = u.getAsJsonObject("app_lojinha_params");
		StringBuilder x = new StringBuilder(XML).append("<xml>");
		// Only these user fields and three params are written, so senha never appears. Null fields
		// are skipped by tag, and pode_incluir_peca is written as 1 or 0.
		for (String f : new String[] {"usuario_id", "grupo_id", "nome_completo", "email", "hash_alteracao_senha"}) {
			tag(x, f, StandIn.s(u, f));
		}
		x.append("<app_lojinha_params>");
		tag(x, "proprietario_id", StandIn.s(p, "proprietario_id"));
		tag(x, "email_fale_conosco", StandIn.s(p, "email_fale_conosco"));
		tag(x, "pode_incluir_peca", StandIn.b(p, "pode_incluir_peca") ? "1" : "0");
		return StandIn.text(200, "text/xml", x.append("</app_lojinha_params></xml>").toString());
	}

	private static void tag(StringBuilder x, String name, String value) {
		if (value == null) return;
		// & is replaced first, so the & in the entities added after it is not escaped a second
		// time.
		x.append('<').append(name).append('>')
				.append(value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"))
				.append("</").append(name).append('>');
	}

	private static StandIn.Reply xmlError(String text) {
		return StandIn.text(400, "text/xml", XML + "<xml><error>" + text + "</error></xml>");
	}
}
