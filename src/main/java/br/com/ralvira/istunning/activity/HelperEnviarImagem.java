package br.com.ralvira.istunning.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import br.com.ralvira.istunning.lib.R;
import br.com.ralvira.istunning.utility.Imagens;
import br.com.ralvira.istunning.utility.Persist;

/**
 * First step of adding a piece: a photo from the camera or the album goes to Persist (bitmap and
 * its source), where FragmentEditarImagem can rotate it, then the next screen asks for the piece's
 * data. The ad hook that the next screen sets is handed back to the screen that started this one.
 */
public abstract class HelperEnviarImagem extends HelperActivityBase {

	private static final int CAMERA = 1, ALBUM = 2, PROXIMA = 3;

	private final int titulo;
	private final Class<?> proximaTela;

	protected HelperEnviarImagem(int titulo, Class<?> proximaTela) {
		this.titulo = titulo;
		this.proximaTela = proximaTela;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBar(titulo);
		if (savedInstanceState == null) {
			Persist.releaseBitmap();
			Persist.releaseImageSource();
		}
		setContentView(R.layout.activity_enviar_imagem);
	}

	public void tirarFoto(View view) {
		startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), CAMERA);
	}

	public void escolherFoto(View view) {
		startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), ALBUM);
	}

	public void continuar(View view) {
		if (Persist.getBitmap() == null) {
			alertDialog(R.string.foto_obrigatoria).show();
		} else {
			goActivityForResult(proximaTela, PROXIMA);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == PROXIMA && resultCode == EXIBIR_INTERSTITIAL) {
			setResult(resultCode, data);
			finish();
		} else if (resultCode == RESULT_OK && data != null && (requestCode == CAMERA || requestCode == ALBUM)) {
			final Bitmap foto = requestCode == CAMERA ? (Bitmap) data.getExtras().get("data")
					: Imagens.getBitmap(data.getData(), getContentResolver());
			if (foto != null) {
				Persist.setBitmap(foto);
				Persist.setImageSource(requestCode == CAMERA ? Imagens.CAMERA : Imagens.ALBUM);
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
}
