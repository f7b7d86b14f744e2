/*
 * Fetches interstitial ads from ServiceAdMobile on a background thread and shows them in a dialog.
 * showI10l stores the client, app and hook, then runs tarefaI10L, whose onPostExecute either
 * builds a new dialog or, when the hook is "next-ad", updates the open dialog in place. The
 * fragment retains its instance, so the dialog, the current ad and isShowing survive recreation of
 * the activity; onStop dismisses a visible dialog but keeps isShowing true so onResume shows it
 * again. The fields i10l and hook are written by the background task and read on the UI thread.
 */
package br.com.ralvira.istunning.view;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.ralvira.istunning.activity.HelperActivityBase;
import br.com.ralvira.istunning.exception.ServerNotAvailable;
import br.com.ralvira.istunning.lib.R;
import br.com.ralvira.istunning.model.InterstitialAds;
import br.com.ralvira.istunning.model.TransactionTransport;
import br.com.ralvira.istunning.service.ServiceAdMobile;
import br.com.ralvira.istunning.utility.Imagens;

/**
 * Fragment that loads interstitial ads and shows them in a dialog.
 */
public class FragmentInterstitialAd extends Fragment {

    private InterstitialAds i10l;
    private Dialog dialog;
    /**
     * True while the dialog should be visible whenever the fragment is resumed.
     */
    private boolean isShowing;
    private AsyncTask<Void, Integer, Void> tarefa;
    private ImageView logo;
    private ImageView i10lImage;
    private TextView i10lText;
    private String hook;
    private String clienteId;
    private String appName;
    


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            HelperActivityBase base = (HelperActivityBase) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " deve extender Base");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the ad, dialog and flag across activity recreation instead of refetching.
        this.setRetainInstance(true);


    }

    @Override
    public void onResume() {
        super.onResume();
        if (dialog != null && (isShowing)) {
            dialog.show();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // The dismiss listener runs after this and leaves isShowing set, because the fragment is
        // no longer resumed.
        if (dialog != null && dialog.isShowing()) {
            isShowing = true;
            dialog.dismiss();
        }

    }

    public void showI10l(String clienteId, String appName, String hook) {
        this.hook = hook;
        this.clienteId = clienteId;
        this.appName = appName;
        // The thread pool executor lets the fetch run beside other AsyncTasks instead of waiting
        // in the serial queue.
        tarefaI10L().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    /**
     * With no ad loaded, or once the fragment has left its activity, nothing is shown, and the
     * dialog from an earlier call is not reused.
     */
    private void exibirI10L() {
        if (i10l != null && getActivity() != null) {
            dialog = new Dialog(this.getActivity(), R.style.i10l);
            dialog.setContentView(R.layout.fragment_i10l);


            Button confirmar = (Button) dialog.findViewById(R.id.proximaDicaI10L);
            Button close = (Button) dialog.findViewById(R.id.fecharI10LAds);
            i10lImage = (ImageView) dialog.findViewById(R.id.i10l_image);
            i10lText = (TextView) dialog.findViewById(R.id.i10l_text);
            logo = (ImageView) dialog.findViewById(R.id.logo);
            // Type "text" shows the value as text with the logo; any other type passes the value
            // to Imagens.loadPictures for the image view.
            if ("text".equals(i10l.getType())) {
                i10lText.setText(i10l.getValue());
                i10lText.setVisibility(View.VISIBLE);
                logo.setVisibility(View.VISIBLE);
            } else {
                Imagens.loadPictures(i10lImage, i10l.getValue());
                i10lImage.setVisibility(View.VISIBLE);
            }

            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Clears the flag only when the user closed the dialog while resumed, not on
                    // the dismiss from onStop.
                    if (isResumed())
                        isShowing = false;

                }
            });
            confirmar.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Once set, the hook stays "next-ad", so every later fetch updates this dialog
                    // rather than opening a new one.
                    hook = "next-ad";
                    tarefaI10L().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                }
            });

            close.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();

                }
            });

            isShowing = true;
            dialog.show();
        }



    }

    private void atualizarI10L() {
        // Both views are toggled because the previous ad may have been of the other type.
        if (i10l != null) {

            if ("text".equals(i10l.getType())) {
                i10lText.setText(i10l.getValue());
                i10lText.setVisibility(View.VISIBLE);
                logo.setVisibility(View.VISIBLE);
                i10lImage.setVisibility(View.GONE);
            } else {
                Imagens.loadPictures(i10lImage, i10l.getValue());
                i10lImage.setVisibility(View.VISIBLE);
                i10lText.setVisibility(View.GONE);
                logo.setVisibility(View.GONE);
            }
        } else {
            // No further ad to show, so the dialog is closed.
            dialog.dismiss();
        }

    }


    private AsyncTask<Void, Integer, Void> tarefaI10L() {
        tarefa = new AsyncTask<Void, Integer, Void>() {

            @Override
            protected Void doInBackground(Void... params) {

                try {
                    TransactionTransport transac = ServiceAdMobile.getInstance().retornaI10lAd(clienteId, appName, hook);
                    // Code 3 counts as success; other codes clear the ad, while ServerNotAvailable
                    // keeps the previous ad in i10l.
                    if (transac.getCode() == 3) {
                        i10l = (InterstitialAds) transac.getResult();
                    } else {
                        i10l = null;
                    }
                } catch (ServerNotAvailable e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                // Runs on the UI thread, where the dialog can be built or changed.
                if ("next-ad".equals(hook))
                    atualizarI10L();
                else
                    exibirI10L();
            }
        };
        return tarefa;
    }


}
