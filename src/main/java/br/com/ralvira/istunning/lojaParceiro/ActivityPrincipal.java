/*
 * Runs the partner app's main menu. onResume shows either the logged-out or logged-in option
 * groups, shows store-owner buttons only when the current Person's app parameters allow adding
 * pieces, and picks between the Facebook login button and the plain logout link. Three badges are
 * attached to their buttons in onCreate. Periodic jobs on one single-thread scheduler refresh
 * them, each job starting an AsyncTask that fetches a count using the partner URL. An opened
 * Facebook session leads to a /me request and then the LoginFacebook task, while a closed session
 * or the logout dialog leads to processLogout.
 */
package br.com.ralvira.istunning.lojaParceiro;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import br.com.ralvira.istunning.activity.ActivityEsqueciMinhaSenha;
import br.com.ralvira.istunning.activity.ActivityFaleConosco;
import br.com.ralvira.istunning.activity.ActivityLoginCadastrarNovoUsuario;
import br.com.ralvira.istunning.activity.ActivityNovoUsuario;
import br.com.ralvira.istunning.activity.ActivityParceiroListaDesejosAtendidos;
import br.com.ralvira.istunning.activity.ActivityParceiroListaDesejosPendentes;
import br.com.ralvira.istunning.activity.ActivityShoppingOfertas;
import br.com.ralvira.istunning.activity.ActivityShoppingPromocoes;
import br.com.ralvira.istunning.activity.HelperActivityBase;
import br.com.ralvira.istunning.aplication.IStunning;
import br.com.ralvira.istunning.exception.ServerNotAvailable;
import br.com.ralvira.istunning.lib.R;
import br.com.ralvira.istunning.model.Person;
import br.com.ralvira.istunning.model.TransactionTransport;
import br.com.ralvira.istunning.service.ServiceLogin;
import br.com.ralvira.istunning.service.ServiceParceiro;
import br.com.ralvira.istunning.service.ServiceShopping;
import br.com.ralvira.istunning.utility.GAnalytics;
import br.com.ralvira.istunning.utility.Persist;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphUser;
import com.facebook.widget.LoginButton;
import com.readystatesoftware.viewbadger.BadgeView;

import java.util.Arrays;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class ActivityPrincipal extends HelperActivityBase 
{
	/**
	 * Package asked of the package manager by irIstunning to build a launch intent for the main
	 * app.
	 */
	private final String  ISTUNNING_PACKAGE_NAME      = "air.br.com.istunning.iStunning" ;
	
	/**
	 * Read from a string resource in onCreate, before onResume starts any polling, and passed to
	 * every count and login-related service call made by the background tasks.
	 */
	private String        parceiro_url ;	
	/**
	 * Refreshed from Session.getActiveSession() on every onResume and used there only to choose
	 * which login control is visible.
	 */
	private Session       session;
	
	private Button 	      promocoes ;
	private TextView      logoutButton;
	private TextView      welcome_msg ;
	private Button 	      desejosPendentes ;
	private Button 	      desejosAtendidos ;
	private Button 	      ofertas ;
	private LoginButton   fb;
	
	/**
	 * Every lifecycle call it needs (create, resume, pause, activity result, save state, destroy)
	 * is forwarded to it by the matching override below.
	 */
	private UiLifecycleHelper uiHelper;
	
	/**
	 * Created once in onCreate around their buttons; the count tasks null-check them before
	 * touching them.
	 */
	private BadgeView promocoesCount;
	private BadgeView desejosPendentesCount;
	private BadgeView ofertasCount;
	
	/**
	 * Handles of the periodic count jobs. Each is cancelled before being replaced, so only one job
	 * per counter stays scheduled, and onStop cancels all three.
	 */
	private ScheduledFuture<?> taskCountPromocoesNaoLidas;
	private ScheduledFuture<?> taskCountOfertasNovas;
	private ScheduledFuture<?> taskCountDesejosPendentes;
	
	private final ServiceLogin  loginService = new ServiceLogin();
	/**
	 * One thread runs all three jobs in turn; each job only starts an AsyncTask, so the thread is
	 * not held by the network calls.
	 */
	private final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
	private final ServiceShopping          serviceShopping   = new ServiceShopping() ;
	private final ServiceParceiro          serviceParceiro   = new ServiceParceiro() ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		this.getActionBar().hide();
		// callback is an instance field initialised when the activity is constructed, so it is
		// already set when handed to the helper here.
		uiHelper = new UiLifecycleHelper(this, callback);
        uiHelper.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_parceiro_menu);
        
		this.welcome_msg  	  = (TextView)  findViewById(air.br.com.istunning.shop126.R.id.welcome_msg);
		this.fb           	  = (LoginButton)  findViewById(air.br.com.istunning.shop126.R.id.authButton);
        // Email is requested because makeMeRequest reads it from the Graph user map and sends it
        // to the login service.
        this.fb.setReadPermissions(Arrays.asList("public_profile", "email"));
		this.promocoes 	  	  = (Button)  findViewById(air.br.com.istunning.shop126.R.id.promocoesButton);
		this.ofertas    	  = (Button)  findViewById(air.br.com.istunning.shop126.R.id.ofertasShoppingButton);
		this.desejosPendentes = (Button)  findViewById(R.id.desejosPendentesButton);
		this.desejosAtendidos = (Button)  findViewById(R.id.desejosAtendidosButton);
		this.parceiro_url     = this.getString(air.br.com.istunning.shop126.R.string.parceiro_url);
		
		// Badges must exist before onResume starts the counters; otherwise onPostExecute finds a
		// null badge and skips the update.
		this.setOfertasCount(this, ofertas);
		this.setDesejosPendentesCount(this, desejosPendentes);
        this.setPromocoesCount(this, promocoes);
	}
	
	@Override
	protected void onResume() 
	{
		super.onResume();
		uiHelper.onResume();
		session = Session.getActiveSession();
		
		// Offer counts are polled whether or not anyone is logged in; promotions need the
		// logged-in person's user id, so they start only inside the logged-in branch.
		atualizarContadorOfertas();
		
		if (checkLogin())
		{
			atualizarContadorPromocoes();
			
			findViewById(R.id.opcoesDeslogado).setVisibility(View.GONE);
			findViewById(R.id.opcoesLogado).setVisibility(View.VISIBLE);
			findViewById(R.id.promocoesLogadoButtons).setVisibility(View.VISIBLE);
			this.welcome_msg.setVisibility(View.VISIBLE);
			this.welcome_msg.setText(this.getString(air.br.com.istunning.shop126.R.string.welcome_msg, this.getPerson().getNome_completo()));
			
			//mostrando botoes do lojista se este for dono de alguma loja
			if(this.getPerson().getApp_lojinha_params() != null && this.getPerson().getApp_lojinha_params().isPode_incluir_peca()){
				// Pending-wish polling starts only for store owners, together with the owner
				// buttons.
				this.atualizarContadorDesejosPendentes();
				findViewById(R.id.parceiroDonoLojaButtons).setVisibility(View.VISIBLE);
			}
			else{
				findViewById(R.id.parceiroDonoLojaButtons).setVisibility(View.GONE);
			}
			
		} else {
			findViewById(R.id.promocoesLogadoButtons).setVisibility(View.GONE);
			this.welcome_msg.setVisibility(View.GONE);
			
			// Logged out in the app but Facebook still open: the session is closed so the Facebook
			// state follows the app login.
			if (Session.getActiveSession() != null && Session.getActiveSession().isOpened()) 
			{
				Session.getActiveSession().close();
			}
		}
		
    	// With an open Facebook session the Facebook button stays visible and the plain logout
    	// link is hidden; logged in without Facebook, the reverse. When neither holds,
    	// visibilities are left as they are.
    	if (session != null && session.isOpened()) 
    	{
    		fb = (LoginButton) findViewById(air.br.com.istunning.shop126.R.id.authButton);
    		fb.setVisibility(View.VISIBLE);

    		logoutButton = (TextView)  findViewById(air.br.com.istunning.shop126.R.id.logoutButton);
    		if ( logoutButton != null )
    		{
    			logoutButton.setVisibility(View.GONE);
    		}
		}
    	else if(checkLogin())
    	{
    		fb = (LoginButton) findViewById(air.br.com.istunning.shop126.R.id.authButton);
    		fb.setVisibility(View.GONE);
    		
    		logoutButton = (TextView)  findViewById(air.br.com.istunning.shop126.R.id.logoutButton);
    		if ( logoutButton != null )
    		{
    			logoutButton.setVisibility(View.VISIBLE);
    		}
    	}
	}
	
	public void irIstunning(View view)
	{
		try
		{
			// getLaunchIntentForPackage returns null when the package is not installed, and
			// starting a null intent throws, which sends control to the catch block.
			Intent launchIntent = this.getPackageManager().getLaunchIntentForPackage(ISTUNNING_PACKAGE_NAME);
			this.startActivity(launchIntent);
		}
		catch (Exception e)
		{
			// app principal nao instalado: abre o site no navegador
			String url = "http://vitrine.example";
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse(url));
			startActivity(i);
		}
	}
	
	/**
	 * Shared click handler for the menu buttons, dispatched by view id; an id matching none of the
	 * branches does nothing. Each target is opened through goActivityForResult.
	 */
	public void changeActivity(View view) 
	{
		int id = view.getId();
		
		if ( id == air.br.com.istunning.shop126.R.id.ofertasShoppingButton) {
			this.goActivityForResult(ActivityShoppingOfertas.class);
		} else if ( id == air.br.com.istunning.shop126.R.id.promocoesButton) {
			this.goActivityForResult(ActivityShoppingPromocoes.class);
		} else if ( id == air.br.com.istunning.shop126.R.id.faleConoscoButton) {
			this.goActivityForResult(ActivityFaleConosco.class);
		} else if ( id == air.br.com.istunning.shop126.R.id.cadastrarButton) {
			this.goActivityForResult(ActivityLoginCadastrarNovoUsuario.class);
		} else if ( id == air.br.com.istunning.shop126.R.id.esqueciMinhaSenhaButton) {
			this.goActivityForResult(ActivityEsqueciMinhaSenha.class);
		} else if ( id == R.id.loginParceiroButton) {
			this.goActivityForResult(ActivityLogin.class);
		} else if ( id == R.id.desejosPendentesButton) {
			this.goActivityForResult(ActivityParceiroListaDesejosPendentes.class);
		} else if ( id == R.id.desejosAtendidosButton) {
			this.goActivityForResult(ActivityParceiroListaDesejosAtendidos.class);
		}
	}
	
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
      super.onActivityResult(requestCode, resultCode, data);
      // Forwarding the result lets the Facebook helper finish a login that ran in another
      // activity.
      uiHelper.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onPause() 
	{
		super.onPause();
		uiHelper.onPause();
	}

	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		uiHelper.onDestroy();
		// After shutdown the scheduler accepts no new jobs, so polling cannot be restarted on this
		// instance.
		scheduler.shutdown();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) 
	{
		super.onSaveInstanceState(outState);
		uiHelper.onSaveInstanceState(outState);
	}
	
	@Override
	public void onStop()
	{
		// cancel(true) stops future runs and interrupts a run in progress; an AsyncTask already
		// started by a job is not cancelled and may still update its badge.
		if(this.taskCountPromocoesNaoLidas != null){
			this.taskCountPromocoesNaoLidas.cancel(true);
		}
		
		if(this.taskCountOfertasNovas != null){
			this.taskCountOfertasNovas.cancel(true);
		}
		
		if(this.taskCountDesejosPendentes != null){
			this.taskCountDesejosPendentes.cancel(true);
		}
		
		super.onStop();
	}
	
	/**
	 * Runs the first count at once (initial delay 0) and then every
	 * IStunning.segundosAtualizacaoBadges seconds; with a value of 30 the requests start at 0, 30,
	 * 60 s and so on.
	 */
	public void atualizarContadorPromocoes(){
		if(this.taskCountPromocoesNaoLidas != null){
			this.taskCountPromocoesNaoLidas.cancel(true);
		}
		
		this.taskCountPromocoesNaoLidas = this.scheduler.scheduleAtFixedRate(new Runnable() {
			@Override
			public void run() {
				// A new AsyncTask is built on every tick because an AsyncTask instance can be
				// executed only once.
				new CountPromocoesNaoLidas().execute();
			}
		}, 0, IStunning.segundosAtualizacaoBadges, TimeUnit.SECONDS);
	}
	
	/**
	 * Same scheme as the promotions counter, for pending wishes; started only for store owners.
	 */
	public void atualizarContadorDesejosPendentes(){
		if(this.taskCountDesejosPendentes != null){
			this.taskCountDesejosPendentes.cancel(true);
		}
		
		this.taskCountDesejosPendentes = this.scheduler.scheduleAtFixedRate(new Runnable() {
			@Override
			public void run() {
				new CountDesejosPendentes().execute();
			}
		}, 0, IStunning.segundosAtualizacaoBadges, TimeUnit.SECONDS);
	}
	
	/**
	 * Same scheme, for new offers; started on every onResume.
	 */
	public void atualizarContadorOfertas(){
		if(this.taskCountOfertasNovas != null){
			this.taskCountOfertasNovas.cancel(true);
		}
		
		this.taskCountOfertasNovas = this.scheduler.scheduleAtFixedRate(new Runnable() {
			@Override
			public void run() {
				new CountOfertasNovas().execute();
			}
		}, 0, IStunning.segundosAtualizacaoBadges, TimeUnit.SECONDS);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		// Returning false means no options menu is shown.
		return false;
	}
	
	private Session.StatusCallback callback = new Session.StatusCallback() 
	{
		@Override
		public void call(Session session, SessionState state, Exception exception) 
		{
			ActivityPrincipal.this.onSessionStateChange(session, state, exception);
		}
	};
    
	/**
	 * Only the opened and closed states trigger work; intermediate states such as opening are
	 * ignored.
	 */
	private void onSessionStateChange(Session session, SessionState state, Exception exception) 
	{
		if (state.isOpened()) 
		{
			Log.i(TAG, "Logged in...");
			makeMeRequest(session);
    	}
    	else if (state.isClosed()) 
    	{
    		Log.i(TAG, "Logged out...");
    		processLogout();
    	}
	}

	private void makeMeRequest(final Session session) 
	{
		// When a person is already logged in, the /me request and the server login are skipped, so
		// resuming with an open session does not log in again.
		if ( ! checkLogin() )
		{
			// make request to the /me API
			Request request = Request.newMeRequest(session,
					new Request.GraphUserCallback() 
					{
						// callback after Graph API response with user object
						@Override
						public void onCompleted(GraphUser user, Response response) 
						{
							// A response for a session that is no longer the active one is
							// ignored, but an error on it is still shown below.
							if (session == Session.getActiveSession())
							{
								if (user != null) 
								{
									Log.i(TAG, "Facebook Response: \n" + response.getRawResponse());
									// Arguments are name, email and application name, matching
									// params[0], params[1] and params[2] in LoginFacebook; email
									// is null if the map has no such key.
									new LoginFacebook().execute(user.getName(), (String) user.asMap().get("email"), getApplicationName() );
								}
							}
		
							if (response.getError() != null) 
							{
								ActivityPrincipal.this.alertDialog(response.getError().getErrorMessage()).show();
							}
						}
					});
			request.executeAsync();
		}
	}
	
	public void logoutAction(View view) 
	{
		// The dialog is stored in Persist and cleared on each exit path handled below: yes, back
		// key release and no.
		Persist.setDialog(
				new AlertDialog.Builder(this)
				.setMessage(air.br.com.istunning.shop126.R.string.logout_message)
				.setCancelable(true)
				.setPositiveButton(air.br.com.istunning.shop126.R.string.yes, new DialogInterface.OnClickListener() 
				{
					@Override
					public void onClick(DialogInterface dialog, int id) 
					{
						Persist.setDialog(null);
						dialog.dismiss();
						processLogout();
					}
				})
				.setOnKeyListener(new DialogInterface.OnKeyListener() 
				{
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) 
					{
						boolean handled = false;
						// Only a back key release that was not cancelled closes the dialog; key
						// down and other keys return false and get the dialog's default handling.
						if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && !event.isCanceled()) 
						{
							Persist.setDialog(null);
							dialog.dismiss();
							handled = true;
						}
						return handled;
					}
				})
				.setNegativeButton(air.br.com.istunning.shop126.R.string.no, new DialogInterface.OnClickListener() 
				{
					@Override
					public void onClick(DialogInterface dialog, int which) 
					{
						Persist.setDialog(null);
					}
				})
				.create());
				// Shows the dialog just stored through Persist.setDialog.
				Persist.getDialog().show();
	}
		
	/**
	 * Closes the Facebook session if it is open, then drops the stored person and rebuilds the
	 * view, so both login kinds end in the same logged-out state.
	 */
	private void processLogout() 
	{
		if(Session.getActiveSession() != null && Session.getActiveSession().isOpened())
		{
			Session.getActiveSession().close();
		}
		this.releasePerson();
		this.recreateView();
	}

	/**
	 * Resetting the content view creates new widgets, so the promotions badge is rebuilt on the
	 * new button, and one count runs at once on the thread pool instead of waiting for the
	 * scheduler.
	 */
	protected void construirLayoutLogado()
	{
		 this.setContentView(R.layout.activity_parceiro_menu);
		 
		 final Button promocoesButton = (Button) findViewById(air.br.com.istunning.shop126.R.id.promocoesButton);
		 promocoesButton.setVisibility(View.VISIBLE);
		 findViewById(R.id.opcoesLogado).setVisibility(View.VISIBLE);
		 setPromocoesCount(this, promocoesButton);
		 new CountPromocoesNaoLidas().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	protected void construirLayoutDeslogado()
	{
		this.setContentView(R.layout.activity_parceiro_menu);
	}
	
	/**
	 * Replaces the badge field with a new BadgeView bound to the given view; the count task then
	 * updates this new instance.
	 */
	public void setPromocoesCount(Context context, View view) 
	{
		this.promocoesCount = new BadgeView(context, view);
		this.promocoesCount.setBadgeMargin(2, 4);
	}
	
	public void setDesejosPendentesCount(Context context, View view) 
	{
		this.desejosPendentesCount = new BadgeView(context, view);
		this.desejosPendentesCount.setBadgeMargin(2, 4);
	}

	public void setOfertasCount(Context context, View view) 
	{
		this.ofertasCount = new BadgeView(context, view);
		this.ofertasCount.setBadgeMargin(2, 4);
	}
	
	/**
	 * Pending-wish count for the partner URL. The badge is always hidden first and shown again
	 * only for a positive count: 5 shows "5", while 0 or null leaves it hidden.
	 */
	private class CountDesejosPendentes extends AsyncTask<String, String, Integer>
    {
    	@Override
    	protected Integer doInBackground(String... params) 
    	{
    		return serviceParceiro.getCountDesejosPendentes(parceiro_url);
    	}
    	
    	@Override
    	protected void onPostExecute(Integer count) 
    	{
    		if(desejosPendentesCount != null){
    			desejosPendentesCount.hide();
    			if(count != null && count > 0){
    				desejosPendentesCount.setText(count.toString());
    				desejosPendentesCount.show();
    			}
    		}
    	}
	}
	
	/**
	 * Same hide-then-show rule, for the count of new offers.
	 */
	private class CountOfertasNovas extends AsyncTask<String, String, Integer>
    {
    	@Override
    	protected Integer doInBackground(String... params) 
    	{
    		return serviceShopping.getCountOfertasNovas(parceiro_url);
    	}
    	
    	@Override
    	protected void onPostExecute(Integer count) 
    	{
    		if(ofertasCount != null){
    			ofertasCount.hide();
    			if(count != null && count > 0){
    				ofertasCount.setText(count.toString());
    				ofertasCount.show();
    			}
    		}
    	}
	}
	
	private class CountPromocoesNaoLidas extends AsyncTask<String, String, Integer>
    {
    	@Override
    	protected Integer doInBackground(String... params) 
    	{
    		// Needs the logged-in person's user id, which is why this task is scheduled only when
    		// checkLogin succeeds.
    		return serviceShopping.getCountPromocoesNaoLidas(getPerson().getUsuario_id(), parceiro_url);
    	}
    	
    	@Override
    	protected void onPostExecute(Integer count) 
    	{
    		if(promocoesCount != null){
    			promocoesCount.hide();
    			if(count != null && count > 0){
    				promocoesCount.setText(count.toString());
    				promocoesCount.show();
    			}
    		}
    	}
	}
    
    /**
     * Returns null on success and a message to show otherwise; progress updates toggle the
     * progress bar on the UI thread.
     */
    private class LoginFacebook extends AsyncTask<String, Boolean, String>
    {
    	@Override
    	protected String doInBackground(String... params) 
    	{
    		String msg = null ;
    		
    		this.publishProgress(true);
    		
    		try
    		{
    			TransactionTransport trans = loginService.loginFacebook( params[0], params[1], params[2] );

    			// Only a result code of 3 stores the returned Person; any other code returns the
    			// server's message for display.
    			if (trans.getCode() == 3)
    			{
    				setPerson((Person) trans.getResult() );
    			}
    			else
    			{
    				msg = trans.getMsg() ;
    			}
    		}
    		catch (ServerNotAvailable cause)
    		{
    			// The progress bar is hidden here because this path returns before the
    			// publishProgress(false) below.
    			this.publishProgress(false);
       			Log.e(TAG, ActivityPrincipal.this.getResources().getString(air.br.com.istunning.shop126.R.string.server_not_available) );
       			msg = ActivityPrincipal.this.getResources().getString(air.br.com.istunning.shop126.R.string.server_not_available) ;
    			
       			return msg ;
    		}
    		
    		this.publishProgress(false);
    		
    		return msg ;
    	}
    	
        @Override
        protected void onProgressUpdate(Boolean... visible)
        {
        	if ( visible[0] )
        	{
        		showProgressBar() ;
        	}
        	else
        	{
        		hideProgressBar() ;
        	}
        }
        
    	@Override
    	protected void onPostExecute(String msg) 
    	{
    		// An empty message means the login worked: the event is tracked, the view is rebuilt
    		// and a new user is sent to ActivityNovoUsuario.
    		if ( TextUtils.isEmpty(msg) )
    		{
    			GAnalytics.trackEvent(getBaseContext(), "acessos", "logar-facebook", getPerson().getNome_completo() );
    			recreateView() ;
    			if (getPerson().isNew_user()) goActivityForResult(ActivityNovoUsuario.class);
    		}
    		else
    		{
    			alertDialog( msg ).show();
    		}
    	}
	}
}
