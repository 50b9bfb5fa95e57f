/* Stand-in for the maker's RLib library (not available): the base of the project's background tasks, a plain AsyncTask. */
package fenlelin.RLib.RBase;

import android.os.AsyncTask;

public abstract class RBaseAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
}
