/*
 * Sends the account and app-info calls to the web service and turns each raw reply into a
 * TransactionTransport for the caller. Each public method builds a parameter map and hands it to
 * the requests helper inherited from HelperBaseService. It then switches on the returned code:
 * code 2 has its body reduced to an error text, code 3 has its body parsed into a model or left
 * alone, and any other code raises ServerNotAvailable. Replies are read as JSON, except in login
 * and cadastrar, whose bodies are read as XML.
 */
package br.com.ralvira.istunning.service;

import br.com.ralvira.istunning.exception.ServerNotAvailable;
import br.com.ralvira.istunning.model.InfoApp;
import br.com.ralvira.istunning.model.Person;
import br.com.ralvira.istunning.model.TransactionTransport;
import br.com.ralvira.istunning.model.WebServiceResult;
import br.com.ralvira.istunning.utility.XMLParser;
import br.com.ralvira.istunning.utility.Requisicoes;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class ServiceLogin extends HelperBaseService {
		
	/**
	 * Created eagerly when the class loads, and getInstance hands back this object, though the
	 * implicit public constructor still lets callers build others.
	 */
	private static final ServiceLogin service = new ServiceLogin();
	public static final ServiceLogin getInstance() {
		return service;
	}
	
	public static final 	String REQUEST_LOGIN 			= API + "users/login";
	public static final 	String REQUEST_FACEBOOK_LOGIN 	= API + "users/facebook_login";
	public static final 	String REQUEST_NEW_USER 		= API + "users/new";
	public static final 	String REQUEST_INFO_APP 		= API + "app_mobile/retorna_info_app";
	public static final 	String REQUEST_RECUPERAR_SENHA 	= API + "users/recuperar_senha";
	public static final 	String REQUEST_CRIAR_SENHA 		= API + "users/criar_nova_senha";
	public static final 	String REQUEST_CONFIRMAR_PERFIL = API + "/users/facebook_set_perfil_new_user";
	
	/**
	 * On code 3 the app-info reply is parsed into an InfoApp. If that parsing fails, the caller
	 * gets a fresh result with code 1 and no server text instead.
	 */
	public TransactionTransport checarInfoApp(String app_name, String app_version) throws ServerNotAvailable {
		Map<String, String> params = new HashMap<String, String>();
		params.put ("app_name"	, app_name);
		params.put ("app_version"	, app_version);
		TransactionTransport result = requests.request(REQUEST_INFO_APP, 0, params);
		switch (result.getCode()) {
			case 2: {
				Gson gson = new Gson();
		   		// This parse sits outside any try, so a code 2 body that is not JSON throws out of
		   		// the method.
		   		WebServiceResult msg = gson.fromJson(result.getMsg(), WebServiceResult.class);
		   		result.setMsg(msg.getError());
			break;
			}
			case 3:
				try {
					Gson gson = new Gson();
					result.setMsg(result.getMsg().replace("\\/", "/"));
					InfoApp infoApp = gson.fromJson(result.getMsg(), InfoApp.class);
					// Clearing msg leaves the parsed object as the only payload on success.
					result.setMsg(null);
					// return the object
					result.setResult(infoApp);
				} catch (Exception e) {
					// Any failure in the steps above, including a null body hitting replace, is
					// swallowed here and replaced by a bare code 1 result, so the server's text is
					// lost.
					e.printStackTrace();
					// retorna um erro general
					result = new TransactionTransport(1);	
				}
				
				break;		
			default:
				throw new ServerNotAvailable();
		}
		return result;
	}
	
	public TransactionTransport login(String email, String senha, String origemUsuario) throws ServerNotAvailable {
		Map<String, String> params = new HashMap<String, String>();
		params.put ("email"	, email);
		params.put ("senha"	, senha);
		params.put ("origem_usuario"	, origemUsuario);
		TransactionTransport result = requests.request(REQUEST_LOGIN, Requisicoes.POST, params);
		switch (result.getCode()) {
			// The error text arrives inside an XML envelope, and the chained replace calls strip
			// only these exact strings. For example, "<xml><error>Wrong password</error></xml>"
			// becomes "Wrong password", while any other spacing or attribute would stay in the
			// text.
			case 2:
				   //parse the xml
				   String msg = result.getMsg().replace("<?xml version=\"1.0\" encoding=\"utf-8\"?>", "")
						   						.replace("<xml><error>", "").replace("</error></xml>", "").replace("\n", "");
				   result.setMsg(msg);						   
			break;
			case 3:
				try {
					XMLParser parser = new XMLParser();
					// Unlike the JSON paths, msg is not cleared here, so on success it still holds
					// the raw XML next to the parsed Person.
					Person person = parser.parsePerson(result.getMsg());
					// return the object
					result.setResult(person);
				} catch (Exception e) {
					e.printStackTrace();
					// retorna um erro general
					result = new TransactionTransport(1);	
				}
				
				break;		
			default:
				throw new ServerNotAvailable();
		}
		return result;
	}
	
	/**
	 * Same flow as checarInfoApp, but it reads a Person from the JSON, and only the name, e-mail
	 * and origin are sent, with no password.
	 */
	public TransactionTransport loginFacebook(String name, String email, String origemUsuario) throws ServerNotAvailable {
		Map<String, String> params = new HashMap<String, String>();
		params.put ("name"	, name);
		params.put ("email"	, email);
		params.put ("origem_usuario"	, origemUsuario);
		TransactionTransport result = requests.request(REQUEST_FACEBOOK_LOGIN, Requisicoes.POST, params);
		switch (result.getCode()) {
			case 2: {
				Gson gson = new Gson();
		   		WebServiceResult msg = gson.fromJson(result.getMsg(), WebServiceResult.class);
		   		result.setMsg(msg.getError());
			break;
			}
			case 3:
				try {
					Gson gson = new Gson();
					Person person = gson.fromJson(result.getMsg(), Person.class);
					result.setMsg(null);
					// return the object
					result.setResult(person);
				} catch (Exception e) {
					e.printStackTrace();
					// retorna um erro general
					result = new TransactionTransport(1);	
				}
				
				break;		
			default:
				throw new ServerNotAvailable();
		}
		return result;
	}
	
	/**
	 * Takes the name, e-mail, both password fields and perfil from the given Person. The reply is
	 * handled as in login: XML error text on code 2, and an XML Person on code 3 set as the
	 * result.
	 */
	public TransactionTransport cadastrar(Person person, String origem_usuario) throws ServerNotAvailable {
		Map<String, String> params = new HashMap<String, String>();
		params.put ("name"	, person.getNome_completo());
		params.put ("email"	, person.getEmail());
		params.put ("password"	, person.getPassword());
		params.put ("confirm_password"	, person.getConfirm_password());
		params.put ("origem_usuario"	, origem_usuario);
		params.put ("perfil"	, person.getPerfil());
		TransactionTransport result = requests.request(REQUEST_NEW_USER, Requisicoes.POST, params);
		switch (result.getCode()) {
			case 2:
				   //parse the xml
				   String msg = result.getMsg().replace("<?xml version=\"1.0\" encoding=\"utf-8\"?>", "")
						   						.replace("<xml><error>", "").replace("</error></xml>", "").replace("\n", "");
				   result.setMsg(msg);		
			break;
			case 3:
				try {
					XMLParser parser = new XMLParser();
					result.setResult(parser.parsePerson(result.getMsg()));
				} catch (Exception e) {
					e.printStackTrace();
					// retorna um erro general
					result = new TransactionTransport(1);	
				}
				
				break;		
			default:
				throw new ServerNotAvailable();
		}
		return result;
	}
	
	/**
	 * On code 3 the body is passed back untouched in msg, since nothing is parsed for this call.
	 */
	public TransactionTransport recuperarSenha(String email) throws ServerNotAvailable {
		Map<String, String> paramsList = new HashMap<String, String>();
		paramsList.put ("email"	, email);
		TransactionTransport result = requests.request(REQUEST_RECUPERAR_SENHA, Requisicoes.POST, paramsList);
		switch (result.getCode()) {
			case 2:
				Gson gson = new Gson();
		   		WebServiceResult msg = gson.fromJson(result.getMsg(), WebServiceResult.class);
		   		result.setMsg(msg.getError());
				break;
			case 3:
				break;		
			default:
				throw new ServerNotAvailable();
		}
		return result;
	}
	
	/**
	 * Sends the change-password hash with the new password twice, and handles the reply the same
	 * way as recuperarSenha.
	 */
	public TransactionTransport criarSenha(String hash_change_password, String new_password, String new_password_confirm) throws ServerNotAvailable {
		Map<String, String> params = new HashMap<String, String>();
		params.put ("hash_change_password"	, hash_change_password);
		params.put ("new_password"	, new_password);
		params.put ("new_password_confirm"	, new_password_confirm);
		TransactionTransport result = requests.request(REQUEST_CRIAR_SENHA, Requisicoes.POST, params);
		switch (result.getCode()) {
			case 2:
				Gson gson = new Gson();
		   		WebServiceResult msg = gson.fromJson(result.getMsg(), WebServiceResult.class);
		   		result.setMsg(msg.getError());
				break;
			case 3:
				break;		
			default:
				throw new ServerNotAvailable();
		}
		return result;
	}
	
	
	/**
	 * Same handling as recuperarSenha: only a code 2 body is parsed, into its error text.
	 */
	public TransactionTransport confirmarPerfil(String cliente_id, String perfil, String origem_usuario) throws ServerNotAvailable {
		Map<String, String> paramsList = new HashMap<String, String>();
		paramsList.put ("cliente_id"	, cliente_id);
		paramsList.put ("perfil"	, perfil);
		paramsList.put ("origem_usuario"	, origem_usuario);
		TransactionTransport result = requests.request(REQUEST_CONFIRMAR_PERFIL, Requisicoes.POST, paramsList);
		switch (result.getCode()) {
			case 2:
				Gson gson = new Gson();
		   		WebServiceResult msg = gson.fromJson(result.getMsg(), WebServiceResult.class);
		   		result.setMsg(msg.getError());
			break;
			case 3:				
				break;		
			default:
				throw new ServerNotAvailable();
		}
		return result;
	}
}
