package dk.taltaren.models;

import android.os.AsyncTask;

/**
 * Async Task with String params and an Integer result, where every callback
 * must be implemented by the subclass
 */
public abstract class NAsync extends AsyncTask<String, Void, Integer>{
	
	/**
	 * Each callback is redeclared abstract, so subclasses must implement all five.
	 */
	@Override
	protected abstract void onPreExecute();

	@Override
	protected abstract Integer doInBackground(String... params);
	
	@Override
	protected abstract void onProgressUpdate(Void... values);

	@Override
	protected abstract void onPostExecute(Integer result);
	
	@Override
	protected abstract void onCancelled();
}
