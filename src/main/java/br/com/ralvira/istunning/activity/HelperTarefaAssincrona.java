/*
 * Runs one background job at a time behind a progress dialog, from a fragment that survives
 * activity recreation. A caller hands a TarefaAssincrona to setTarefaAssincrona, which attaches
 * it, and then calls executar. While the job runs, the task calls back into the fragment to show,
 * update and hide the dialog. When the fragment is attached again, it re-links the stored task so
 * a running job shows its dialog in the new activity. onStop cancels and drops the task, so it has
 * to be set again before the next run.
 */
package br.com.ralvira.istunning.activity;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;

import br.com.ralvira.istunning.lib.R;
import br.com.ralvira.istunning.model.TransactionTransport;

public class HelperTarefaAssincrona extends Fragment {
	/**
	 * Base for a job: subclasses put the background work in tarefa and the UI-thread follow-up in
	 * posTarefa. onPreExecute uses the helper, so the task must be attached through
	 * setTarefaAssincrona before it runs.
	 */
	public abstract static class TarefaAssincrona extends AsyncTask<Void, Integer, Void> {
		private HelperTarefaAssincrona helper;
		private boolean attached;
		private boolean running;
		private boolean showProgressBar = true;
		private boolean cancelable = false;
		/**
		 * Filled in by subclasses; nothing in this class reads it.
		 */
		protected TransactionTransport result;
		
		public void onAttach(HelperTarefaAssincrona helper) {
			this.helper = helper;
			this.attached = true;
			
			// A task that is already running when it is re-attached shows the dialog again, now in
			// the new activity.
			if (running && showProgressBar)
				this.helper.showProgressBar();
		}
		
		public void onDetach() {
			this.attached = false;
			
			if (showProgressBar)
				this.helper.hideProgressBar();
		}
		
		@Override
		public void onPreExecute() {
			if (showProgressBar)
				helper.showProgressBar();
			
			this.running = true;
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			tarefa();
				
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			this.running = false;
			if (showProgressBar)
				helper.hideProgressBar();
			
			this.posTarefa();
		}
		
		@Override
		protected void onProgressUpdate(Integer... values) {
			// Progress is passed on only while attached, so no update reaches a fragment that has
			// no activity.
			if (attached && values != null && values.length > 0)
				helper.updateProgressBar(values [0]);
		}
		
		public void setShowProgressBar(boolean showProgressBar) {
			this.showProgressBar = showProgressBar;
		}
		
		public boolean isCancelable() {
			return cancelable;
		}

		public void setCancelable(boolean cancelable) {
			this.cancelable = cancelable;
		}
		
		// lógica da tarefa
		public abstract void tarefa();
		
		// lógica após a tarefa
		public abstract void posTarefa();
	}
	
	private TarefaAssincrona tarefa;
	private ProgressDialog dialog;
	private boolean cancelavel;
	
	public HelperTarefaAssincrona() {}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Keeping the instance keeps the tarefa field across a configuration change, which is what
		// lets onAttach re-link a running task.
		setRetainInstance(true);
	}
	
	public void showProgressBar() {
		hideSoftKeyboard();
		
		// An open dialog is reused. Otherwise a new indeterminate one is built whose back-cancel
		// follows cancelavel and interrupts the task.
		if (dialog != null)
			dialog.show();
		else
			dialog = ProgressDialog.show(
					getActivity(),
					getString(R.string.please_wait),
					getString(R.string.loading),
					true,
					cancelavel,
					new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							if (tarefa != null)
								tarefa.cancel(true);
						}
					});
	}
	
	public void updateProgressBar(int progresso) {
		if (dialog != null)
			dialog.setProgress(progresso);
	}
	
	public void hideProgressBar() {
		if (dialog != null)
			dialog.dismiss();
		
		// Clearing the field makes the next show build a dialog for the current activity instead
		// of reusing one tied to an old window.
		dialog = null;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		if (tarefa != null)
			tarefa.onAttach(this);
	}

	@Override
	public void onDetach() {
		// The dialog is dismissed before detaching so it does not outlive the activity's window.
		hideProgressBar();
		
		super.onDetach();
		
		if (tarefa != null)
			tarefa.onDetach();
	}
	
	@Override
	public void onStop() {
		// A cancelled AsyncTask runs onCancelled instead of onPostExecute, so posTarefa is skipped
		// when the screen stops mid-job.
		if (tarefa != null && !tarefa.isCancelled())
			tarefa.cancel(true);
		hideProgressBar();
		
		tarefa = null;
		super.onStop();
	}
	
	public void setTarefaAssincrona(TarefaAssincrona tarefaAssincrona) {
		if (tarefaAssincrona == null)
			throw new IllegalArgumentException("tarefaAssincrona não pode ser nula!");
		
		// Only one task is held: setting a new one cancels the previous one.
		if (tarefa != null) {
			tarefa.cancel(true);
			
			tarefa = null;
		}
		
		tarefa = tarefaAssincrona;
		
		// Read only here, so it affects only dialogs created after this task is set.
		cancelavel = tarefaAssincrona.isCancelable();
		
		tarefaAssincrona.onAttach(this);
	}
	
	public void executar() {
		// Only a task that has not started yet runs; a finished one would make AsyncTask throw.
		if (tarefa != null && tarefa.getStatus() == AsyncTask.Status.PENDING) {
			// Uses the thread pool so this job is not queued behind other AsyncTasks on the
			// default serial executor.
			tarefa.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}
	
	protected void hideSoftKeyboard() {
		// The keyboard is hidden through the focused view's window token, so nothing is done when
		// no view has focus. getActivity must be non-null here.
		if(getActivity().getCurrentFocus()!=null) {
			InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
			inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
		}
	}	
}
