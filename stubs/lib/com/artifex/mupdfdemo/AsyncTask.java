// Stand-in for MuPDF's AsyncTask copy: hands on to the framework's android.os.AsyncTask.
package com.artifex.mupdfdemo;

@SuppressWarnings("deprecation")
public abstract class AsyncTask<Params, Progress, Result> extends android.os.AsyncTask<Params, Progress, Result> {
}
