// Stand-in for Fabric's AsyncTask (io.fabric.sdk.android.services.concurrency.AsyncTask), over Android's own.
package io.fabric.sdk.android.services.concurrency;

public abstract class AsyncTask<Params, Progress, Result> extends android.os.AsyncTask<Params, Progress, Result> {
}
