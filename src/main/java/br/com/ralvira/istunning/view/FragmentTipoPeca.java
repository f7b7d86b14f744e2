/*
 * Fills a spinner with part types taken from the application cache or fetched from the server.
 * onCreateView reads the list cached in IStunning.itensPersistidos under KEY_LISTA_TIPOS_PECA; if
 * none is there it runs TipoList, which fetches the list, caches it on success and then fills the
 * spinner. items and ids are parallel arrays with a placeholder at index 0 whose id is -1, and the
 * getters map the spinner position back through them, returning null while the placeholder is
 * selected.
 */
package br.com.ralvira.istunning.view;

import android.app.Activity;
import android.app.Fragment;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import br.com.ralvira.istunning.activity.HelperActivityBase;
import br.com.ralvira.istunning.aplication.IStunning;
import br.com.ralvira.istunning.exception.ServerNotAvailable;
import br.com.ralvira.istunning.lib.R;
import br.com.ralvira.istunning.model.TipoPeca;
import br.com.ralvira.istunning.model.TransactionTransport;
import br.com.ralvira.istunning.service.ServiceTipoPeca;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment with a spinner for choosing the part type.
 */
public class FragmentTipoPeca extends Fragment {

  public final static String KEY_LISTA_TIPOS_PECA = "lista_tipos_peca";
  private final ServiceTipoPeca tipoPecaService;
  private View fragmentView;
  private String[] items;
  private int[] ids;
  private Spinner tipoPeca;
  private List<TipoPeca> listTiposPeca;

  public FragmentTipoPeca() {
    tipoPecaService = new ServiceTipoPeca();
  }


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

  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Inflate the layout for this fragment
    fragmentView = inflater.inflate(R.layout.fragment_tipo_list, container, false);
    tipoPeca = (Spinner) fragmentView.findViewById(R.id.tipoPecaInput);
    // A cached list skips the network and the progress bar entirely.
    listTiposPeca =
        (List<TipoPeca>) IStunning.getInstance().itensPersistidos.get(KEY_LISTA_TIPOS_PECA);

    if (listTiposPeca != null) {
      generateItemsAndIds(listTiposPeca);
      bindAdapterToSpinner();
    } else {
      new TipoList().execute();
    }
    return fragmentView;
  }

  /**
   * Example: two types with ids 7 and 9 give ids {-1, 7, 9} and items {placeholder, name 7, name
   * 9}, so spinner position 2 maps to id 9.
   */
  private void generateItemsAndIds(List<TipoPeca> tipoPeca) {
    items = new String[tipoPeca.size() + 1];
    ids = new int[tipoPeca.size() + 1];
    items[0] = getString(R.string.select_tipo_peca);
    ids[0] = -1;
    for (int i = 1; i <= tipoPeca.size(); i++) {
      ids[i] = tipoPeca.get(i - 1).getPeca_id();
      items[i] = tipoPeca.get(i - 1).getNome();
    }
  }

  private void bindAdapterToSpinner() {

    tipoPeca.setAdapter(new ArrayAdapter(getActivity(),
        android.R.layout.simple_spinner_dropdown_item, items));
  }

  private class TipoList extends AsyncTask<String, Boolean, Void> {

    @Override
    protected Void doInBackground(String... params) {
      // Starting empty means a server failure still leaves a spinner holding only the placeholder.
      listTiposPeca = new ArrayList<TipoPeca>();
      try {
        TransactionTransport t = tipoPecaService.listaTipoPeca();

        if (t.getCode() == 3) {
          listTiposPeca = (List<TipoPeca>) t.getResultList();

          // Only a successful list is cached, so after a failure the next view creation fetches
          // again.
          IStunning.getInstance().itensPersistidos
              .put(KEY_LISTA_TIPOS_PECA, listTiposPeca);

        } else {
          listTiposPeca = new ArrayList<TipoPeca>();

        }
      } catch (ServerNotAvailable e) {
        Log.e(((HelperActivityBase) getActivity()).TAG, "Server not Available");

      }

      return null;

    }

    @Override
    protected void onPostExecute(Void result) {
      // The fragment may have left its activity while the fetch ran; then nothing is bound.
      if (getActivity() != null) {
      ((HelperActivityBase) getActivity()).hideProgressBar();
      generateItemsAndIds(listTiposPeca);
      bindAdapterToSpinner();
      }

    }

  }


  public Spinner getSpinner() {
    return tipoPeca;
  }

  public Integer getIdTipoPecaSelecionado() {
    Integer result = null;
    // Returns null for the placeholder or before the arrays are built by a pending fetch.
    if (tipoPeca.getSelectedItemPosition() != 0 && ids != null) {
      result = ids[tipoPeca.getSelectedItemPosition()];
    }
    return result;
  }

  public String getNomeTipoPecaSelecionado() {
    String result = null;
    // Unlike the id getter, this also tolerates a spinner not yet inflated.
    if (items != null && tipoPeca != null && tipoPeca.getSelectedItemPosition() != 0) {
      result = items[tipoPeca.getSelectedItemPosition()];
    }
    return result;
  }
}
