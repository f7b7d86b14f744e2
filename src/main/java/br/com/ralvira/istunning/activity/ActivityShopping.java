/*
 * Shopping home screen with buttons to offers, stores and promotions, where badges on the offers
 * and promotions buttons show counts polled from the server. onResume schedules two fixed-rate
 * jobs on one background thread. Each run starts an AsyncTask that queries a count off the UI
 * thread and updates its badge in onPostExecute. Both tasks store their counts in shared fields
 * and, once an overall badge has been attached through setGeralCount, show the sum there. onStop
 * cancels the jobs, onResume schedules them again, and onDestroy shuts the scheduler down.
 */
package br.com.ralvira.istunning.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import br.com.ralvira.istunning.aplication.IStunning;
import br.com.ralvira.istunning.lib.R;
import br.com.ralvira.istunning.model.Person;
import br.com.ralvira.istunning.service.ServiceShopping;

import com.readystatesoftware.viewbadger.BadgeView;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class ActivityShopping extends HelperActivityBase {

	private final String TAG = ActivityShopping.class.getName();

	private final ServiceShopping service = new ServiceShopping();
	private BadgeView promocoesCount;
	private BadgeView ofertasCount;
	private BadgeView geralCount;
	private Button promocoesButton;
	private Button ofertasButton;

	/**
	 * A single thread, so the two polling jobs never run at the same time; each job only starts an
	 * AsyncTask, so the network calls themselves run on AsyncTask threads.
	 */
	private final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
	private ScheduledFuture<?> taskCountPromocoesNaoLidas;
	private ScheduledFuture<?> taskCountOfertasNovas;
	
	/**
	 * Last parsed counts, shared by both tasks so that either one can refresh the overall badge
	 * with their sum.
	 */
	private int contadorPromocoes;
	private int contadorOfertasNovas;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(!checkLogin()) {
			Log.e(TAG, "Trying to access without being logged in");
			this.finish();
		} else {
			setActionBar(R.string.shopping);
			setContentView(R.layout.activity_shopping);
			promocoesButton = (Button) findViewById(R.id.promocoesButton);
			ofertasButton = (Button) findViewById(R.id.ofertasShoppingButton);
			setPromocoesCount(this, promocoesButton);
			setOfertasCount(this, ofertasButton);
		}
	}

	@Override
	public void onStop() {
		// Cancelling on stop keeps the screen from polling while it is not visible; onResume
		// schedules the jobs again.
		pararContadorPromocoes();
		super.onStop();
	}
	
	@Override
	public void onDestroy() {
		// The scheduler's thread ends with the screen.
		scheduler.shutdown();
		super.onDestroy();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Called on every resume, so the counts refresh at once (initial delay 0) and then every
		// IStunning.segundosAtualizacaoBadges seconds.
		atualizarContadorPromocoes();
	}
	
	/**
	 * Cancels both jobs with interruption if they were ever scheduled; the null checks cover a
	 * stop that comes before the first resume.
	 */
	public void pararContadorPromocoes() {
		if(taskCountPromocoesNaoLidas != null) {
			taskCountPromocoesNaoLidas.cancel(true);
		}
		if(taskCountOfertasNovas != null) {
			taskCountOfertasNovas.cancel(true);
		}
	}

	public void atualizarContadorPromocoes() {
		// Cancelling the earlier jobs first keeps repeated calls from stacking extra polling jobs
		// on the scheduler.
		if(taskCountPromocoesNaoLidas != null) {
			taskCountPromocoesNaoLidas.cancel(true);
		}
		if(taskCountOfertasNovas != null) {
			taskCountOfertasNovas.cancel(true);
		}
		taskCountPromocoesNaoLidas = scheduler.scheduleAtFixedRate(
			new Runnable() {
				public void run() {
					new CountPromocoesNaoLidas().execute();
				}
			}, 0, IStunning.segundosAtualizacaoBadges, TimeUnit.SECONDS);
		
		taskCountOfertasNovas = scheduler.scheduleAtFixedRate(
			new Runnable() {
				public void run() {
					new CountOfertasNovas().execute();
				}
			}, 0, IStunning.segundosAtualizacaoBadges, TimeUnit.SECONDS);
	}

	//Carrega listagem de acordo com o botão
	public void changeActivity(View view) {
		int id = view.getId();
		if (id == R.id.ofertasShoppingButton) {
			goActivityForResult(ActivityShoppingOfertas.class);
		} else if (id == R.id.lojasButton) {
			goActivityForResult(ActivityShoppingLojas.class);
		} else if (id == R.id.promocoesButton) {
			goActivityForResult(ActivityShoppingPromocoes.class);
		}
	}

	/**
	 * Attaches a badge to the given button view with margins of 2 and 4; onPostExecute of the
	 * matching task hides or shows it.
	 */
	public void setPromocoesCount(Context context, View view) {
		promocoesCount = new BadgeView(context, view);
		promocoesCount.setBadgeMargin(2, 4);
	}
	public void setOfertasCount(Context context, View view) {
		ofertasCount = new BadgeView(context, view);
		ofertasCount.setBadgeMargin(2, 4);
	}

	private class CountOfertasNovas extends AsyncTask<String, String, Integer> {

		@Override
		protected Integer doInBackground(String... params) {
			// If reading the resource fails, the exception is printed only when IStunning.DEBUG is
			// set, and the initial value is sent instead.
			String parceiro_url = "";
			try {
				parceiro_url = getString(R.string.parceiro_url);
			} catch(Exception e) {
				if(IStunning.DEBUG) {
					e.printStackTrace();
				}
			}
			// Runs on a background thread, so the service call does not block the UI.
			return service.getCountOfertasNovas(parceiro_url);
		}

		@Override
		protected void onPostExecute(Integer result) {
			// count stays 0 when the result is null or fails to parse, which hides the badge while
			// the stored counter keeps its previous value.
			int count = 0;
			if(result!=null) {
				try{
					count = Integer.parseInt(result.toString());
					contadorOfertasNovas = count;
				} catch(Exception e) {
					if(IStunning.DEBUG) {
						e.printStackTrace();
					}
				}
			}
			// The badge is hidden first and shown again only for a positive count, so a count of 0
			// clears it.
			if(ofertasCount!=null) {
				ofertasCount.hide();
				if(count > 0) {
					ofertasCount.setText(""+count);
					ofertasCount.show();
				}
			}
			// Example: 2 new offers and 3 unread promotions give an overall badge of 5; it is
			// updated only when the sum is positive and setGeralCount has been called.
			if((contadorOfertasNovas + contadorPromocoes) > 0 && geralCount!=null) {
				geralCount.setText(""+(contadorOfertasNovas + contadorPromocoes));
				geralCount.show();
			}
		}
	}

	private class CountPromocoesNaoLidas extends AsyncTask<String, String, Integer> {

		@Override
		protected Integer doInBackground(String... params) {
			Person usuario = getPerson();
			// With no logged-in person the task returns null, which onPostExecute treats as a
			// count of 0.
			return (usuario!=null)?service.getCountPromocoesNaoLidas(usuario.getUsuario_id()):null;
		}

		@Override
		protected void onPostExecute(Integer result) {
			int count = 0;
			if(result!=null) {
				try{
					count = Integer.parseInt(result.toString());
					contadorPromocoes = count;
				} catch(Exception e) {
					if(IStunning.DEBUG) {
						e.printStackTrace();
					}
				}
			}
			// Applies the same hide-then-show rule as the offers badge, here to the promotions
			// button.
			if(promocoesCount!=null) {
				promocoesCount.hide();
				if(count > 0) {
					promocoesCount.setText(""+count);
					promocoesCount.show();
				}
			}
			if((contadorOfertasNovas + contadorPromocoes) > 0 && geralCount!=null) {
				geralCount.setText(""+(contadorOfertasNovas + contadorPromocoes));
				geralCount.show();
			}
		}
	}

	public int getContadorPromocoes() {
		return contadorPromocoes;
	}
	public int getContadorOfertasNovas() {
		return contadorOfertasNovas;
	}
	public BadgeView getGeralCount() {
		return geralCount;
	}
	/**
	 * The overall badge is created only here, so geralCount stays null, and both tasks skip it,
	 * until some caller attaches it to a view.
	 */
	public void setGeralCount(Context context, View view) {
		geralCount = new BadgeView(context, view);
		geralCount.setBadgeMargin(2, 4);
	}
}
