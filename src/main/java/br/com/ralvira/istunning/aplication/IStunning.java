/*
 * Application subclass that keeps its own instance for static access and holds shared app-wide
 * values.
 */
package br.com.ralvira.istunning.aplication;

import android.app.Application;

import java.util.HashMap;

public class IStunning extends Application {
	public static boolean DEBUG = false;
	public static int segundosAtualizacaoBadges = 20;
	public final  HashMap<String, Object> itensPersistidos	  = new HashMap<String, Object>();
	private static IStunning singleInstance = null;
	
	/**
	 * Returns null until onCreate has run.
	 */
	public static IStunning getInstance() {
		return singleInstance;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		singleInstance = this;
	}
}
