/*
 * Fragment with share buttons for Facebook, Instagram and WhatsApp. A button is shown only when
 * its app is installed, and pressing it sends a JPEG to that app. The image comes from the host
 * activity's imageViewId view, with text from descricaoViewId when that id is set. The host sets
 * these ids with the setters before a button is pressed, and they are looked up in the activity's
 * views only when clicked. If none of the three apps is installed, the whole fragment view is
 * hidden.
 */
package br.com.ralvira.istunning.view;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.ralvira.istunning.activity.HelperActivityBase;
import br.com.ralvira.istunning.aplication.IStunning;
import br.com.ralvira.istunning.lib.R;
import br.com.ralvira.istunning.utility.Imagens;
import br.com.ralvira.istunning.utility.Persist;

public class FragmentCompartilhar extends Fragment {
	
	@SuppressWarnings("unused")
	private final String TAG = FragmentCompartilhar.class.getName();
	
	private static final String PACKAGE_FACEBOOK = "com.facebook.katana";
	private static final String PACKAGE_INSTAGRAM = "com.instagram.android";
	private static final String PACKAGE_WHATSAPP = "com.whatsapp";
	
	/**
	 * Click handler that carries its target app package; destination returns the same listener so
	 * it can be created and configured in one expression.
	 */
	public class CompartilharListener implements View.OnClickListener{
		
		private String destinationPackage;
		
		private CompartilharListener destination(final String destinationPackage){
			this.destinationPackage = destinationPackage;
			return this;
		}

		@Override
		public void onClick(View v) {
			try {
				// The image view must hold a BitmapDrawable; any other drawable makes the cast
				// fail, and the catch below then shares nothing.
				ImageView imageView =  (ImageView) getActivity().findViewById(imageViewId);
				Uri imageUri = Imagens.getURIFromBitmap(getActivity(), ((BitmapDrawable) imageView.getDrawable()).getBitmap(), Persist.getUriCompartilhar());
				
			    Intent shareIntent = new Intent();
			    shareIntent.setAction(Intent.ACTION_SEND);
			    // Setting the package sends the intent straight to that app instead of showing a
			    // chooser.
			    shareIntent.setPackage(destinationPackage);
			    shareIntent.putExtra(Intent.EXTRA_STREAM,imageUri);
			    shareIntent.setType("image/jpeg");
			    // A descricaoViewId of 0, the field's default, means no text is attached.
			    if(descricaoViewId>0){
			    	shareIntent.putExtra(Intent.EXTRA_TEXT,((TextView) getActivity().findViewById(descricaoViewId)).getText());
			    }
			    // Lets the receiving app read the image Uri.
			    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			    startActivity(shareIntent);
			} catch (Exception e) {
				if(IStunning.DEBUG)e.printStackTrace();
			}
			
		}
		
	}
	
	public void setImageViewId(int imageViewId) {
		this.imageViewId = imageViewId;
	}
	
	public void setDescricaoViewId(int descricaoViewId) {
		this.descricaoViewId = descricaoViewId;
	}
	
	private int imageViewId;
	private int descricaoViewId;
	
	public boolean aoMenosUmApp(View fragmentView){
		
		// With no activity the method returns true without making any button visible, so the
		// fragment stays shown but empty.
		if(this.getActivity()==null){
			return true;
		}
		
		// Becomes true once any app is found. With only WhatsApp installed, only its button
		// appears and the result is true.
		boolean flagRetorno = false;
		
		if(possuiAppInstalado(PACKAGE_FACEBOOK)){
			flagRetorno = true;
			ImageButton imageButtonFacebookIcon = (ImageButton) fragmentView.findViewById(R.id.facebookIcon);
			imageButtonFacebookIcon.setVisibility(View.VISIBLE);
			imageButtonFacebookIcon.setOnClickListener(new CompartilharListener().destination(PACKAGE_FACEBOOK));
		}
		
		if(possuiAppInstalado(PACKAGE_INSTAGRAM)){
			flagRetorno = true;
			ImageButton imageButtonInstagramIcon = (ImageButton) fragmentView.findViewById(R.id.instagramIcon);
			imageButtonInstagramIcon.setVisibility(View.VISIBLE);
			imageButtonInstagramIcon.setOnClickListener(new CompartilharListener().destination(PACKAGE_INSTAGRAM));
		}
		
		if(possuiAppInstalado(PACKAGE_WHATSAPP)){
			flagRetorno = true;
			ImageButton imageButtonWhatsappIcon = (ImageButton) fragmentView.findViewById(R.id.whatsappIcon);
			imageButtonWhatsappIcon.setVisibility(View.VISIBLE);
			imageButtonWhatsappIcon.setOnClickListener(new CompartilharListener().destination(PACKAGE_WHATSAPP));
		}
		
		return flagRetorno;
		
	}
	
	private boolean possuiAppInstalado(String package_) {
	    boolean app_installed = false;
	    try {
	        // getPackageInfo throws NameNotFoundException when the package is absent, and that is
	        // what sets the result to false.
	        getActivity().getPackageManager().getPackageInfo(package_, PackageManager.GET_ACTIVITIES);
	        app_installed = true;
	    } catch (PackageManager.NameNotFoundException e) {
	        app_installed = false;
	    }
	    return app_installed;
	    
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
            // The cast only checks the host's type; a mismatch is thrown again with a clearer
            // message.
            HelperActivityBase compartilharActivityBase = (HelperActivityBase) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " deve extender Base");
        }
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View fragmentView = inflater.inflate(R.layout.fragment_compartilhar, container,false);
		// When no share target is installed, the fragment's view is hidden instead of showing an
		// empty bar.
		if(!aoMenosUmApp(fragmentView)){
			fragmentView.setVisibility(View.GONE);
		}
		return fragmentView;
	}
	
}
