package br.com.ralvira.istunning.service;

import br.com.ralvira.istunning.aplication.IStunning;
import br.com.ralvira.istunning.utility.Requisicoes;

import com.google.gson.Gson;

public abstract class HelperBaseService {

	/**
	 * Base URL is chosen once at class load: the system property istunning.api when set (the
	 * web-service stand-in on this machine), else from the debug flag; every endpoint constant
	 * built from it is fixed after that.
	 */
	protected static final String API = System.getProperty("istunning.api", IStunning.DEBUG ? "https://dev.api-host.example/restapi/" : "https://www.api-host.example/restapi/");
	/**
	 * One request helper and one Gson parser are shared by all services extending this class.
	 */
	protected static final Requisicoes requests = new Requisicoes();
	protected static final Gson gson = new Gson();

}
