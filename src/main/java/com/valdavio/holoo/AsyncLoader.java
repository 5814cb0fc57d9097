package com.valdavio.holoo;

import android.os.AsyncTask;

import com.valdavio.holoo.controls.WaitDialog;

// runs an ILoader off the UI thread, then hands its result to the IRunnable on the UI thread (MyActivity.BeginLoad)
public class AsyncLoader<T> extends AsyncTask<Object, Void, T> {
    public boolean showProgressDialog;
    private final IRunnable<T> runnable;

    public AsyncLoader(IRunnable<T> runnable) {
        this.runnable = runnable;
    }

    @Override
    protected void onPreExecute() {
        if (showProgressDialog && MyActivity.CurrentActivity != null)
            WaitDialog.show(MyActivity.CurrentActivity, null, false, null);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected T doInBackground(Object... loaders) { // Object: BeginLoad calls it through the raw type
        return ((ILoader<T>) loaders[0]).OnStart();
    }

    @Override
    protected void onPostExecute(T result) {
        if (showProgressDialog)
            WaitDialog.hideDialog();
        if (runnable != null)
            runnable.run(result);
    }
}
