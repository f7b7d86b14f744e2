/*
 * Brechic menu screen: after the login check it shows a layout whose two buttons lead, through
 * changeActivity, either to the offers list or to the image-sending step of creating a listing.
 */
package br.com.ralvira.istunning.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import br.com.ralvira.istunning.lib.R;

public class ActivityBrechic extends HelperActivityBase {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//! check login
		if(!checkLogin()){
			Log.e(TAG, "Trying to access without being logged in");
			finish();
		}
		
		setActionBar(R.string.brechic);
		
		setContentView(R.layout.activity_brechic);
	}
	
	/**
	 * Dispatches on the clicked view's id; any id other than the two buttons does nothing.
	 */
	public void changeActivity(View v){
		
		int id = v.getId();
		if (id == R.id.ofertasBrechicButton) {
			goActivityForResult(ActivityBrechicOfertas.class);
		} else if (id == R.id.anunciarBrechicButton) {
			goActivityForResult(ActivityBrechicAnunciarEnviarImagem.class);
		}
		
	}
}
