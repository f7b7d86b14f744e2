/*
 * Shows the bitmap held by Persist and rotates it in quarter turns. Each rotation stores the
 * result of Imagens.RotateBitmap back in Persist and redraws it, so turns add up (two right turns
 * give 180 degrees) and any other code reading Persist sees the rotated image. onResume reloads
 * the bitmap so changes made while the fragment was away appear.
 */
package br.com.ralvira.istunning.view;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import br.com.ralvira.istunning.lib.R;
import br.com.ralvira.istunning.utility.Imagens;
import br.com.ralvira.istunning.utility.Persist;

/**
 * Fragment that shows the stored image and rotates it left or right.
 */
public class FragmentEditarImagem extends Fragment {

  private View fragmentView;
  private ImageView imageView;
  private ImageView rotateLeft;
  private ImageView rotateRight;

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Inflate the layout for this fragment
    fragmentView =
        inflater.inflate(R.layout.fragment_editar_imagem, container, false);
    imageView = (ImageView) fragmentView.findViewById(R.id.imageInput);
    rotateLeft = (ImageView) fragmentView.findViewById(R.id.rotateBitmapLeft);
    rotateRight = (ImageView) fragmentView.findViewById(R.id.rotateBitmapRight);
    setButtonActions();
    return fragmentView;
  }

  @Override
  public void onResume() {
    super.onResume();
    // Reloaded on every resume rather than once, to pick up a bitmap replaced elsewhere.
    imageView.setImageBitmap(Persist.getBitmap());

  }

  private void setButtonActions() {

    rotateLeft.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        rotateBitmapLeft();

      }
    });

    rotateRight.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        rotateBitmapRight();

      }
    });

  }

  private void rotateBitmapRight() {
    // A positive angle turns right; rotateBitmapLeft uses -90 for the opposite direction.
    Persist.setBitmap(Imagens.RotateBitmap(Persist.getBitmap(), 90));
    imageView.setImageBitmap(Persist.getBitmap());
  }

  private void rotateBitmapLeft() {
    Persist.setBitmap(Imagens.RotateBitmap(Persist.getBitmap(), -90));
    imageView.setImageBitmap(Persist.getBitmap());
  }


}
