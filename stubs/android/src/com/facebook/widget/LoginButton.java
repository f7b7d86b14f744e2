/*
 * Stand-in for the Facebook SDK 3.x sign-in service (see com.facebook.Session): the button opens
 * a session for the local test identity, or closes the open one.
 */
package com.facebook.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.facebook.Session;

import java.util.List;

public class LoginButton extends Button {

	public LoginButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Session.getActiveSession() != null && Session.getActiveSession().isOpened()) {
					Session.getActiveSession().close();
				} else {
					Session.openActiveSession(null, true, null);
				}
				atualizarTexto();
			}
		});
		atualizarTexto();
	}

	public void setReadPermissions(List<String> permissions) {
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		atualizarTexto();
	}

	private void atualizarTexto() {
		setText(Session.getActiveSession() != null && Session.getActiveSession().isOpened() ? "Sair do Facebook" : "Entrar com Facebook");
	}
}
