/*
 * Publishes the image with the message as a Facebook photo once a Facebook session is open. A
 * click on the share button publishes at once if an active session is open; otherwise it opens
 * one, and the status callback publishes when the session reaches OPENED. The host activity must
 * be a HelperActivityBase, checked in onAttach, because publishing uses it for the progress bar,
 * result dialogs and the optional interstitial ad. Callers set the image, message and interstitial
 * hook before the click, since they are read only when publishing.
 */
package br.com.ralvira.istunning.view;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import br.com.ralvira.istunning.activity.HelperActivityBase;
import br.com.ralvira.istunning.lib.R;

import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.sromku.simple.fb.SimpleFacebook;
import com.sromku.simple.fb.entities.Photo;
import com.sromku.simple.fb.listeners.OnPublishListener;

/**
 * Fragment that shares an image with a message on Facebook.
 */
public class FragmentCompartilharFacebook extends Fragment {

  private final String TAG = FragmentCompartilharFacebook.class.getName();
  private View fragmentView;
  private Button shareButton;
  private String msg = "IStunning";
  private Bitmap image;
  private UiLifecycleHelper uiHelper;
  private OnPublishListener onPublishListener;
  private String hookInterstitial;


  /**
   * Forwards every session state change to onSessionStateChange; it is registered on the session
   * opened by the button and removed in onDestroy.
   */
  private Session.StatusCallback callback = new Session.StatusCallback() {
    @Override
    public void call(Session session, SessionState state, Exception exception) {
      onSessionStateChange(session, state, exception);
    }
  };

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    try {
      // The cast only checks the activity's type; a failure is rethrown with the activity in the
      // message.
      HelperActivityBase base = (HelperActivityBase) activity;
    } catch (ClassCastException e) {
      throw new ClassCastException(activity.toString() + " deve extender Base");
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The helper gets no status callback, so session changes reach this fragment only through
    // callback.
    uiHelper = new UiLifecycleHelper(getActivity(), null);
    uiHelper.onCreate(savedInstanceState);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Inflate the layout for this fragment
    fragmentView =
        inflater.inflate(R.layout.fragment_compartilhar_facebook, container, false);

    shareButton = (Button) fragmentView.findViewById(R.id.compartilharFacebookButton);
    shareButton.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View view) {
        if (Session.getActiveSession() == null || Session.getActiveSession().isClosed()) {
          // Open a new session if there is no session or if it is
          // closed
          Session.openActiveSession(getActivity(),true,callback);
        } else {
            publishFeedDialog();
        }
      }
    });

    return fragmentView;
  }


  /**
   * Shows the progress bar, builds a Photo from the current image and msg, and publishes it
   * through the SimpleFacebook instance; every outcome of the listener hides the bar and shows a
   * dialog.
   */
  private void publishFeedDialog() {
    ((HelperActivityBase) getActivity()).showProgressBar();
    SimpleFacebook mSimpleFacebook = SimpleFacebook.getInstance(getActivity());
    Photo.Builder photoBuilder = new Photo.Builder();
    photoBuilder.setImage(image);
    photoBuilder.setName(msg);
    Photo photo = photoBuilder.build();
    // The listener is built on the first publish and reused for all later ones.
    if (onPublishListener == null) {
      onPublishListener = new OnPublishListener() {

        @Override
        public void onFail(String reason) {
          Log.i(TAG, "Error publishing. Resason:  " + reason);
          ((HelperActivityBase) getActivity()).hideProgressBar();

          ((HelperActivityBase) getActivity()).alertDialog(R.string.look_compartilhado_erro).show();
        }

        @Override
        public void onException(Throwable throwable) {
          ((HelperActivityBase) getActivity()).hideProgressBar();
          ((HelperActivityBase) getActivity()).alertDialog(R.string.look_compartilhado_erro).show();
          throwable.printStackTrace();
        }

        @Override
        public void onComplete(String id) {
          Log.i(TAG, "Published successfully. The new post id = " + id);
          // The interstitial is shown only after a successful publish and only when a hook was
          // set.
          if (hookInterstitial != null) {
            ((HelperActivityBase) getActivity()).showAdsIntertistial(hookInterstitial);
          }
          ((HelperActivityBase) getActivity()).hideProgressBar();
          ((HelperActivityBase) getActivity()).alertDialog(R.string.look_compartilhado_sucesso).show();
        }

      };
    }
    mSimpleFacebook.publish(photo, onPublishListener);

  }

  /**
   * Needs onCreateView to have run, since shareButton is null before that.
   */
  public void setButtonLabel(String value) {
    shareButton.setText(value);
  }

  public Button getShareButton() {
    return shareButton;
  }

  /**
   * Only replaces the reference; the click listener stays on the button inflated in onCreateView.
   */
  public void setShareButton(Button shareButton) {
    this.shareButton = shareButton;
  }

  public String getMsg() {
    return msg;
  }

  /**
   * Used as the photo's name on the next publish.
   */
  public void setMsg(String msg) {
    this.msg = msg;
  }


  public Bitmap getImage() {
    return image;
  }


  public void setImage(Bitmap image) {
    this.image = image;
  }

  private void onSessionStateChange(Session session, SessionState state, Exception exception) {
    // Only the opening of the session starts a publish; token changes on an open session don't.
    if (state == SessionState.OPENED) {
        publishFeedDialog();
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // The login's callback is held by the session, which outlives this fragment.
    if (Session.getActiveSession() != null) Session.getActiveSession().removeCallback(callback);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Hands the login result to the active session so a pending open can finish and fire the
    // callback.
    Session.getActiveSession().onActivityResult(getActivity(), requestCode, resultCode, data);
  }

  public String getHookInterstitial() {
    return hookInterstitial;
  }

  public void setHookInterstitial(String hookInterstitial) {
    this.hookInterstitial = hookInterstitial;
  }


}
