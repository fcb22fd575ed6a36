/* Stand-in for the base module's task base: a plain AsyncTask. */
package com.fw.basemodules.util;

import android.os.AsyncTask;

public abstract class AsyncTaskBase<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
}
