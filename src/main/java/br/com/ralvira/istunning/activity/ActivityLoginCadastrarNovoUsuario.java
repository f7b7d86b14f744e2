/*
 * Collects a new user's sign-up form, checks it on the UI thread and sends it to the login service
 * in the background. cadastrar reads each input into one Person and stops at the first failed
 * check with a dialog, so only a fully checked person reaches CadastrarAction. The task turns the
 * progress bar on and off through publishProgress. Its onPostExecute either closes the screen
 * after a successful sign-up or shows the returned message. Leaving by the back key or by the
 * cancel button goes through the same confirmation dialog.
 */
package br.com.ralvira.istunning.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import br.com.ralvira.istunning.exception.ServerNotAvailable;
import br.com.ralvira.istunning.lib.R;
import br.com.ralvira.istunning.model.Person;
import br.com.ralvira.istunning.model.TransactionTransport;
import br.com.ralvira.istunning.service.ServiceLogin;
import br.com.ralvira.istunning.utility.GAnalytics;
import br.com.ralvira.istunning.utility.Textos;

public class ActivityLoginCadastrarNovoUsuario extends HelperActivityBase
{
    private final String TAG = ActivityLoginCadastrarNovoUsuario.class.getName();
    private final ServiceLogin loginService = new ServiceLogin();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        getActionBar().hide();
        setContentView(R.layout.activity_login_cadastrar);
        treatFocus();
    }

    @Override
    public void onBackPressed()
    {
        // Back is routed to the same cancel confirmation dialog as cancelar instead of closing the
        // screen at once.
        alertCancel(R.string.dialog_cancel_msg).show();
    }

    /**
     * Checks run in this order: name, email present, email format, password, confirmation, then
     * whether they match, then profile. Each input is trimmed first, so a field of only spaces
     * counts as empty and shows the same dialog as a blank one.
     */
    public void cadastrar(View view)
    {
        Person person = new Person();
        EditText nomeCompletoInput = (EditText) findViewById(R.id.nomeCompletoInput);
        person.setNome_completo(nomeCompletoInput.getText().toString().trim());
        if (TextUtils.isEmpty(person.getNome_completo()))
        {
            alertDialog(R.string.nome_obrigatorio).show();
            return;
        }


        EditText emailInput = (EditText) findViewById(R.id.emailInput);
        person.setEmail(emailInput.getText().toString().trim());
        if (TextUtils.isEmpty(person.getEmail()))
        {
            alertDialog(R.string.email_obrigatorio).show();
            return;
        }
        if(!Textos.isValidEmail(person.getEmail())){
            alertDialog(R.string.email_invalido).show();
            return;
        }

        EditText senhaInput = (EditText) findViewById(R.id.senhaInput);
        person.setPassword(senhaInput.getText().toString().trim());
        if (TextUtils.isEmpty(person.getPassword()))
        {
            alertDialog(R.string.senha_obrigatorio).show();
            return;
        }

        EditText confirmeSenhaInput = (EditText) findViewById(R.id.confirmeSenhaInput);
        person.setConfirm_password(confirmeSenhaInput.getText().toString().trim());
        if (TextUtils.isEmpty(person.getConfirm_password()))
        {
            alertDialog(R.string.senha_confirmacao_obrigatorio).show();
            return;
        }

        // Compared after trimming, so "abc " and "abc" count as matching.
        if (!person.getConfirm_password().equals(person.getPassword()))
        {
            alertDialog(R.string.senhas_nao_conferem).show();
            return;
        }

        Spinner perfilSpinner = (Spinner) findViewById(R.id.perfilInput);
        // Position 0 is refused as no profile chosen; the selected item's text is stored only when
        // a later position is picked.
        if (perfilSpinner.getSelectedItemPosition() == 0)
        {
            alertDialog(R.string.perfil_obrigatorio).show();
            return;
        }
        person.setPerfil(perfilSpinner.getSelectedItem().toString());

        new CadastrarAction().execute(person);
    }

    public void cancelar(View view)
    {
        alertCancel(R.string.dialog_cancel_msg).show();
    }

	
	/**
	 * The result string is null on success and a message to show otherwise; onPostExecute branches
	 * on that.
	 */
	private class CadastrarAction extends AsyncTask<Person, Boolean, String>
    {
        @Override
        protected String doInBackground(Person ... params)
		{
            publishProgress(true);
            String message = null;
            TransactionTransport t;
            try
            {
                t = loginService.cadastrar(params[0], getApplicationName());
                // Only a result code of 3 stores the returned Person as the current person. Any
                // other code keeps the service's message, which onPostExecute then shows.
                if (t.getCode() == 3)
                    setPerson((Person) t.getResult());
                else
                    message = t.getMsg();
            }
            catch (ServerNotAvailable ex)
            {
                // The progress bar is turned off here as well, because this path returns before
                // the call at the end.
                publishProgress(false);
                Log.e(TAG, getResources().getString(R.string.server_not_available));
                message = getResources().getString(R.string.server_not_available);
                return message;
            }
            publishProgress(false);
            return message;
			
        }
		
        protected void onProgressUpdate(Boolean ... progress)
        {
            if (progress[0])
                showProgressBar();
            else
                hideProgressBar();
        }
		
        @Override
        protected void onPostExecute(String msgs)
        {
            hideProgressBar();
            // An empty message means success. The event is tagged with the full name of the person
            // that setPerson stored in doInBackground, and then the screen closes.
            if (TextUtils.isEmpty(msgs))
            {
                GAnalytics.trackEvent(getBaseContext(), "acessos", "cadastrar", getPerson().getNome_completo());
                finish();
            }
            else
            {
                alertDialog(msgs).show();
            }
        }
 
    }
}
