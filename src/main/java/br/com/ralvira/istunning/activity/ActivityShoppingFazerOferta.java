/*
 * Reuses its parent's offer screen, hiding the value view and setting its own hook and analytics
 * tag after the parent's setup.
 */
package br.com.ralvira.istunning.activity;

import android.os.Bundle;
import android.view.View;

public class ActivityShoppingFazerOferta extends ActivityBrechicFazerOferta {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		valor.setVisibility(View.GONE);
		hook = "depois-fazer-oferta-shopping";
		tagAnalytics = "shopping-oferta-compra";
	}
}
